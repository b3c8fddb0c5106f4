package unnamed;

/**
 * What the banner above a mail list shows.
 */
public enum RefreshViewType {
    DEFAULT,
    REFRESH_SUCCESS_VIEW,
    REFRESH_FAIL_VIEW,
    NETWORK_DISCONNECTED_VIEW,
    ACCOUNT_INVALID_VIEW,
    THIRD_ACCOUNT_INVALID_VIEW,
    ACCOUNT_FROZEN_VIEW,
    SPAM_TOP_REMIND_VIEW,
    DELETED_TOP_REMIND_VIEW
}
