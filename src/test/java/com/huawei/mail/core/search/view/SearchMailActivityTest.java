/*
 * Stores five INBOX mails for a freshly registered current account, opens the search screen, and
 * checks that a term finds mails by subject and, on the sender tab, by sender. setUp sets the app
 * context and makes the account current, so the store and the screen both resolve to it. tearDown
 * removes the accounts. The screen fills its result lists asynchronously, so each check first
 * polls until a list reaches the expected size and only then compares subjects, sorted so that
 * result order does not matter.
 */
package com.huawei.mail.core.search.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AccountManager;
import unnamed.AppContextHolder;
import unnamed.IdRes;
import unnamed.MailTestRunner;
import unnamed.ManagerProvider;
import unnamed.Message2;
import unnamed.MessageDaoImp;
import unnamed.Screens;

/**
 * Search finds the stored mails by subject and by sender, among others that don't match.
 */
@RunWith(MailTestRunner.class)
@Config(application = Application.class)
public class SearchMailActivityTest {
    // a new address per run: the app's account registry outlives a test
    private static final String ACCOUNT = "me" + System.nanoTime() + "@example.com";

    @Before
    public void setUp() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        AccountManager.getInstance().addAccount(ACCOUNT, ACCOUNT, "other");
        AccountManager.getInstance().setCurrentAddress(ACCOUNT);
    }

    @After
    public void tearDown() {
        Screens.removeAccounts();
    }

    @Test
    public void searchFindsMailsBySubjectAndBySender() throws InterruptedException {
        // the store is used off the main thread, as the sync does
        Thread sync = new Thread(() -> {
            // The store belongs to the account that setUp made current, so the search screen built
            // below reads the same rows.
            MessageDaoImp store = ManagerProvider.getSecondaryManager().getAccountDbManager(ACCOUNT).getContactStore();
            store.insertServerMessage(mail(1, "Invoice for March", "alice@example.com"));
            store.insertServerMessage(mail(2, "Your invoice is ready", "bob@example.com"));
            store.insertServerMessage(mail(3, "Lunch on Friday", "alice@example.com"));
            store.insertServerMessage(mail(4, "Meeting notes", "carol@example.com"));
            store.insertServerMessage(mail(5, "Holiday photos", "dave@example.com"));
        });
        sync.start();
        // Joining before the activity is built ensures all five inserts have returned before the
        // screen runs its first query.
        sync.join();
        SearchMailActivity activity = Robolectric.buildActivity(SearchMailActivity.class).setup().get();

        activity.mEdSearch.setText("invoice");
        // Both subject matches differ in case ("Invoice" and "invoice"), so the wait only ends if
        // matching ignores case. Mails 3 to 5 must stay out.
        Screens.waitFor(() -> activity.mMailList != null && activity.mMailList.size() == 2);
        assertEquals(Arrays.asList("Invoice for March", "Your invoice is ready"), subjects(activity.mMailList));

        // The sender tab fills mAddresserList rather than mMailList, which is why the next wait
        // reads the other list.
        activity.findViewById(IdRes.tv_addresser).performClick();
        activity.mEdSearch.setText("alice");
        // "alice" is the sender of mails 1 and 3 only, so exactly their two subjects are expected.
        Screens.waitFor(() -> activity.mAddresserList != null && activity.mAddresserList.size() == 2);
        assertEquals(Arrays.asList("Invoice for March", "Lunch on Friday"), subjects(activity.mAddresserList));
    }

    private static Message2 mail(long uid, String subject, String from) {
        Message2 mail = new Message2();
        mail.uid = uid;
        mail.messageId = "<" + uid + "@example.com>";
        mail.folder = "INBOX";
        mail.subject = subject;
        mail.sender = from;
        mail.recipients = ACCOUNT;
        // Both timestamps grow with uid, for example 3 gives 3000 ms, so the mails have distinct,
        // ordered dates.
        mail.sentTimestamp = uid * 1000L;
        mail.receivedTimestamp = uid * 1000L;
        return mail;
    }

    private static ArrayList<String> subjects(java.util.List<Message2> mails) {
        ArrayList<String> subjects = new ArrayList<>();
        for (Message2 mail : mails) {
            subjects.add(mail.subject);
        }
        // Natural String order puts "Invoice for March" before "Your invoice is ready" because 'I'
        // sorts before 'Y'.
        subjects.sort(null);
        return subjects;
    }
}
