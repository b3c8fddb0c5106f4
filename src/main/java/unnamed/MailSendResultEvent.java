package unnamed;

/**
 * Posted when compose ends: 1 sent, 2 send failed (shows the remind bar), 3 draft saved,
 * 4 send finished by the presenter.
 */
public class MailSendResultEvent {
    private final int status;

    private final int activityFlag;

    private final String account;

    public MailSendResultEvent(int status, int activityFlag, String account) {
        this.status = status;
        this.activityFlag = activityFlag;
        this.account = account;
    }

    public int getStatus() {
        return status;
    }

    public int getActivityFlag() {
        return activityFlag;
    }

    public String getAccount() {
        return account;
    }
}
