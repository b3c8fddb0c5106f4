/*
 * Empties a named server folder over IMAP, but only when its name is Spam or Trash (ignoring
 * case): every message is flagged as deleted and then expunged. execute closes the account's
 * folders and reports success also for an unsupported name. A MessagingException from clearing
 * skips both of those steps and propagates to the caller.
 */
package unnamed;

import com.sun.mail.imap.IMAPFolder;

import jakarta.mail.Flags;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;

/**
 * 清空邮件文件夹命令执行者
 */
public class ClearFolderExecutor extends ActionTaskExecutor {
    private static final String TAG = "ClearExecutor";

    public ClearFolderExecutor(String accountName) {
        super(accountName);
    }

    @Override
    public void execute(ActionTask downLoadData, ActionTaskCallback callBack)
        throws MessagingException {
        String folderName = downLoadData.serverFolderName;
        boolean isSpecialFolder = "Spam".equalsIgnoreCase(folderName)
            || "Trash".equalsIgnoreCase(folderName);
        // Other folders are only logged here and are not cleared.
        if (!isSpecialFolder) {
            // 日志：只有垃圾箱和回收站支持清空邮件文件夹
            Logger3.error(TAG, "unsupported clear foldername: " + folderName, true);
        } else {
            clearFolder(folderManager.getFolder(folderName)
                .getImapFolder());
        }
        folderManager.closeAllFolders();
        callBack.onSuccess(downLoadData);
    }

    /**
     * The flags must be set before expunge, since expunge removes only messages already marked
     * deleted. The logged count is the number fetched before removal. A null or empty array leaves
     * the folder untouched.
     */
    public final void clearFolder(IMAPFolder imapFolder)
        throws MessagingException {
        String logInfo;

        // 获取文件夹下所有邮件
        Message[] messages = imapFolder.getMessages();

        if ((messages != null) && (messages.length > 0)) {
            int length = messages.length;

            // 获取邮件后把邮件删除flag设为true
            imapFolder.setFlags(messages, new Flags(Flags.Flag.DELETED), true);

            // 执行后邮件标记为删除的将被从邮箱服务器删除
            imapFolder.expunge();

            logInfo = "clearMailFolder clear count : " + length;
        } else {
            logInfo = "clearMailFolder clear no messages";
        }
        Logger3.info(TAG, logInfo, true);
    }
}
