package unnamed;

/**
 * Tells the home presenter that the badge is set; it then reloads the unread counts when asked to.
 */
public class BadgeCallback {
    private final MailHomePresenter presenter;

    private final boolean isRefreshMsgBeforeUpdate;

    public BadgeCallback(MailHomePresenter presenter, boolean isRefreshMsgBeforeUpdate) {
        this.presenter = presenter;
        this.isRefreshMsgBeforeUpdate = isRefreshMsgBeforeUpdate;
    }

    public void onBadgeUpdated(int count) {
        if (isRefreshMsgBeforeUpdate) {
            presenter.updateMsgCountTipView();
        }
    }
}
