/*
 * Tests where the launcher screen leads and how it is left. Before each test the account and
 * settings singletons are dropped. Each route() call then builds a new WelcomeActivity and waits
 * for the first screen it starts, so one test can change the stored state between calls. That
 * state moves step by step from nothing, to a signed agreement, to a current account. Separate
 * tests check that the guide's skip button opens the add-account screen, and that back has to be
 * pressed twice before the activity finishes.
 */
package com.huawei.mail.core.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.huawei.login.addaccount.AddAccountActivity;
import com.huawei.login.agreement.AgreementActivity;
import com.huawei.login.guide.GuideActivity;
import com.huawei.mail.core.home.MailHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AccountManager;
import unnamed.IdRes;
import unnamed.Screens;
import unnamed.SysSettingStore;

/**
 * The start: the launcher routes to the terms, the guide or home; back twice leaves the app.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Before
    public void newProcess() {
        // Nulling the static instances makes the next getInstance build fresh ones, as a new
        // process would. Without this, a test could see accounts or an agreement flag that an
        // earlier test left in memory.
        AccountManager.instance = null;
        SysSettingStore.instance = null;
    }

    /** Starts the launcher and waits for the screen it opens (its routing runs on an executor). */
    static Intent nextScreen(Activity activity) {
        // The shadow returns the oldest recorded start intent, or null when there is none. The
        // intent may not be recorded yet when setup() returns, so the lookup goes to
        // Screens.awaitValue rather than being read once.
        return Screens.awaitValue(() -> shadowOf(activity).getNextStartedActivity());
    }

    private static String route() throws InterruptedException {
        // A new activity on each call, so every call routes again from whatever state is stored at
        // that moment.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        return nextScreen(welcome).getComponent().getClassName();
    }

    @Test
    public void routesByTermsAndAccount() throws InterruptedException {
        // Nothing is stored yet, so the agreement screen comes first.
        assertEquals(AgreementActivity.class.getName(), route());
        SysSettingStore.getInstance().setSignedRomAgreement();
        // With the agreement signed and still no account, the guide is next.
        assertEquals(GuideActivity.class.getName(), route());
        AccountManager.getInstance().addAccount("ann@example.com", "ann", "other");
        // The account has to be made current as well as added before the launcher routes to home.
        AccountManager.getInstance().setCurrentAddress("ann@example.com");
        assertEquals(MailHomeActivity.class.getName(), route());
    }

    @Test
    public void guideGoesOnToAddAccount() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewGroup banner = guide.findViewById(IdRes.banner);
        // the banner's last child is its skip button
        banner.getChildAt(banner.getChildCount() - 1).performClick();
        // The click starts the next screen synchronously, so unlike the launcher nothing needs
        // awaiting.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(AddAccountActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backTwiceExits() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only arms the exit; the activity keeps running.
        assertTrue(!welcome.isFinishing());
        welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(welcome.isFinishing());
    }
}
