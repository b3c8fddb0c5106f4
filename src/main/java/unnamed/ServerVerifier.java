/*
 * Fills in a missing security type and port on both server settings, then tests an IMAP login and
 * an SMTP connection on a new thread and reports one combined result. verify() changes the passed
 * settings on the caller's thread before the thread starts, so the callback receives the completed
 * settings. Failures inside either check are logged and become false rather than escaping.
 */
package unnamed;

import com.sun.mail.imap.IMAPStore;
import com.sun.mail.smtp.SMTPTransport;

/**
 * Checks that an account can log in to its IMAP and SMTP servers before it is added. A server
 * setting without security type is SSL, one without port gets the default port of its security type.
 */
public final class ServerVerifier {
    private static final String TAG = "ServerVerifier";

    private ServerVerifier() {
    }

    /**
     * Receives the result on a worker thread.
     */
    public interface VerifyCallback {
        void onSuccess(MailFolder imapFolder, MailFolder smtpFolder);

        void onFailure();
    }

    /**
     * SSL and SSL_ACCEPT_ALL count as SSL. For IMAP that gives 993, and anything else gives 143.
     * For SMTP, SSL gives 465, PLAIN gives 25, and both STARTTLS types give 587.
     */
    public static String getDefaultPort(SecurityType securityType, boolean imap) {
        boolean ssl = securityType == SecurityType.SSL || securityType == SecurityType.SSL_ACCEPT_ALL;
        if (imap) {
            return ssl ? "993" : "143";
        }
        if (ssl) {
            return "465";
        }
        return securityType == SecurityType.PLAIN ? "25" : "587";
    }

    public static void verify(MailFolder imapFolder, MailFolder smtpFolder, VerifyCallback callback) {
        completeSettings(imapFolder, true);
        completeSettings(smtpFolder, false);
        new Thread(() -> {
            // The && short-circuits, so a failed IMAP login skips the SMTP check entirely.
            boolean result = checkImap(imapFolder) && checkSmtp(smtpFolder);
            Logger3.info(TAG, "verify result " + result, true);
            if (result) {
                callback.onSuccess(imapFolder, smtpFolder);
            } else {
                callback.onFailure();
            }
        }, TAG).start();
    }

    public static void completeSettings(MailFolder folder, boolean imap) {
        // The security type is filled in first because the default port is derived from it. An
        // empty type therefore ends up as SSL, with port 993 for IMAP or 465 for SMTP when no port
        // was given.
        if (ObjectUtils.isEmpty(folder.getSecurityType())) {
            folder.setSecurityType(SecurityType.SSL.getValue());
        }
        if (ObjectUtils.isEmpty(folder.getPort())) {
            folder.setPort(getDefaultPort(SecurityType.fromValue(folder.getSecurityType()), imap));
        }
    }

    public static boolean checkImap(MailFolder imapFolder) {
        ImapStoreManager storeManager = new ImapStoreManager(imapFolder);
        try {
            IMAPStore store = storeManager.getImapStore();
            return store != null && store.isConnected();
        } catch (Exception e) {
            Logger3.error(TAG, "checkImap " + e.getMessage(), true);
            return false;
        } finally {
            storeManager.freeConnection();
        }
    }

    public static boolean checkSmtp(MailFolder smtpFolder) {
        SmtpStoreManager storeManager = new SmtpStoreManager(smtpFolder);
        SMTPTransport transport = null;
        try {
            transport = storeManager.getValidConnection();
            return transport != null;
        } catch (Exception e) {
            Logger3.error(TAG, "checkSmtp " + e.getMessage(), true);
            return false;
        } finally {
            // Also reached with transport still null when getValidConnection threw before
            // assigning it.
            storeManager.closeConnection(transport);
        }
    }
}
