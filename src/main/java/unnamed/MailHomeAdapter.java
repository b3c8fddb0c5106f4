/*
 * Feeds a RecyclerView with mail rows and, when needed, one trailing load-more footer row.
 * setEntityMessages copies a folder's messages and its type string (curType) into entityMessages.
 * getItemCount and getItemViewType add the footer when at least 15 messages are held, selection
 * mode (isCompile) is off, and the paging fields set by setLoadMoreState or setUpLoadingState call
 * for it. onBindViewHolder fills each mail row and attaches or reconfigures one swipe consumer per
 * row; those callbacks share the isRelease and slideOpened flags and report actions through
 * MailItemListener. setListener and setEntityMessages must run before binding, since the bind and
 * callback code uses listener and curType directly.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.mail.core.view.HwRecyclerView;
import com.huawei.mail.core.view.swipe.PetalMailSwipeWrapper;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Adapter of mail items in mail home page.
 */
public class MailHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Swipe progress threshold
    private static final Float slideThreshold = 0.33f;

    // View type of the load more footer
    private static final int MAILHOME_LOADRECTANCLE = 4099;

    // View type of a mail item
    private static final int MAILITEM_RECTANCLE = 4098;
    // Minimum mail count before the footer is shown
    private static final int MIN_MAIL_COUNT = 15;

    // Start offset of the fade in the selection animations
    private static final int ANIMATION_TIME = 250;

    // Selection animation duration
    private static final int ANIMATION_DURATION = 500;

    // Fade animation duration
    private static final int ANIMATION_NORMAL_DURATION = 10;

    // Avoid simultaneous click
    private static final int CLICK_TIME_INTERVAL = 500;

    // Delay before swipe flags are reset
    private static final int SWIPE_RESET_DELAY = 200;

    // Bottom display status
    private static final int LOAD_FINISHED = 1;

    // Swipe directions
    private static final int DIRECTION_LEFT = 1;
    /**
     * Direction codes compared with the codes the swipe consumer reports. getSwipeDirectionFor
     * swaps them in right-to-left layouts before the release logic compares them.
     */
    private static final int DIRECTION_RIGHT = 2;

    // Medium font weight
    private static final int FONT_WEIGHT_MEDIUM = 500;
    /**
     * Starting alpha of both fades in createSelectedAnimation, so the faded view begins fully
     * transparent.
     */
    private static final float ALPHA_OF_UN_READ = 0.0F;
    /**
     * Starting alpha of the fade-out in createUnselectedAnimation, so the view begins fully
     * opaque.
     */
    private static final float ALPHA_OF_READ = 1.0F;
    /**
     * Multiplied by the screen width in bindSelection, so the background icon's slide starts or
     * ends one full screen width toward negative x.
     */
    private static final float ANI_FROM_RIGHT = -1.0f;
    /**
     * Static, so every adapter instance shares it. isClickAllowed compares the current time
     * against it, so two slide releases less than CLICK_TIME_INTERVAL (500 ms) apart fire only
     * once, even when they come from different instances.
     */
    private static long lastClickTime = 0;
    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the adapter. It runs the delayed resets (isRelease, row clickability, the list's swipe flag)
     * and the posted list removals and footer inserts.
     */
    private Handler handler = new Handler();
    /**
     * Application context used for strings, drawables, colors and the layout-direction check. The
     * activity is used only for inflation and screen size.
     */
    private Context context = AppContextHolder.getInstance().getContext();
    /**
     * The adapter's own list of displayed messages, null until the first setEntityMessages call.
     * setEntityMessages clears and refills it rather than keeping the caller's list. The refresh
     * and remove methods change it or its elements in place.
     */
    private List<Message2> entityMessages;
    /**
     * Folder type such as "INBOX", "Sent", "Drafts", "Trash", "Star", "File" or "Spam". It chooses
     * the swipe actions and sides, the footer rules, and whether isRead forces the read look. Only
     * setEntityMessages sets it, and several methods call equals or switch on it, so it must be
     * set before any bind.
     */
    private String curType;
    // activity instance
    private Activity activity;
    // Get the view input LayoutInflater while building the Adapter.
    private final LayoutInflater inflater;

    // layout of mail item
    private int layoutRes;
    // current account manager
    private final AccountManager accountSettings;
    /**
     * Account address read once at construction. It labels the account's own messages as "me",
     * picks the avatar side for "File" messages, and is the key for click and swipe reports.
     */
    private final String accountAddress;
    /**
     * True while no swipe is in progress. applySwipeVisibility clears it and calls
     * onSlideEnabled(false) on the first move of a swipe. It sets it again, with
     * onSlideEnabled(true), once a move reports progress of zero or below.
     */
    private boolean slideOpened = true;
    /**
     * Copied from MIN_MAIL_COUNT (15). Below this many held messages, getItemCount adds no footer
     * row and both footer binders hide the container.
     */
    private final int minMailCount;
    /**
     * Receives every user action from rows and footer. setListener sets it only to a non-null
     * value; callbacks call it without a null check.
     */
    private MailItemListener listener;
    // Medium font
    private Typeface mediumTypeface;
    // Medium weight font on newer systems
    private Typeface boldTypeface;

    /**
     * Selection mode flag. When set, the footer row is dropped, swipes are disabled at the next
     * bind, and row and star taps toggle the check state. setCompile sets it with a rebind; the
     * avatar and long-press handlers set it directly without one.
     */
    private boolean isCompile;

    /**
     * While true, avatar taps, long presses, star taps and row taps in selection mode are ignored,
     * and initSwipe or createSwipeConsumer disable the row's swipe.
     */
    private boolean isRefreshState;
    /**
     * Footer text. When it is null or empty at bind time, bindFooter writes the loading string
     * into it, so that text stays until a setter replaces it.
     */
    private String loadedState;
    /**
     * Set by setLoadMoreState. Together with bottomState 0 it makes the footer row appear, and it
     * lets a footer tap call onLoadMore.
     */
    private boolean isLoadingFail;
    /**
     * Newly loaded count from setLoadMoreState. The initial -1 means no load result has arrived
     * yet, and both footer binders then keep the spinner visible.
     */
    private int newCount = -1;
    /**
     * Bottom state from setLoadMoreState. LOAD_FINISHED (1), or 0 together with a failed load,
     * makes getItemCount add the footer row.
     */
    private int bottomState;
    /**
     * Server-side message count. When it equals the number of held messages, the footer row is
     * added and shown as finished.
     */
    private int serverCount;
    /**
     * While true, any list of at least 15 messages outside selection mode gets the footer row
     * whatever the other paging fields hold. In the finished case, the footer spinner shows only
     * while this is set.
     */
    private boolean isUpLoading;
    /**
     * Armed by releaseSlide when the finger lifts. A later onSwiping (through processSlide) or
     * onSwipeClosed callback consumes it, clearing it before or as it fires onSlideRelease so one
     * release produces one action.
     */
    private boolean isRelease = false;

    /**
     * Host list, attached with setRecyclerView. Swipe start sets its item-swipe flag and
     * resetSwipeAfterDelay clears it. Every use checks it for null, so without it those steps are
     * skipped.
     */
    private HwRecyclerView recyclerView = null;

    /**
     * Provides necessary data while building the adapter.
     * @param activity host activity
     * @param layoutRes layout of a mail item
     */
    public MailHomeAdapter(Activity activity, int layoutRes) {
        // Kept for UiUtil.getScreenSize in bindSelection; inflation uses the inflater created from
        // it on the next line.
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.layoutRes = layoutRes;
        this.minMailCount = MIN_MAIL_COUNT;
        // The manager is kept for live checks such as isCurrentAccountNormal and
        // isCurrentPetalMail. The address read from it on the next line is stored once and never
        // refreshed.
        this.accountSettings = ManagerProvider.getPrimaryManager();
        this.accountAddress = accountSettings.getCurrentAddress();
        LogUtil.i("MailHomeRvAdapter", "MailHomeRvAdapter create. mAccountAddress "
                + AddressMasker.mask(accountAddress), true);
        // Fallback bold look for unread sender and subject text on systems where boldTypeface
        // stays null.
        mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        // The Typeface.create overload that takes a weight exists only from API 28. On older
        // systems boldTypeface stays null and bindSender and bindSubject fall back to
        // mediumTypeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            boldTypeface = Typeface.create(Typeface.DEFAULT, FONT_WEIGHT_MEDIUM, false);
        }
    }

    /**
     * Load more view holder.
     */
    public static class FooterHolder extends RecyclerView.ViewHolder {
        // Bottom row of the row
        View loadMoreLayout;

        // progressBar
        HwProgressBar progressBar;

        // Text of the bottom row
        TextView loadMoreText;

        /**
         * Finds the footer's container, spinner and text once per inflated footer. bindFooter then
         * sets their visibility, text and click handler.
         */
        FooterHolder(View view) {
            super(view);

            loadMoreLayout = view.findViewById(IdRes.ll_load_more);
            progressBar = view.findViewById(IdRes.progress_bar);
            loadMoreText = view.findViewById(IdRes.tv_load_more);
        }
    }

    /**
     * Mail item of view holder.
     */
    public static class MailItemHolder extends RecyclerView.ViewHolder {
        // root view of mail item
        View itemRoot;

        // View_read
        View readMarker;

        // DraftsLabel
        TextView draftsLabel;

        // mail list data sender name
        TextView nameText;

        // mail list data title
        TextView subjectText;

        // mail list data content
        TextView previewText;

        // mail list data time
        TextView timeText;

        // Mail list data avatar
        View headMonitor;

        // Collection button
        ImageView starIcon;

        // Enlarge the area for collecting stars
        View starClickView;
        /**
         * Shown only when the message's attachmentSize is non-null and greater than zero.
         */
        View attachmentIcon;
        /**
         * Visible and checked for rows that bindSelection treats as selected. The click handlers
         * pass the inverse of its current state to onItemCheckChanged.
         */
        CheckBox checkBox;

        // mail list swipe
        PetalMailSwipeWrapper swipeWrapper;

        // Left one third marker
        View leftOneThird;

        // Right one third marker
        View rightOneThird;

        // Right two third marker
        View rightTwoThird;

        // Slide right to display text
        TextView rightActionText;

        // Slide left to display text
        TextView leftActionText;

        // Slide left to display text
        LinearLayout leftActionLayout;

        // Slide right to display text
        LinearLayout rightActionLayout;

        // Slide left to display icon
        ImageView leftActionIcon;

        // Slide right to display icon
        ImageView rightActionIcon;
        /**
         * Set to GONE for selected rows and INVISIBLE for unselected ones, so only unselected rows
         * keep its space in the layout.
         */
        View crossLine;
        /**
         * Slid in or out by bindSelection's translate animation when a row's deleted field marks a
         * selection change.
         */
        ImageView backgroundIcon;

        // Mail list data avatar text
        TextView headText;

        /**
         * Caches the row's child views once per inflated row, so binds avoid repeated lookups.
         * Each ID must exist in the layout given as layoutRes.
         */
        MailItemHolder(View view) {
            super(view);

            itemRoot = view.findViewById(IdRes.root);
            readMarker = view.findViewById(IdRes.view_read);
            draftsLabel = view.findViewById(IdRes.tv_drafts);
            nameText = view.findViewById(IdRes.tv_name);
            subjectText = view.findViewById(IdRes.tv_title);
            previewText = view.findViewById(IdRes.tv_detail);
            timeText = view.findViewById(IdRes.tv_time);
            ImageView headPortrait = view.findViewById(IdRes.iv_head_portrait);
            headText = view.findViewById(IdRes.tv_head_str);
            headMonitor = view.findViewById(IdRes.view_head_monitor);
            starIcon = view.findViewById(IdRes.iv_star);
            checkBox = (CheckBox) view.findViewById(IdRes.cb);
            swipeWrapper = view.findViewById(IdRes.mail_swipe_wrapper);
            rightActionText = view.findViewById(IdRes.tv_right);
            leftActionText = view.findViewById(IdRes.tv_left);
            leftActionLayout = view.findViewById(IdRes.ll_left);
            rightActionLayout = view.findViewById(IdRes.ll_right);
            leftActionIcon = view.findViewById(IdRes.iv_left);
            rightActionIcon = view.findViewById(IdRes.iv_right);
            view.findViewById(IdRes.right_layout);
            view.findViewById(IdRes.left_layout);
            crossLine = view.findViewById(IdRes.view_cross_line);
            backgroundIcon = view.findViewById(IdRes.iv_bg);
            attachmentIcon = view.findViewById(IdRes.iv_att);
            starClickView = view.findViewById(IdRes.view_star_click);
            leftOneThird = view.findViewById(IdRes.view_left_one_third);
            rightOneThird = view.findViewById(IdRes.view_right_one_third);
            rightTwoThird = view.findViewById(IdRes.view_right_two_third);
        }
    }

    /**
     * Builds the consumer for a holder's first bind. Swipe works only when not in compile mode,
     * not refreshing, and isCurrentAccountNormal() returns true. Otherwise the consumer is
     * disabled and hidden.
     */
    private SlidingSwipeConsumer createSwipeConsumer(MailItemHolder holder, int position) {
        // Called only for a holder whose wrapper has no consumer yet. On later binds, initSwipe
        // reuses this consumer instead of creating another.
        SlidingSwipeConsumer consumer = new SlidingSwipeConsumer();
        LogUtil.i("MailHomeRvAdapter", "getPetalMailSlidingConsumer", true);
        // Same gate as in initSwipe; both must change together, or a fresh row and a recycled row
        // would disagree on whether swiping is allowed.
        if (!isCompile && !isRefreshState && accountSettings.isCurrentAccountNormal()) {
            // The consumer gets a zero threshold. The 0.25 and 0.33 progress thresholds that
            // decide what the row shows and when an action fires are applied in
            // applySwipeVisibility, processSlide and releaseSlide.
            consumer.setSwipeThreshold(0f);
            // The account kind decides which folders allow the swipe. applySwipeOptions enables it
            // only for five listed folder types; applyReadSwipeOptions enables it for every folder
            // except "Sent" and "Spam".
            if (accountSettings.isCurrentPetalMail()) {
                applySwipeOptions(consumer);
            } else {
                applyReadSwipeOptions(consumer);
            }
            // processSlide and releaseSlide read the position back from the consumer. initSwipe
            // rewrites it on every later bind, so recycled rows act on their current position.
            consumer.setPosition(position);
            consumer.addSwipeOptions(new SwipeDefaults());
            consumer.setupSwipe();
            consumer.setupListeners();
            // This listener holds the holder it was built for. Later binds of the same holder go
            // through initSwipe, which installs a new listener on this consumer.
            consumer.setSwipeListener(new SwipeListener() {
                @Override
                public void onSwiping(PetalMailSwipeWrapper petalMailSwipeWrapper, SwipeConsumer current,
                                      int direction, float progress, float dx, float dy) {
                    // Runs on every drag step and may fire a release that releaseSlide armed, once
                    // progress passes 0.33.
                    processSlide(progress, consumer.getPosition(), direction);
                }

                @Override
                public void onSwipeMove(PetalMailSwipeWrapper petalMailSwipeWrapper, SwipeConsumer swipeConsumer,
                                        int direction, boolean isReleased,
                                        float progress) {
                    // Only the move reported with the finger lifted evaluates the release. Panel
                    // and marker visibility is updated on every move.
                    if (isReleased) {
                        releaseSlide(progress, swipeConsumer.getPosition(), direction);
                    }
                    applySwipeVisibility(holder, direction, progress);
                }

                @Override
                public void onSwipeStart(PetalMailSwipeWrapper petalMailSwipeWrapper, SwipeConsumer current,
                    int direction) {
                    // Mark the list as swiping an item
                    if (recyclerView != null) {
                        // Marks the list as having a swiped row. resetSwipeAfterDelay clears the
                        // mark 200 ms after the row closes.
                        recyclerView.setHasItemSwipe(true);
                    }
                    LogUtil.i("MailHomeRvAdapter", "=====onSwipeStart========", true);
                }

                @Override
                public void onSwipeClosed(PetalMailSwipeWrapper petalMailSwipeWrapper, SwipeConsumer current,
                    int direction) {
                    LogUtil.i("MailHomeRvAdapter", "onSwipeClosed", true);

                    // Reset the list's swipe flag after a delay
                    resetSwipeAfterDelay();
                    // Completes a release that releaseSlide armed for the mapped left direction.
                    // isRelease is cleared before the listener runs, so a second close callback
                    // cannot repeat the action. Example: a left release at progress 0.5 arms it,
                    // and this close fires onSlideRelease and the swipe report.
                    if (direction == getSwipeDirectionFor(DIRECTION_LEFT) && isRelease) {
                        isRelease = false;
                        listener.onSlideRelease(position, direction);
                        reportSwipeDirection(direction);
                    }
                }
            });
        } else {
            LogUtil.w("MailHomeRvAdapter", "getPetalMailSlidingConsumer isCompile " + isCompile
                    + ",mIsRefreshState " + isRefreshState + ",isStatusNormal "
                    + accountSettings.isCurrentAccountNormal(), true);
            // On this path no swipe listener is installed, so none of the callbacks above apply to
            // the row.
            consumer.disableSwipe();
            consumer.hideSwipe();
        }
        return consumer;
    }

    /**
     * Joins address strings with ", ". An empty addr returns originAddr unchanged, and an empty
     * originAddr returns addr alone. Example: ("c@x", "a@x, b@x") gives "a@x, b@x, c@x", and
     * ("c@x", "") gives "c@x".
     */
    private String appendAddress(String addr, String originAddr) {
        if (ObjectUtils.isEmpty(addr)) {
            return originAddr;
        }
        if (!ObjectUtils.isEmpty(originAddr)) {
            return originAddr + ", " + addr;
        }
        return addr;
    }

    /**
     * Runs on every drag step. It fires onSlideRelease only when releaseSlide has armed isRelease,
     * progress exceeds 0.33, and the shared 500 ms throttle allows it. The direction is not
     * checked here. Example: armed, progress 0.4, last throttle pass 600 ms ago: fires and
     * disarms. If the last pass was 300 ms ago, it stays armed for a later step or until its
     * reset.
     */
    private void processSlide(float progress, int position, int targetDirection) {
        LogUtil.i("MailHomeRvAdapter", "setProcessSlideListener progress " + progress
            + " mIsRelease " + isRelease, true);
        if (isRelease && progress > slideThreshold) {
            if (isClickAllowed()) {
                listener.onSlideRelease(position, targetDirection);
                // Disarmed only after firing, so a step refused by the throttle leaves the release
                // pending.
                isRelease = false;
            }
        }
    }

    private void setIconDrawable(ImageView imageView, @DrawableRes int iconResId) {
        imageView.setImageDrawable(getDrawable(iconResId));
    }

    /**
     * Drafts and Trash rows get no star. Other rows show the yellow star when flagged, and
     * otherwise the plain star tinted with petal_mail_color_black_20.
     */
    private void bindStarIcon(ImageView imageView, Message2 entityMessage) {
        if ("Drafts".equals(entityMessage.folder)
                || "Trash".equals(entityMessage.folder)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            Drawable drawable;
            if (entityMessage.isFlagged()) {
                drawable = getDrawable(DrawableResources.icon_mail_star_yellow);
            } else {
                drawable = getDrawable(DrawableResources.icon_mail_star);
                drawable.setTint(context.getResources().getColor(ColorRes.petal_mail_color_black_20));
            }
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * ORs in Gravity.CENTER, so the action content is centered vertically while the given START or
     * END still decides the horizontal side.
     */
    private void setLayoutGravity(LinearLayout linearLayout, int gravity) {
        linearLayout.setGravity(gravity | Gravity.CENTER);
    }

    /**
     * -1 clears the text instead of being looked up as a string resource. bindSwipeData starts its
     * resource ids at -1.
     */
    private void setTextRes(TextView textView, @StringRes int stringResId) {
        if (stringResId == -1) {
            textView.setText("");
        } else {
            textView.setText(context.getString(stringResId));
        }
    }

    private void setTextContent(TextView textView, String stringContent) {
        textView.setText(stringContent);
    }

    /**
     * Operation accounts get an empty initial over ic_head_official. Other senders get an initial
     * from AddressNickUtils.getInitial and a background from UiUtils.getHeadColorByAddress, both
     * computed from the address.
     */
    private void setAvatar(TextView imageView, String headStr, String address, boolean isOfficial) {
        // Returns early when the avatar TextView is missing from the inflated layout, leaving the
        // row's avatar as last bound.
        if (ObjectUtils.isEmpty(imageView)) {
            LogUtil.w("MailHomeRvAdapter", "setMailItemAvatar textView is null.", true);
            return;
        }

        int headColorResId;
        if (isOfficial) {
            headStr = "";
            headColorResId = DrawableResources.ic_head_official;
        } else {
            headStr = AddressNickUtils.getInitial(headStr, address);
            headColorResId = UiUtils.getHeadColorByAddress(address);
        }
        imageView.setText(headStr);
        imageView.setBackground(getDrawable(headColorResId));
    }

    /**
     * Chooses the name shown on the row. Sent and Drafts show all recipients (to, cc and bcc)
     * through getRecipients. Trash shows the recipients when isFormSent() is true. File keeps the
     * sender name. Other folders show the sender name, or the "me" string when the sender's
     * normalized address matches the account address.
     */
    private void bindSender(TextView senderTextView, Message2 entityMessage) {
        String senderStr = entityMessage.senderName; // From
        String toStr = entityMessage.recipients;
        // A switch on a String throws NullPointerException for a null folder, so every bound
        // message needs a non-null folder.
        switch (entityMessage.folder) {
            case "Sent": // Sent
            case "Drafts": // Drafts
                senderStr = getRecipients(entityMessage);
                break;
            case "File":
                break;
            case "Trash":
                if (entityMessage.isFormSent()) {
                    senderStr = toStr;
                }
                break;
            default:
                // The account address is compared case-insensitively with the normalized sender
                // address, so differently cased forms of the account's own address still show
                // "me".
                if (!ObjectUtils.isEmpty(accountAddress)
                        && accountAddress.equalsIgnoreCase(EmailUtils.normalizeAddress(entityMessage.sender))) {
                    senderStr = context.getString(StringIds.petal_mail_me);
                }
                break;
        }
        senderTextView.setText(AddressNickUtils.decodeEntities(senderStr));
        // The unread style is applied first and the typeface after it, so the style's typeface
        // does not replace the bold or medium one.
        if (isRead(entityMessage)) {
            senderTextView.setTextAppearance(StyleRes.item_mail_text_style_tertiaryRead);
        } else {
            senderTextView.setTextAppearance(StyleRes.item_mail_text_style_tertiaryUnread);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && boldTypeface != null) {
                senderTextView.getPaint().setTypeface(boldTypeface);
            } else {
                senderTextView.getPaint().setTypeface(mediumTypeface);
            }
            // The typeface is changed on the Paint directly rather than through setTypeface, which
            // would redraw by itself, so the view is invalidated here.
            senderTextView.invalidate();
        }
    }

    /**
     * Until this is called, the swipe callbacks skip setting and clearing the list's item-swipe
     * flag.
     */
    public void setRecyclerView(HwRecyclerView recyclerView2) {
        this.recyclerView = recyclerView2;
    }

    /**
     * For accounts where isCurrentPetalMail() is true, only one side can be enabled: the left in
     * right-to-left layouts, the right otherwise. It is enabled only for INBOX, File, Star, Trash
     * and Drafts. For other folders the enable flag for that side is left unchanged, so a reused
     * consumer keeps its earlier value.
     */
    private void applySwipeOptions(SlidingSwipeConsumer consumer) {
        if (UiUtil.isRtl(context)) {
            consumer.setRightSwipeEnabled(false);
            if (curType.equals("INBOX") || curType.equals("File")
                    || curType.equals("Star") || curType.equals("Trash")
                    || curType.equals("Drafts")) {
                consumer.setLeftSwipeEnabled(true);
            }
        } else {
            consumer.setLeftSwipeEnabled(false);
            if (curType.equals("INBOX") || curType.equals("File")
                    || curType.equals("Star") || curType.equals("Trash")
                    || curType.equals("Drafts")) {
                consumer.setRightSwipeEnabled(true);
            }
        }
    }

    /**
     * No notify is issued, so the new text appears at the next footer bind.
     */
    public void setLoadedState(String loadedState2) {
        this.loadedState = loadedState2;
    }

    /**
     * Update the state of the load more prompt
     * @param loadedStateStr load failed state str
     * @param isFail current state has loading failed
     * @param displayCount newly loaded count
     * @param folderCount bottom state of the list
     * @param serverCount2 cloud server count
     */
    public void setLoadMoreState(String loadedStateStr, boolean isFail, int displayCount, int folderCount,
        int serverCount2) {
        LogUtil.i("MailHomeRvAdapter",
                "setLoadMoreBottomRemind loadedStateStr " + loadedStateStr + ",isLoadingFail " + isFail, true);
        // Only stores the values. Without a notify, the footer row appears or changes only at the
        // next bind, for example through notifyDisplayFooterView or a later data change.
        this.loadedState = loadedStateStr;
        this.isLoadingFail = isFail;
        this.newCount = displayCount;
        this.bottomState = folderCount;
        this.serverCount = serverCount2;
    }

    /**
     * Replaces the held list with the elements of entityMessage2, records the folder type and
     * rebinds every row. Null or empty input leaves an empty, non-null list. Only this method is
     * synchronized, and notifyDataSetChanged runs on the calling thread.
     */
    public synchronized void setEntityMessages(List<Message2> entityMessage2, String type) {
        LogUtil.i("MailHomeRvAdapter", "setEntityMessages curType " + type + ",entityMessages.size "
                + (ObjectUtils.isEmpty(entityMessage2) ? "is empty" : entityMessage2.size()), true);
        this.curType = type;
        if (entityMessages == null) {
            entityMessages = new ArrayList<>();
        }

        if (entityMessages.size() > 0) {
            entityMessages.clear();
        }

        // The element objects are shared with the caller, but the list is not. Later additions to
        // the caller's list show up only after the next call.
        if (entityMessage2 != null && entityMessage2.size() > 0) {
            entityMessages.addAll(entityMessage2);
        }
        notifyDataSetChanged();
    }

    /**
     * Run the interface callback.
     * @param listener listener of the mail items
     */
    public void setListener(MailItemListener listener) {
        // A null argument is ignored and keeps any earlier listener.
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Returns the message count, plus one footer row when the list holds at least minMailCount
     * (15) messages, selection mode is off, and the list is uploading, bottomState is
     * LOAD_FINISHED, serverCount equals the size, or bottomState is 0 with a failed load. Example:
     * 20 messages with bottomState 1 gives 21. 20 messages with bottomState 2, serverCount 30, no
     * failure and no upload gives 20.
     */
    @Override
    public int getItemCount() {
        if (this.entityMessages == null) {
            return 0;
        }
        int size = this.entityMessages.size();
        // Must stay in step with shouldLoadMore, which treats the last position as the footer
        // under the same conditions. A mismatch would bind a message row as a footer or the
        // reverse.
        if (size >= minMailCount && !isCompile) {
            if (isUpLoading
                || bottomState == LOAD_FINISHED
                || serverCount == size
                || (bottomState == 0 && isLoadingFail)) {
                size = size + 1;
            }
            return size;
        } else {
            return size;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only when getItemCount added that extra
        // row.
        if (shouldLoadMore(position)) {
            return MAILHOME_LOADRECTANCLE;
        }
        return MAILITEM_RECTANCLE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Chooses between the footer layout and the mail row layout given to the constructor, by
        // the two view-type constants.
        if (viewType == MAILHOME_LOADRECTANCLE) {
            View view = inflater.inflate(LayoutRes2.item_load_more_layout, parent, false);
            return new FooterHolder(view);
        } else {
            // Inflate the layout, initialize the View and ViewHolder.
            View view = inflater.inflate(layoutRes, parent, false);
            return new MailItemHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows bind the paging state. Mail rows run content, swipe labels, click handlers
        // and swipe consumer setup, in that order.
        if (holder instanceof FooterHolder) {
            LogUtil.i("MailHomeRvAdapter", "onBindViewHolder FooterHolder", true);
            FooterHolder footerHolder = (FooterHolder) holder;
            this.bindFooter(footerHolder);
        } else {
            LogUtil.i("MailHomeRvAdapter", "onBindViewHolder MailContentHolder isCompile "
                    + isCompile, true);

            MailItemHolder itemHolder = (MailItemHolder) holder;

            // Positions past the held list are not bound and keep the content they last showed.
            if (entityMessages != null && entityMessages.size() > position) {
                bindMailData(itemHolder, position);
                bindSwipeData(itemHolder, position);
                setClickListeners(itemHolder, position);
                initSwipe(itemHolder, position);
            }
        }
    }

    /**
     * For other account kinds this follows the same one-side rule as applySwipeOptions, but
     * enables the swipe for every folder except "Sent" and "Spam".
     */
    private void applyReadSwipeOptions(SlidingSwipeConsumer consumer) {
        if (UiUtil.isRtl(context)) {
            consumer.setRightSwipeEnabled(false);
            if (!curType.equals("Sent") && !curType.equals("Spam")) {
                consumer.setLeftSwipeEnabled(true);
            }
        } else {
            consumer.setLeftSwipeEnabled(false);
            if (!curType.equals("Sent") && !curType.equals("Spam")) {
                consumer.setRightSwipeEnabled(true);
            }
        }
    }

    /**
     * refresh EntityMessage read status and star status
     */
    public void refreshEntityMessageForReadAndStar(List<Message2> modeList) {
        LogUtil.i("MailHomeRvAdapter", "refreshEntityMessageForReadAndStar ", true);
        if (ObjectUtils.isEmpty(modeList)) {
            LogUtil.i("MailHomeRvAdapter", "refreshEntityMessageForReadAndStar list is empty", true);
            return;
        }

        // Matches each update to held messages by messageId and folder, both case-insensitively,
        // and copies read and flagged state onto every match. Updates with an empty id or folder
        // are skipped. Each update walks the whole held list.
        for (Message2 m : modeList) {
            if (!ObjectUtils.isEmpty(m.messageId) && !ObjectUtils.isEmpty(m.folder)) {
                for (Message2 e : entityMessages) {
                    if (m.messageId.equalsIgnoreCase(e.messageId) && m.folder.equalsIgnoreCase(e.folder)) {
                        // update read state
                        e.setRead(m.isRead());

                        // update star state
                        e.setFlagged(m.isFlagged());
                    }
                }
            }
        }
        // Matched positions are not tracked, so every row is rebound.
        notifyDataSetChanged();
    }

    /**
     * refresh EntityMessage read status and remove messages that are no longer starred
     */
    public void refreshStarFolderMessages(List<Message2> modeList) {
        LogUtil.i("MailHomeRvAdapter", "refreshEntityMessageForReadAndStar ", true);
        if (ObjectUtils.isEmpty(modeList)) {
            LogUtil.i("MailHomeRvAdapter", "refreshEntityMessageForReadAndStar list is empty", true);
            return;
        }

        // Same matching as refreshEntityMessageForReadAndStar, but a match whose update is not
        // flagged is removed. Removal goes through the iterator, so the list can shrink while it
        // is walked. Example: an update for id "A" in folder "Star" with flagged false drops the
        // held "A"/"Star" message.
        for (Message2 m : modeList) {
            if (!ObjectUtils.isEmpty(m.messageId) && !ObjectUtils.isEmpty(m.folder)) {
                Iterator<Message2> iterator = entityMessages.iterator();
                while (iterator.hasNext()) {
                    Message2 e = iterator.next();
                    if (m.messageId.equalsIgnoreCase(e.messageId) && m.folder.equalsIgnoreCase(e.folder)) {
                        // update read state
                        e.setRead(m.isRead());

                        // unstarred messages leave the list
                        if (!m.isFlagged()) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Applies the Star footer rules or the general footer rules, then sets the text and the tap
     * handler. It calls entityMessages.size() before any null check, so it relies on a footer row
     * existing only when the list is non-null, as getItemCount ensures.
     */
    private void bindFooter(FooterHolder holder) {
        LogUtil.i("MailHomeRvAdapter", "setFooterData", true);
        int size = this.entityMessages.size();
        LogUtil.i("MailHomeRvAdapter", "setFooterData entityMessages.size " + size
                + " mBottomState " + bottomState + " curType " + curType + " mNewCount "
                + newCount + " mMinMailCount " + minMailCount + " mServerCount "
                + serverCount + " isCompile " + isCompile, false);
        if (curType.equals("Star")) {
            bindStarFooter(holder, size);
        } else {
            bindOtherFolderFooter(holder, size);
        }

        LogUtil.i("MailHomeRvAdapter", "setFooterData mLoadedStateStr  " + loadedState, true);
        // The fallback loading string is written back into loadedState, so it stays for later
        // footer binds until setLoadedState or setLoadMoreState replaces it.
        if (loadedState == null || loadedState.equals("")) {
            loadedState = context.getString(StringIds.mail_loading_dialog);
        }

        setTextContent(holder.loadMoreText, loadedState);

        // Click on the footer to load more after a failure.
        holder.loadMoreLayout.setOnClickListener(new OnNotRepetitionClickListener() {
            @Override
            public void onSingleClick(View view) {
                LogUtil.i("MailHomeRvAdapter",
                        "OnNotRepetitionClickListener mIsFail " + isLoadingFail
                        + " ,isCompile " + isCompile, true);
                if (!isCompile && isLoadingFail) {
                    LogUtil.i("MailHomeRvAdapter", "OnNotRepetitionClickListener loadMore", true);
                    listener.onLoadMore();
                }
            }
        });
    }

    /**
     * Footer rules for folders other than Star. The container is hidden below 15 messages or in
     * selection mode. When loading is finished (bottomState 1, or serverCount equal to the size),
     * the spinner shows only while uploading. Otherwise the spinner shows for newCount -1,
     * bottomState 0, or a positive serverCount above the size, and hides in every other case.
     * Example while uploading: size 20, bottomState 2, newCount 5 and serverCount 30 shows the
     * spinner; with serverCount 0 it hides.
     */
    private void bindOtherFolderFooter(FooterHolder holder, int size) {
        LogUtil.i("MailHomeRvAdapter", "setOtherFolder mServerCount " + serverCount
                + ",size " + size + ",mNewCount " + newCount + ",mBottomState " + bottomState,
                true);
        if (entityMessages != null && size >= minMailCount && !isCompile) {
            if (bottomState == LOAD_FINISHED
                || serverCount == size) {
                // Query to the cloud has been completed. All the acquired ones are displayed
                LogUtil.i("MailHomeRvAdapter", "setOtherFolder Loaded all. mIsUpLoadingState "
                        + isUpLoading, true);
                holder.loadMoreLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(isUpLoading ? View.VISIBLE : View.GONE);
            } else {
                LogUtil.i("MailHomeRvAdapter", "setOtherFolder mBottomState", true);
                holder.loadMoreLayout.setVisibility(View.VISIBLE);
                // Inside this branch the size is already at least minMailCount, so the second test
                // reduces to bottomState == 0.
                if (newCount == -1
                    || (size >= minMailCount && bottomState == 0)) {
                    // Attempt to query to the cloud state
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    if (serverCount > 0 && size < serverCount) {
                        // Not all the data on the cloud server is displayed
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            LogUtil.i("MailHomeRvAdapter", "setOtherFolder entityMessages is null", true);
            holder.loadMoreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Pins each action panel to its own side. Left-to-right layouts put the left panel at START
     * and the right at END; right-to-left layouts swap them, so each panel's content stays against
     * the same physical edge.
     */
    private void bindSwipeLayout(MailItemHolder holder) {
        if (UiUtil.isRtl(context)) {
            setLayoutGravity(holder.leftActionLayout, Gravity.END);
            setLayoutGravity(holder.rightActionLayout, Gravity.START);
        } else {
            setLayoutGravity(holder.leftActionLayout, Gravity.START);
            setLayoutGravity(holder.rightActionLayout, Gravity.END);
        }
    }

    /**
     * Runs on every move. It first toggles slideOpened: the first move of a swipe reports
     * onSlideEnabled(false), and a move at progress zero or below reports onSlideEnabled(true).
     * Then, for the reported direction, the action panel appears above 0.25, both panels hide at
     * or below 0.25, and the one-third marker shows below 0.33. Example: a right swipe at 0.3
     * shows rightOneThird and rightActionLayout; at 0.5 rightTwoThird replaces rightOneThird.
     */
    private void applySwipeVisibility(MailItemHolder holder, int direction, float progress) {
        final float SECOND_THREESOLD = slideThreshold;
        final float FIRST_MIN_THREESOLD = 0.25f;
        if (slideOpened) {
            slideOpened = false;
            listener.onSlideEnabled(false);
        } else if (progress <= 0) {
            slideOpened = true;
            listener.onSlideEnabled(true);
        }
        // Compares the reported direction as is, while the release logic first maps directions
        // through getSwipeDirectionFor.
        if (direction == DIRECTION_LEFT) {
            if (progress < SECOND_THREESOLD) {
                holder.leftOneThird.setVisibility(View.VISIBLE);
            } else {
                holder.leftOneThird.setVisibility(View.GONE);
            }
            if (progress > FIRST_MIN_THREESOLD) {
                holder.leftActionLayout.setVisibility(View.VISIBLE);
            } else {
                holder.leftActionLayout.setVisibility(View.GONE);
                holder.rightActionLayout.setVisibility(View.GONE);
            }
        } else if (direction == DIRECTION_RIGHT) {
            if (progress < SECOND_THREESOLD) {
                holder.rightOneThird.setVisibility(View.VISIBLE);
                holder.rightTwoThird.setVisibility(View.GONE);
            } else {
                holder.rightOneThird.setVisibility(View.GONE);
                holder.rightTwoThird.setVisibility(View.VISIBLE);
            }
            if (progress > FIRST_MIN_THREESOLD) {
                holder.rightActionLayout.setVisibility(View.VISIBLE);
            } else {
                holder.leftActionLayout.setVisibility(View.GONE);
                holder.rightActionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts the folder-specific action on the panel that bindSwipeAction does not use: the right
     * panel in left-to-right layouts, the left panel in right-to-left ones.
     */
    private void setActionIcon(MailItemHolder holder, int textesId, int iconId) {
        if (UiUtil.isRtl(context)) {
            setTextRes(holder.leftActionText, textesId);
            setIconDrawable(holder.leftActionIcon, iconId);
        } else {
            setTextRes(holder.rightActionText, textesId);
            setIconDrawable(holder.rightActionIcon, iconId);
        }
    }

    /**
     * Empty subjects show the subjectless string in parentheses. Read and unread rows get
     * different styles, and unread rows also get the bold or medium typeface. The method then
     * binds preview, time and drafts label. The time comes from TimeFormatter.firstValid applied
     * to the sent and received timestamps, in that order.
     */
    private void bindSubject(MailItemHolder holder, int position, Message2 entityMessage) {
        String subject = entityMessage.subject;
        if (ObjectUtils.isEmpty(subject)) {
            subject = "(" + context.getString(StringIds.petal_mail_home_subjectless) + ")";
        }
        setTextContent(holder.subjectText, subject);
        int subjectResId = isRead(entityMessage)
                ? StyleRes.item_mail_text_style_secondaryRead
                : StyleRes.item_mail_text_style_secondaryUnread;
        holder.subjectText.setTextAppearance(subjectResId);
        if (!isRead(entityMessage)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && boldTypeface != null) {
                holder.subjectText.getPaint().setTypeface(boldTypeface);
            } else {
                holder.subjectText.getPaint().setTypeface(mediumTypeface);
            }
            holder.subjectText.invalidate();
        }
        AddressNickUtils.fillMissingNicknames(entityMessage);
        String previewBody = getBodyPreview(entityMessage);
        setTextContent(holder.previewText, previewBody);
        long sendTime = TimeFormatter.firstValid(entityMessage.getSentTimestamp(), entityMessage.getReceivedTimestamp());
        String dateTime = TimeFormatter.formatTimestamp(sendTime, context);
        // Deal with the time
        holder.timeText.setText(dateTime);
        // The drafts label is filled with an empty format argument; bindDraftsLabel then decides
        // whether it shows.
        holder.draftsLabel.setText(context.getResources().getString(StringIds.petal_mail_drafts, ""));
        bindDraftsLabel(holder, entityMessage);
    }


    /**
     * Chooses the address and display text behind the avatar initial, by folder. Sent and Drafts
     * use the first recipient, except that in the Trash view a message whose isFormSent() is false
     * uses the sender. File uses the first recipient when the account sent the message. Trash uses
     * the recipient for isFormSent() messages. All other folders use the sender.
     */
    private void bindAvatar(MailItemHolder holder, Message2 entityMessage) {
        String headStr = "";
        // headStr starts as the sender's nicknames and mailAddress as the recipients' nicknames.
        // Each case that shows a recipient avatar swaps in mailAddress.
        if (!ObjectUtils.isEmpty(AddressNickUtils.getNickNameList(entityMessage.sender))) {
            headStr = AddressNickUtils.getNickNameList(entityMessage.sender);
        }
        String mailAddress = "";
        if (!ObjectUtils.isEmpty(AddressNickUtils.getNickNameList(entityMessage.recipients))) {
            mailAddress = AddressNickUtils.getNickNameList(entityMessage.recipients);
        }
        boolean isOfficial = OperationAccountUtil.getInstance()
                .isOperationAccount(EmailUtils.normalizeAddress(entityMessage.sender));
        String front;
        switch (entityMessage.folder) {
            case "Sent":
            case "Drafts":
                if (!entityMessage.isFormSent() && curType.equals("Trash")) {
                    front = AddressNickUtils.getFirstAddress(entityMessage.sender);
                } else {
                    front = AddressNickUtils.getFirstAddress(entityMessage.recipients);
                    headStr = mailAddress;
                }
                // For Sent and Drafts, the operation-account check uses the recipients string and
                // replaces the sender check made above.
                isOfficial = OperationAccountUtil.getInstance()
                        .isOperationAccount(EmailUtils.normalizeAddress(entityMessage.recipients));
                break;
            case "File":
                // Messages in File sent by the account itself show the recipient's avatar.
                if (accountAddress.equals(EmailUtils.normalizeAddress(entityMessage.sender))) {
                    front = AddressNickUtils.getFirstAddress(entityMessage.recipients);
                    headStr = mailAddress;
                } else {
                    front = AddressNickUtils.getFirstAddress(entityMessage.sender);
                }
                break;
            case "Trash":
                if (entityMessage.isFormSent()) {
                    front = AddressNickUtils.getFirstAddress(entityMessage.recipients);
                    headStr = mailAddress;
                } else {
                    front = AddressNickUtils.getFirstAddress(entityMessage.sender);
                }
                break;
            default:
                front = AddressNickUtils.getFirstAddress(entityMessage.sender);
                break;
        }
        setAvatar(holder.headText, headStr, front, isOfficial);
    }

    /**
     * Builds a slide-in and a slide-out of one screen width, each lasting ANIMATION_DURATION (500
     * ms), then applies the selected or unselected look. A row counts as selected when the
     * message's spam field is true. The chosen animation plays only when the message's deleted
     * field is true.
     */
    private void bindSelection(MailItemHolder holder, Message2 entityMessage, int position) {
        int screenWidth = UiUtil.getScreenSize(activity, 2);
        // fromX is minus one screen width, so the icon enters from one screen width toward
        // negative x and ends at its laid-out place. Fill-after keeps that end position.
        Animation inputAnimation = new TranslateAnimation(ANI_FROM_RIGHT * screenWidth, 0.0F, 0.0F, 0.0F);
        inputAnimation.setDuration(ANIMATION_DURATION);
        inputAnimation.setFillEnabled(true);
        inputAnimation.setFillAfter(true);
        Animation outputAnimation = new TranslateAnimation(0.0F, ANI_FROM_RIGHT * screenWidth, 0.0F, 0.0F);
        outputAnimation.setDuration(ANIMATION_DURATION);
        outputAnimation.setFillEnabled(true);
        outputAnimation.setFillAfter(true);
        if (entityMessage.spam) {
            showSelectedAnimation(holder, entityMessage, inputAnimation);
            // GONE for selected rows and INVISIBLE for unselected ones, which keeps the line's
            // space.
            holder.crossLine.setVisibility(View.GONE);
        } else {
            showUnselectedAnimation(holder, entityMessage, outputAnimation);
            holder.crossLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the checked box and background icon in place of the avatar and read marker.
     */
    private void showSelectedAnimation(MailItemHolder holder, Message2 entityMessage, Animation inputAnimation) {
        // Selected Animation
        holder.readMarker.setVisibility(View.GONE);
        holder.backgroundIcon.setVisibility(View.VISIBLE);
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.checkBox.setChecked(true);
        holder.headText.setVisibility(View.GONE);
        // deleted acts as a one-shot request to animate. The row stops taking clicks, the
        // background icon slides in, and on newer systems the checkbox flips in while the avatar
        // flips out around a pivot of m_36_dp pixels on both axes.
        if (entityMessage.deleted) {
            setItemClickable(holder, false);
            holder.backgroundIcon.setVisibility(View.VISIBLE);
            holder.backgroundIcon.setAnimation(inputAnimation);
            inputAnimation.start();

            int pivot = context.getResources().getDimensionPixelSize(DimenRes.m_36_dp);

            // 判断当前系统版本是否支持animtion
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                // Above API 28 only, the checkbox turns from -180 to 0 degrees and fades in at 250
                // ms, while the avatar turns from 0 to 180 degrees and fades out at 250 ms.
                holder.checkBox.startAnimation(createSelectedAnimation(pivot, pivot));
                holder.headText.startAnimation(createUnselectedAnimation(pivot, pivot));
            } else {
                LogUtil.i("MailHomeRvAdapter", "selectedUpdateItemUI sdk is low version not add Animation",
                        true);
            }
            // Cleared so a later rebind of this row shows the state without animating again.
            entityMessage.deleted = false;
            // Clicks return after ANIMATION_DURATION (500 ms), the length of the slide.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setItemClickable(holder, true);
                }
            }, ANIMATION_DURATION);
        }
    }

    /**
     * Toggles every click target the row installs: the avatar area, the star area, and the root
     * for both click and long click. A null holder only logs.
     */
    void setItemClickable(MailItemHolder holder, boolean isClickable) {
        if (holder == null) {
            LogUtil.i("MailHomeRvAdapter", "onAnimationOperate holder is null", true);
            return;
        }
        holder.headMonitor.setClickable(isClickable);
        holder.starClickView.setClickable(isClickable);
        holder.itemRoot.setClickable(isClickable);
        holder.itemRoot.setLongClickable(isClickable);
    }

    /**
     * A read mail offers "mark unread" and an unread mail offers "mark read".
     */
    private void bindSwipeAction(boolean isRead, MailItemHolder holder) {
        int iconResId;
        int textResId;
        if (isRead) {
            textResId = StringIds.petal_mail_home_unread;
            iconResId = DrawableResources.icon_mail_slide_unread;
        } else {
            textResId = StringIds.petal_mail_home_read;
            iconResId = DrawableResources.icon_mail_slide_read;
        }
        // In left-to-right layouts the read toggle goes on the left panel; in right-to-left
        // layouts it goes on the right panel. setActionIcon fills the other panel.
        if (UiUtil.isRtl(context)) {
            setTextRes(holder.rightActionText, textResId);
            setIconDrawable(holder.rightActionIcon, iconResId);
        } else {
            setTextRes(holder.leftActionText, textResId);
            setIconDrawable(holder.leftActionIcon, iconResId);
        }
    }

    /**
     * Returns the read look used for styling and the read marker. An empty folder type and the
     * Drafts and Trash views (compared case-insensitively) count as read whatever the message
     * says; otherwise the message's own flag decides. bindSwipeData uses the raw flag instead.
     */
    private boolean isRead(Message2 entityMessage) {
        if (ObjectUtils.isEmpty(curType)) {
            return true;
        }
        if ("Drafts".equalsIgnoreCase(curType) || "Trash".equalsIgnoreCase(curType)) {
            return true;
        }
        return entityMessage.isRead();
    }

    /**
     * Builds the Sent and Drafts label: the To list with each ';' turned into ', ', then cc and
     * bcc appended through appendAddress. An empty result shows the no-recipients string in
     * parentheses. Example: to "a@x;b@x", cc "c@x", bcc null gives "a@x, b@x, c@x".
     */
    private String getRecipients(Message2 entityMessage) {
        String recipients = "";
        if (entityMessage.recipients != null) {
            recipients = entityMessage.recipients.replaceAll(";", ", ");
        }
        if (entityMessage.ccAddress != null) {
            recipients = appendAddress(entityMessage.ccAddress, recipients);
        }
        if (entityMessage.bccAddress != null) {
            recipients = appendAddress(entityMessage.bccAddress, recipients);
        }
        if (ObjectUtils.isEmpty(recipients)) {
            recipients = "(" + context.getString(StringIds.petal_mail_home_no_recipients)
                    + ")";
        }
        return recipients;
    }

    /**
     * Drafts without a preview show the bodyless string in parentheses; other folders show an
     * empty string instead.
     */
    private String getBodyPreview(Message2 entityMessage) {
        String previewBody;
        if ("Drafts".equals(entityMessage.folder)) {
            previewBody =
                    ObjectUtils.isEmpty(entityMessage.preview)
                    ? "(" + context.getString(StringIds.petal_mail_home_bodyless) + ")"
                    : entityMessage.preview;
        } else {
            previewBody = ObjectUtils.isEmpty(entityMessage.preview) ? "" : entityMessage.preview;
        }
        return previewBody;
    }

    /**
     * Runs with the progress at which the row is released, in either direction. For the mapped
     * right direction, progress above slideThreshold (0.33) fires onSlideRelease and reports at
     * once. At or below it, isRelease is armed for SWIPE_RESET_DELAY (200 ms) only. During that
     * window, processSlide may still fire the release if progress passes the threshold.
     */
    private void releaseSlide(float progress, int position, int swipeDirection) {
        LogUtil.i("MailHomeRvAdapter", "setReleaseSlideListener progress " + progress
                + " direction " + swipeDirection, true);

        // For the mapped left direction nothing fires here. isRelease is set only when progress
        // exceeds 0.33, and onSwipeClosed carries out the action when the row closes. Example in a
        // left-to-right layout: releasing left at 0.5 arms it, while releasing at 0.2 clears it.
        if (swipeDirection == getSwipeDirectionFor(DIRECTION_LEFT)) {
            isRelease = (progress > slideThreshold);
        } else if (swipeDirection == getSwipeDirectionFor(DIRECTION_RIGHT)) {
            if (progress <= slideThreshold) {
                isRelease = true;
                // Disarms after 200 ms, so a short right drag cannot be fired by a much later
                // onSwiping step.
                handler.postDelayed(() -> isRelease = false, SWIPE_RESET_DELAY);
            } else {
                isRelease = false;
                listener.onSlideRelease(position, swipeDirection);
                reportSwipeDirection(swipeDirection);
            }
        }
    }

    /**
     * Star footer rules: the container is hidden below 15 messages or in selection mode, and
     * visible otherwise. The spinner hides only after a load result below 25 has arrived. Example:
     * newCount 10 hides it; newCount 30 or -1 shows it. bottomState is not consulted here.
     */
    private void bindStarFooter(FooterHolder holder, int size) {
        LogUtil.i("MailHomeRvAdapter", "setStarFolder", true);
        if (entityMessages == null || isCompile || size < minMailCount) {
            LogUtil.i("MailHomeRvAdapter", "setStarFolder entityMessages is null", true);
            holder.loadMoreLayout.setVisibility(View.GONE);
        } else {
            holder.loadMoreLayout.setVisibility(View.VISIBLE);
            if (newCount < 25 && newCount != -1) {
                holder.progressBar.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reuses the consumer a recycled holder already has, and otherwise creates one and attaches
     * it. On reuse it applies the same gate and side options as createSwipeConsumer. When swiping
     * is allowed it replaces the listener, so the callbacks hold this bind's holder and position.
     * In every case it then stores the new position on the consumer.
     */
    private void initSwipe(MailItemHolder holder, int position) {
        if (holder.swipeWrapper.getAllPetalMailSwipeConsumers().size() > 0) {
            // Only the first consumer is used; createSwipeConsumer attaches exactly one per
            // wrapper.
            SwipeConsumer swipeConsumer = (SwipeConsumer) holder.swipeWrapper.getAllPetalMailSwipeConsumers().get(0);
            // On this disabled path no listener is replaced, so the consumer keeps the listener
            // from its previous bind.
            if (isCompile || isRefreshState || !accountSettings.isCurrentAccountNormal()) {
                LogUtil.i("MailHomeRvAdapter", "initSwipe isCompile " + isCompile
                        + ",mIsRefreshState " + isRefreshState + ",isStatusNormal "
                        + accountSettings.isCurrentAccountNormal(), true);
                swipeConsumer.disableSwipe();
                swipeConsumer.hideSwipe();
            } else {
                // The cast relies on the consumer having been built by createSwipeConsumer.
                SlidingSwipeConsumer slidingSwipeConsumer = (SlidingSwipeConsumer) swipeConsumer;
                if (!ObjectUtils.isEmpty(slidingSwipeConsumer)) {
                    slidingSwipeConsumer.setSwipeThreshold(0f);
                }
                if (accountSettings.isCurrentPetalMail()) {
                    applySwipeOptions(slidingSwipeConsumer);
                } else {
                    applyReadSwipeOptions(slidingSwipeConsumer);
                }
                swipeConsumer.setupSwipe();
                swipeConsumer.setupListeners();
                // refreshSwipe runs only on this reuse path, after the consumer's swipe and
                // listeners are set up again.
                swipeConsumer.refreshSwipe();
                swipeConsumer.setSwipeListener(new SwipeListener() {

                    @Override
                    public void onSwiping(PetalMailSwipeWrapper petalMailSwipeWrapper, SwipeConsumer current,
                        int direction, float progress, float dx, float dy) {
                        processSlide(progress, swipeConsumer.getPosition(), direction);
                    }

                    @Override
                    public void onSwipeMove(PetalMailSwipeWrapper petalMailSwipeWrapper, SwipeConsumer current,
                        int direction, boolean isReleased, float progress) {
                        if (isReleased) {
                            releaseSlide(progress, swipeConsumer.getPosition(), direction);
                        }
                        applySwipeVisibility(holder, direction, progress);
                    }

                    @Override
                    public void onSwipeStart(PetalMailSwipeWrapper petalMailSwipeWrapper, SwipeConsumer current,
                        int direction) {
                        // Mark the list as swiping an item
                        if (recyclerView != null) {
                            recyclerView.setHasItemSwipe(true);
                        }

                        LogUtil.i("MailHomeRvAdapter", "*****onSwipeStart========", true);
                    }

                    @Override
                    public void onSwipeClosed(PetalMailSwipeWrapper petalMailSwipeWrapper, SwipeConsumer current,
                        int direction) {
                        LogUtil.i("MailHomeRvAdapter", "****onSwipeClosed", true);

                        // Reset the list's swipe flag after a delay
                        resetSwipeAfterDelay();
                        // Same one-shot completion for the mapped left direction as in
                        // createSwipeConsumer; here position is this bind's position.
                        if (direction == getSwipeDirectionFor(DIRECTION_LEFT) && isRelease) {
                            isRelease = false;
                            listener.onSlideRelease(position, direction);
                            reportSwipeDirection(direction);
                        }
                    }
                });
            }
            // Written on both the enabled and the disabled paths, so processSlide and releaseSlide
            // read the row's current position.
            swipeConsumer.setPosition(position);
        } else {
            SlidingSwipeConsumer consumer = createSwipeConsumer(holder, position);
            holder.swipeWrapper.addSwipeConsumer(consumer);
        }
    }

    /**
     * The label shows for messages in Drafts, and for Trash messages whose isDraft() is true.
     */
    private void bindDraftsLabel(MailItemHolder holder, Message2 entityMessage) {
        if ("Drafts".equals(entityMessage.folder)
            || (entityMessage.isDraft() && "Trash".equals(entityMessage.folder))) {
            holder.draftsLabel.setVisibility(View.VISIBLE);
        } else {
            holder.draftsLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Reverse of showSelectedAnimation: the avatar shows, the box is unchecked and hidden, the
     * background icon hides, and the read marker shows only for rows isRead counts as unread.
     */
    private void showUnselectedAnimation(MailItemHolder holder, Message2 entityMessage, Animation outputAnimation) {
        // 不被选中时的打钩动画
        holder.readMarker.setVisibility(isRead(entityMessage) ? View.GONE : View.VISIBLE);
        holder.backgroundIcon.setVisibility(View.GONE);
        holder.headText.setVisibility(View.VISIBLE);
        holder.checkBox.setChecked(false);
        holder.checkBox.setVisibility(View.GONE);
        // When deleted is set, the row stops taking clicks, the icon slides out, and above API 28
        // the avatar and the checkbox both play the flip-in set. The flag is then cleared, and
        // clicks return after 500 ms.
        if (entityMessage.deleted) {
            setItemClickable(holder, false);
            holder.backgroundIcon.setVisibility(View.VISIBLE);
            holder.backgroundIcon.setAnimation(outputAnimation);
            outputAnimation.start();

            int pivot = context.getResources().getDimensionPixelSize(DimenRes.m_36_dp);

            // 判断当前系统版本是否支持animtion
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                holder.headText.startAnimation(createSelectedAnimation(pivot, pivot));
                holder.checkBox.startAnimation(createSelectedAnimation(pivot, pivot));
            } else {
                LogUtil.i("MailHomeRvAdapter", "unSelectedUpdateItemUI sdk is low version not add Animation",
                        true);
            }
            entityMessage.deleted = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setItemClickable(holder, true);
                }
            }, ANIMATION_DURATION);
        }

    }

    /**
     * Closes any swiped row and ends a pending swipe release; the rebind puts every row back.
     */
    public void resetItemState() {
        isRelease = false;
        // With slideOpened true again, the next swipe move reports onSlideEnabled(false) once
        // more.
        slideOpened = true;
        if (recyclerView != null) {
            recyclerView.setHasItemSwipe(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Posts the removal so the list change and its notifications run together on the handler's
     * thread. It removes by object but notifies by the given index, so position must be the
     * message's index when the post runs. The range change from position rebinds the later rows,
     * whose click handlers held the old positions.
     */
    public void removeEntityMessage(Message2 entityMessage, int position) {
        LogUtil.i("MailHomeRvAdapter", "removeEntityMessage position " + position, true);
        handler.post(() -> {
            entityMessages.remove(entityMessage);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount());
        });
    }

    /**
     * Entering or leaving selection mode rebinds every row. This drops or restores the footer row
     * and disables or re-enables swipes through initSwipe.
     */
    public void setCompile(boolean isCpl) {
        LogUtil.d("MailHomeRvAdapter", "setCompile compile " + isCpl, true);
        this.isCompile = isCpl;
        notifyDataSetChanged();
    }

    /**
     * Flip-in set: a rotation from -180 to 0 degrees about (x, y) over CLICK_TIME_INTERVAL (500
     * ms), an instant alpha to 1, and a 10 ms fade from 0 to 1 starting at 250 ms. The delayed
     * fade keeps the view transparent for the first half of the turn.
     */
    private AnimationSet createSelectedAnimation(int x, int y) {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation al = new AlphaAnimation(ALPHA_OF_UN_READ, 1.0f);
        al.setDuration(ANIMATION_NORMAL_DURATION);
        al.setStartOffset(ANIMATION_TIME);
        al.setFillAfter(true);
        animationSet.addAnimation(al);

        AlphaAnimation noAnimator = new AlphaAnimation(ALPHA_OF_UN_READ, 1.0f);
        noAnimator.setDuration(0);
        noAnimator.setFillAfter(true);
        animationSet.addAnimation(noAnimator);

        Animation showAnimation = new PivotRotateAnimation(1, -180f, 0f, x, y);
        showAnimation.setFillAfter(true);
        showAnimation.setDuration(CLICK_TIME_INTERVAL);
        animationSet.addAnimation(showAnimation);

        return animationSet;
    }

    /**
     * Show the footer view and scroll to it.
     *
     * @param listView list to scroll
     */
    public void notifyDisplayFooterView(RecyclerView listView) {
        // Posts an insert at index entityMessages.size(), the footer slot, then rebinds from there
        // and scrolls to it. The insert matches the list only when getItemCount now includes the
        // footer, so setLoadMoreState or setUpLoadingState must have turned it on first.
        LogUtil.i("MailHomeRvAdapter", "notifyDisplayFooterView..", true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (entityMessages == null) {
                    LogUtil.i("MailHomeRvAdapter", "notifyDisplayFooterView entityMessage is null", true);
                    return;
                }
                LogUtil.i("MailHomeRvAdapter",
                        "notifyDisplayFooterView insert and scroll entityMessages.size " + entityMessages.size()
                        + ",getItemCount " + getItemCount(), true);
                notifyItemInserted(entityMessages.size());
                notifyItemRangeChanged(entityMessages.size(), getItemCount());
                listView.scrollToPosition(entityMessages.size());
            }
        });
    }

    /**
     * Flip-out set: a rotation from 0 to 180 degrees about (x, y) over 500 ms, and a 10 ms fade
     * from 1 to 0 starting at 250 ms, so the view vanishes halfway through the turn.
     */
    private AnimationSet createUnselectedAnimation(int x, int y) {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation al = new AlphaAnimation(ALPHA_OF_READ, 0.0f);
        al.setDuration(ANIMATION_NORMAL_DURATION);
        al.setStartOffset(ANIMATION_TIME);
        animationSet.addAnimation(al);

        Animation showAnimation = new PivotRotateAnimation(1, 0f, 180f, x, y);
        showAnimation.setFillAfter(true);
        showAnimation.setDuration(CLICK_TIME_INTERVAL);
        animationSet.addAnimation(showAnimation);

        return animationSet;
    }

    /**
     * remove many entitymessages
     *
     * @param selectEntityMessages messages to remove
     */
    public void removeEntityMessages(List<Message2> selectEntityMessages) {
        // Returns without posting anything when either list is null or empty.
        if (ObjectUtils.isEmpty(selectEntityMessages) || ObjectUtils.isEmpty(entityMessages)) {
            LogUtil.i("MailHomeRvAdapter", "removeEntityMessage list not data or entityMessages is empty", true);
            return;
        }

        LogUtil.i("MailHomeRvAdapter", "removeEntityMessage list.size " + selectEntityMessages.size()
                + ",entityMessages.size " + entityMessages.size(), true);
        // For each selected message, the posted task finds its current index, removes it and
        // notifies that index, so indexes stay correct as earlier rows go. It then rebinds from
        // the first selected message's original index. Example: held [A, B, C, D], removing [B,
        // D]: B goes at 1, D is then at 2 and goes, then rows from 1 are rebound.
        handler.post(() -> {
            try {
                int index = entityMessages.indexOf(selectEntityMessages.get(0));
                int positionToRemove;

                // Batch Delete Notice
                for (Message2 removeMessage : selectEntityMessages) {
                    positionToRemove = entityMessages.indexOf(removeMessage);
                    entityMessages.remove(removeMessage);
                    notifyItemRemoved(positionToRemove);
                }
                notifyItemRangeChanged(index, getItemCount());
            } catch (Exception e) {
                LogUtil.i("MailHomeRvAdapter", "removeEntityMessage Exception " + e.getMessage(), true);
            }
        });
    }

    /**
     * Installs four handlers that hold this bind's position. All of them are ignored while
     * refreshing, except a row tap outside selection mode.
     */
    private void setClickListeners(MailItemHolder holder, int position) {
        // Avatar tap: outside selection mode it is throttled and first calls onItemEnterCompile.
        // In either mode it then sets isCompile without a rebind and asks for the inverse of the
        // box's checked state.
        holder.headMonitor.setOnClickListener(view -> {
            if (isRefreshState) {
                return;
            }
            if (!isCompile) {
                if (!ClickThrottle.isClickAllowed()) {
                    LogUtil.i("MailHomeRvAdapter", "viewHeadMonitor click to quick", true);
                    return;
                }
                listener.onItemEnterCompile(position);
            }
            this.isCompile = true;
            listener.onItemCheckChanged(position, !holder.checkBox.isChecked());
        });
        // A long press enters selection mode the same way but without throttling, and returns true
        // to consume the event.
        holder.itemRoot.setOnLongClickListener(view -> {
            if (isRefreshState) {
                return false;
            }
            this.isCompile = true;
            listener.onItemLongPress(position);
            listener.onItemCheckChanged(position, !holder.checkBox.isChecked());
            return true;
        });
        holder.starClickView.setOnClickListener(view -> {
            LogUtil.i("MailHomeRvAdapter", "listener holder.viewStarClick", true);
            // Every star tap is reported, including taps then ignored because of a refresh.
            ReportManager.getInstance().reportMappedEvent(accountAddress, String.valueOf(view.getId()));
            if (isRefreshState) {
                // Processing is not accepted during the refresh process
                return;
            }
            if (!isCompile) {
                // Outside selection mode only Star-folder taps go through ClickThrottle; in other
                // folders each tap reaches onStarClick. In selection mode a star tap toggles the
                // check instead.
                if (!curType.equals("Star") || ClickThrottle.isClickAllowed()) {
                    listener.onStarClick(position);
                }
            } else {
                listener.onItemCheckChanged(position, !holder.checkBox.isChecked());
            }
        });
        holder.itemRoot.setOnClickListener(view -> {
            LogUtil.i("MailHomeRvAdapter", "listener holder.root isCompile " + isCompile, true);
            // Outside selection mode a row tap calls onSlideStart unless
            // ClickThrottle.isRapidRepeat(1000L) reports a repeat. This path does not check
            // isRefreshState.
            if (!isCompile) {
                // does not enter the compile state
                if (!ClickThrottle.isRapidRepeat(1000L)) {
                    listener.onSlideStart(position);
                }
                return;
            }
            if (isRefreshState) {
                return;
            }
            listener.onItemCheckChanged(position, !holder.checkBox.isChecked());
        });
    }

    /**
     * set refresh state
     *
     * @param isRefreshStateN refresh state
     */
    public void setRefreshState(boolean isRefreshStateN) {
        // Rebinds every row so initSwipe disables or restores each row's swipe for the new state.
        LogUtil.i("MailHomeRvAdapter", "setIsRefreshState " + isRefreshStateN, true);
        this.isRefreshState = isRefreshStateN;
        notifyDataSetChanged();
    }

    public void setUpLoadingState(boolean isUpLoadingState) {
        // No notify is issued, so the footer change shows at the next bind or through
        // notifyDisplayFooterView.
        this.isUpLoading = isUpLoadingState;
        LogUtil.i("MailHomeRvAdapter", "setIsUpLoadingState isUpLoadingState : " + isUpLoadingState, true);
    }

    /**
     * Fills a mail row: swipe panel gravity, subject, preview, time and drafts label, sender,
     * star, avatar, selection state and attachment icon. A null message at a valid position leaves
     * the row as it was last bound.
     */
    private void bindMailData(MailItemHolder holder, int position) {
        LogUtil.i("MailHomeRvAdapter", "setMailData start", true);
        if (ObjectUtils.isEmpty(entityMessages) || position >= entityMessages.size()) {
            LogUtil.i("MailHomeRvAdapter", "setMailData invaild position", true);
            return;
        }
        Message2 entityMessage = entityMessages.get(position);
        if (entityMessage != null) {
            bindSwipeLayout(holder);
            bindSubject(holder, position, entityMessage);
            bindSender(holder.nameText, entityMessage);
            bindStarIcon(holder.starIcon, entityMessage);
            bindAvatar(holder, entityMessage);
            bindSelection(holder, entityMessage, position);
            // attachmentSize is a boxed number, so it is checked for null before the comparison.
            holder.attachmentIcon.setVisibility(entityMessage.attachmentSize != null && entityMessage.attachmentSize > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the swipe action labels for the folder: the read toggle through bindSwipeAction for
     * every folder except Drafts and Trash, and a second action through setActionIcon for every
     * folder except Sent and Spam. Example: INBOX gets petal_mail_home_archive when
     * isCurrentPetalMail() is true and the delete action otherwise; Trash gets the recover action;
     * Star gets petal_mail_home_no_star.
     */
    private void bindSwipeData(MailItemHolder holder, int pos) {
        LogUtil.i("MailHomeRvAdapter", "setSwipeData curType " + curType, true);
        Message2 entityMessage = (entityMessages == null || pos >= entityMessages.size() || pos < 0)
                ? null : entityMessages.get(pos);

        if (ObjectUtils.isEmpty(entityMessage)) {
            LogUtil.i("MailHomeRvAdapter", "setSwipeData EntityMessage is empty", true);
            return;
        }
        int nameStr = -1;
        int iconResId = -1;
        switch (curType) {
            case "Sent":
            case "Spam":
                // Uses the message's raw read flag rather than isRead(), so the toggle follows the
                // stored state even in views that force the read look.
                bindSwipeAction(entityMessage.isRead(), holder);
                // Sent and Spam get only the read toggle and skip setActionIcon.
                return;
            case "File":
                bindSwipeAction(entityMessage.isRead(), holder);
                if (accountSettings.isCurrentPetalMail()) {
                    nameStr = StringIds.petal_mail_home_inbox;
                    iconResId = DrawableResources.ic_mail_right_unarchive_btn;
                } else {
                    nameStr = StringIds.petal_mail_dialog_delete;
                    iconResId = DrawableResources.icon_mail_slide_delete;
                }
                break;
            case "Drafts":
                nameStr = StringIds.petal_mail_dialog_delete;
                iconResId = DrawableResources.icon_mail_slide_delete;
                break;
            case "Trash":
                nameStr = StringIds.mail_recover_mail_pop_tips;
                iconResId = DrawableResources.ic_mail_slide_reset;
                break;
            case "Star":
                bindSwipeAction(entityMessage.isRead(), holder);
                nameStr = StringIds.petal_mail_home_no_star;
                iconResId = DrawableResources.icon_mail_slide_star;
                break;
            case "INBOX":
            default:
                bindSwipeAction(entityMessage.isRead(), holder);
                if (accountSettings.isCurrentPetalMail()) {
                    nameStr = StringIds.petal_mail_home_archive;
                    iconResId = DrawableResources.icon_mail_slide_file;
                } else {
                    nameStr = StringIds.petal_mail_dialog_delete;
                    iconResId = DrawableResources.icon_mail_slide_delete;
                }
                break;
        }
        setActionIcon(holder, nameStr, iconResId);
    }

    /**
     * Maps a left-to-right direction code to the current layout: unchanged in left-to-right
     * layouts, swapped in right-to-left ones. Example: DIRECTION_LEFT (1) gives 2 in a
     * right-to-left layout.
     */
    private int getSwipeDirectionFor(int direction) {
        if (direction == DIRECTION_LEFT) {
            return !UiUtil.isRtl(context) ? DIRECTION_LEFT
                    : DIRECTION_RIGHT;
        } else {
            return UiUtil.isRtl(context) ? DIRECTION_LEFT
                    : DIRECTION_RIGHT;
        }
    }

    /**
     * Passes when more than 500 ms have gone by since the last pass, and records the new pass. A
     * refused call does not move the timestamp, so refused calls do not lengthen the wait.
     * Example: a pass at 1000, a call at 1400 is refused, and a call at 1501 passes.
     */
    private boolean isClickAllowed() {
        long current = System.currentTimeMillis();
        long timeD = current - lastClickTime;
        if (timeD > CLICK_TIME_INTERVAL) {
            lastClickTime = current;
            return true;
        }
        return false;
    }

    private Drawable getDrawable(@DrawableRes int drawableResId) {
        return ResourceUtils.getDrawable(context, drawableResId);
    }


    /**
     * True only for the last position, and only under the same size, mode and paging conditions
     * that make getItemCount add the extra row. Uploading alone is enough.
     */
    private boolean shouldLoadMore(int position) {
        if (this.entityMessages == null) {
            return false;
        }

        if (this.entityMessages.size() < minMailCount) {
            return false;
        }
        if (isCompile) {
            return false;
        }

        if (position + 1 < getItemCount()) {
            return false;
        }

        // Uploading state full-screen display of data
        if (isUpLoading) {
            return true;
        }

        // bottomState 1 is the LOAD_FINISHED value, written here as a literal.
        return bottomState == 1
                || serverCount == entityMessages.size()
                || (bottomState == 0 && isLoadingFail);
    }


    /**
     * Clears the list's item-swipe flag 200 ms after a row closes. Without a list it does nothing.
     */
    private void resetSwipeAfterDelay() {
        if (recyclerView == null) {
            return;
        }
        handler.postDelayed(() -> recyclerView.setHasItemSwipe(false), SWIPE_RESET_DELAY);
    }

    /**
     * Reports the direction code as given, and reports nothing for codes other than 1 and 2. The
     * callers pass the unmapped direction, so the mapped left release in a right-to-left layout
     * (code 2) reports the SWIPE_RIGHT key.
     */
    private void reportSwipeDirection(int direction) {
        String localClass = null;
        if (direction == DIRECTION_LEFT) {
            localClass = "PETAL_MAIL_HOME_SWIPE_LEFT";
        } else if (direction == DIRECTION_RIGHT) {
            localClass = "PETAL_MAIL_HOME_SWIPE_RIGHT";
        }

        if (!ObjectUtils.isEmpty(localClass)) {
            // Email switch operation key-value reporting
            ReportManager.getInstance().reportOperationKey(accountAddress, localClass);
        }
    }

    /**
     * mail item listener.
     */
    public interface MailItemListener {
        /**
         * This callback is triggered when loadmore.
         */
        void onLoadMore();

        /**
         * This callback is triggered when a mail item is clicked.
         * @param position clicked mail item.
         */
        void onSlideStart(int position);

        /**
         * This callback is triggered when item slide release.
         * @param position mail item enter slide state.
         * @param direction slide direction.
         */
        void onSlideRelease(int position, int direction);

        /**
         * This callback is triggered checked item change.
         * @param position checked mail item.
         * @param isChecked check state.
         */
        void onItemCheckChanged(int position, boolean isChecked);

        /**
         * This callback is triggered when swipe state.
         * @param enable swipe state.
         */
        void onSlideEnabled(boolean enable);

        /**
         * This callback is triggered when an item is long pressed.
         * @param position long pressed mail item.
         */
        void onItemLongPress(int position);

        /**
         * This callback is triggered when enter compile.
         * @param position mail item enter compile state.
         */
        void onItemEnterCompile(int position);

        /**
         * This callback is triggered when star clicked.
         * @param position mail item of the star.
         */
        void onStarClick(int position);
    }
}
