/*
 * Opens the new-mailbox address screen with a token that the cloud server issued for a fresh user,
 * plus the site domain and a masked-name extra. In the first test another user already owns the
 * wanted name. The check is refused with an error tip and a list of suggestions, and the new
 * user's address stays empty. Picking the first suggestion fills the name field, and confirming
 * the dialog saves the address and finishes with OK. In the second test the domain points at a
 * page, so the check gets no JSON back: a general alert shows and no confirmation dialog is
 * created.
 */
package com.huawei.login.mailaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cloudserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.IdRes;
import unnamed.MailTestRunner;
import unnamed.Screens;
import unnamed.StringIds;


/**
 * Choosing the address of a new vendor mailbox: the cloud checks the name, a taken one is refused
 * with free names offered, the chosen one is confirmed and saved.
 */
@RunWith(MailTestRunner.class)
public class SetEmailAddressActivityTest {
    @Test
    public void takenAddressIsRefusedAndSuggestionSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = CloudServer.start(app);
        // The nanoTime suffix gives the owner a name unique to this run; only its address matters
        // for the check.
        server.user("owner" + System.nanoTime()).mailAddr = "annabel@petalmail.com";
        String user = "new" + System.nanoTime();
        Intent intent = new Intent(app, SetEmailAddressActivity.class).putExtra("accessToken", server.issueToken(user))
            .putExtra("siteDomain", server.getSiteDomain()).putExtra("anonymousInfo", "a***l");
        SetEmailAddressActivity screen = Robolectric.buildActivity(SetEmailAddressActivity.class, intent).setup().get();

        screen.nameEdit.setText("annabel");
        screen.nextButton.performClick();
        // The suggestion tips becoming visible marks the refused check as done.
        Screens.waitFor(() -> screen.recommendNameTips.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(StringIds.petal_mail_address_already_exist), screen.nameErrorTip.getText().toString());
        // An empty address on the server shows that the refusal saved nothing.
        assertEquals("", server.user(user).mailAddr);

        ListView names = screen.findViewById(IdRes.hwid_register_recommend_names);
        // Clicks position 0 with a view built by the adapter, as a tap on the first suggestion
        // would.
        names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
        assertEquals("annabel1", screen.nameEdit.getText().toString());
        screen.nextButton.performClick();
        // The address is saved only after the confirmation dialog's positive button is pressed.
        Screens.waitFor(() -> screen.alertDialog != null && screen.alertDialog.isShowing());
        screen.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("annabel1@petalmail.com", server.user(user).mailAddr);
    }

    @Test
    public void checkAnsweredWithNoJsonShowsTheError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = CloudServer.start(app);
        // the site answers the check with a page
        Intent intent = new Intent(app, SetEmailAddressActivity.class).putExtra("accessToken", server.issueToken("new" + System.nanoTime()))
            .putExtra("siteDomain", server.getSiteDomain() + "/legal/petal-mail/terms.htm?to=").putExtra("anonymousInfo", "b***m");
        SetEmailAddressActivity screen = Robolectric.buildActivity(SetEmailAddressActivity.class, intent).setup().get();

        screen.nameEdit.setText("bertram");
        screen.nextButton.performClick();
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(StringIds.petal_mail_common_unable_get_data),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A failed check shows only the error alert and never builds the confirmation dialog.
        assertNull(screen.alertDialog);
    }
}
