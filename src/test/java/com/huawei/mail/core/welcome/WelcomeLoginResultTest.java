/*
 * Checks that a successful login result, given directly to WelcomeActivity's inner
 * WelcomeLoginCallback, starts MailHomeActivity and does not finish the activity. The account is
 * registered first. The activity is only created, and after the callback every recorded start
 * intent is drained, looking for a home intent whose isSilentLogin extra is explicitly false.
 */
package com.huawei.mail.core.welcome;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.mail.core.home.MailHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import unnamed.AccountManager;
import unnamed.AvatarUrlHasher;
import unnamed.LoginResult;
import unnamed.MailTestRunner;

/**
 * The result an added account hands back to the launcher screen (as AddAccountUtil builds it):
 * it opens home for that account instead of closing the app.
 */
@RunWith(MailTestRunner.class)
public class WelcomeLoginResultTest {
    @Test
    public void addedAccountResultOpensHome() {
        String address = "carol@example.org";
        // The account exists before the result arrives, keyed by its address and the hash of that
        // address, as the other tests add accounts.
        AccountManager.getInstance().addAccount(address, AvatarUrlHasher.hash(address), "other");
        // Only create() runs, so the callback meets an activity that has not been started or
        // resumed.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).create().get();

        LoginResult result = new LoginResult();
        result.setCode(11000000);
        result.setAddress(address);
        // WelcomeLoginCallback is an inner class, so it needs the activity as its enclosing
        // instance.
        welcome.new WelcomeLoginCallback().onSuccess(result);

        Intent home = null;
        // Other screens may be started too, so the loop pops intents until the shadow returns null
        // and keeps the last home intent that matches.
        for (Intent next = shadowOf(welcome).getNextStartedActivity(); next != null;
                next = shadowOf(welcome).getNextStartedActivity()) {
            if (MailHomeActivity.class.getName().equals(next.getComponent().getClassName())
                    && !next.getBooleanExtra("isSilentLogin", true)) {
                home = next;
            }
        }
        assertNotNull(home);
        assertFalse(welcome.isFinishing());
    }
}
