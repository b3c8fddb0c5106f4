package unnamed;

/**
 * The incoming (IMAP) and outgoing (SMTP) servers of a mail provider.
 */
public class ServerSettings {
    public MailServer imap;

    public MailServer smtp;

    public void setImap(MailServer imap) {
        this.imap = imap;
    }

    public void setSmtp(MailServer smtp) {
        this.smtp = smtp;
    }

    public MailServer getIncoming() {
        return imap;
    }

    public MailServer getOutgoing() {
        return smtp;
    }
}
