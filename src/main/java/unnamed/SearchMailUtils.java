/*
 * Finds a message on an IMAP server for an account. It tries by UID in the expected folder first,
 * then by Message-ID among messages received on a given date in that folder, and finally in every
 * other folder. searchIMAPMessageFromServer drives these steps. searchByMessageIdAndTime opens a
 * folder read-only, searches it, and fetches envelopes and UIDs before matching, then closes the
 * folder. searchMessage and isMessageExistsInFolder build a MailFolderManager from the account's
 * sync helper, while searchMessageWithFolderConfig takes the store manager from the caller.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import com.sun.mail.imap.IMAPMessage;

import jakarta.mail.FetchProfile;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.UIDFolder;
import jakarta.mail.search.ReceivedDateTerm;
import jakarta.mail.search.SearchTerm;

import java.util.Date;
import java.util.Map;

public class SearchMailUtils {
    private static final String TAG = "SearchMailUtils";


    /**
     * @param messageUid    messageUid
     * @param folderName    folderName
     * @param accountName   accountName
     * @param folderManager folderManager
     * @return IMAPMessage
     * @throws MessagingException MessagingException
     */
    public static Pair<IMAPMessage, String> searchIMAPMessageFromServer(String messageId,
        long messageUid, long messageTime, String folderName, String accountName,
        MailFolderManager folderManager)
        throws MessagingException {
        Logger3.info(TAG, "searchIMAPMessageFromServer uid : " + messageUid, true);
        // Returns null for an empty account name. Otherwise the pair holds the message and the
        // name of the folder it came from; it can hold a null message when the search of the other
        // folders also finds nothing.
        if (ObjectUtils.isEmpty(accountName)) {
            Logger3.info(TAG, "searchIMAPMessageFromServer accountName is empty", true);
            return null;
        }
        Message tempMessage = null;
        RealImapFolder realImapFolder = folderManager.getFolder(folderName);
        try {
            // A failure to open the folder or to fetch by UID is only logged, so the search falls
            // through to the Message-ID lookup.
            realImapFolder.open(accountName, Folder.READ_ONLY);
            tempMessage = realImapFolder.getImapFolder()
                .getMessageByUID(messageUid);
            if (tempMessage == null) {
                Logger3.error(TAG, "searchIMAPMessageFromServer: message is null", true);
            }
        } catch (MessagingException e) {
            Logger3.error(TAG, "searchIMAPMessageFromServer MessagingException uid maybe not exist",
                true);
        }
        if (tempMessage != null && tempMessage instanceof IMAPMessage) {
            IMAPMessage uidImapMessage = (IMAPMessage) tempMessage;
            // A UID hit counts only when its Message-ID also matches; otherwise the date and
            // Message-ID search runs.
            if (messageId.equals(uidImapMessage.getMessageID())) {
                Logger3.error(TAG, "searchIMAPMessageFromServer: messageId is equal to "
                    + "temMessage.messageId", true);
                return new Pair<>(uidImapMessage, realImapFolder.getFolderName());
            }

        }
        // The folder opened for the UID lookup is still open here; searchByMessageIdAndTime reuses
        // it and closes it when done.
        IMAPMessage imapMessage = searchByMessageIdAndTime(accountName, realImapFolder, messageId,
            messageTime);
        if (imapMessage != null) {
            return new Pair<>(imapMessage, realImapFolder.getFolderName());
        } else {
            return searchFromOtherFolders(messageId, messageTime, folderName, accountName,
                folderManager, realImapFolder);
        }
    }

    /**
     * Searches each folder returned by getImapFolders except the one keyed by folderName, and
     * stops at the first match. A MessagingException in one folder is logged and the loop moves
     * on. Without a match, the pair holds a null message and the name of the last folder tried, or
     * of the starting folder if no other folder was tried.
     */
    public static Pair<IMAPMessage, String> searchFromOtherFolders(String messageId,
        long messageTime, String folderName, String accountName, MailFolderManager folderManager,
        RealImapFolder realImapFolder) {
        // 再按messageId去查其他文件夹
        IMAPMessage imapMessage = null;
        Logger3.error(TAG, "searchIMAPMessageFromServer: search by uid result is null. then, "
            + "search from other folders", true);
        RealImapFolder searchFolder = realImapFolder;
        Map<String, RealImapFolder> newFolders = folderManager.getImapFolders(new String[0]);
        for (Map.Entry<String, RealImapFolder> entry : newFolders.entrySet()) {
            if (folderName.equals(entry.getKey())) {
                continue;
            }
            try {
                realImapFolder = entry.getValue();
                searchFolder = realImapFolder;
                imapMessage = searchByMessageIdAndTime(accountName, realImapFolder, messageId,
                    messageTime);
                if (imapMessage != null) {
                    searchFolder = realImapFolder;
                    Logger3.error(TAG,
                        "searchIMAPMessageFromServer: search from other folders is found", true);
                    break;
                }
            } catch (MessagingException e) {
                Logger3.logException(TAG, e, "searchIMAPMessageFromServer exception", true);
            }
        }
        return new Pair<>(imapMessage, searchFolder.getFolderName());
    }

    public static IMAPMessage searchMessage(String messageId, long messageUid, long messageTime,
        String folderName, String accountName)
        throws MessagingException {
        FolderList folderList = ManagerProvider.getSecondaryManager()
            .getSyncHelper(accountName);
        ImapStoreManager imapStoreManager = (ImapStoreManager) folderList.getStoreManagers().get(3);
        MailFolderManager folderManager = new MailFolderManager(accountName, Folder.READ_ONLY, imapStoreManager);
        Pair<IMAPMessage, String> imapMessage = SearchMailUtils.searchIMAPMessageFromServer(
            messageId, messageUid, messageTime, folderName, accountName, folderManager);
        // Only the message is returned; the folder name from the pair is dropped.
        if (imapMessage != null) {
            return imapMessage.first;
        }
        return null;
    }

    /**
     * Works like searchMessage, except the caller supplies the IMAP store manager instead of it
     * being taken from the account's sync helper.
     */
    public static IMAPMessage searchMessageWithFolderConfig(String messageId, long messageUid, long messageTime,
                                               String folderName, String accountName, ImapStoreManager imapStoreManager)
            throws MessagingException {
        MailFolderManager folderManager = new MailFolderManager(accountName, Folder.READ_ONLY, imapStoreManager);
        Pair<IMAPMessage, String> imapMessage = SearchMailUtils.searchIMAPMessageFromServer(
                messageId, messageUid, messageTime, folderName, accountName,folderManager);
        if (imapMessage != null) {
            return imapMessage.first;
        }
        return null;
    }

    /**
     * 通过service_time+messageId 精确查询
     * @param accountName accountName
     * @param folder folder
     * @param messageId messageId
     * @param receivedTime receivedTime
     * @return IMAPMessage
     */
    public static IMAPMessage searchByMessageIdAndTime(String accountName, RealImapFolder folder,
        String messageId, long receivedTime)
        throws MessagingException {
        Logger3.error(TAG, "enter searchIMAPMessageFromServer by messageId and receivedTime", true);
        try {
            SearchTerm searchTerm = receivedDateTerm(receivedTime);
            if (!folder.isOpen()) {
                folder.open(accountName, Folder.READ_ONLY);
            }
            Message[] messageArray = folder.getImapFolder()
                .search(searchTerm);
            // The envelope carries the Message-ID. Fetching it together with UIDs for all hits in
            // one batch lets isSameMessage compare without loading each message separately.
            FetchProfile profile = new FetchProfile();
            profile.add(FetchProfile.Item.ENVELOPE);
            profile.add(UIDFolder.FetchProfileItem.UID);
            folder.getImapFolder()
                .fetch(messageArray, profile);
            if (isEmptyMessageArray(messageArray)) {
                Logger3.error(TAG,
                    "searchIMAPMessageFromServer by messageId and receivedTime messageArray is "
                        + "empty", true);
                return null;
            }
            return findMatchingMessage(messageId, messageArray);
        } finally {
            // Runs on every exit, including the empty result, the matched result and exceptions,
            // and closes the folder whether or not this method opened it.
            if (folder.isOpen()) {
                folder.close();
            }
        }
    }

    /**
     * Returns the first message whose Message-ID equals messageId, or null if none does.
     */
    public static IMAPMessage findMatchingMessage(String messageId, Message[] messageArray) {
        for (Message message : messageArray) {
            if (isSameMessage(message, messageId)) {
                Logger3.error(TAG,
                    "searchIMAPMessageFromServer by messageId and receivedTime isSameMessage True",
                    true);
                return (IMAPMessage) message;
            }
        }
        return null;
    }

    /**
     * A positive time searches for messages received on that date; an IMAP date search ignores the
     * time of day, so several messages can match and the Message-ID picks one. Zero or negative
     * widens the search to everything received up to now; for example, 0 gives LE now, so the
     * whole folder is compared by Message-ID.
     */
    public static SearchTerm receivedDateTerm(long receivedTime) {
        SearchTerm searchTerm;
        if (receivedTime <= 0) {
            searchTerm = new ReceivedDateTerm(ReceivedDateTerm.LE,
                new Date(System.currentTimeMillis()));
        } else {
            searchTerm = new ReceivedDateTerm(ReceivedDateTerm.EQ,
                new Date(receivedTime));
        }
        return searchTerm;
    }

    /**
     * Gives false for an empty id, for a message that is not an IMAPMessage, or when reading its
     * Message-ID fails. The comparison is exact and case-sensitive.
     */
    public static boolean isSameMessage(Message email, String draftMessageId) {
        String logInfo;
        boolean result = false;
        if (TextUtils.isEmpty(draftMessageId)) {
            logInfo = "isSameDraftMessage draftMessageId is null";
        } else {
            IMAPMessage imapMessage = null;
            if (email instanceof IMAPMessage) {
                imapMessage = (IMAPMessage) email;
            }
            if (imapMessage == null) {
                logInfo = "isSameDraftMessage imapMessage is null";
            } else {
                try {
                    result = draftMessageId.equals(imapMessage.getMessageID());
                } catch (MessagingException e) {
                    Logger3.error(TAG, "isSameDraftMessage MessagingException" + e.getMessage(), true);
                }
                logInfo = "isSameDraftMessage result : " + result;
            }
        }
        Logger3.info(TAG, logInfo, true);
        return result;
    }

    /**
     * 查看收信账号对应文件夹中是否存在邮件
     *
     * @param folderName    folderName
     * @param accountName   accountName
     * @return true 存在 false 不存在
     */
    public static boolean isMessageExistsInFolder(String messageId, long messageTime, String folderName,
                                                  String accountName) {
        // Starts as true, so an empty account name or any exception reports the message as
        // present. Only a search that completes without a match returns false.
        boolean isExists = true;
        String logInfo;
        try {
            if (ObjectUtils.isEmpty(accountName)) {
                Logger3.info(TAG, "searchIMAPMessageFromServer accountName is empty", true);
                return true;
            }
            FolderList folderList = ManagerProvider.getSecondaryManager()
                    .getSyncHelper(accountName);
            ImapStoreManager imapStoreManager = (ImapStoreManager) folderList.getStoreManagers().get(3);
            MailFolderManager folderManager = new MailFolderManager(accountName, Folder.READ_ONLY, imapStoreManager);
            RealImapFolder realImapFolder = folderManager.getFolder(folderName);
            IMAPMessage imapMessage = searchByMessageIdAndTime(accountName, realImapFolder,
                    messageId, messageTime);
            if (imapMessage == null) {
                isExists = false;
                Logger3.info(TAG, "is not exist from folder. ", true);
            } else {
                isExists = true;
            }
            logInfo = "";
        } catch (Exception e) {
            logInfo = "isExistsMessageFromFolder MessagingException" + e.getMessage();
        }
        Logger3.info(TAG, logInfo + " isExitsMessage " + isExists, true);
        return isExists;
    }


    /**
     * A null array counts as empty.
     */
    public static boolean isEmptyMessageArray(Message[] messageArr) {
        int length = 0;
        if (messageArr != null) {
            length = messageArr.length;
        }
        return length <= 0;
    }
}
