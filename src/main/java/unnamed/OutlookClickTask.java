package unnamed;

import com.huawei.login.addaccount.AddAccountActivity;

/**
 * Lets the add-account list take taps again once the Outlook sign-in had time to open.
 */
public class OutlookClickTask implements Runnable {
    private final AddAccountActivity activity;

    public OutlookClickTask(AddAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.isStartingOutlook = false;
    }
}
