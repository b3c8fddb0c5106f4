/*
 * Robolectric test of the contacts screen. setUp registers a uniquely named account and makes it
 * current. The test stores three addresses for that account on a worker thread, opens
 * MailContactsActivity and waits until all three are listed. It then picks the first row,
 * confirms, and reads the addresses returned in the result bundle; tearDown removes the accounts.
 */
package com.huawei.mail.core.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.mail.common.database.EntityAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AccountManager;
import unnamed.AppContextHolder;
import unnamed.IdRes;
import unnamed.ManagerProvider;
import unnamed.Screens;

/**
 * The contacts screen lists the account's recent addresses and hands the picked one back to
 * compose.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MailContactsTest {
    // a new address per test: the app's account registry outlives a test
    private final String account = "me" + System.nanoTime() + "@example.com";

    @Before
    public void setUp() {
        // The holder gets the application before AccountManager is used.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        AccountManager.getInstance().addAccount(account, account, "other");
        AccountManager.getInstance().setCurrentAddress(account);
    }

    @After
    public void tearDown() {
        Screens.removeAccounts();
    }

    @Test
    public void contactsListRecentAddressesAndReturnThePickedOne() throws InterruptedException {
        // the store is used off the main thread, as the app does
        Thread save = new Thread(() -> ManagerProvider.getSecondaryManager().getAccountDbManager(account)
                .getFolderStore().saveAddresses(Arrays.asList(new EntityAddress("zoe@example.com", 3L),
                        new EntityAddress("adam@example.com", 2L), new EntityAddress("9lives@example.com", 1L))));
        // join makes sure the addresses are stored before the activity queries them.
        save.start();
        save.join();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailContactsActivity.class)
                .putExtra("mailSum", 0).putExtra("recipientType", 1)
                .putStringArrayListExtra("editedRecipients", new ArrayList<>());
        MailContactsActivity activity = Robolectric.buildActivity(MailContactsActivity.class, intent).setup().get();
        // The list fills in after setup returns, so the count of three is polled for.
        Screens.waitFor(() -> activity.contactsAdapter.getItemCount() == 3);
        // letters first, then the other addresses under '#'
        assertEquals("adam@example.com", activity.contactsAdapter.addresses.get(0).getAddress());

        // A RecyclerView holds no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition(0) returns null.
        activity.contactRv.measure(0, 0);
        activity.contactRv.layout(0, 0, 1000, 2000);
        activity.contactRv.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.view).performClick();
        // The selected button confirms the pick and sets the activity's result.
        activity.findViewById(IdRes.iv_selected).performClick();
        Bundle result = shadowOf(activity).getResultIntent().getBundleExtra("bundleExtra");
        // The result code and a bundle under bundleExtra carry the pick; its list holds only
        // adam's address, the first row.
        assertEquals(256, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("adam@example.com"), result.getStringArrayList("mailAddress"));
    }
}
