package com.huawei.mail.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScratch {
    @Test
    public void screens() throws Exception {
        String[] names = System.getProperty("screens", "com.huawei.login.guide.GuideActivity").split(",");
        for (String n : names) {
            try {
                Class<? extends Activity> type = Class.forName(n).asSubclass(Activity.class);
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
                intent.putExtra("loginChannel", 4103).putExtra("loginHint", "ann@example.com").putExtra("authCodeHelpUrl", "")
                    .putExtra("userName", "ann@example.com").putExtra("noticeGranularity", "noticeForRom");
                Activity a = Robolectric.buildActivity(type, intent).setup().get();
                ShadowLooper.idleMainLooper();
                System.out.println("### Screen: " + n + " finishing=" + a.isFinishing());
                print(a.getWindow().getDecorView(), "");
                Intent next = shadowOf(a).getNextStartedActivity();
                System.out.println("### next: " + next);
            } catch (Throwable t) {
                System.out.println("### FAIL " + n);
                t.printStackTrace(System.out);
            }
        }
    }

    static void print(View v, String ind) {
        String txt = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(ind + v.getClass().getSimpleName() + (v.getId() > 0 ? "#" + Integer.toHexString(v.getId()) : "") + (v.getVisibility() != View.VISIBLE ? " [hidden]" : "") + txt);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), ind + "  ");
            }
        }
    }
}
