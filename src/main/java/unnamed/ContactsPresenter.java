package unnamed;

import android.app.Activity;

import com.huawei.mail.common.database.EntityAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Loads the recent contacts of the current account, filters them by the search text and keeps
 * which of them are checked. A mail takes at most MAX_RECIPIENTS recipients in all.
 */
public class ContactsPresenter {
    private static final String TAG = "ContactsPresenter";

    private static final int MAX_RECIPIENTS = 50;

    private static final int RECENT_CONTACTS_SIZE = 200;

    private static final String SPECIAL_TAG = "{";

    public final Activity activity;

    public final ContactsView view;

    public final String account;

    public List<EntityAddress> allContacts = new ArrayList<>();

    public List<EntityAddress> shownContacts = new ArrayList<>();

    public int mailSum;

    public ArrayList<String> editedRecipients = new ArrayList<>();

    public ContactsPresenter(Activity activity, ContactsView view) {
        this.activity = activity;
        this.view = view;
        this.account = ManagerProvider.getPrimaryManager().getCurrentAddress();
    }

    public void setMailSum(int mailSum) {
        this.mailSum = mailSum;
    }

    public void setEditedRecipients(ArrayList<String> editedRecipients) {
        this.editedRecipients = editedRecipients == null ? new ArrayList<>() : editedRecipients;
    }

    /**
     * The addresses already in the recipient field, checked from the start.
     */
    public ArrayList<String> getSelectedAddresses() {
        return editedRecipients;
    }

    /**
     * Reads the recent contacts off the main thread. Addresses that don't start with a letter get
     * SPECIAL_TAG in front, so they sort after the letters under one index.
     */
    public void loadContacts() {
        ManagerProvider.getSecondaryManager().getFolderCache(account).getAllMessageExecutor().execute(() -> {
            List<EntityAddress> contacts = new ArrayList<>(ManagerProvider.getSecondaryManager()
                    .getAccountDbManager(account).getFolderStore().loadRecentAddresses(RECENT_CONTACTS_SIZE));
            for (EntityAddress contact : contacts) {
                String address = contact.getAddress();
                contact.setChecked(editedRecipients.contains(address));
                String index = MailUtils.firstLetterOrBrace(address);
                if (SPECIAL_TAG.equals(index) && !address.startsWith(SPECIAL_TAG)) {
                    contact.setAddress(SPECIAL_TAG + address);
                }
                contact.setSortIndex(index.toUpperCase(Locale.ENGLISH));
            }
            Collections.sort(contacts, (first, second) -> {
                int result = first.getSortIndex().compareTo(second.getSortIndex());
                return result != 0 ? result : first.getAddress().compareToIgnoreCase(second.getAddress());
            });
            Logger3.info(TAG, "loadContacts size " + contacts.size(), true);
            allContacts = contacts;
            shownContacts = contacts;
            view.refreshContactsList(contacts, false);
        });
    }

    /**
     * An empty key shows every contact; otherwise those whose address or nickname holds the key.
     */
    public void searchContacts(String key) {
        List<EntityAddress> result = new ArrayList<>();
        for (EntityAddress contact : allContacts) {
            if (ObjectUtils.isEmpty(key) || MailUtils.containsIgnoreCase(contact.getAddress(), key)
                    || MailUtils.containsIgnoreCase(contact.getDisplayNickname(), key)) {
                result.add(contact);
            }
        }
        shownContacts = result;
        view.refreshSearchContactsList(result, false);
    }

    /**
     * Checks or unchecks the shown contact at position. Checking one more than the mail can take
     * is refused, and the user is told.
     */
    public void onCheckedChanged(int position, boolean isChecked) {
        if (position < 0 || position >= shownContacts.size()) {
            return;
        }
        EntityAddress contact = shownContacts.get(position);
        if (isChecked && !contact.isChecked() && getRecipientCount() >= MAX_RECIPIENTS) {
            view.refreshContactsList(shownContacts, true);
            return;
        }
        contact.setChecked(isChecked);
        view.refreshContactsList(shownContacts, false);
    }

    /**
     * The recipients the mail would have: mailSum counts those already in the mail, checked
     * contacts add to it and unchecked ones that were in the field come off it.
     */
    public final int getRecipientCount() {
        int count = mailSum;
        for (EntityAddress contact : allContacts) {
            String address = contact.getAddress();
            boolean isEdited = editedRecipients.contains(address.startsWith(SPECIAL_TAG) ? address.substring(1) : address);
            if (contact.isChecked() && !isEdited) {
                count++;
            } else if (!contact.isChecked() && isEdited) {
                count--;
            }
        }
        return count;
    }

    public void requestCheckedContacts() {
        List<EntityAddress> checked = new ArrayList<>();
        for (EntityAddress contact : allContacts) {
            if (contact.isChecked()) {
                checked.add(contact);
            }
        }
        view.setCheckedContactsList(checked);
    }
}
