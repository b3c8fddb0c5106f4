package unnamed;

import android.content.Intent;

/**
 * A broadcast about one mail account; the receiver reads the account from "hmail_address".
 */
public class BroadcastIntent extends Intent {
    public void setAccountAddress(String accountAddress) {
        putExtra("hmail_address", accountAddress);
    }

    public void setAccount(String accountAddress) {
        setAccountAddress(accountAddress);
    }
}
