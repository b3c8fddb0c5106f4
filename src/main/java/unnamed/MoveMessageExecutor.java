/*
 * Moves one IMAP message between server folders for an action task. execute finds the message and
 * its folder through SearchMailUtils, then moveMessage gets both folders from the inherited
 * folderManager and opens them read-write. For accounts whose supplier is petalmail it issues a
 * server move; otherwise it copies the message, finds the copy again by Message-ID and received
 * time, and then deletes the original. The new UID and destination name are written back onto the
 * task, folders are closed and the callback is told of success; failures surface as
 * MessagingException before onSuccess is reached.
 */
package unnamed;

import android.util.Pair;

import com.sun.mail.imap.IMAPMessage;

import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;

import java.util.Map;

public class MoveMessageExecutor extends ActionTaskExecutor {
	private static final String TAG = "MoveMessageExecutor";

	public MoveMessageExecutor(String accountId) {
		super(accountId);
	}

	/**
	 * Looks the copy up by received time and Message-ID; while it is missing and retries remain,
	 * the target is closed, reopened read-only and queried again after a one-second pause, so
	 * retryTime 3 allows up to four lookups.
	 */
	public final IMAPMessage findCopyWithRetry(RealImapFolder targetRealFolder, IMAPMessage message, int retryTime) throws MessagingException {
		Logger3.info(TAG, "getCopyMessage retryTime:" + retryTime, true);
		IMAPMessage newMessage = PetalMailImapManager.getMessageByMsgId(
				targetRealFolder.getImapFolder(), message.getReceivedDate().getTime(), message.getMessageID());
		if (null == newMessage && retryTime > 0) {
			targetRealFolder.close();
			targetRealFolder.open(accountAddress, Folder.READ_ONLY);
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				Logger3.error(TAG, e, "sleep exception", true);
			}
			return findCopyWithRetry(targetRealFolder, message, --retryTime);
		}
		return newMessage;
	}

	public final void copyMessageToFolder(IMAPMessage message, ActionTask task,
									 RealImapFolder srcRealFolder, RealImapFolder targetRealFolder) throws MessagingException {
		srcRealFolder.getImapFolder().copyUIDMessages(new Message[] {message}, targetRealFolder.getImapFolder());
		// reset folder, query copy message
		targetRealFolder.close();
		targetRealFolder.open(accountAddress, Folder.READ_ONLY);
		IMAPMessage newMessage = findCopyWithRetry(targetRealFolder, message, 3);
		// If the copy cannot be found, the exception is thrown before deleteWithRetry runs, so the
		// original stays in the source folder.
		if (newMessage == null) {
			Logger3.info(TAG, "cannot find copy message, move failed.", true);
			throw new MessagingException("moveMailFolder copy message is null");
		}
		deleteWithRetry(srcRealFolder, message, 3);
		// The UID is read from the target, which is left open read-only after the lookup.
		task.newUid = targetRealFolder.getImapFolder().getUID(newMessage);
	}

	public final void moveMessage(String foundFolderName, IMAPMessage message, ActionTask task) throws MessagingException {
		// Source equal to target returns without touching the server or setting movedToFolderName.
		if (foundFolderName.equals(task.targetFolderName)) {
			Logger3.warn(TAG, "moveMailFolder isMove  isSameFolder", true);
			return;
		}

		// folderManager returns the folders keyed by name; either missing aborts the move with an
		// exception.
		Map<String, RealImapFolder> folderMap = folderManager.getImapFolders(foundFolderName, task.targetFolderName);
		RealImapFolder srcRealFolder = folderMap.get(foundFolderName);
		RealImapFolder targetRealFolder = folderMap.get(task.targetFolderName);
		if (srcRealFolder == null || targetRealFolder == null) {
			Logger3.warn(TAG, "srcFolder is null:" + (srcRealFolder == null) + ",targetFolder is null " + (targetRealFolder == null), true);
			throw new MessagingException("moveMailFolder srcFolder or targetFolder is null");
		}

		if (!srcRealFolder.getImapFolder().isOpen()) {
			srcRealFolder.open(accountAddress, Folder.READ_WRITE);
		}

		if (!targetRealFolder.getImapFolder().isOpen()) {
			targetRealFolder.open(accountAddress, Folder.READ_WRITE);
		}

		// Both folders must report open and ready after the open calls, or the move stops before
		// any flag is set.
		if (!srcRealFolder.isOpenAndReady() || !targetRealFolder.isOpenAndReady()) {
			throw new MessagingException("srcFolder or targetFolder is not open");
		}

		// 服务端Sent文件夹中的邮件增加FORMSENTMSG标记
		if (foundFolderName.equals("Sent")) {
			srcRealFolder.getImapFolder().setFlags(new Message[] {message}, new Flags("FORMSENTMSG"), true);
			Logger3.info(TAG, "Set messages SEND_FLAG completed ", false);
		}

		AccountCache account = AccountManager.getInstance().getAccountInfoByAddress(accountAddress);
		if (!ObjectUtils.isEmpty(account) && "petalmail".equals(account.getSupplier())) {
			// petalmail: 直接移动，目标文件夹的UIDNext作为新UID
			long newUid = targetRealFolder.getImapFolder().getUIDNext();
			srcRealFolder.getImapFolder().moveMessages(new Message[] {message}, targetRealFolder.getImapFolder());
			task.newUid = newUid;
			Logger3.info(TAG, accountAddress + ":move petalmail folder success! from: " + srcRealFolder.getFolderName()
					+ ", to: " + targetRealFolder.getFolderName(), BaseUtil.isTest);
		} else {
			copyMessageToFolder(message, task, srcRealFolder, targetRealFolder);
			Logger3.info(TAG, accountAddress + ":move 3rd folder success! from: " + srcRealFolder.getFolderName()
					+ ", to: " + targetRealFolder.getFolderName(), BaseUtil.isTest);
		}
		task.movedToFolderName = task.targetFolderName;
		Logger3.info(TAG, "moveMailFolder isMove ", true);
	}

	public final void deleteWithRetry(RealImapFolder srcRealFolder, IMAPMessage message, int retryTime) {
		// A retryTime of 3 gives at most three attempts; exceptions are caught, logged and retried
		// after a one-second pause rather than thrown, so a failed delete leaves the original in
		// the source.
		if (retryTime <= 0) {
			Logger3.info(TAG, "no retry", true);
			return;
		}
		try {
			srcRealFolder.refresh(true);
			if (!srcRealFolder.getImapFolder().isOpen()) {
				srcRealFolder.open(accountAddress, Folder.READ_WRITE);
			}
			IMAPMessage msg = PetalMailImapManager.getMessageByMsgId(
					srcRealFolder.getImapFolder(), message.getReceivedDate().getTime(), message.getMessageID());
			if (msg == null) { // 未查询到该邮件，已经被删除
				Logger3.info(TAG, "message not exist", true);
				return;
			}
			// Only this message is flagged deleted and passed to expunge.
			srcRealFolder.getImapFolder().setFlags(new Message[] {msg}, new Flags(Flags.Flag.DELETED), true);
			srcRealFolder.getImapFolder().expunge(new Message[] {msg});
			srcRealFolder.refresh(true);
		} catch (Exception e) {
			Logger3.error(TAG, e, "moveMailFolder remove exception", true);
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e1) {
				Logger3.error(TAG, e1, "sleep exception", true);
			}
			deleteWithRetry(srcRealFolder, message, --retryTime);
		}
	}

	/**
	 * 在指定文件夹中查找指定id的邮件并移动
	 * @param task 下发的任务
	 * @param context 邮件同步上下文
	 * @throws MessagingException 指定文件夹中查找或移动邮件失败时抛出，例如文件夹不存在等错误
	 */
	@Override
	public void execute(ActionTask task, ActionTaskCallback context) throws MessagingException {
		Pair pair = SearchMailUtils.searchIMAPMessageFromServer(
				task.messageId, task.uid, task.receivedTimestamp, task.serverFolderName, accountAddress, folderManager);
		// pair.first is the found message and pair.second its folder name.
		if (pair == null || pair.first == null) {
			throw new MessagingException("moveMailFolder message not found");
		}
		moveMessage((String)pair.second, (IMAPMessage)pair.first, task);
		// Folders are closed and onSuccess called only when the move returns normally; an
		// exception skips both.
		folderManager.closeAllFolders();
		context.onSuccess(task);
	}
}
