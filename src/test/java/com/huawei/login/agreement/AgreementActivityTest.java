/*
 * Checks the first-run terms screen, opened with the "noticeForRom" granularity extra. Each test
 * first clears the SysSettingStore singleton, so a recorded agreement from an earlier test can't
 * leak in. The agree test clicks at most twice and then checks both the OK result and the stored
 * flag. The cancel test checks that the screen finishes with nothing recorded. The link test
 * starts the cloud server, clicks the user-terms span, follows the started web activity to its
 * loaded URL, and fetches that page from the server.
 */
package com.huawei.login.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import cloudserver.CloudServer;

import com.huawei.mail.core.MailWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.IdRes;
import unnamed.Screens;
import unnamed.StringIds;
import unnamed.SysSettingStore;

/**
 * The first-run terms: agreeing records them and returns OK; cancelling closes the app; a link opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {
    @Before
    public void newProcess() {
        SysSettingStore.instance = null;
    }

    private static AgreementActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class)
            .putExtra("noticeGranularity", "noticeForRom");
        return Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
    }

    @Test
    public void agreeRecordsTheTerms() {
        AgreementActivity terms = open();
        assertFalse(terms.isFinishing());
        // the EU text takes two pages, the others one
        for (int i = 0; i < 2 && !terms.isFinishing(); i++) {
            terms.findViewById(IdRes.agree_button).performClick();
            // Clears the time of the last agree click, so the next click is judged as if none came
            // before it.
            terms.lastAgreeClickTime = 0;
        }
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        assertTrue(SysSettingStore.getInstance().isSignedRomAgreement());
    }

    @Test
    public void cancelClosesTheApp() {
        AgreementActivity terms = open();
        terms.findViewById(IdRes.cancel_button).performClick();
        assertTrue(terms.isFinishing());
        assertFalse(SysSettingStore.getInstance().isSignedRomAgreement());
    }

    @Test
    public void userTermsLinkLoadsTheTermsPage() throws Exception {
        // The cloud server's base URL is the prefix that the loaded terms link must start with.
        String privacyDomain = CloudServer.start(RuntimeEnvironment.getApplication()).getBaseUrl();
        AgreementActivity terms = open();
        String link = terms.getString(StringIds.mail_service_petal_user_terms);
        // Takes the first shown TextView whose text contains the link text; get() throws if none
        // does.
        TextView text = (TextView) Screens.views(terms.getWindow().getDecorView()).stream().filter(v -> v.isShown()
            && v instanceof TextView && ((TextView) v).getText().toString().contains(link)).findFirst().get();
        // The span is looked up over the link's own range; for "Read User terms" with link "User
        // terms", at is 5 and the range is 5 to 15.
        int at = text.getText().toString().indexOf(link);
        ((Spanned) text.getText()).getSpans(at, at + link.length(), ClickableSpan.class)[0].onClick(text);

        Intent page = shadowOf(terms).getNextStartedActivity();
        MailWebViewActivity web = Robolectric.buildActivity(MailWebViewActivity.class, page).setup().get();
        // The web view loads after setup rather than during it, so the test waits for a loaded URL
        // before reading it.
        Screens.waitFor(() -> shadowOf(web.webView).getLastLoadedUrl() != null);
        String url = shadowOf(web.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(privacyDomain + "/legal/petal-mail/terms.htm?"));
        // Fetching the URL confirms that the server really serves the terms page, not just that
        // the prefix matches.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>User terms</title>"));
        }
    }
}
