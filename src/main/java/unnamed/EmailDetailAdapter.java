/*
 * Shows mail messages as pages in a RecyclerView. Each page has the subject, the sender rows,
 * To/Cc/Bcc address lines with tappable spans, the send time, an avatar, an optional
 * external-image prompt, the HTML body in an EmailDetailView, and an attachment list.
 * onBindViewHolder drives every page: it fills the header, then loads HTML and registers the
 * holder in holderCache, but only when the content is fully loaded or the server load failed. The
 * view's onDetailLoaded callback then builds the attachment list and, for the current page only,
 * reports to the presenter. Per-position state sits in loadFailedMap, expandedMap and
 * addressIndexMap, and `position` marks the page set by setPosition.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.huawei.hms.ui.SafeIntent;
import com.huawei.mail.common.database.EntityAddress;
import com.huawei.mail.common.database.EntityAttachment;
import com.huawei.mail.common.database.MessageWithAttachment;
import com.huawei.mail.core.WriteMailActivity;
import com.huawei.mail.core.detail.view.EmailDetailAttachmentAdapter;
import com.huawei.mail.core.detail.view.EmailDetailView;
import com.huawei.mail.core.detail.view.EmailDetailWebView;
import com.huawei.mail.core.view.MailAddressClickSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * RecyclerView adapter for the email detail pages
 *
 */
public class EmailDetailAdapter extends RecyclerView.Adapter<EmailDetailAdapter.DetailViewHolder> {
    private static final String TAG = "EmailDetailAdapter";

    /**
     * Receives load-finish, image-save and attachment-download requests. It is read when those
     * events fire, not at bind time, so setting it after binding still reaches existing callbacks.
     * When it is null, onDetailLoaded stops after building the attachments and downloads only log.
     */
    private EmailDetailPresenter presenter;

    private Context context;

    /**
     * The same list instance is kept for the adapter's life. setDataSource replaces its contents,
     * and refreshData replaces single entries.
     */
    private List<MessageWithAttachment> messages = new ArrayList<>();

    /**
     * Used only by setLoadFromServerFailed to post the full refresh instead of running it inline.
     */
    private Handler handler;

    /**
     * Index of the page the host marks as current through setPosition. Touch handling, the
     * load-finish report, reloadData and setPlaceHolderViewHeight act only when this matches a
     * bound or cached position.
     */
    private int position;

    /**
     * Maps position to a server-load failure flag, and a missing key reads as false. A true value
     * makes onBindViewHolder show the body even though the content is not marked loaded.
     */
    private final Map<Integer, Boolean> loadFailedMap = new HashMap<>();

    /**
     * Maps position to whether the header details are expanded; a missing key reads as collapsed.
     * The entry is written only by the toggle action and survives rebinding, so a page keeps its
     * expanded state while scrolling.
     */
    private final Map<Integer, Boolean> expandedMap = new HashMap<>();

    /**
     * Maps position to the holder whose detail view currently has a body loaded. Entries are added
     * only when the body is shown and removed when the holder is rebound or the body is hidden.
     * reloadData, pauseAllDetails, refreshAllDetailViews and setPlaceHolderViewHeight reach pages
     * only through this map.
     */
    private Map<Integer, DetailViewHolder> holderCache = new HashMap<>();

    /**
     * Collapsed by scrollToAttPosition before scrolling so the attachment list has more room; it
     * may stay null.
     */
    private AppBarLayout appBarLayout;

    /**
     * Keyed by the hashCode of an EntityAddress. Each value holds two offsets into the text built
     * by formatAddressList: where the display name starts and where the address starts.
     * setAddressSpanText reads them back to place the clickable spans.
     */
    private final Map<Integer, Integer[]> addressIndexMap = new HashMap<>();

    /**
     * Passed to each detail view when its body is loaded or reloaded.
     */
    private EmailDetailWebView.TranslateListener translateListener;

    /**
     * Account used to look up account settings, format the HTML, pick the avatar initial and run
     * the async DB updates.
     */
    private String accountName;

    /**
     * Only forwarded to the presenter with attachment downloads; it is read when a download
     * starts.
     */
    private String folderName;

    private boolean loadExtImg;

    /**
     * Stores the collaborators only; messages start empty, so getItemCount is 0 until
     * setDataSource runs.
     */
    public EmailDetailAdapter(Context context, Handler handler, String accountName) {
        this.context = context;
        this.handler = handler;
        this.accountName = accountName;
        Logger3.info(TAG, "EmailDetailAdapter construct", true);
    }

    @Override
    public long getItemId(int position) {
        if (!ObjectUtils.isEmpty(messages) && !ObjectUtils.isEmpty(messages.get(position).getId())) {
            return messages.get(position).getId().hashCode();
        }
        return super.getItemId(position);
    }

    /**
     * DetailView add callback interface
     */
    public interface DetailCallback {
        /**
         * Called when the detail content has been loaded
         */
        void onDetailLoaded();
    }

    @Override
    public int getItemCount() {
        // The null branch keeps the count at 0 instead of throwing.
        return messages != null ? messages.size() : 0;
    }

    /**
     * Get total size of entityAttachmentList
     *
     * @return totalSize
     */
    private int getTotalSize(List<EntityAttachment> entityAttachmentList) {
        // A null size counts as zero. For example, sizes 100, null and 250 give 350.
        int totalSize = 0;
        if (!ObjectUtils.isEmpty(entityAttachmentList)) {
            for (EntityAttachment entityAttachment : entityAttachmentList) {
                // Sums each attachment's size. The total is formatted as a file size
                // by the caller.
                totalSize += entityAttachment.getSize() == null ? 0 : entityAttachment.getSize();
            }
        }
        // The total is logged before it is returned to initAttachments, which formats it as a file
        // size.
        Logger3.info(TAG, "getTotalSize totalSize : " + totalSize, true);
        return totalSize;
    }

    /**
     * create ViewHolder
     *
     * @param parent parent
     * @param viewType view type
     * @return DetailViewHolder
     */
    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger3.info(TAG, "onCreateViewHolder", true);
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes2.item_email_detail, parent, false);
        return new DetailViewHolder(view);
    }

    /**
     * filling data on view
     *
     * @param holder holder
     * @param position position
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final DetailViewHolder holder, final int position) {
        // Binding order matters: header, recipients and time come first. Then the attachments are
        // hidden and the holder is removed from the cache. Only after that is the body either
        // loaded (and cached) or hidden.
        Logger3.info(TAG, "onBindViewHolder position : " + position + " : curShowPosition " + this.position, true);
        if (holder == null) {
            Logger3.info(TAG, "onBindViewHolder holder is null", true);
            return;
        }
        if (messages == null) {
            Logger3.info(TAG, "onBindViewHolder messageList is null", true);
            return;
        }
        // A position past the end of the list leaves the holder with whatever it last showed.
        if (position >= messages.size()) {
            Logger3.error(TAG, "onBindViewHolder position is error", true);
            return;
        }

        final MessageWithAttachment message = messages.get(position);
        final List<EntityAttachment> entityAttachmentList = message.getAttachments();
        // Both flags are read once here and captured by the listeners below, so later changes to
        // the maps need a rebind to take effect.
        boolean isLoadFromServerFailed = isLoadFromServerFailed(position);
        boolean isExpandMailMoreDetail = isExpandMailMoreDetail(position);
        // An empty subject falls back to the "subjectless" string.
        String subject = TextUtils.isEmpty(message.getSubject()) ? context.getString(StringIds.petal_mail_home_subjectless)
            : message.getSubject();
        // The normalized sender picks the avatar colour and is compared with the current account
        // to decide whether Bcc is shown.
        String from = EmailUtils.normalizeAddress(message.getSender());
        holder.subjectInfo.setText(subject);
        // Decoded display text of the sender, reused for the nickname row and for the avatar
        // initial.
        String nickText = AddressNickUtils.decodeEntities(EmailUtils.formatAddressText(message.getSender()));
        holder.fromNickname.setText(nickText);
        // Draws the two sender rows in expanded or collapsed form according to the stored state.
        setFromInfo(holder, isExpandMailMoreDetail, message);
        // An empty list leaves the text view as it was. updateRecipientVisibility then hides the
        // matching container, which is what keeps stale text from showing.
        setAddressSpanText(message.getToAddresses(), holder.toInfo);
        setAddressSpanText(message.getCcAddresses(), holder.ccInfo);
        updateRecipientVisibility(holder, message, from);
        setAddressSpanText(message.getBccAddresses(), holder.bccInfo);
        // Aligns the nickname and recipient rows to the reading direction of the current layout.
        if (LayoutDirectionUtils.isRtl(context)) {
            holder.fromNickname.setGravity(Gravity.END);
            holder.toInfo.setGravity(Gravity.END);
            holder.ccInfo.setGravity(Gravity.END);
            holder.bccInfo.setGravity(Gravity.END);
        } else {
            holder.fromNickname.setGravity(Gravity.START);
            holder.toInfo.setGravity(Gravity.START);
            holder.ccInfo.setGravity(Gravity.START);
            holder.bccInfo.setGravity(Gravity.START);
        }
        String time = TimeFormatter.formatDateAndTime(context, TimeFormatter.firstValid(
            message.getSentTime(), message.getReceivedTime()));
        holder.sentDate.setText(time);
        // Operational senders get a fixed official avatar with no letter. Everyone else gets an
        // initial from the nickname and a background picked from the normalized address.
        if (OperationAccountUtil.getInstance().isOperationAccount(
            EmailUtils.normalizeAddress(message.getSender()))) {
            holder.detailHead.setText("");
            holder.detailHead.setBackground(ResourceUtils.getDrawable(context, DrawableResources.ic_head_official));
        } else {
            holder.detailHead.setText(AddressNickUtils.getInitial(nickText, accountName));
            holder.detailHead.setBackground(ResourceUtils.getDrawable(context, UiUtils.getHeadColorByAddress(from)));
        }
        holder.detailContent.setBackgroundColor(context.getResources().getColor(ColorRes.petal_mail_color_main_bg));
        // Attachments stay hidden until onDetailLoaded rebuilds them, so a recycled holder never
        // shows the previous message's attachments.
        hideAttachmentList(holder);
        // Removes the cache entry that points at this holder, so a recycled holder is not reached
        // through its old position.
        holderCache.values().remove(holder);
        boolean isLoadFinish = isContentLoadFinish(message);

        StringBuilder sbLog = buildBindLog(position, isLoadFromServerFailed,
            isLoadFinish, ObjectUtils.isEmpty(message.getRecord().content));
        AccountManager accountManager = ManagerProvider.getPrimaryManager();
        // Without cached account info the bind stops here. The header is filled, but the body, the
        // image prompt and the listeners below are not set for this holder.
        AccountCache curAccountSp = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(accountName);
        if (ObjectUtils.isEmpty(curAccountSp)) {
            Logger3.error(TAG, "curAccountSp is null.", true);
            return;
        }
        boolean isLoadImgPrivacyOn = curAccountSp.isLoadExtImg();
        boolean isLoadImgValid = message.getRecord().loadExtImg;
        // Set from this message before formatMailHtml builds the HTML on the next lines.
        EmailUtils.setWebImageValid(isLoadImgValid);
        String formattedMailHtml = EmailUtils.formatMailHtml(message.getRecord(), entityAttachmentList, accountName);
        boolean isUseImageProxy = EmailUtils.isImageProxyUsed();
        // Petal account with the privacy setting on and the image proxy in use: the message is
        // allowed to load external images and the flag is persisted. formattedMailHtml and
        // isLoadImgValid were taken before this change, so this binding keeps the earlier values.
        if (isLoadImgPrivacyOn && isUseImageProxy && accountManager.isPetalMailAccount(accountName)) {
            message.getRecord().loadExtImg = true;
            updateExtImgDbAsync(message.getRecord(), accountName);
        }
        // For other accounts the setting works the other way round: images are auto-enabled when
        // the setting is off and the proxy is in use.
        if (!isLoadImgPrivacyOn && isUseImageProxy && !accountManager.isPetalMailAccount(accountName)) {
            message.getRecord().loadExtImg = true;
            updateExtImgDbAsync(message.getRecord(), accountName);
        }
        // The prompt covers exactly the cases the two blocks above do not auto-enable. For a Petal
        // account with proxy on, setting off and images not yet allowed, it is VISIBLE. For a
        // non-Petal account it needs the setting on instead. In every other case it is GONE.
        holder.loadExtImgLayout.setVisibility(accountManager.isPetalMailAccount(accountName)
            ? (isUseImageProxy && !isLoadImgValid && !isLoadImgPrivacyOn) ? View.VISIBLE : View.GONE
            : (isUseImageProxy && !isLoadImgValid && isLoadImgPrivacyOn) ? View.VISIBLE : View.GONE);
        // A tap hides the prompt, marks and persists the message, then rebinds the same position
        // with the same message object. The rebind formats the HTML again with images allowed.
        holder.loadImgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.loadExtImgLayout.setVisibility(View.GONE);
                message.getRecord().loadExtImg = true;
                updateExtImgDbAsync(message.getRecord(), accountName);
                refreshData(position, message);
            }
        });
        if (UiUtil.isDarkTheme(context)) {
            holder.loadImgTextTitle.setTextColor(context.getColor(ColorRes.color_70_ffffff));
        }
        // Returning false lets the scroll view still handle the gesture; onDetailTouch only reacts
        // on the current page.
        holder.nsMailDetailContainer.setOnTouchListener((view, event) -> {
            Logger3.info(TAG, "nsMailDetailContainer onTouch", true);
            onDetailTouch(position, view, event);
            return false;
        });
        Logger3.info(TAG, sbLog.toString(), false);
        // A failed server load still shows the body, built from whatever content the record holds.
        if (isLoadFinish || isLoadFromServerFailed) {
            Logger3.info(TAG, "onBindViewHolder loadedDetail setVisibility VISIBLE position is " + position, true);
            holder.detailContent.setVisibility(View.VISIBLE);
            // Cached only here, so later reloads and pauses reach only pages whose body was
            // actually loaded.
            holderCache.put(position, holder);
            holder.detailContent.setDetailCallback(new DetailCallback() {
                @Override
                public void onDetailLoaded() {
                    // Receives the current page index rather than this holder's position;
                    // initAttachments uses that value only for logging.
                    initAttachments(EmailDetailAdapter.this.position, holder, entityAttachmentList, message);
                    if (ObjectUtils.isEmpty(presenter)) {
                        return;
                    }
                    // Only the page that is current when the body finishes loading reports to the
                    // presenter, using that page's record content.
                    if (EmailDetailAdapter.this.position == position && !ObjectUtils.isEmpty(messages.get(EmailDetailAdapter.this.position))) {
                        Logger3.info(TAG, "onBindViewHolder  start loadFinish " + EmailDetailAdapter.this.position, true);
                        presenter.onLoadFinish(messages.get(EmailDetailAdapter.this.position).getRecord().content, EmailDetailAdapter.this.position);
                    }
                }
            });
            holder.detailContent.setImageLongClickListener(new EmailDetailWebView.ImageLongClickListener() {
                @Override
                public void onImageLongClick(String srcUrl) {
                    // While the external-image prompt would be showing, long presses on images
                    // outside a fixed URL prefix are dropped. Non-picture URLs are ignored too,
                    // and everything else goes to the presenter to save.
                    if (isUseImageProxy && !isLoadImgValid && !isLoadImgPrivacyOn && !srcUrl.contains("https://mailapp.example/")) {
                        Logger3.error(TAG, "image url is invalid ", true);
                        return;
                    }
                    if (!FileUtil.isPicFile(srcUrl)) {
                        return;
                    }
                    presenter.saveContentImage(context, srcUrl);
                }
            });
            holder.detailContent.loadData(null, formattedMailHtml, "text/html; charset=UTF-8", "UTF-8", null, true);
            holder.detailContent.setOnDetailSelectedToTranslateListener(translateListener);
        } else {
            Logger3.info(TAG, "onBindViewHolder loadedDetail setVisibility GONE position is " + position, true);
            // Pages whose content is not ready keep the body hidden and drop out of the cache, so
            // reloadData and the pause and release calls skip them.
            holder.detailContent.setVisibility(View.GONE);
            holderCache.remove(position);
        }
        // The toggle label, the click handler and the brief container all follow the stored expand
        // state, so a rebind restores them consistently.
        setToggleText(holder, isExpandMailMoreDetail);
        holder.mailDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger3.info(TAG, "isExpandMailMoreDetail position: " + position, true);
                expandOrHideMailMoreDetailAction(position, holder);
            }
        });
        holder.mailBriefContainer.setVisibility(isExpandMailMoreDetail ? View.VISIBLE : View.GONE);
        // All three attachment views scroll the page to the attachment list.
        setAttachmentClickListeners(holder);
    }

    /**
     * ViewHolder
     *
     */
    class DetailViewHolder extends RecyclerView.ViewHolder {
        NestedScrollView nsMailDetailContainer;

        TextView fromNickname;

        LinearLayout fromEmailLayout;

        TextView fromEmail;

        TextView fromSender;

        TextView toInfo;

        TextView ccInfo;

        TextView bccInfo;

        TextView sentDate;

        TextView mailDetail;

        TextView attCount;

        TextView attTips;

        LinearLayout attachmentContainer;

        LinearLayout attachmentContainerClick;

        LinearLayout toContainer;

        LinearLayout ccContainer;

        LinearLayout bccContainer;

        LinearLayout mailBriefContainer;

        TextView attachmentInfo;

        /**
         * clearCacheHolders can set this to null, which is why the other methods check it before
         * use.
         */
        ListView attachmentList;

        TextView subjectInfo;

        TextView detailHead;

        View attIconLayout;

        /**
         * Spacer whose height the host sets through setPlaceHolderViewHeight.
         */
        View detailPlaceHolderView;

        ConstraintLayout loadExtImgLayout;

        TextView loadImgText;

        TextView loadImgTextTitle;

        EmailDetailView detailContent;

        /**
         * Created on first use in initAttachments and reused across later bindings of this holder.
         */
        EmailDetailAttachmentAdapter attachmentAdapter;

        /**
         * Looks up all child views once, so binding only sets values on them.
         */
        DetailViewHolder(View itemView) {
            super(itemView);
            nsMailDetailContainer = itemView.findViewById(IdRes.ns_mail_detail_container);
            fromNickname = itemView.findViewById(IdRes.tv_from_nickname);
            fromEmail = itemView.findViewById(IdRes.tv_from_email);
            fromSender = itemView.findViewById(IdRes.tv_from_sender);
            toInfo = itemView.findViewById(IdRes.tv_to_info);
            ccInfo = itemView.findViewById(IdRes.tv_cc_info);
            bccInfo = itemView.findViewById(IdRes.tv_bcc_info);
            sentDate = itemView.findViewById(IdRes.tv_sent_date);
            mailDetail = itemView.findViewById(IdRes.tv_mail_detail);
            attCount = itemView.findViewById(IdRes.tv_detail_att_count);
            attTips = itemView.findViewById(IdRes.tv_detail_att_tips);
            attachmentContainer = itemView.findViewById(IdRes.detail_attachment_container);
            attachmentContainerClick = itemView.findViewById(IdRes.detail_attachment_container_click);
            toContainer = itemView.findViewById(IdRes.detail_to_container);
            ccContainer = itemView.findViewById(IdRes.detail_cc_container);
            bccContainer = itemView.findViewById(IdRes.detail_bcc_container);
            mailBriefContainer = itemView.findViewById(IdRes.ll_mail_brief_container);
            attachmentInfo = itemView.findViewById(IdRes.detail_attachment_info);
            attachmentList = itemView.findViewById(IdRes.detail_attachment_list);
            subjectInfo = itemView.findViewById(IdRes.tv_subject_info);
            detailHead = itemView.findViewById(IdRes.tv_detail_head);
            attIconLayout = itemView.findViewById(IdRes.img_detail_att_icon_layout);
            detailContent = itemView.findViewById(IdRes.detail_content);
            fromEmailLayout = itemView.findViewById(IdRes.from_email_layout);
            detailPlaceHolderView = itemView.findViewById(IdRes.detail_place_holder_view);
            loadExtImgLayout = itemView.findViewById(IdRes.load_ext_img_layout);
            loadImgText = itemView.findViewById(IdRes.load_img_text);
            loadImgTextTitle = itemView.findViewById(IdRes.load_img_text_title);
        }

        /**
         * Set height of placeHolderView
         *
         * @param height value of height
         */
        void setPlaceHolderHeight(int height) {
            // The changed params are applied again with setLayoutParams so the new height takes
            // effect in the next layout.
            if (detailPlaceHolderView != null) {
                ViewGroup.LayoutParams params = detailPlaceHolderView.getLayoutParams();
                params.height = height;
                detailPlaceHolderView.setLayoutParams(params);
            }
        }
    }

    /**
     * set data to view
     *
     * @param dataSource list of MessageWithAttachment object
     */
    public void setDataSource(List<MessageWithAttachment> dataSource) {
        // A null list is ignored and the current pages stay. A new list is copied into the
        // existing one and followed by a full refresh. The per-position maps are not reset here;
        // clearStates does that.
        if (dataSource != null) {
            Logger3.info(TAG, "setDataSource messages is not null", true);
            messages.clear();
            messages.addAll(dataSource);
            notifyDataChangedSafely();
        } else {
            Logger3.info(TAG, "setDataSource messages is null", true);
        }
    }

    /**
     * set presenter
     *
     * @param presenter presenter
     */
    public void setPresenter(EmailDetailPresenter presenter) {
        // Existing callbacks read this field when they fire, so a new presenter is picked up
        // without rebinding.
        this.presenter = presenter;
        Logger3.info(TAG, "setPresenter", true);
    }

    /**
     * Refresh data
     *
     * @param index index
     */
    public void refreshData(int index, MessageWithAttachment message) {
        // Out-of-range indexes and null messages are only logged. A valid call swaps the entry and
        // rebinds just that item.
        if (message != null && index >= 0 && index < messages.size()) {
            messages.set(index, message);
            Logger3.info(TAG, "refreshData position: " + index, true);
            notifyItemChanged(index);
        } else {
            Logger3.info(TAG, "refreshData failed and position : " + index, true);
        }
    }

    /**
     * Clean all cached holder
     */
    public void clearCacheHolders() {
        // Each cached holder gets an empty attachment source and loses its attachment ListView
        // reference, then the cache is emptied. Afterwards initAttachments for those holders stops
        // once the counts are shown, and scrollToAttPosition does nothing.
        if (holderCache.size() <= 0) {
            return;
        }

        for (DetailViewHolder detailViewHolder : holderCache.values()) {
            if (!ObjectUtils.isEmpty(detailViewHolder.attachmentAdapter)) {
                detailViewHolder.attachmentAdapter.setDataSourceList(new ArrayList<EntityAttachment>());
            }
            if (!ObjectUtils.isEmpty(detailViewHolder.attachmentList)) {
                Logger3.info(TAG, "cleanCacheAttHolders detailAttachmentList is not null.", true);
                detailViewHolder.attachmentList.destroyDrawingCache();
                detailViewHolder.attachmentList = null;
            }
        }
        holderCache.clear();
    }

    /**
     * clear caches
     */
    public void clearStates() {
        // Resets load failures, expand states and address offsets, but does not rebind; a refresh
        // is needed for the pages to change.
        loadFailedMap.clear();
        expandedMap.clear();
        addressIndexMap.clear();
    }

    /**
     * Toggle the expanded state of the mail detail header
     *
     * @param holder holder
     */
    private void expandOrHideMailMoreDetailAction(final int position, final DetailViewHolder holder) {
        // Reads the stored state, redraws the sender rows, brief container and label in the
        // opposite state, then stores that new state. Invalid positions or a null holder change
        // nothing.
        if (holder == null) {
            Logger3.error(TAG, "expandOrHideMailMoreDetailAction holder is null", true);
            return;
        }
        if (position < 0 || position >= messages.size()) {
            Logger3.error(TAG, "expandOrHideMailMoreDetailAction position is not valid", true);
            return;
        }
        boolean isExpanded = isExpandMailMoreDetail(position);
        Logger3.info(TAG, "isExpandMailMoreDetail isExpand is " + isExpanded, true);

        setFromInfo(holder, !isExpanded, messages.get(position));

        holder.mailBriefContainer.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        setToggleText(holder, !isExpanded);
        expandedMap.put(position, !isExpanded);
    }

    /**
     * Check whether this item is expanded check
     *
     * @param position position
     * @return false if expand state is not setValue
     */
    private boolean isExpandMailMoreDetail(int position) {
        // Out-of-range positions and positions never toggled both read as collapsed.
        if (position < 0 || position >= messages.size()) {
            Logger3.error(TAG, "isExpandMailMoreDetail position is not valid", true);
            return false;
        }
        return expandedMap.get(position) != null && expandedMap.get(position);
    }

    /**
     * @param isLoadFromServerFailed load fail or not
     * @param isLoadedFinish load finish or not
     * @return log builder
     */
    private StringBuilder buildBindLog(int position, boolean isLoadFromServerFailed,
        boolean isLoadedFinish, boolean isEmptyContent) {
        // Builds the one-line bind summary that onBindViewHolder logs once the listeners are in
        // place.
        StringBuilder sbLog = new StringBuilder();
        sbLog.append("onBindViewHolder isLoadFromServerFailed: ").append(isLoadFromServerFailed)
            .append(" isLoadedFinish: ").append(isLoadedFinish)
            .append(" content is empty:").append(isEmptyContent)
            .append(", position is ").append(position);
        return sbLog;
    }

    /**
     * Refresh all detail views
     */
    public void refreshAllDetailViews() {
        // Calls releaseWebView on the detail view of every cached page. onDetailTouch does this on
        // each finger-down on the current page.
        for (DetailViewHolder detailViewHolder : holderCache.values()) {
            if (detailViewHolder.detailContent != null) {
                detailViewHolder.detailContent.releaseWebView();
            }
        }
    }

    /**
     * Pause all webView
     */
    public void pauseAllDetails() {
        // Pauses the web view of every page that currently has a body loaded.
        for (DetailViewHolder detailViewHolder : holderCache.values()) {
            if (detailViewHolder.detailContent != null) {
                detailViewHolder.detailContent.pauseWebView();
            }
        }
    }

    /**
     * Get content by position
     *
     * @param position page Index
     * @return content
     */
    public String getContentByPosition(int position) {
        // Returns the record's raw content. An empty list or an index at or past the end returns
        // "".
        if (messages == null || messages.size() == 0) {
            Logger3.error(TAG, "getContentByPosition messageList is null or empty. ", true);
            return "";
        } else if (position < messages.size()) {
            return messages.get(position).getRecord().content;
        } else {
            Logger3.error(TAG, "getContentByPosition position is illegal. ", true);
        }
        return "";
    }

    /**
     * Set appBarLayout
     *
     * @param appBarLayout appBarLayout
     */
    public void setAppBarLayout(AppBarLayout appBarLayout) {
        // May stay unset; scrollToAttPosition then skips collapsing the app bar.
        this.appBarLayout = appBarLayout;
    }

    /**
     * Callback to handle MotionEvent on DetailView
     *
     * @param position currentPosition
     * @param view View on which the event received
     * @param event MotionEvent
     */
    private void onDetailTouch(int position, View view, MotionEvent event) {
        // Touches on pages other than the current one are ignored, as are null events. Only
        // ACTION_DOWN triggers the release of the cached detail views.
        if (this.position != position) {
            Logger3.error(TAG, "it is not current page.", true);
            return;
        }
        if (ObjectUtils.isEmpty(event)) {
            Logger3.error(TAG, "event is null.", true);
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            refreshAllDetailViews();
        }
    }

    /**
     * Callback to set click listeners on Attachment views
     *
     * @param holder DetailViewHolder
     */
    private void setAttachmentClickListeners(DetailViewHolder holder) {
        holder.attCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToAttPosition(holder);
            }
        });

        holder.attIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToAttPosition(holder);
            }
        });

        holder.attachmentContainerClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToAttPosition(holder);
            }
        });
    }

    /**
     * Callback to set mailFrom gravity depending upon text direction
     *
     * @param holder DetailViewHolder
     */
    private void setFromGravity(DetailViewHolder holder) {
        // Uses absolute LEFT and RIGHT, chosen from the layout direction, for the sender rows.
        if (LayoutDirectionUtils.isRtl(context)) {
            holder.fromSender.setGravity(Gravity.RIGHT);
            holder.fromEmailLayout.setGravity(Gravity.RIGHT);
        } else {
            holder.fromSender.setGravity(Gravity.LEFT);
            holder.fromEmailLayout.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Get a color resolved with the context's theme
     *
     * @param colorId color resource id
     * @return color value
     */
    private int getColor2(int colorId) {
        // Resolves the colour against the context theme, so themed colour resources follow the
        // active theme.
        return context.getResources().getColor(colorId, context.getTheme());
    }

    /**
     * Get address details
     *
     * @param addressDetails Email addressDetails
     * @return formatted address details
     */
    private String getAddressDetails(List<EntityAddress> addressDetails) {
        // Each entry with a non-empty address adds its formatted text and its normalized address,
        // each followed by a newline, and the result is trimmed. An empty list, or entries whose
        // addresses are all empty, gives "".
        String attachmentDetails = "";
        if (addressDetails == null || addressDetails.size() <= 0) {
            return attachmentDetails;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < addressDetails.size(); i++) {
            EntityAddress entityAddress = addressDetails.get(i);
            if (entityAddress != null && !TextUtils.isEmpty(entityAddress.getAddress())) {
                String mailAddress = entityAddress.getAddress();
                stringBuilder.append(EmailUtils.formatAddressText(mailAddress));
                stringBuilder.append("\n");
                stringBuilder.append(EmailUtils.normalizeAddress(mailAddress));
                stringBuilder.append("\n");
            }
        }
        attachmentDetails = stringBuilder.toString();
        return attachmentDetails.trim();
    }

    /**
     * Callback to set visibility of to, cc and bcc address
     *
     * @param holder DetailViewHolder
     */
    private void updateRecipientVisibility(DetailViewHolder holder, MessageWithAttachment message, String from) {
        // Each container follows its own list.
        if (message != null && !ObjectUtils.isEmpty(getAddressDetails(message.getCcAddresses()))) {
            // A container shows only when at least one entry has a non-empty address, not merely
            // when the list is non-empty.
            holder.ccContainer.setVisibility(View.VISIBLE);
        } else {
            holder.ccContainer.setVisibility(View.GONE);
        }
        if (message != null && !ObjectUtils.isEmpty(getAddressDetails(message.getToAddresses()))) {
            holder.toContainer.setVisibility(View.VISIBLE);
        } else {
            holder.toContainer.setVisibility(View.GONE);
        }
        // The bcc container is shown only when the normalized sender equals the current account
        // address, compared case-insensitively.
        if (!ObjectUtils.isEmpty(from) && ManagerProvider.getPrimaryManager().getCurrentAddress().equalsIgnoreCase(from)
            && message != null && !ObjectUtils.isEmpty(getAddressDetails(message.getBccAddresses()))) {
            holder.bccContainer.setVisibility(View.VISIBLE);
        } else {
            holder.bccContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Set whether loading the email item from the server failed
     *
     * @param position position
     * @param failed failed
     */
    public void setLoadFromServerFailed(int position, boolean failed) {
        // Negative positions are rejected. The flag is stored at once, and the full refresh is
        // posted to handler so it runs after the current call returns, on the handler's thread.
        if (position < 0) {
            Logger3.error(TAG, "setLoadFromServerFailed position < 0. ", true);
            return;
        }
        loadFailedMap.put(position, failed);
        Logger3.info(TAG, "setLoadFromServerFailed position is " + position + ", isLoadFromServerFailed is "
            + failed, true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataChangedSafely();
            }
        });
    }

    /**
     *
     * @param position position of message
     * @return isLoadFromServerFailed
     */
    public boolean isLoadFromServerFailed(int position) {
        // A missing entry reads as false.
        return loadFailedMap.get(position) != null
            ? loadFailedMap.get(position)
            : false;
    }

    /**
     * Callback to calculate and set the nick name of received mail to view
     *
     * @param textView textView
     * @param message message
     */
    private void setReceiverTip(TextView textView, MessageWithAttachment message) {
        // For one receiver the plain send_to string is used. For two specific language codes, when
        // the name equals the "me" string, a language-specific suffix is appended to the name
        // instead.
        if (ObjectUtils.isEmpty(textView)) {
            Logger3.error(TAG, "setReceiverTip textView is null or tip is null", true);
            return;
        }

        String displayName = AddressNickUtils.decodeEntities(getSenderName(message));
        // Counts receivers over all three lists; for example, 2 To plus 1 Cc plus 0 Bcc gives 3.
        int receiverLength = message.getBccAddresses().size() + message.getCcAddresses().size() + message.getToAddresses().size();
        Resources resources = context.getResources();
        if (receiverLength == 1) {
            Logger3.info(TAG, "setReceiverTip receiverLength = 1", true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            if("ml".equals(BaseUtil.getLanguageCode(context))){
                textView.setText(!displayName.equals(resources.getString(StringIds.petal_mail_me)) ? resources.getString(StringIds.petal_mail_send_to, displayName) : displayName + " \u0d0e\u0d28\u0d3f\u0d15\u0d4d\u0d15\u0d4d");
            } else if("eu".equals(BaseUtil.getLanguageCode(context))){
                textView.setText(!displayName.equals(resources.getString(StringIds.petal_mail_me)) ? resources.getString(StringIds.petal_mail_send_to, displayName) : displayName + "retzat");
            } else{
                textView.setText(resources.getString(StringIds.petal_mail_send_to, displayName));
            }
            return;
        }
        // Builds the plural text twice, with and without the name. The nameless version measures
        // how much room the name alone may take.
        String lastReceiverWithName = getSendToText(receiverLength, displayName);
        String lastReceiver = getSendToText(receiverLength, "");

        int[] screenWh = DisplayUtils.getScreenSize(context);
        if (ObjectUtils.isEmpty(screenWh)) {
            Logger3.error(TAG, "setReceiverTip screenWh is null. ", true);
            return;
        }
        TextPaint textPaint = textView.getPaint();
        textPaint.setTextSize(textView.getTextSize());
        float tipWidth = textPaint.measureText(lastReceiverWithName);
        // The space is the screen width minus 146dp. For example, a 1080 px screen at density 3
        // gives 1080 - 438 = 642 px.
        float textViewWidth = screenWh[0] - DisplayUtils.dipToPx(context, 146.0f);
        Logger3.info(TAG, "setReceiverTip tipWidth " + tipWidth + " textViewWidth " + textViewWidth, true);
        if (textViewWidth >= tipWidth) {
            textView.setText(lastReceiverWithName);
            Logger3.info(TAG, "setReceiverTip textViewWidth >= originAddressWidth.", true);
        } else {
            float nameWidthTemp = textPaint.measureText(lastReceiver);
            float remainingWidth = textPaint.measureText("...");
            // Room for the name is the space minus the nameless text minus "...". For example, 642
            // - 400 - 30 = 212 px. A positive value inserts a shortened name plus "..."; zero or
            // less shows the nameless text.
            float tipMaxWidth = textViewWidth - nameWidthTemp - remainingWidth;
            Logger3.info(TAG, "setReceiverTip tipMaxWidth " + tipMaxWidth, true);

            textView.setText(tipMaxWidth > 0
                ? getSendToText(receiverLength,
                    ellipsizeNickname(textPaint, displayName, tipMaxWidth) + "...")
                : lastReceiver);
        }
    }

    /**
     * Callback to calculate and set the ending message of nick name, while the length of name in the tip string is too long
     *
     * @param textPaint textPaint
     * @param displayName displayName
     * @param tipMaxWidth tipMaxWidth
     * @return subcontract
     */
    private String ellipsizeNickname(TextPaint textPaint, String displayName, float tipMaxWidth) {
        // Grows index while the prefix of that length still fits, then cuts to index - 1 chars.
        // With 10 px per character and a limit of 25, "Alice" goes 10, 20, 30, stops at index 3
        // and returns "Al". An empty name returns "".
        String nickName = displayName;
        int index = 1;
        int totalLength = nickName.length();
        float nameWidth = 0;
        while (nameWidth < tipMaxWidth && index < totalLength) {
            nameWidth = textPaint.measureText(nickName, 0, index);
            if (nameWidth < tipMaxWidth) {
                index++;
            }
        }
        String subcontract = nickName.substring(0, index - 1);
        Logger3.info(TAG, "convertTip index " + index + ",tipMaxWidth " + tipMaxWidth + ",convertNickname " + subcontract, false);
        return subcontract;
    }

    /**
     * Get sender name from a message
     *
     * @param message message
     * @return sender name
     */
    private String getSenderName(MessageWithAttachment message) {
        // Each of the three record fields is a ";"-separated string, and only its first entry is
        // used. A null field becomes "", and splitting "" yields [""], so the lookups never index
        // past the array.
        String encKey = EmailUtils.normalizeAddress(Objects.toString(message.getRecord().recipients, "").split(";")[0]);
        String sender = AddressNickUtils.decodeEntities(
            EmailUtils.formatAddressText(Objects.toString(message.getRecord().recipients, "").split(";")[0]));
        String titleSender = AddressNickUtils.decodeEntities(
            EmailUtils.formatAddressText(Objects.toString(message.getRecord().ccAddress, "").split(";")[0]));
        String labelSender = AddressNickUtils.decodeEntities(
            EmailUtils.formatAddressText(Objects.toString(message.getRecord().bccAddress, "").split(";")[0]));

        // Precedence: the "me" string when the first To address is the current account and the
        // folder is not "Sent". Then the names from To, Cc and Bcc in that order, and "" if all
        // are empty.
        if (AccountManager.getInstance().getCurrentAddress().equalsIgnoreCase(encKey)
            && !"Sent".equals(message.getFolderName())) {
            return context.getString(StringIds.petal_mail_me);
        } else if (!ObjectUtils.isEmpty(sender)) {
            return sender;
        } else if (!ObjectUtils.isEmpty(titleSender)) {
            return titleSender;
        } else if (!ObjectUtils.isEmpty(labelSender)) {
            return labelSender;
        }
        return "";
    }

    /**
     * Get the current length of the string builder
     *
     * @param sb sb
     * @return current index
     */
    private int getCurrentStringBuilderIndex(StringBuilder sb) {
        // A null builder counts as offset 0; otherwise the current text length is the offset where
        // the next piece begins.
        if (ObjectUtils.isEmpty(sb)) {
            Logger3.error(TAG, "getCurrentStringBuilderIndex sb is null. ", true);
            return 0;
        }
        return sb.toString().length();
    }

    /**
     * Callback to calculate the suitable string with respect to the received email length
     *
     * @param textStr textStr
     * @param textView textView
     * @return subcontract
     */
    private String getEllipsisStr(String textStr, TextView textView) {
        // Text that does not reach the available width (screen width minus 98dp) is returned
        // unchanged, and so is everything when that width is 0.
        if (ObjectUtils.isEmpty(textView)) {
            Logger3.error(TAG, "getEllipsisStrByViewWith view is null. ", true);
            return textStr;
        }

        if (ObjectUtils.isEmpty(textStr)) {
            Logger3.error(TAG, "getEllipsisStrByViewWith str is null. ", true);
            return "";
        }

        int[] screenWH = DisplayUtils.getScreenSize(context);
        if (ObjectUtils.isEmpty(screenWH)) {
            Logger3.error(TAG, "getEllipsisStrByViewWith screenWH is null. ", true);
            return textStr;
        }
        int length = textStr.length();
        TextPaint textPaint = textView.getPaint();
        textPaint.setTextSize(textView.getTextSize());
        float texStrWidth = textPaint.measureText(textStr);
        float textViewWith = screenWH[0] - DisplayUtils.dipToPx(context, 98.0f);
        Logger3.info(TAG, "getEllipsisStrByViewWith texStrWidth is " + texStrWidth + " ,textViewWith is "
            + textViewWith + " ,length is " + length, false);
        if (texStrWidth >= textViewWith && textViewWith != 0) {
            // Finds the first prefix whose width with "..." reaches the limit, then keeps one
            // character less plus "...". With 10 px per character, 15 px for "..." and a 60 px
            // limit, i = 5 measures 65, so 4 characters plus "..." (55 px) are returned.
            for (int i = 0; i < length; i++) {
                String subcontract = textStr.substring(0, i);
                float subStrWidth = textPaint.measureText(subcontract + "...");
                if (Float.compare(subStrWidth, textViewWith) == 0
                    || subStrWidth > textViewWith) {
                    subcontract = subcontract.substring(0, i - 1) + "...";
                    Logger3.info(TAG, "getEllipsisStrByViewWith subStrWidth = textViewWith or "
                        + "subStrWidth > textViewWith substring finish. ", true);
                    return subcontract;
                }
            }
        }
        return textStr;
    }

    /**
     * Callback to calculate the nickname of each receiver of a received email
     *
     * @param addressDetails addressDetails
     * @param textView textView
     * @return Mail address
     */
    private String formatAddressList(List<EntityAddress> addressDetails, TextView textView) {
        // Builds name, newline, address, newline for each entry with a non-empty address. The name
        // and address offsets are stored under the entry's hash. For example, "Ann" with a 6-char
        // address stores [0, 4], and the next entry starts at 11.
        String mailAddress = "";
        if (ObjectUtils.isEmpty(textView)) {
            Logger3.error(TAG, "parseAndFormatListToStr textView is null. ", true);
            return mailAddress;
        }
        if (addressDetails != null && addressDetails.size() > 0) {
            StringBuilder sbMailAddress = new StringBuilder();
            for (int i = 0; i < addressDetails.size(); i++) {
                EntityAddress itemAddress = addressDetails.get(i);
                if (itemAddress != null && !TextUtils.isEmpty(itemAddress.getAddress())) {
                    Integer[] indexArray = new Integer[2];
                    // The name is ellipsized to the view width before appending, so the offsets
                    // match the text that is finally shown.
                    String itemAddressDisplayName = itemAddress.getDisplayNickname().trim();
                    indexArray[0] = getCurrentStringBuilderIndex(sbMailAddress);
                    sbMailAddress.append(getEllipsisStr(itemAddressDisplayName, textView));
                    sbMailAddress.append("\n");
                    indexArray[1] = getCurrentStringBuilderIndex(sbMailAddress);
                    sbMailAddress.append(itemAddress.getAddress());
                    sbMailAddress.append("\n");
                    addressIndexMap.put(itemAddress.hashCode(), indexArray);
                }
            }
            mailAddress = sbMailAddress.toString();
        }
        // Only trailing whitespace (the final "\n") is dropped, so a leading newline before an empty
        // first name stays and the stored indexes still match the text.
        return mailAddress.replaceAll("\\s+$", "");
    }

    /**
     * Check whether constructed message content is finished
     *
     * @param message message
     * @return result
     */
    private boolean isContentLoadFinish(MessageWithAttachment message) {
        if (ObjectUtils.isEmpty(message)) {
            Logger3.error(TAG, "isContentDataLoadFinish message is null. ", true);
            return false;
        }
        // Both the inline attachments and the detail content must be loaded.
        boolean isInlineAttachmentsLoadFinish = EmailUtils.isInlineAttachmentsLoaded(message.getAttachments());
        // A null contentLoaded counts as not loaded.
        boolean isLoadContentFromDb = Boolean.TRUE.equals(message.getRecord().contentLoaded);
        Logger3.info(TAG, "isLoadedFinish isLoadContentFromDb: " + isLoadContentFromDb
            + " inlineAttachmentLoadingFinish: "
            + isInlineAttachmentsLoadFinish, true);
        return isInlineAttachmentsLoadFinish && isLoadContentFromDb;
    }

    /**
     * Callback to set the text data between hiding or showing the detail of a received email
     *
     * @param holder DetailViewHolder
     * @param status status
     */
    private void setFromInfo(DetailViewHolder holder, boolean status, MessageWithAttachment message) {
        // The two TextViews swap roles. Expanded, fromSender shows the normalized sender as
        // wrapped HTML in link colour and fromEmail shows the "from" line. Collapsed, fromSender
        // shows the single-line, middle-ellipsized "from" line and fromEmail shows the receiver
        // tip.
        if (message == null) {
            return;
        }
        String displayMail = AddressNickUtils.getFirstAddress(message.getSender());
        String mailFrom = ObjectUtils.isEmpty(displayMail) ? "" :
            context.getResources().getString(StringIds.petal_mail_mail_from, displayMail);
        String from = EmailUtils.normalizeAddress(message.getSender());
        String nickName = getSenderName(message);
        Logger3.info(TAG, "mailFrom size: " + displayMail.length(), true);
        setFromGravity(holder);
        if (status) {
            holder.fromSender.setTextSize(12);
            holder.fromSender.setVisibility(View.VISIBLE);
            holder.fromSender.setSingleLine(false);
            String autoBr = UiUtil.autoBrAddress(holder.fromSender, from, context, true);
            holder.fromSender.setText(Html.fromHtml(autoBr));
            holder.fromSender.setTextColor(getColor2(ColorRes.petal_mail_color_text_address_link));
            holder.fromEmail.setVisibility(ObjectUtils.isEmpty(mailFrom) ? View.GONE : View.VISIBLE);
            holder.fromEmail.setSingleLine(false);
            holder.fromEmail.setTextSize(14);
            holder.fromEmail.setTextColor(getColor2(ColorRes.petal_mail_sender_by));
            holder.fromEmail.setText(mailFrom);
        } else {
            holder.fromSender.setVisibility(ObjectUtils.isEmpty(displayMail) ? View.GONE : View.VISIBLE);
            holder.fromSender.setTextSize(14);
            holder.fromSender.setSingleLine(true);
            holder.fromSender.setTextColor(getColor2(ColorRes.petal_mail_sender_by));
            setMailFromEllipsize(holder.fromSender, mailFrom, displayMail);
            // The receiver tip row becomes INVISIBLE rather than GONE when no name is found, so
            // the collapsed header keeps its height.
            holder.fromEmail.setVisibility(ObjectUtils.isEmpty(nickName) ? View.INVISIBLE : View.VISIBLE);
            holder.fromEmail.setSingleLine(true);
            holder.fromEmail.setTextSize(12);
            holder.fromEmail.setTextColor(getColor2(ColorRes.petal_mail_color_text_address_link));
            setReceiverTip(holder.fromEmail, message);
        }
    }

    /**
     * Callback to set toggle text between show and hide along with respectTo mail from
     *
     * @param holder DetailViewHolder
     * @param isExpanded status
     */
    private void setToggleText(DetailViewHolder holder, boolean isExpanded) {
        // Picks the hide label when expanded and the show label when collapsed, then applies
        // adjustments for two specific locale codes.
        holder.mailDetail.setText(isExpanded ? StringIds.petal_mail_attachment_detail_hide
            : StringIds.petal_mail_attachment_detail_show);
        LocaleTextUtils.adjustForLocales(context, Arrays.asList(new String[]{"lv", "uz"}), holder.mailDetail);
    }

    /**
     * Set the textView's text with ellipsize, while the length of the mail address is too long
     *
     * @param textView textView
     * @param mailFrom mailFrom
     * @param originAddress originAddress
     */
    private void setMailFromEllipsize(TextView textView, String mailFrom, String originAddress) {
        if (ObjectUtils.isEmpty(textView)) {
            Logger3.error(TAG, "setMailFromEllipsize textView is null.", true);
            return;
        }

        // Nothing is set when either string is empty. The view then keeps its previous text,
        // although its visibility was already set by the caller.
        if (ObjectUtils.isEmpty(mailFrom) || ObjectUtils.isEmpty(originAddress)) {
            Logger3.error(TAG, "setMailFromEllipsize address is null.", true);
            return;
        }

        int[] screenWh = DisplayUtils.getScreenSize(context);
        if (ObjectUtils.isEmpty(screenWh)) {
            Logger3.error(TAG, "setMailFromEllipsize screenWh is null. ", true);
            return;
        }
        TextPaint textPaint = textView.getPaint();
        textPaint.setTextSize(textView.getTextSize());
        float originAddressWidth = textPaint.measureText(mailFrom);
        // The available width is the screen width minus 170dp. A "from" line that fits is shown
        // whole.
        float textViewWidth = screenWh[0] - DisplayUtils.dipToPx(context, 170.0f);
        if (textViewWidth >= originAddressWidth) {
            textView.setText(mailFrom);
            Logger3.info(TAG, "setMailFromEllipsize textViewWidth >= originAddressWidth.", true);
            return;
        }

        float ellipsizeWidth = originAddressWidth;
        String at = "@";
        // Splits at the last "@", keeping the "@" in the tail, or at the middle when there is
        // none, so the shortening happens before the domain.
        int index = originAddress.lastIndexOf(at);
        String header = "";
        String tail = "";
        if (index != -1) {
            header = originAddress.substring(0, index);
            tail = originAddress.substring(index, originAddress.length());
        } else {
            header = originAddress.substring(0, originAddress.length() / 2);
            tail = originAddress.substring(originAddress.length() / 2, originAddress.length());
        }
        // Removes one character from the end of the head part and measures again, until it fits or
        // the head is down to one character. Then it drops the head and removes characters from
        // the front of the tail. With a 10-char local part, k steps leave 10 - k chars before
        // "...". The loop stops when the tail is one character.
        while (ellipsizeWidth > textViewWidth) {
            if (header.length() > 1) {
                header = header.substring(0, header.length() - 1);
                mailFrom = context.getResources().getString(StringIds.petal_mail_mail_from, header + "..." + tail);
                ellipsizeWidth = textPaint.measureText(mailFrom);
            } else {
                if (header.length() == 1) {
                    header = "";
                }
                if (tail.length() > 1) {
                    tail = tail.substring(1, tail.length());
                    mailFrom = context.getResources().getString(StringIds.petal_mail_mail_from, header + "..." + tail);
                    ellipsizeWidth = textPaint.measureText(mailFrom);
                } else {
                    break;
                }
            }
        }
        String mailFromEnd = header + "..." + tail;
        textView.setText(context.getResources().getString(StringIds.petal_mail_mail_from, mailFromEnd));
        Logger3.info(TAG, "setMailFromEllipsize end.", true);
    }

    /**
     * Calculate the ellipsis string of address details
     *
     * @param addressDetails addressDetails
     * @param textView textView
     */
    private void setAddressSpanText(List<EntityAddress> addressDetails, TextView textView) {
        // An empty list leaves the view untouched. Any exception, for example from an entry
        // without a display name, is logged and the view keeps its previous text.
        if (addressDetails == null || addressDetails.size() < 1) {
            return;
        }
        try {
            String mailAddress = formatAddressList(addressDetails, textView);
            SpannableStringBuilder style = new SpannableStringBuilder(mailAddress);
            for (int i = 0; i < addressDetails.size(); i++) {
                final EntityAddress itemAddress = addressDetails.get(i);
                String itemAddressDisplayName = itemAddress.getDisplayNickname().trim();
                // The ellipsis is computed again with the same inputs as in formatAddressList, so
                // its length gives the end of the name span.
                itemAddressDisplayName = getEllipsisStr(itemAddressDisplayName, textView);

                // Entries without stored offsets, such as those skipped for an empty address, get
                // no spans.
                Integer[] indexArray = addressIndexMap.get(itemAddress.hashCode());
                if (ObjectUtils.isEmpty(indexArray) || indexArray.length < 2) {
                    continue;
                }
                UiUtil.applySpanAtIndex(indexArray[0], style, itemAddressDisplayName,
                    new MailAddressClickSpan(context, true, indexArray[0] + itemAddressDisplayName.length()) {
                        @Override
                        public void onClick(View textView) {
                            // Tapping the name span and tapping the address span both open compose
                            // with this recipient.
                            startWriteMailActivity(itemAddress);
                        }
                    });
                UiUtil.setSpanAtIndex(indexArray[1], style, itemAddress.getAddress(),
                    new MailAddressClickSpan(context, false,
                        indexArray[1] + itemAddress.getAddress().length()) {
                        @Override
                        public void onClick(View textView) {
                            startWriteMailActivity(itemAddress);
                        }
                    });
            }

            textView.setText(style);
            // This movement method is what lets the click spans receive taps.
            textView.setMovementMethod(new MailAddressClickSpan.ClickMovementMethod());
        } catch (Exception e) {
            Logger3.error(TAG, "setAddressSpanText exception " + e.getMessage(), true);
        }
    }

    /**
     * Start WriteMailActivity
     *
     * @param itemAddress address info
     */
    private void startWriteMailActivity(EntityAddress itemAddress) {
        //contact info
        if (itemAddress != null && !TextUtils.isEmpty(itemAddress.getAddress())) {
            // When the display name differs from the nickname derived from the address, both are
            // combined into one recipient string. Otherwise the bare address is used.
            String address = itemAddress.getAddress();
            String addressDisplayName = itemAddress.getDisplayNickname().trim();
            String nickNameFromAddr = AddressNickUtils.getNickFromAddress(address);
            if (!addressDisplayName.equals(nickNameFromAddr)) {
                address = AddressNickUtils.formatNameAddress(addressDisplayName, address);
            }
            ArrayList<String> recipientAddressList = new ArrayList<>();
            if (!TextUtils.isEmpty(address)) {
                recipientAddressList.add(address);
            }
            try {
                // The intent carries the default action type, a bundle holding the one-recipient
                // list, and a fixed flag value. A failure to start the activity is only logged.
                Intent intent = new SafeIntent(new Intent());
                intent.setClass(context, WriteMailActivity.class);
                intent.putExtra("MESSAGE_ACTION_TYPE_KEY", MailAction.DEFAULT);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("MESSAGE_ACTION_ADDRESS_KEY", recipientAddressList);
                intent.putExtra("MESSAGE_ACTION_BUNDLE_KEY", bundle);
                intent.putExtra("activity_flag_key", 2);
                context.startActivity(intent);
            } catch (Exception e) {
                Logger3.error(TAG, "startWriteMailActivity exception " + e.getMessage(), true);
            }
        }
    }

    /**
     * Callback to scroll to the attachment view to the bottom
     *
     * @param holder DetailViewHolder
     */
    private void scrollToAttPosition(DetailViewHolder holder) {
        if (ObjectUtils.isEmpty(holder)) {
            Logger3.info(TAG, "scrollToAttPosition: holder is null ", true);
            return;
        }
        if (ObjectUtils.isEmpty(holder.attachmentList)) {
            Logger3.info(TAG, "scrollToAttPosition detailAttachmentList is null.", true);
            return;
        }

        if (!ObjectUtils.isEmpty(appBarLayout)) {
            appBarLayout.setExpanded(false);
        }
        // The target is the content height minus the list height, its top margin and the tips
        // height. For example, 3000 - 600 - 24 - 40 = 2336 px, reached by a 300 ms smooth scroll.
        int wholeHeight = holder.nsMailDetailContainer.getChildAt(0).getHeight();
        int attHeight = holder.attachmentList.getMeasuredHeight();
        ViewGroup.LayoutParams lp = holder.attachmentList.getLayoutParams();
        int marginTop = lp instanceof ViewGroup.MarginLayoutParams
            ? ((ViewGroup.MarginLayoutParams) lp).topMargin
            : 0;
        int tipsHeight = holder.attTips.getMeasuredHeight();
        int toY = wholeHeight - attHeight - marginTop - tipsHeight;
        holder.nsMailDetailContainer.smoothScrollTo(0, toY, 300);
    }

    /**
     * set webView Translate Listener
     *
     * @param translateListener translate listener
     */
    public void setTranslateListener(EmailDetailWebView.TranslateListener translateListener) {
        this.translateListener = translateListener;
    }

    /**
     * Reload the content of the current page with the given html
     *
     * @param html html
     */
    public void reloadData(String html) {
        // Affects only the current page, and only if its body is cached. The HTML gets the current
        // message's attachments applied before loading, and the translate listener is attached
        // again.
        if (ObjectUtils.isEmpty(html)) {
            Logger3.error(TAG, "reloadData content is null ", true);
            return;
        }
        Logger3.info(TAG, "mCacheAttHolders.size() is " + holderCache.size(), true);
        if (holderCache.containsKey(position) && !ObjectUtils.isEmpty(holderCache.get(position))) {
            List<EntityAttachment> entityAttachmentList = messages.get(position).getAttachments();
            holderCache.get(position).detailContent.loadData(null,
                EmailUtils.formatHtmlWithAttachments(html, entityAttachmentList, true, accountName),
                "text/html; charset=UTF-8", "UTF-8", null, false);
            holderCache.get(position).detailContent.setOnDetailSelectedToTranslateListener(translateListener);
        }
    }

    /**
     * set webView current position
     *
     * @param position position
     */
    public void setPosition(int position) {
        // Only stores the index; bound callbacks compare against it when they fire, so no rebind
        // is needed.
        this.position = position;
        Logger3.info(TAG, "setPosition position is " + position, true);
    }

    /**
     * @param position position
     * @param holder holder
     * @param entityAttachmentList entityAttachmentList
     * @param message message
     */
    private void initAttachments(int position, DetailViewHolder holder,
        List<EntityAttachment> entityAttachmentList, MessageWithAttachment message) {
        // Keeps only the attachments that isNotCidAttachment accepts when checked against the
        // record content. If any remain, the count, tips, info line and list are shown and the
        // list adapter is filled; otherwise everything is hidden again.
        final MessageWithAttachment currentMessage = message;
        Logger3.info(TAG, "initAtt start position is " + position, true);
        List<EntityAttachment> newEntityAttachmentList = new ArrayList<>();
        if (!ObjectUtils.isEmpty(entityAttachmentList)) {
            String mailSubject = message.getRecord().content;
            for (EntityAttachment item : entityAttachmentList) {
                if (EmailUtils.isNotCidAttachment(item, mailSubject, true)) {
                    Logger3.info(TAG, "initAtt add notCid attachment.", true);
                    newEntityAttachmentList.add(item);
                }
            }
        }
        if (!ObjectUtils.isEmpty(newEntityAttachmentList)) {
            Logger3.info(TAG, "initAtt newEntityAttachmentList " + newEntityAttachmentList.size(), true);
            holder.attIconLayout.setVisibility(View.VISIBLE);
            holder.attCount.setVisibility(View.VISIBLE);
            int count = newEntityAttachmentList.size();
            holder.attCount.setText(SizeFormatter.formatCount(count, true));
            holder.attTips.setVisibility(View.VISIBLE);
            holder.attachmentContainer.setVisibility(View.VISIBLE);
            if (ObjectUtils.isEmpty(holder.attachmentList)) {
                Logger3.info(TAG, "hideAttListView detailAttachmentList is null.", true);
                // With the list reference cleared, the counts and container stay visible but no
                // list is filled.
                return;
            }
            holder.attachmentList.setVisibility(View.VISIBLE);
            String totalSize = SizeFormatter.formatFileSize(context, getTotalSize(newEntityAttachmentList));
            String language = context.getResources().getConfiguration().locale.getLanguage();
            String attachmentInfo = context.getResources().getQuantityString(
                PluralsRes.petal_mail_detail_attachment_info, count, count, totalSize);
            String attInfo;
            // For two specific language codes every "." in the info text becomes ",", so for
            // example "1.5 MB" shows as "1,5 MB".
            if ("mn".equals(language) || "ur".equals(language)) {
                attInfo = attachmentInfo.replace(".", ",");
            } else {
                attInfo = attachmentInfo;
            }

            String attTip =
                context.getResources().getQuantityString(PluralsRes.petal_mail_detail_attachment_info_tips, count, count);

            holder.attachmentInfo.setText(attInfo);
            holder.attTips.setText(attTip);
            if (holder.attachmentAdapter == null) {
                Logger3.info(TAG, "onBindViewHolder emailDetailAttachmentAdapter is null", true);
                holder.attachmentAdapter = new EmailDetailAttachmentAdapter(context);
                holder.attachmentList.setAdapter(holder.attachmentAdapter);
            }
            // The list height is set from its children after the data update, so the whole list
            // lays out inside the scroll view.
            holder.attachmentAdapter.updateDataSourceList(newEntityAttachmentList);
            holder.attachmentAdapter.setListViewHeightBasedOnChildren(holder.attachmentList);
            holder.attachmentAdapter.setAttachmentDownloadListener(new EmailDetailAttachmentAdapter.AttachmentDownloadListener() {
                @Override
                public void download(final EntityAttachment attachment, int index, DownloadCallback downloadCallback) {
                    if (presenter != null) {
                        Logger3.info(TAG, "onBindViewHolder onAttachmentDownload", true);
                        // A record without a uid sends -1. folderName and the received time are
                        // read when the download starts.
                        presenter.downloadAttachment(currentMessage.getRecord().uid == null ? -1L : currentMessage.getRecord().uid,
                                folderName, currentMessage.getReceivedTime(), attachment, index, downloadCallback);
                    } else {
                        Logger3.info(TAG, "onBindViewHolder onAttachmentDownload emailDetailPresenter is null", true);
                    }
                }
            });
            Logger3.info(TAG, "onBindViewHolder have attachments", true);
        } else {
            hideAttachmentList(holder);
            Logger3.info(TAG, "onBindViewHolder don't have attachments", true);
        }
    }

    /**
     * Callback to hide the attachment view
     *
     * @param holder DetailViewHolder
     */
    private void hideAttachmentList(DetailViewHolder holder) {
        if (ObjectUtils.isEmpty(holder)) {
            Logger3.error(TAG, "hideAttListView holder is null", true);
            return;
        }
        // The icon and count become INVISIBLE so the header keeps its space, while the tips,
        // container and list become GONE. The texts are cleared so a recycled holder shows nothing
        // old.
        holder.attIconLayout.setVisibility(View.INVISIBLE);
        holder.attCount.setVisibility(View.INVISIBLE);
        holder.attCount.setText(" ");
        holder.attTips.setVisibility(View.GONE);
        holder.attTips.setText("");
        holder.attachmentContainer.setVisibility(View.GONE);
        if (ObjectUtils.isEmpty(holder.attachmentList)) {
            Logger3.info(TAG, "hideAttListView detailAttachmentList is null.", true);
            return;
        }
        holder.attachmentList.setVisibility(View.GONE);
        Logger3.info(TAG, "hideAttListView complete", true);
    }

    /**
     * update db mesaage loadExtImg set to true
     *
     * @param messageRecord loadExtImg set to true message
     */
    private void updateExtImgDbAsync(Message2 messageRecord, String accountName) {
        Logger3.info(TAG, "update db loadExtImg message ", true);
        // The write runs on the account's folder executor, off the calling thread. The lambda
        // holds the record reference, so the stored values are the ones the record has when the
        // task runs.
        ManagerProvider.getSecondaryManager().getFolderCache(accountName).getExecutor()
            .execute(() -> ManagerProvider.getSecondaryManager().getAccountDbManager(accountName).getContactStore()
                .updateMessageInfo(messageRecord));
    }

    public void setLoadExtImg(boolean loadExtImg) {
        this.loadExtImg = loadExtImg;
    }

    /**
     * Set folder name
     *
     * @param folderName folder name
     */
    public void setFolderName(String folderName) {
        // The folder name is logged as it is set; downloads read the latest value.
        this.folderName = folderName;
        Logger3.info(TAG, "setFolderName folderName \uff1a " + folderName, true);
    }

    /**
     * Get the "sent to" text for the given number of receivers
     *
     * @param receiverLength number of receivers
     * @param nickName nick name
     * @return text
     */
    private String getSendToText(int receiverLength, String nickName) {
        // The count picks the plural form and is also a format argument after the name. For
        // example, 3 receivers uses the form for 3.
        return context.getResources()
            .getQuantityString(PluralsRes.petal_mail_send_to_somebody, receiverLength, nickName, receiverLength);
    }

    /**
     * Notify data change
     */
    public void notifyDataChangedSafely() {
        // notifyDataSetChanged can throw, for example when called while RecyclerView is computing
        // a layout. Such an exception is logged instead of propagating.
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            Logger3.error(TAG, "notifyDataSetChangedMail " + e.getMessage(), true);
        }
    }

    /**
     * Set height of placeHolderView
     *
     * @param height value of height
     */
    public void setPlaceHolderViewHeight(int height) {
        Logger3.error(TAG, "setPlaceHolderViewHeight -> height: " + height, true);
        if (holderCache != null) {
            // Only the current page's cached holder is resized; a page without a loaded body is
            // skipped.
            DetailViewHolder detailViewHolder = holderCache.get(position);
            if (detailViewHolder != null) {
                detailViewHolder.setPlaceHolderHeight(height);
            }
        }
    }

}
