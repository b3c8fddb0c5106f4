package unnamed;

import com.huawei.login.addaccount.AddAccountActivity;

/**
 * Lets the add-account list take taps again once the Google sign-in had time to open.
 */
public class GmailClickTask implements Runnable {
    private final AddAccountActivity activity;

    public GmailClickTask(AddAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.isStartingGmail = false;
    }
}
