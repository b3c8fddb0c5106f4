/*
 * Per-address registry of account-scoped managers, kept in static ConcurrentHashMaps keyed by mail
 * address and reached through a double-checked singleton. Most getters check containsKey, then
 * putIfAbsent, then get, so racing callers may each construct an instance but all receive the one
 * that putIfAbsent stored. The reset methods replace a cached entry, and releaseMailAddress stops,
 * frees and removes an address's entries from every map except counterMap. counterMap counts the
 * mailboxes created per address, which getMailbox uses to delay further creation.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class MailResourceCenter {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * threads that skip the synchronized block.
     */
    public static volatile MailResourceCenter mInstance;

    /**
     * The maps are static, so every MailResourceCenter instance shares them, not only the
     * singleton. ConcurrentHashMap rejects null keys, so a null address makes these lookups throw
     * NullPointerException.
     */
    public static ConcurrentHashMap<String, PetalMailImapManager> accountsMap =
            new ConcurrentHashMap<>();

    public static ConcurrentHashMap<String, SmtpMailSender> contactsMap = new ConcurrentHashMap<>();

    public static ConcurrentHashMap<String, ActionTaskManagerCenter> managersMap =
            new ConcurrentHashMap<>();

    public static ConcurrentHashMap<String, ActionTaskScheduleCenter> sessionsMap =
            new ConcurrentHashMap<>();

    public static ConcurrentHashMap<String, ImapStoreManager> mailboxMap =
            new ConcurrentHashMap<>();

    public static ConcurrentHashMap<String, SmtpStoreManager> sMap =
            new ConcurrentHashMap<>();

    public static ConcurrentHashMap<String, PetalMailDbManager> accountDbManagerMap =
            new ConcurrentHashMap<>();

    public static ConcurrentHashMap<String, ReportManager> settingsMap =
            new ConcurrentHashMap<>();

    public static ConcurrentHashMap<String, AccountExecutors> careTakerMap =
            new ConcurrentHashMap<>();

    public static ConcurrentHashMap<String, FolderList> syncHelperMap =
            new ConcurrentHashMap<>();

    public static ConcurrentHashMap<String, AlarmManagerUtils> alarmManagerMap =
            new ConcurrentHashMap<>();

    public static ConcurrentHashMap<String, MailOfflineManager> taskCenterMap =
            new ConcurrentHashMap<>();

    /**
     * getMailbox and resetMailbox change this count through the counter methods, always under the
     * counterMap lock, and releaseMailAddress does not remove it.
     */
    public static ConcurrentHashMap<String, Integer> counterMap =
            new ConcurrentHashMap<>();

    public static MailResourceCenter getInstance() {
        if (mInstance == null) {
            synchronized (MailResourceCenter.class) {
                if (mInstance == null) {
                    mInstance = new MailResourceCenter();
                }
            }
        }

        return mInstance;
    }

    public AlarmManagerUtils getAlarmManagerUtils(Context context, String mailAddress) {
        // Returns null rather than throwing when context is null or the address is empty, so
        // callers must handle a null result.
        if (ObjectUtils.isNull(context)) {
            Logger3.error("ResourceCenter", "getAlarmManagerUtils context is null.", true);
            return null;
        }

        if (ObjectUtils.isEmpty(mailAddress)) {
            Logger3.error("ResourceCenter", "getAlarmManagerUtils mailAddress is null.", true);
            return null;
        }

        if (!alarmManagerMap.containsKey(mailAddress)) {
            alarmManagerMap.putIfAbsent(mailAddress, new AlarmManagerUtils(context, mailAddress));
        }

        return alarmManagerMap.get(mailAddress);
    }

    /**
     * Builds a new instance that is not stored in mailboxMap, so getMailbox never returns it.
     */
    public ImapStoreManager createMailbox(final MailFolder folder) {
        return new ImapStoreManager(folder);
    }

    /**
     * Unlike the other getters, this one also passes the Context to a newly built
     * PetalMailImapManager.
     */
    public PetalMailImapManager getAccount(String email, Context context) {
        if (!accountsMap.containsKey(email)) {
            PetalMailImapManager account = new PetalMailImapManager(email, context);
            accountsMap.putIfAbsent(email, account);
        }

        return accountsMap.get(email);
    }

    public void incrementCounter(String mailAddress) {
        // Locking counterMap makes the read-modify-write atomic against the other counter methods,
        // where a separate get and put could lose an update. A missing entry counts as 0, so the
        // first call stores 1.
        synchronized (counterMap) {
            int counter = 0;
            if (counterMap.get(mailAddress) != null) {
                counter = counterMap.get(mailAddress).intValue();
            }

            counter++;
            counterMap.put(mailAddress, counter);
        }
    }

    /**
     * This is the same locked update with any delta. A negative newValue lowers the count and,
     * unlike decrementCounter, is not stopped at zero. Example: a count of 2 with newValue -5
     * stores -3.
     */
    public void addToCounter(String mailAddress, int newValue) {
        synchronized (counterMap) {
            int counter = 0;
            if (counterMap.get(mailAddress) != null) {
                counter = counterMap.get(mailAddress).intValue();
            }

            counter += newValue;
            counterMap.put(mailAddress, counter);
        }
    }

    /**
     * Like createMailbox, builds an SmtpStoreManager from a folder without caching it, so
     * getSyncSession never returns it.
     */
    public SmtpStoreManager createSyncSession(final MailFolder folder) {
        return new SmtpStoreManager(folder);
    }

    public void releaseMailAddress(String mailAddress) {
        accountsMap.remove(mailAddress);
        contactsMap.remove(mailAddress);
        sMap.remove(mailAddress);
        // The removed mailbox has its connection freed, and entries absent from a map are simply
        // skipped.
        final ImapStoreManager oldMailbox = mailboxMap.remove(mailAddress);
        if (oldMailbox != null) {
            oldMailbox.freeConnection();
        }
        // Each live object gets its teardown call before its entry is removed: the session stops
        // work, the alarm task is cancelled, the database is released and the sync filter ids are
        // cleared.
        if (sessionsMap.containsKey(mailAddress)) {
            final ActionTaskScheduleCenter session = sessionsMap.get(mailAddress);
            session.stopWork();
            sessionsMap.remove(mailAddress);
        }

        if (alarmManagerMap.containsKey(mailAddress)) {
            final AlarmManagerUtils alarmManagerUtils = alarmManagerMap.get(mailAddress);
            alarmManagerUtils.cancelTask();
        }

        // A missing database manager is only logged, and the release goes on with the remaining
        // maps.
        if (accountDbManagerMap.containsKey(mailAddress)) {
            accountDbManagerMap.get(mailAddress).releaseDatabase();
        } else {
            Logger3.warn("ResourceCenter", "accountDbManagerMap is not contain mailaddress", true);
        }
        accountDbManagerMap.remove(mailAddress);

        if (managersMap.containsKey(mailAddress)) {
            managersMap.get(mailAddress).clearSyncFilterMessageIds();
        } else {
            Logger3.warn("ResourceCenter", "actionTaskManagerCenterMap is not contain mailaddress",
                    true);
        }
        managersMap.remove(mailAddress);

        careTakerMap.remove(mailAddress);

        syncHelperMap.remove(mailAddress);

        alarmManagerMap.remove(mailAddress);

        settingsMap.remove(mailAddress);

        taskCenterMap.remove(mailAddress);
    }

    public ActionTaskManagerCenter getActionTaskManager(String mailAddress) {
        if (!managersMap.containsKey(mailAddress)) {
            managersMap.putIfAbsent(mailAddress, new ActionTaskManagerCenter(mailAddress));
        }

        return managersMap.get(mailAddress);
    }

    public ActionTaskScheduleCenter resetFetchSession(String mailAddress) {
        final ActionTaskScheduleCenter session = new ActionTaskScheduleCenter(mailAddress);
        // Unlike getTaskScheduleCenter, this always stores a fresh session, first stopping and
        // dropping any earlier one.
        if (sessionsMap.containsKey(mailAddress)) {
            final ActionTaskScheduleCenter oldSession = sessionsMap.get(mailAddress);
            oldSession.stopWork();
            sessionsMap.remove(mailAddress);
        }

        sessionsMap.put(mailAddress, session);
        return session;
    }

    public ActionTaskScheduleCenter getTaskScheduleCenter(String mailAddress) {
        if (!sessionsMap.containsKey(mailAddress)) {
            sessionsMap.putIfAbsent(mailAddress, new ActionTaskScheduleCenter(mailAddress));
        }

        return sessionsMap.get(mailAddress);
    }

    public ImapStoreManager getMailbox(String mailAddress) {
        if (!mailboxMap.containsKey(mailAddress)) {
            // Once more than 15 mailboxes have been created for this address, creating another
            // waits 3 seconds first. An interrupt cuts the wait short, is logged and stays set.
            int counter = getCounter(mailAddress).intValue();
            if (counter > 15) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    Logger3.info("ResourceCenter", "InterruptedException: " +
                            e.getMessage(), true);
                    Thread.currentThread().interrupt();
                }
            }

            // The counter is incremented even when putIfAbsent keeps a mailbox that another thread
            // stored, so it counts creations past the check rather than stored mailboxes.
            mailboxMap.putIfAbsent(mailAddress, new ImapStoreManager(mailAddress));
            incrementCounter(mailAddress);
        }

        return mailboxMap.get(mailAddress);
    }

    public Integer getCounter(String mailAddress) {
        // Read without the counterMap lock, and an address that was never counted gives 0.
        return counterMap.containsKey(mailAddress) ? counterMap.get(mailAddress).intValue() : 0;
    }

    public FolderList getSyncHelper(String mailAddress) {
        if (!syncHelperMap.containsKey(mailAddress)) {
            syncHelperMap.putIfAbsent(mailAddress, new FolderList(mailAddress));
        }

        return syncHelperMap.get(mailAddress);
    }

    public PetalMailDbManager getAccountDbManager(String mailAddress) {
        if (!accountDbManagerMap.containsKey(mailAddress)) {
            accountDbManagerMap.putIfAbsent(mailAddress, new PetalMailDbManager(mailAddress));
        }

        return accountDbManagerMap.get(mailAddress);
    }

    public MailOfflineManager getTaskCenter(String mailAddress) {
        if (!taskCenterMap.containsKey(mailAddress)) {
            taskCenterMap.putIfAbsent(mailAddress, new MailOfflineManager(mailAddress));
        }

        return taskCenterMap.get(mailAddress);
    }

    public SmtpMailSender getContact(String mailAddress) {
        if (!contactsMap.containsKey(mailAddress)) {
            contactsMap.putIfAbsent(mailAddress, new SmtpMailSender(mailAddress));
        }

        return contactsMap.get(mailAddress);
    }

    public SmtpStoreManager getSyncSession(String mailAddress) {
        if (!sMap.containsKey(mailAddress)) {
            sMap.putIfAbsent(mailAddress, new SmtpStoreManager(mailAddress));
        }

        return sMap.get(mailAddress);
    }

    public AccountExecutors getFolderCache(String mailAddress) {
        if (!careTakerMap.containsKey(mailAddress)) {
            final AccountExecutors folderCache = new AccountExecutors(mailAddress);
            careTakerMap.putIfAbsent(mailAddress, folderCache);
        }

        return careTakerMap.get(mailAddress);
    }

    public void resetMailbox(String mailAddress) {
        // Any current mailbox is freed and uncounted, then a new one is always stored and counted.
        // Replacing a mailbox keeps the count the same, a first reset raises it by one, and the
        // getMailbox delay never applies here.
        if (mailboxMap.containsKey(mailAddress)) {
            ImapStoreManager oldMailbox = mailboxMap.get(mailAddress);

            if (oldMailbox != null) {
                oldMailbox.freeConnection();
            }

            decrementCounter(mailAddress);

        }

        mailboxMap.put(mailAddress, new ImapStoreManager(mailAddress));
        incrementCounter(mailAddress);
    }

    public void resetSyncSession(String mailAddress) {
        sMap.put(mailAddress, new SmtpStoreManager(mailAddress));
    }

    public void decrementCounter(String mailAddress) {
        // The count never drops below zero: a missing or zero entry is left as is, and no entry is
        // created.
        synchronized (counterMap) {
            int counter = 0;
            if (counterMap.containsKey(mailAddress)) {
                if (counterMap.get(mailAddress) != null) {
                    counter = counterMap.get(mailAddress).intValue();
                }
            }

            if (counter > 0) {
                counter--;
                counterMap.put(mailAddress, counter);
            }
        }
    }
}
