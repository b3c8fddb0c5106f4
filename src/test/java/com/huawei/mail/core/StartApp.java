/*
 * Starts a GreenMail server on free ports and the cloud server, then resolves the package's
 * launcher intent. open builds that activity and each activity the app starts next, while next
 * polls the main looper until a start appears. It prints the server ports, the class of the last
 * screen reached and its visible texts. Both servers are stopped in the finally block even if a
 * screen fails.
 */
package com.huawei.mail.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import cloudserver.CloudServer;
import unnamed.MailTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README "Start"), no test: runs the app as a phone would. MailApplication
 * starts, then the launcher activity that the manifest names; each screen the app opens from there
 * is opened in turn, and the visible texts of the screen in front are printed. The mail server
 * (GreenMail) and the cloud replacement run on loopback meanwhile.
 */
@RunWith(MailTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        GreenMail mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_IMAP));
        mail.start();
        CloudServer.start(RuntimeEnvironment.getApplication());
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity front = open(launcher);
            System.out.println("IMAP on 127.0.0.1:" + mail.getImap().getPort()
                + ", SMTP on 127.0.0.1:" + mail.getSmtp().getPort());
            System.out.println("Screen: " + front.getClass().getName());
            printTexts(front.getWindow().getDecorView());
        } finally {
            CloudServer.stop();
            mail.stop();
        }
    }

    private static Activity open(Intent intent) throws Exception {
        Activity front = null;
        // At most 10 screens are opened, and the chain also ends when next finds no new start;
        // front is the last screen built.
        for (int screens = 0; intent != null && screens < 10; screens++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            front = controller.get();
            intent = next(front);
        }
        return front;
    }

    private static Intent next(Activity activity) throws InterruptedException {
        // Polls up to 50 times at 100 ms each, about 5 seconds. The looper is idled each round so
        // posted work that starts a screen can run.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void printTexts(View view) {
        // An invisible view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed; every text gets the same two-space indent whatever its
        // depth.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
