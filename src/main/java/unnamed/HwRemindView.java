/*
 * Drives a send-status banner that lives in the host activity's layout. The show methods set the
 * icon, text, progress bar visibility and the mStatus code, and every state except sending posts a
 * hide 2000 ms later through the shared Handler. setHwRemindView maps a MailSendResultEvent status
 * to one of those methods. The click text dispatches on mStatus to the retry listener, to hiding,
 * or to the translate listener, and progress while sending comes from a ToastTimerManager listener
 * that feeds the progress bar.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class HwRemindView extends ViewGroup {

    /**
     * Milliseconds before a posted hide fires.
     */
    private static final int DELAY_TIME = 2000;

    /**
     * Codes stored in mStatus, which the click handler reads.
     */
    private static final int TYPE_SEND_SUCCESS = 1;
    private static final int TYPE_SEND_FAIL = 2;
    private static final int TYPE_SENDING = 3;
    private static final int TYPE_TRANSLATE = 4;

    /**
     * Strings and drawables are resolved through the app-wide context, not through the activity.
     */
    public Context mContext = AppContextHolder.getInstance().getContext();

    public RemindClickListener mRemindClickListener;
    public TranslateRemindClickListener mTranslateRemindClickListener;

    public Handler mHandler = new Handler();
    /**
     * Kept as a single instance so that removeCallbacks can cancel a hide posted earlier.
     */
    private final Runnable mHideRunnable = () -> setShowSendMailRemind(false);
    public ToastTimerManager mTimer;
    public int mStatus;

    public TextView mContent;
    public View mStatusView;
    public ImageView mIcon;
    public TextView mClickText;
    public ProgressBar mProgressBar;

    /**
     * The activity's layout must already contain the banner views, because initViews looks them up
     * there during construction.
     */
    public HwRemindView(Activity context) {
        super(context);
        Logger3.info("HwRemindView", "HwRemindView create", true);
        initViews(context);
    }

    /**
     * Lays out nothing, since the banner views belong to the activity's hierarchy rather than to
     * this group.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public final String getString(int id) {
        return mContext.getString(id);
    }

    public final Drawable getDrawable(int id) {
        return mContext.getDrawable(id);
    }

    /**
     * Each call removes any earlier pending hide before posting a new one, so only the hide for
     * the latest state fires, 2000 ms after it was posted.
     */
    public void scheduleHide() {
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, DELAY_TIME);
    }

    /**
     * Each lookup returns null if the id is not in the activity's current layout;
     * setOnClickListener on a missing click text then throws.
     */
    public final void initViews(Activity activity) {
        mStatusView = activity.findViewById(IdRes.send_mail_status);
        mIcon = (ImageView) activity.findViewById(IdRes.iv_icon);
        mContent = (TextView) activity.findViewById(IdRes.tv_content);
        mClickText = (TextView) activity.findViewById(IdRes.tv_click);
        mProgressBar = (ProgressBar) activity.findViewById(IdRes.progress_remind);

        // A success status has no action, and neither does the default status 0 before any show
        // call, so such clicks do nothing.
        mClickText.setOnClickListener(v -> {
            Logger3.info("HwRemindView", "setRemindClickListener status "  + mStatus, true);
            if (mStatus == TYPE_SEND_FAIL) {
                if (mRemindClickListener != null) {
                    mRemindClickListener.onClick();
                }
            } else if (mStatus == TYPE_SENDING) {
                // While sending, the click text works as a hide button.
                setShowSendMailRemind(false);
            } else if (mStatus == TYPE_TRANSLATE) {
                if (mTranslateRemindClickListener != null) {
                    mTranslateRemindClickListener.onClick();
                }
            }
        });

        mTimer = ToastTimerManager.create();
        // Each timer tick's value goes straight to the progress bar.
        mTimer.setListener(time -> {
                Logger3.info("HwRemindView", "setTimerListener progress " + time, true);
                setProgress(time);
        });
    }

    public void setProgress(int progressValue) {
        mProgressBar.setProgress(progressValue);
    }

    public void setContent(String contentStr) {
        mContent.setText(contentStr);
    }

    public void setClickText(String clickTextStr) {
        mClickText.setText(clickTextStr);
    }

    public void setIcon(Drawable drawable) {
        mIcon.setImageDrawable(drawable);
    }

    public void setShowSendMailRemind(boolean isShow) {
        mStatusView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void showTranslateRemind(){
        Logger3.info("HwRemindView", "showTranslateRemindView", true);
        setShowSendMailRemind(true);
        setIcon(getDrawable(DrawableResources.icon_contacts_ok_white));
        setClickText(getString(StringIds.petal_mail_revoke));
        setContent(getString(StringIds.petal_mail_replace_success));
        mClickText.setVisibility(VISIBLE);
        mContent.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        // The status is set before the hide is scheduled, so a click within the 2000 ms window
        // reaches the translate listener.
        mStatus = TYPE_TRANSLATE;
        scheduleHide();
    }

    public void showSending(){
        Logger3.info("HwRemindView", "sendingMail", true);
        // Cancels any pending hide and posts none, so the sending banner stays until a later state
        // or a click hides it.
        mHandler.removeCallbacks(mHideRunnable);
        setShowSendMailRemind(true);
        setIcon(getDrawable(DrawableResources.ic_public_email_send_white));
        setClickText(getString(StringIds.petal_mail_attachment_detail_hide));
        mClickText.setVisibility(VISIBLE);
        mProgressBar.setVisibility(VISIBLE);
        mContent.setVisibility(GONE);
        mStatus = TYPE_SENDING;
        // The timer's ticks then update the bar through the listener set in initViews.
        mTimer.setCountdown(false);
        mTimer.runTimer();
    }

    public void showSendSuccess(){
        Logger3.info("HwRemindView", "sendMailSuccess", true);
        setShowSendMailRemind(true);
        setIcon(getDrawable(DrawableResources.icon_contacts_ok_white));
        setContent(getString(StringIds.petal_mail_send_success_tips));
        // Success has no click action, so the click text is hidden.
        mClickText.setVisibility(GONE);
        mContent.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mStatus = TYPE_SEND_SUCCESS;
        scheduleHide();
    }

    public void showSendFailed(){
        Logger3.info("HwRemindView", "sendMailFail", true);
        setShowSendMailRemind(true);
        setIcon(getDrawable(DrawableResources.ic_public_fail_white));
        setContent(getString(StringIds.petal_mail_send_failed_tips));
        setClickText(getString(StringIds.petal_mail_detail_view));
        mClickText.setVisibility(VISIBLE);
        mContent.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        // A click on the failure banner before it hides calls the retry listener.
        mStatus = TYPE_SEND_FAIL;
        scheduleHide();
    }

    /**
     * Status 1 shows success, 3 shows failure and 4 shows sending; any other value, such as 2,
     * leaves the banner as it is.
     */
    public void setHwRemindView(MailSendResultEvent mailStatus) {
        if (ObjectUtils.isEmpty(mailStatus)) {
            Logger3.info("HwRemindView", "setHwRemindView MailSendResultEvent is empty", true);
            return;
        }

        // 1: sent, 3: send failed, 4: sending
        int type = mailStatus.getStatus();
        if (type == 1) {
            showSendSuccess();
        } else if (type == 3) {
            showSendFailed();
        } else if (type == 4) {
            showSending();
        }
    }

    public void setRemindClickListener(RemindClickListener mRemindClickListener) {
        this.mRemindClickListener = mRemindClickListener;
    }

    public void setTranslateRemindClickListener(TranslateRemindClickListener mTranslateRemindClickListener) {
        this.mTranslateRemindClickListener = mTranslateRemindClickListener;
    }

    public interface RemindClickListener {
        void onClick();
    }

    public interface TranslateRemindClickListener {
        void onClick();
    }
}
