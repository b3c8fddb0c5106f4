/*
 * Each test gets a new address, which is registered with AccountManager, and that account's
 * PetalMailDbManager, then runs its assertions inside onDbThread. The tests cover mail insert with
 * attachments, listing order, search, flag changes and unread counts, and moves that queue an
 * ActionTask. They also check that a duplicate server mail is refused, recent-contact order, and
 * the action queue's first-in order. Settings and block lists keeping one row per key are checked
 * too, as are the app-wide DatabaseHelper settings and account rows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.huawei.mail.common.database.EntityAddress;
import com.huawei.mail.common.database.EntityAttachment;
import com.huawei.mail.common.database.MessageWithAttachment;
import com.huawei.mail.common.database.PetalMailDB;

import jakarta.mail.Flags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The local database through the per-account stores and the app-wide helper, as the program
 * reaches them: ManagerProvider -> PetalMailDbManager -> stores -> Room DAOs. Room refuses the
 * main thread, so each test body runs on a worker thread as the app's database executor would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MailDatabaseTest {
    /**
     * Static so each test's address differs, giving every test a database of its own.
     */
    private static int accounts;

    private String address;

    private PetalMailDbManager manager;

    @Before
    public void setUp() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        address = "user" + (++accounts) + "@example.com";
        AccountManager.getInstance().addAccount(address, AvatarUrlHasher.hash(address), "other");
        manager = ManagerProvider.getSecondaryManager().getAccountDbManager(address);
    }

    /**
     * Runs the body on a one-off thread and waits for it. A failed assertion arrives wrapped in
     * ExecutionException, so its cause is rethrown to make JUnit report the original error. A
     * Runnable cannot throw checked exceptions, so a cause that is not an Error is a
     * RuntimeException and the cast holds. The executor is shut down whether or not the body
     * succeeded.
     */
    private static void onDbThread(Runnable body) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            executor.submit(body).get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        } finally {
            executor.shutdown();
        }
    }

    /**
     * One value fills uid and the sent and received timestamps, so ordering by any of them gives
     * the same result.
     */
    private static Message2 mail(String messageId, String folder, String subject, String sender, long time) {
        Message2 mail = new Message2();
        mail.messageId = messageId;
        mail.folder = folder;
        mail.subject = subject;
        mail.sender = sender;
        mail.recipients = "user@example.com";
        mail.uid = time;
        mail.setSentTimestamp(time);
        mail.setReceivedTimestamp(time);
        return mail;
    }

    /**
     * Attachments get positions 0, 1, … in argument order and carry the mail's messageId, which
     * links them to the record.
     */
    private static MessageWithAttachment withAttachments(Message2 mail, String... names) {
        MessageWithAttachment item = new MessageWithAttachment();
        item.setRecord(mail);
        List<EntityAttachment> attachments = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            EntityAttachment attachment = new EntityAttachment();
            attachment.setMessageId(mail.messageId);
            attachment.setName(names[i]);
            attachment.setPosition(i);
            attachments.add(attachment);
        }
        item.setAttachments(attachments);
        return item;
    }

    @Test
    public void syncedMailsAreListedSearchedFlaggedAndMoved() throws Exception {
        onDbThread(() -> {
            MessageDaoImp store = manager.getContactStore();
            store.insertMessageWithAttachments(Arrays.asList(
                    withAttachments(mail("<1@x>", "INBOX", "Quarterly report", "bob@example.com", 1000L), "a.pdf", "b.png"),
                    withAttachments(mail("<2@x>", "INBOX", "Lunch", "carol@example.com", 2000L)),
                    withAttachments(mail("<3@x>", "Sent", "Report draft", "user@example.com", 3000L))), false);
            manager.getDraftStore().markFolderSynced("INBOX");

            List<Message2> inbox = store.getMessagesByFolder("INBOX");
            // Only the two INBOX mails are listed, newest first: <2@x> at 2000 comes before <1@x>
            // at 1000.
            assertEquals(Arrays.asList("<2@x>", "<1@x>"), Arrays.asList(inbox.get(0).messageId, inbox.get(1).messageId));
            List<MessageWithAttachment> withFiles = store.getMessagesWithAttachmentByFolder("INBOX");
            // Index 1 in the same order is <1@x>, the mail with a.pdf and b.png.
            assertEquals(2, withFiles.get(1).getAttachments().size());
            // "REPORT" matches "Quarterly report" in INBOX and "Report draft" in Sent, ignoring
            // case.
            assertEquals(2, store.searchMessagesInFolder("REPORT").size());
            assertEquals("<2@x>", store.searchMessagesByMode("carol").get(0).messageId);
            assertEquals(2, store.countMessagesByType("report", 0x101));
            // Both INBOX mails were inserted unread, so the folder shows 2 once it is marked
            // synced.
            assertEquals(2, (int) manager.getDraftStore().getFolder("INBOX").unreadCount);

            Message2 first = inbox.get(1);
            first.setRead(true);
            // Marking <1@x> read through the SEEN flag lowers the folder's unread count from 2 to
            // 1 and sets bit 32 in the stored flags.
            store.updateMessageFlags(Collections.singletonList(first), Flags.Flag.SEEN);
            assertEquals(1, (int) manager.getDraftStore().getFolder("INBOX").unreadCount);
            assertEquals(32, store.getMessageById(first.rowId).getFlags() & 32);

            // Reloaded by rowId so the update starts from the stored row rather than the listed
            // copy.
            Message2 moved = store.getMessageById(inbox.get(0).rowId);
            moved.setFolder("File");
            store.updateMessageAndFolder(moved);
            // The move queues an action task from INBOX to File, and it is the only task present.
            ActionTask task = manager.getMailStore().getAll().get(0);
            assertEquals("INBOX", task.serverFolderName);
            assertEquals("File", task.targetFolderName);
            // After the move, the folder sums still count 2 mails under INBOX.
            assertEquals((Integer) 2, store.getFolderMailSums().get("INBOX"));
        });
    }

    @Test
    public void serverMailAlreadyStoredIsSkipped() throws Exception {
        onDbThread(() -> {
            MessageDaoImp store = manager.getContactStore();
            assertFalse(store.insertServerMessage(mail("<9@x>", "INBOX", "Hi", "bob@example.com", 5000L)) < 0);
            // The second insert of the same mail returns -1 and adds no row. Only the first insert
            // recorded a sync task.
            assertEquals(-1, store.insertServerMessage(mail("<9@x>", "INBOX", "Hi", "bob@example.com", 5000L)));
            assertEquals(1, store.getMessagesByFolder("INBOX").size());
            assertEquals(1, manager.getSyncStore().getAllTasks().size());
        });
    }

    @Test
    public void recentContactsComeNewestFirst() throws Exception {
        onDbThread(() -> {
            AddressDao contacts = manager.getFolderStore();
            contacts.saveAddresses(Arrays.asList(new EntityAddress("a@example.com", "A", 1L),
                    new EntityAddress("b@example.com", "B", 2L), new EntityAddress("c@example.com", "C", 3L)));
            contacts.updateRecentContacts(Collections.singletonList("a@example.com"), 10L);
            List<EntityAddress> recent = contacts.loadRecentAddresses(5);
            assertEquals(Arrays.asList("a@example.com", "c@example.com", "b@example.com"),
                    Arrays.asList(recent.get(0).getAddress(), recent.get(1).getAddress(), recent.get(2).getAddress()));
        });
    }

    @Test
    public void actionQueueKeepsItsOrder() throws Exception {
        onDbThread(() -> {
            DaoActionTaskImp queue = manager.getMailStore();
            for (String id : Arrays.asList("<a>", "<b>", "<c>")) {
                ActionTask task = new ActionTask();
                task.messageId = id;
                task.receivedTimestamp = 1L;
                task.localMessageRowId = 1L;
                task.serverFolderName = "INBOX";
                task.actionType = 1;
                assertEquals(1, queue.insert(task));
            }
            // The head of the queue is the oldest task, and the task after its id is <b>. Once the
            // head is deleted, <b> becomes the head.
            ActionTask first = queue.getFirst().get(0);
            assertEquals("<a>", first.messageId);
            assertEquals("<b>", queue.getByTaskIdGreaterThan(first.taskId).get(0).messageId);
            queue.deleteByTaskId(first.taskId);
            assertEquals("<b>", queue.getFirst().get(0).messageId);
        });
    }

    @Test
    public void settingsAndBlockListKeepOneRowPerKey() throws Exception {
        onDbThread(() -> {
            PetalMailDB db = manager.getDatabase();
            for (String value : Arrays.asList("25", "50")) {
                SyncConfig setting = new SyncConfig();
                setting.key = "user_sync_count";
                setting.value = value;
                // The same key is inserted twice; afterwards the setting store reports only the
                // later value, 50.
                db.getFolderNodeDao().insert(setting);
            }
            assertEquals("50", manager.getSettingStore().getValue("user_sync_count"));
            db.getMailDao().insertAll(Arrays.asList(new BlockEntry("x@spam.com"), new BlockEntry("y@spam.com")));
            // replaceAll swaps the whole list: x is dropped, y stays and z is added.
            db.getMailDao().replaceAll(Arrays.asList(new BlockEntry("y@spam.com"), new BlockEntry("z@spam.com")));
            List<BlockEntry> blocked = db.getMailDao().getAll();
            // Sorted before comparing, because the DAO's return order is not part of the check.
            Collections.sort(blocked);
            assertEquals(Arrays.asList(new BlockEntry("y@spam.com"), new BlockEntry("z@spam.com")), blocked);
        });
    }

    @Test
    public void appSettingsAndAccountMirror() throws Exception {
        onDbThread(() -> {
            DatabaseHelper helper = ManagerProvider.getTertiaryManager();
            helper.saveDaoSysSetting("targetLanguage", "fr");
            helper.saveDaoSysSetting("targetLanguage", "de");
            // Saving a key twice keeps the later value.
            assertEquals("de", helper.getDaoSysSetting("targetLanguage"));
            helper.setDaoAccounts(address);
            helper.setDaoAccounts(address);
            AccountSettings row = helper.getAccountDao().getByAddress(address);
            assertNotNull(row);
            // Mirroring the same account twice leaves one row with that name.
            assertEquals(1, helper.getAccountDao().getAll().stream().filter(a -> address.equals(a.name)).count());
        });
    }
}
