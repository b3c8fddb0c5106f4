/*
 * Builds a MIME message from a stored message and sends it over SMTP on the account's send
 * executor, reporting the outcome to an ItemCallback as a numeric code. A send runs in a fixed
 * order: validate the account address, get a transport and Session from the account's
 * SmtpStoreManager, build the message, send it, report success, then read the message id. A
 * finally block always closes the transport, records sent messages through LocalSenderHelper and
 * reports a timing or error analytics event. The static helpers forward to the instance methods
 * and are how the anonymous Runnable calls back into this sender.
 */
package unnamed;

import android.text.TextUtils;

import com.huawei.mail.common.database.EntityAddress;
import com.huawei.mail.common.database.EntityAttachment;
import com.huawei.mail.common.database.MessageWithAttachment;
import com.sun.mail.smtp.SMTPSendFailedException;
import com.sun.mail.smtp.SMTPTransport;

import jakarta.activation.DataHandler;
import jakarta.activation.FileDataSource;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.SendFailedException;
import jakarta.mail.Session;
import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.internet.MimeUtility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

public class SmtpMailSender {
    private static final String LOG_TAG = "PetalMailSmtpManager";

    private static final String ERROR_INFO_CHECK_AUTH_CONNECT = "checkAuthAndConnect ";

    private static final String ERROR_INFO_SMTP_SEND_ERROR = "smptSendError";

    private static final String ERROR_INFO_SMTP_TIME = "smptSendTime";

    /**
     * Looked up per account in the constructor; it supplies both the SMTP transport and the
     * Session the message is built on.
     */
    public SmtpStoreManager smtpConnection;

    /**
     * Saves a message and its id once the server has accepted it.
     */
    public LocalSenderHelper sendRecorder;

    public SmtpMailSender(String accountAddress) {
        smtpConnection = ManagerProvider.getSecondaryManager().getSyncSession(accountAddress);
        sendRecorder = new LocalSenderHelper(accountAddress);
    }

    /**
     * Always returns true right after queuing the work; the real outcome reaches the caller only
     * through the callback, on the executor's thread.
     */
    public boolean asyncRequestSendEmail(final String accountAddress, final String nickname,
                                         final MessageWithAttachment messageObject, final ItemCallback callback) {
        Logger3.info(LOG_TAG, "asyncRequestSendEmail", true);

        ManagerProvider.getSecondaryManager().getFolderCache(accountAddress).getSendExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // Stays null on every success path, including a failed id read after sending; the
                // finally block uses that to choose a timing event over an error event.
                String sendResultInfo = null;
                SMTPTransport connection = null;
                // Set only after sendMessage returns, so the catch block can tell a failed send
                // from a failure that came after the server accepted the message.
                boolean sendResultFlag = false;
                String msgId = "";
                try {
                    // 1. 参数校验
                    if (!checkAuthAndConnect(accountAddress, callback)) {
                        sendResultInfo = "checkAuthAndConnect failed";
                        Logger3.error(LOG_TAG, sendResultInfo, true);
                        return;
                    }

                    // 2. 建立连接
                    connection = smtpConnection.getValidConnection();
                    if (connection == null) {
                        sendResultInfo = "create smtp failed";
                        // -7 covers both a missing transport and a missing session.
                        dispatchResult(callback, -7, sendResultInfo);
                        Logger3.error(LOG_TAG, ERROR_INFO_CHECK_AUTH_CONNECT + sendResultInfo, true);
                        return;
                    }

                    // 3. 初始化session
                    Session session = smtpConnection.getSession();
                    if (ObjectUtils.isEmpty(session)) {
                        sendResultInfo = "create session failed";
                        dispatchResult(callback, -7, sendResultInfo);
                        Logger3.error(LOG_TAG, ERROR_INFO_CHECK_AUTH_CONNECT + sendResultInfo, true);
                        return;
                    }

                    // 4. 创建相应的MIME消息，
                    MimeMessage mimeMessage =
                        createMimeMessageFor(SmtpMailSender.this, messageObject, nickname, accountAddress, session);
                    // 5. 发送邮件
                    connection.sendMessage(mimeMessage, mimeMessage.getAllRecipients());
                    sendResultFlag = true;
                    // Success (code 0) is reported before the id is read, so an error while
                    // reading the id cannot be reported as a send failure.
                    dispatchExceptionFor(SmtpMailSender.this, callback, null);

                    AccountCache cache = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(accountAddress);
                    // For one supplier value the id is parsed from the server's last reply; every
                    // other account uses the id set on the MimeMessage.
                    if (!ObjectUtils.isEmpty(cache) && cache.getSupplier().equals("microsoft")) {
                        msgId = ResponseParser.extractMessageId(connection.getLastServerResponse());
                    } else {
                        msgId = mimeMessage.getMessageID();
                    }
                } catch (Exception messagingException) {
                    // Any exception after sending lands here; the return still runs the finally
                    // block, which saves the message with msgId still "" if it was not read and
                    // reports a timing event.
                    if (sendResultFlag) {
                        // The message was already accepted and reported as sent; only the id could not be read.
                        Logger3.error(LOG_TAG, "asyncRequestSendEmail read message id failed "
                            + messagingException.getMessage(), true);
                        return;
                    }
                    sendResultInfo = "MessagingException : " + messagingException.getMessage();
                    Logger3.info(LOG_TAG, "asyncRequestSendEmail Exception and errormsg is " + sendResultInfo, true);
                    // Maps the exception to -1, -11 or -2 in dispatchException.
                    dispatchExceptionFor(SmtpMailSender.this, callback, messagingException);
                } finally {
                    String cost = String.valueOf(System.currentTimeMillis() - start);
                    // Receives null when the method returned before getValidConnection produced a
                    // transport.
                    smtpConnection.closeConnection(connection);
                    if (sendResultFlag) {
                        sendRecorder.saveSendMessage(messageObject, msgId);
                    }
                    Logger3.info(LOG_TAG, "asyncRequestSendEmail finish. and cost time " + cost + "ms", true);
                    if (ObjectUtils.isEmpty(sendResultInfo)) {
                        AnalyticsEventBuilder event = new AnalyticsEventBuilder(ERROR_INFO_SMTP_TIME);
                        event.setActionCost(cost);
                        ReportManager.getInstance().reportMaintenance(accountAddress, event);
                    } else {
                        AnalyticsEventBuilder event = new AnalyticsEventBuilder(ERROR_INFO_SMTP_SEND_ERROR);
                        event.setErrorDesc(sendResultInfo);
                        event.setActionCost(cost);
                        ReportManager.getInstance().reportMaintenance(accountAddress, event);
                    }
                }
            }
        });

        return true;
    }

    /**
     * Returns null when the session is empty. Null or empty recipient lists give null arrays and
     * add no header. The body is HTML in UTF-8, with null content sent as an empty string.
     */
    public final MimeMessage createMimeMessage(MessageWithAttachment messageObject, String nickname,
                                               String accountAddress, Session session)
        throws MessagingException, IOException {
        Logger3.info(LOG_TAG, "createMimeMessage start", true);
        if (ObjectUtils.isEmpty(session)) {
            return null;
        }
        MimeMessage mimeMessage = new MimeMessage(session);

        // 1. 设置发件人
        mimeMessage.setFrom(new InternetAddress(accountAddress, nickname));

        // 2. 设置所有收件人
        InternetAddress[] toAddresses = toInternetAddresses(messageObject.getToAddresses());
        if (toAddresses != null) {
            mimeMessage.addRecipients(Message.RecipientType.TO, toAddresses);
        }
        InternetAddress[] ccAddresses = toInternetAddresses(messageObject.getCcAddresses());
        if (ccAddresses != null) {
            mimeMessage.addRecipients(Message.RecipientType.CC, ccAddresses);
        }
        InternetAddress[] bccAddresses = toInternetAddresses(messageObject.getBccAddresses());
        if (bccAddresses != null) {
            mimeMessage.addRecipients(Message.RecipientType.BCC, bccAddresses);
        }
        Logger3.info(LOG_TAG, "createMimeMessage set address", true);

        // 3. 设置邮件主题
        mimeMessage.setSubject(messageObject.getSubject());

        // 4. 设置邮件正文
        MimeBodyPart mimeBodyPart = new MimeBodyPart();
        mimeBodyPart.setContent(messageObject.getRecord().content == null ? "" : messageObject.getRecord().content,
            "text/html;charset=UTF-8");
        // 一个MimeMultipart对象表示邮件正文中附加的一系列文本内容   这里可以放html答文
        Logger3.info(LOG_TAG, "createMimeMessage set content", true);

        // 5. 增加附件
        MimeMultipart mimeMultipart = new MimeMultipart();
        // The related subtype lets inline parts whose Content-ID matches a cid reference in the
        // HTML body render inside it.
        mimeMultipart.setSubType("related");
        mimeMultipart.addBodyPart(mimeBodyPart);
        // Hidden attachments go in before regular ones, so the part order is body, then hidden
        // parts, then visible attachments.
        if (messageObject.getHiddenAttachments() != null) {
            addAttacheentToMessage(messageObject.getHiddenAttachments(), mimeMultipart);
        }
        if (messageObject.getAttachments() != null) {
            addAttacheentToMessage(messageObject.getAttachments(), mimeMultipart);
        }
        // 把绑定好附件的MimeMultipart作为内容放入MimeMessage中
        mimeMessage.setContent(mimeMultipart);
        // Date(long) reads the stored sent time as milliseconds since the epoch.
        mimeMessage.setSentDate(new Date(messageObject.getSentTime()));
        Logger3.info(LOG_TAG, "createMimeMessage finish", true);

        return mimeMessage;
    }

    /**
     * With a null callback the result is only logged.
     */
    public final void dispatchResult(ItemCallback callback, int errorCode, String errorMessage) {
        Logger3.info(LOG_TAG, "dispathSendMailResult errorCode : " + errorCode + ", errorMessage : " + errorMessage,
            false);
        if (callback != null) {
            callback.accept(errorCode, errorMessage);
        }
    }

    /**
     * Maps a send outcome to a callback code: null gives 0. An SMTP failure that still lists
     * delivered addresses gives -1, for example when 2 of 3 recipients were accepted. A
     * SendFailedException whose message is exactly "Invalid Addresses" gives -11, and anything
     * else gives -2.
     */
    public final void dispatchException(final ItemCallback callback, final Exception exception) {
        Logger3.info(LOG_TAG, "dispathSendMailExceptionResult", true);
        if (callback == null) {
            Logger3.info(LOG_TAG, "dispathSendMailResult callback is null", true);
            return;
        }

        int resultCode;
        String resultMessage;
        if (exception == null) {
            resultCode = 0;
            resultMessage = "send mail success";
        } else {
            // SMTPSendFailedException extends SendFailedException, so this partial-delivery test
            // must come first or partial sends could be reported as -11 or -2.
            if (exception instanceof SMTPSendFailedException
                && !ObjectUtils.isEmpty(((SMTPSendFailedException) exception).getValidSentAddresses())) {
                resultCode = -1;
                resultMessage = "send mail failed partially";
            } else if (exception instanceof SendFailedException
                && exception.getMessage().equals("Invalid Addresses")) {
                resultCode = -11;
                resultMessage = "send mail failed and invalid address";
            } else {
                resultCode = -2;
                resultMessage = "send mail failed";
            }
        }
        dispatchResult(callback, resultCode, resultMessage);
    }

    /**
     * Builds one attachment part from remoteUrl, which FileDataSource reads as a file path. A
     * non-empty local path marks the part as inline: a "cid:img1" path becomes Content-ID
     * "<img1>". Any exception is logged and swallowed, and because addBodyPart is the last step, a
     * failed attachment is left out of the message rather than stopping the send.
     */
    public final void addAttacheentToMessage(MimeMultipart mimeMultipart, EntityAttachment attachmentInfo,
                                             MimeBodyPart attachment, String remoteUrl) {
        try {
            FileDataSource fileDataSource = new FileDataSource(remoteUrl);
            if (!TextUtils.isEmpty(attachmentInfo.getLocalPath())) {
                String localPath = attachmentInfo.getLocalPath();
                String cid = localPath;
                if (!TextUtils.isEmpty(cid)) {
                    cid = cid.replace("cid:", "");
                }
                attachment.setHeader("Content-ID", "<" + cid + ">");
                attachment.setDisposition("inline");
                attachment.setHeader("Content-Type", "image/png");
                Logger3.info(LOG_TAG, "addAttacheentToMessage add cid item", true);
            }
            attachment.setDataHandler(new DataHandler(fileDataSource));
            // encodeText turns a non-ASCII file name into a MIME encoded-word and leaves ASCII
            // names as they are.
            attachment.setFileName(MimeUtility.encodeText(attachmentInfo.getName()));
            mimeMultipart.addBodyPart(attachment);
        } catch (UnsupportedEncodingException unsupportedException) {
            Logger3.error(LOG_TAG, "addAttacheentToMessage UnsupportedEncodingException " + unsupportedException.getMessage(),
                true);
        } catch (MessagingException messagingException) {
            Logger3.error(LOG_TAG, "addAttacheentToMessage MessagingException" + messagingException.getMessage(), true);
        } catch (Exception exception) {
            Logger3.error(LOG_TAG, "addAttacheentToMessage Exception" + exception.getMessage(), true);
        }
    }

    /**
     * A null or empty list adds nothing. Entries without a remote URL are skipped silently, and
     * each remaining entry gets its own new body part.
     */
    public final void addAttacheentToMessage(List<EntityAttachment> attachments, MimeMultipart mimeMultipart) {
        Logger3.info(LOG_TAG, "addAttacheentToMessage", true);
        if (ObjectUtils.isEmpty(attachments)) {
            Logger3.info(LOG_TAG, "addAttacheentToMessage attachmentList is null", true);
            return;
        }
        for (EntityAttachment attachmentInfo : attachments) {
            Logger3.info(LOG_TAG, "addAttacheentToMessage set attachment start", true);
            MimeBodyPart attachment = new MimeBodyPart();
            String remoteUrl = attachmentInfo.getRemoteUrl();
            if (ObjectUtils.isEmpty(remoteUrl)) {
                continue;
            }
            addAttacheentToMessage(mimeMultipart, attachmentInfo, attachment, remoteUrl);
            Logger3.info(LOG_TAG, "addAttacheentToMessage set attachment end", true);
        }
    }

    /**
     * Only checks that the account address is non-empty; on failure it dispatches -5 and returns
     * false instead of throwing.
     */
    public final boolean checkAuthAndConnect(String accountAddress, ItemCallback callback) throws MessagingException {
        Logger3.info(LOG_TAG, ERROR_INFO_CHECK_AUTH_CONNECT, true);

        if (TextUtils.isEmpty(accountAddress)) {
            String errorInfo = "accountAddress is error";
            dispatchResult(callback, -5, errorInfo);
            Logger3.info(LOG_TAG, ERROR_INFO_CHECK_AUTH_CONNECT + errorInfo, true);
            return false;
        }

        return true;
    }

    /**
     * Returns null, not an empty array, for a null or empty list, which is the signal
     * createMimeMessage uses to skip a header. Two entries give a two-element array in list order,
     * each pairing the address with its display nickname.
     */
    public final InternetAddress[] toInternetAddresses(final List<EntityAddress> addrList)
        throws AddressException, UnsupportedEncodingException {
        InternetAddress[] items = null;
        if (addrList != null && addrList.size() > 0) {
            items = new InternetAddress[addrList.size()];
            for (int i = 0; i < addrList.size(); i++) {
                items[i] = new InternetAddress(addrList.get(i).getAddress(), addrList.get(i).getDisplayNickname());
            }
        }
        return items;
    }

    public static SmtpStoreManager getSmtpConnection(SmtpMailSender mailSender) {
        return mailSender.smtpConnection;
    }

    /**
     * Forwards to the instance method so the anonymous Runnable can call it with an explicit
     * sender reference.
     */
    public static MimeMessage createMimeMessageFor(SmtpMailSender mailSender,
        MessageWithAttachment messageObject,
        String nickname,
        String accountAddress,
        Session session) throws MessagingException, IOException {
        return mailSender.createMimeMessage(messageObject, nickname, accountAddress, session);
    }

    public static void dispatchResultFor(SmtpMailSender mailSender, ItemCallback callback, int errorCode,
        String errorMessage) {
        mailSender.dispatchResult(callback, errorCode, errorMessage);
    }

    public static void dispatchExceptionFor(SmtpMailSender mailSender, ItemCallback callback, Exception exception) {
        mailSender.dispatchException(callback, exception);
    }

    public static boolean checkAuthAndConnectFor(SmtpMailSender mailSender, String accountAddress,
        ItemCallback callback) throws MessagingException {
        return mailSender.checkAuthAndConnect(accountAddress, callback);
    }

    public static LocalSenderHelper getSendRecorder(SmtpMailSender mailSender) {
        return mailSender.sendRecorder;
    }
}
