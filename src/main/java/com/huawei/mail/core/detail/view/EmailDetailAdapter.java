/*
 * Binds a list of messages to RecyclerView cards on an email detail page: subject, avatar, sender
 * and recipient lines fitted to the screen width, clickable To/Cc/Bcc address spans, a web content
 * view and an attachment area. onBindViewHolder drives each card, calling text-fitting helpers
 * that measure with the view's own TextPaint against the screen width minus a fixed dp margin. It
 * also wires listeners back into expandOrHideMailMoreDetailAction, scrollToAttPosition,
 * startWriteMailActivity and the presenter. Per-position state is kept in maps keyed by adapter
 * position: expanded flags, server-load failures, and holders whose content view was shown.
 * Callers supply the presenter, folder name, current position and data through setters; reloadData
 * and setPlaceHolderViewHeight act only on the cached holder at currentPosition.
 */
package com.huawei.mail.core.detail.view;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.huawei.hms.ui.SafeIntent;
import com.huawei.mail.common.database.EntityAddress;
import com.huawei.mail.common.database.EntityAttachment;
import com.huawei.mail.common.database.MessageWithAttachment;
import com.huawei.mail.core.WriteMailActivity;
import com.huawei.mail.core.view.MailAddressClickSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AccountInfo;
import unnamed.AddressUtils;
import unnamed.AttachmentOperation;
import unnamed.AvatarUtils;
import unnamed.CheckUtils;
import unnamed.DrawableUtils;
import unnamed.EmailDetailPresenter;
import unnamed.LanguageUtils;
import unnamed.ColorRes;
import unnamed.MailContentUtils;
import unnamed.DrawableResources;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.MailLog;
import unnamed.PluralsRes;
import unnamed.StringIds;
import unnamed.MessageActionType;
import unnamed.NumberFormatUtils;
import unnamed.OfficialMailChecker;
import unnamed.ScreenUtils;
import unnamed.SpanUtils;
import unnamed.TimeFormatUtils;

/**
 * 邮件详情页中的展示消息详情卡的适配器
 *
 */
public class EmailDetailAdapter extends RecyclerView.Adapter<EmailDetailAdapter.MailDetailHolder> {
    /**
     * Log tag passed to every MailLog call in this adapter.
     */
    private static final String TAG = "EmailDetailAdapter";

    /**
     * Duration handed to NestedScrollView.smoothScrollTo in scrollToAttPosition, so the jump to
     * the attachment list is animated rather than instant.
     */
    private static final int KEY_SCROLL_DURATION = 300;

    /**
     * Passed to TextView.setTextSize(float), which reads the value as scaled pixels; used for the
     * emphasised line of the sender block.
     */
    private static final int KEY_TEXT_SIZE_BIG = 14;

    /**
     * Scaled-pixel size for the secondary line of the sender block; setMailFromView swaps this and
     * the big size between the two sender views when the card expands or collapses.
     */
    private static final int KEY_TEXT_SIZE_SMALL = 12;

    /**
     * Serves two roles: the minimum line count at which breakAddressLines starts inserting breaks,
     * and the length of each offset pair stored in addressIndexMap (slot 0 for the name, slot 1
     * for the address).
     */
    private static final int LINES = 2;

    /**
     * Starting width for the measuring loops, so their first pass always runs.
     */
    private static final float NO_WIDTH = 0F;

    /**
     * address email layout width
     */
    private static final int WIDTH_TO_ADDRESS = 146;

    /**
     * sender layout width
     */
    private static final int SENDER_WIDTH_DP = 98;

    /**
     * Source of resources, screen size and theme, and the context that starts WriteMailActivity;
     * it must be non-null for almost every method here.
     */
    public Context context;

    /**
     * 当前展示的邮件列表
     */
    public List<MessageWithAttachment> messageList = new ArrayList<>();

    /**
     * Receives attachment downloads, image long-clicks and load-finished notices; set through
     * setPresenter after construction.
     */
    public EmailDetailPresenter presenter;

    /**
     * Forwarded to presenter.downloadAttachment together with the message id and uid.
     */
    public String folderName;

    /**
     * 错误邮件的位置
     */
    public final Map<Integer, Boolean> loadFromServerFailedMap = new HashMap<>();

    /**
     * MailDetailHolder展开状态
     */
    public final Map<Integer, Boolean> hasFullScreen = new HashMap<>();

    /**
     * 缓存已经加载好邮件附件消息
     */
    public Map<Integer, MailDetailHolder> cachedHolders = new HashMap<>();

    /**
     * Maps EntityAddress.hashCode() to the start offsets of that address's name and address inside
     * the string built by formatAddressList. setAddressSpanText reads it to place click spans, and
     * only clearCaches empties it.
     */
    public final Map<Integer, Integer[]> addressIndexMap = new HashMap<>();

    /**
     * Attached to each content view when it loads HTML, both in onBindViewHolder and reloadData.
     */
    public EmailDetailWebView.OnDetailSelectedToTranslateListener translateListener;

    /**
     * Position of the page the user is on, set by setPosition. The load-finished callback,
     * reloadData and setPlaceHolderViewHeight all target this position rather than the bound one.
     */
    public int currentPosition;

    /**
     * Collapsed by scrollToAttPosition before scrolling, so the attachment list is not hidden
     * under an expanded app bar.
     */
    public AppBarLayout appBarLayout;

    /**
     * Stores only the context; the presenter, folder name, position and data must be supplied
     * through their setters before binding uses them.
     */
    public EmailDetailAdapter(Context tmpContext) {
        context = tmpContext;
        MailLog.info(TAG, "EmailDetailAdapter construct", true);
    }

    /**
     * The returned length is the offset at which the next appended text will begin, which is how
     * formatAddressList records where each name and address starts; an empty or null builder gives
     * 0.
     */
    public final int getCurrentStringBuilderIndex(StringBuilder sb) {
        if (CheckUtils.isEmpty(sb)) {
            MailLog.error(TAG, "getCurrentStringBuilderIndex sb is null. ", true);
            return 0;
        }

        return sb.toString().length();
    }

    /**
     * The plural resource picks its grammatical form from senderLength and formats the tip first
     * and the count second. setReceiverTip also calls it with an empty tip to measure the fixed
     * part of the sentence.
     */
    public final String getSendToText(int senderLength, String tip) {
        Resources resources = context.getResources();
        return resources.getQuantityString(PluralsRes.petal_mail_send_to_somebody, senderLength, tip, senderLength);
    }

    /**
     * Returns the longest prefix of tipInfo whose width stays below tipMaxWidth. Example with 10
     * px glyphs and a 45 px limit on "Alexander": prefixes of 1–4 chars measure 10–40 px, so
     * indexBreak reaches 5; the 5-char prefix measures 50 px and stops the loop; substring(0, 4)
     * returns "Alex". When every prefix fits, the loop ends at indexBreak == length and the result
     * omits the last character; an empty or one-char input returns "".
     */
    public final String cutTipByWidth(TextPaint textPaint, String tipInfo, float tipMaxWidth) {
        int filterWidthLength = tipInfo.length();
        float tipWidth = NO_WIDTH;
        int indexBreak = 1;
        while (tipWidth < tipMaxWidth && indexBreak < filterWidthLength) {
            tipWidth = textPaint.measureText(tipInfo, 0, indexBreak);
            if (tipWidth < tipMaxWidth) {
                indexBreak = indexBreak + 1;
            }
        }

        String convertNickname = tipInfo.substring(0, indexBreak - 1);
        MailLog.info(TAG, "convertTip index " + indexBreak + ",tipMaxWidth " + tipMaxWidth + ",convertNickname " +
                convertNickname, true);
        return convertNickname;
    }

    /**
     * Splits an address into `lines` rows for Html.fromHtml. It finds lines - 1 break offsets,
     * each measured by getBrIndex from the previous break, then inserts "<br>" at each, never past
     * the last '@'.
     */
    public final String insertAddressBreaks(TextPaint textPaint, String originAddress, float addressMaxWidth,
                                            int lines) {
        // One slot per break; a value of `lines` below 2 leaves the array empty, so no break is
        // inserted.
        int[] ints = new int[lines - 1];
        int firstBr = 0;
        int indexBr;
        int index;
        // Each break becomes the start of the next measurement, so every row is measured on its
        // own width.
        for (index = 0; index < lines - 1; index = index + 1) {
            indexBr = getBrIndex(textPaint, originAddress, addressMaxWidth, firstBr);
            firstBr = indexBr;
            ints[index] = firstBr;
        }

        // Breaks are clamped to the '@' so that no break lands inside the domain part.
        int lastAtIndex = originAddress.lastIndexOf("@");
        StringBuilder stringBuilder = new StringBuilder(originAddress);
        // Inserting from the last offset to the first keeps the earlier offsets valid, because
        // each "<br>" shifts only the text after it.
        for (int i = ints.length - 1; i >= 0; i--) {
            MailLog.info(TAG, "convertAddress ints[ " + i + "] " + ints[i], true);
            stringBuilder.insert(Math.min(ints[i], lastAtIndex), "<br>");
        }

        MailLog.info(TAG, "convertAddress stringBuilder success", true);
        return stringBuilder.toString();
    }

    /**
     * Returns the address as HTML with "<br>" breaks sized to the screen. Available width is
     * screen width minus 146 dp; lines = ceil(textWidth / available), for example 900 px over 400
     * px gives 3. Below 2 lines the text is returned unchanged. If the part before the last '@'
     * fits on one row, a single break goes before the '@'; otherwise insertAddressBreaks spreads
     * the breaks by measured width.
     */
    public final String breakAddressLines(TextView textView, String originAddress) {
        TextPaint textPaint = textView.getPaint();
        // Syncs the view's own paint with its current text size, so measurements match what the
        // view will draw.
        textPaint.setTextSize(textView.getTextSize());

        int[] screenWh = ScreenUtils.getScreenSize(context);
        // Without a screen size there is no width budget, so the address is shown unbroken.
        if (CheckUtils.isEmpty(screenWh)) {
            MailLog.error(TAG, "autoBrAddress screenWh is null. ", true);
            return originAddress;
        }

        float mailAddressWidth = ScreenUtils.dp2px(context, WIDTH_TO_ADDRESS);
        float addressMaxWidth = screenWh[0] - mailAddressWidth;

        float originAddressWidth = textPaint.measureText(originAddress);
        int lines = (int) Math.ceil(originAddressWidth / addressMaxWidth);
        MailLog.info(TAG, "autoBrAddress ceil " + lines, true);
        if (lines < LINES) {
            return originAddress;
        }

        int lastAtPosition = originAddress.lastIndexOf("@");
        String originAddressBeforeAt = originAddress.substring(0, lastAtPosition);
        float originAddressBeforeAtWidth = textPaint.measureText(originAddressBeforeAt);

        StringBuilder stringBuilder = new StringBuilder(originAddress);
        // Common case: the local part fits on one row, so only the domain moves down.
        if (originAddressBeforeAtWidth <= addressMaxWidth) {
            return stringBuilder.insert(lastAtPosition, "<br>").toString();
        }

        return insertAddressBreaks(textPaint, originAddress, addressMaxWidth, lines);
    }

    /**
     * Starting at firstBr, grows a window one character at a time until its width reaches
     * addressMaxWidth or the text ends. It returns firstBr + indexBr - 1, the end of the longest
     * window that stayed below the limit. Example with 10 px glyphs, limit 45 px and firstBr 0:
     * windows of 1–4 chars fit, the 5-char window (50 px) stops the loop, and it returns 4, so the
     * first row holds 4 characters; the next call then starts at 4.
     */
    public final int getBrIndex(TextPaint textPaint, String originAddress, float addressMaxWidth, int firstBr) {
        int length = originAddress.length();
        float addressWidth = NO_WIDTH;
        int indexBr = 1;
        while (addressWidth < addressMaxWidth && firstBr + indexBr < length) {
            addressWidth = textPaint.measureText(originAddress, firstBr, firstBr + indexBr);
            if (addressWidth < addressMaxWidth) {
                indexBr = indexBr + 1;
            }
        }

        indexBr = firstBr + indexBr - 1;
        MailLog.info(TAG, "getBrIndex index " + indexBr, true);
        return indexBr;
    }

    /**
     * Builds the label shown in the receiver tip from the message's recipients. If the first To
     * address equals the signed-in account (ignoring case), it returns the localized "me" string.
     * Otherwise it returns the first non-empty formatted nickname from the first To entry, then
     * the first Cc entry, then the first Bcc entry, or "" if none has one. Each field is split on
     * ';' and only the first entry is read.
     */
    public final String getSenderName(MessageWithAttachment message) {
        String firstToAddress = MailContentUtils.parseAddress(message.getMessage().to.split(";")[0]);
        String toNickname = AddressUtils.formatNickname(
                MailContentUtils.parseNickname(message.getMessage().to.split(";")[0]));
        String ccNickname = AddressUtils.formatNickname(
                MailContentUtils.parseNickname(message.getMessage().cc.split(";")[0]));
        String bccNickname = AddressUtils.formatNickname(
                MailContentUtils.parseNickname(message.getMessage().bcc.split(";")[0]));

        String mailOwner = AccountInfo.getInstance().getAccountAddress();
        String senderName;

        if (mailOwner.equalsIgnoreCase(firstToAddress)) {
            senderName = context.getString(StringIds.petal_mail_me);
        } else {
            senderName = (CheckUtils.isEmpty(toNickname) ? "" : toNickname);
            if (CheckUtils.isEmpty(senderName)) {
                senderName = (CheckUtils.isEmpty(ccNickname) ? "" : ccNickname);
            }
            if (CheckUtils.isEmpty(senderName)) {
                senderName = (CheckUtils.isEmpty(bccNickname) ? "" : bccNickname);
            }
        }
        return senderName;
    }

    /**
     * Fits a name into the screen width minus 98 dp, ending it with "..." when it does not fit.
     * The scan finds the first prefix length j at which prefix + "..." reaches the limit, then
     * keeps j - 1 characters. Example with 10 px glyphs, 15 px dots and a 100 px limit: j = 9
     * gives 105 px, so 8 characters plus "..." (95 px) are kept. A null view returns the input
     * unchanged, and an empty input returns "".
     */
    public final String getEllipsisStr(String curStr, TextView textView) {
        if (CheckUtils.isEmpty(textView)) {
            MailLog.error(TAG, "getEllipsisStrByViewWith view is null. ", true);
            return curStr;
        }

        if (CheckUtils.isEmpty(curStr)) {
            MailLog.error(TAG, "getEllipsisStrByViewWith str is null. ", true);
            return "";
        }

        int[] screenWH = ScreenUtils.getScreenSize(context);
        if (CheckUtils.isEmpty(screenWH)) {
            MailLog.error(TAG, "getEllipsisStrByViewWith screenWH is null. ", true);
            return curStr;
        }
        int strLength = curStr.length();
        TextPaint textPaint = textView.getPaint();
        textPaint.setTextSize(textView.getTextSize());
        float texStrWidth = textPaint.measureText(curStr);
        float textViewWith = screenWH[0] - ScreenUtils.dp2px(context, SENDER_WIDTH_DP);
        MailLog.info(TAG, "getEllipsisStrByViewWith texStrWidth is " + texStrWidth + " ,textViewWith is " +
                textViewWith + " ,length is " + strLength, false);
        // The zero check skips truncation when the computed width is exactly zero.
        if (texStrWidth >= textViewWith && textViewWith != 0) {
            for (int j = 0; j < strLength; j++) {
                float subStrWidth = textPaint.measureText(curStr.substring(0, j) + "...");
                if (Float.compare(subStrWidth, textViewWith) == 0 || subStrWidth > textViewWith) {
                    curStr = curStr.substring(0, j - 1) + "...";
                    MailLog.info(TAG, "getEllipsisStrByViewWith subStrWidth = textViewWith or subStrWidth > " +
                            "textViewWith substring finish. ", true);
                    break;
                }
            }
        }

        return curStr;
    }

    public final String formatAddressList(List<EntityAddress> addressList, TextView textView) {
        String result = "";
        if (CheckUtils.isEmpty(textView)) {
            MailLog.error(TAG, "parseAndFormatListToStr textView is null. ", true);
            return "";
        }
        if (addressList == null || addressList.size() <= 0) {
            return result;
        }
        StringBuilder addresses = new StringBuilder();
        EntityAddress addressTmp;
        for (int i = 0; i < addressList.size(); i++) {
            String emailAddress;
            addressTmp = addressList.get(i);
            if (addressTmp == null || TextUtils.isEmpty(addressTmp.getAddress())) {
                continue;
            }
            emailAddress = addressTmp.getAddress();
            // setAddressSpanText recomputes the same getEllipsisStr result to find where each name
            // span ends, so the name text appended here must stay identical to that call.
            Integer[] index = new Integer[LINES];
            String emailFullName = addressTmp.getName();
            index[0] = getCurrentStringBuilderIndex(addresses);
            addresses.append(getEllipsisStr(emailFullName, textView));
            addresses.append("\n");
            index[1] = getCurrentStringBuilderIndex(addresses);
            addresses.append(emailAddress).append("\n");
            // Addresses with equal hashCode share one entry, so the offsets from the later of them
            // are the ones kept.
            addressIndexMap.put(addressTmp.hashCode(), index);
        }

        result = addresses.toString();
        return result.replaceAll("\\s+$", "");
    }

    /**
     * Assembles the single log line that onBindViewHolder writes about a card's load state.
     */
    public final StringBuilder buildBindLog(int position, boolean isLoadFromServerFailed, boolean isLoadFinished,
                                            boolean isEmpty) {
        StringBuilder isEmptyLog = new StringBuilder();
        isEmptyLog.append("onBindViewHolder isLoadFromServerFailed: ").append(isLoadFromServerFailed);
        isEmptyLog.append(" isLoadedFinish: ").append(isLoadFinished);
        isEmptyLog.append(" content is empty:").append(isEmpty).append(", position is ").append(position);
        return isEmptyLog;
    }

    /**
     * Replaces one message and redraws only that row; a null message or an out-of-range position
     * is logged and ignored.
     */
    public void refreshData(int position, MessageWithAttachment newData) {
        if (newData == null || position < 0 || position >= messageList.size()) {
            MailLog.info(TAG, "refreshData failed and position : " + position, true);
            return;
        }

        messageList.set(position, newData);
        MailLog.info(TAG, "refreshData position: " + position, true);
        notifyItemChanged(position);
    }

    /**
     * Toggles the expanded state of a card. It reads the current flag, applies the opposite state
     * to the sender block, the brief container and the show/hide label, then stores the new flag
     * so later binds of this position restore it.
     */
    public final void expandOrHideMailMoreDetailAction(int position, MailDetailHolder holder) {
        if (holder == null) {
            MailLog.error(TAG, "expandOrHideMailMoreDetailAction holder is null", true);
            return;
        }

        if (position < 0 || position >= messageList.size()) {
            MailLog.error(TAG, "expandOrHideMailMoreDetailAction position is not valid", true);
            return;
        }

        boolean isExpand = isExpandMailMoreDetail(position);
        MailLog.info(TAG, "isExpandMailMoreDetail isExpand is " + isExpand, true);
        MessageWithAttachment messageWithAttachment = messageList.get(position);
        //更改文字颜色和排布
        setMailFromView(holder, !isExpand, messageWithAttachment);
        holder.briefContainer.setVisibility(isExpand ? View.GONE : View.VISIBLE);
        setAttachmentDetailText(holder, !isExpand);
        hasFullScreen.put(position, !isExpand);
    }

    /**
     * Sums the sizes of the attachments that will be listed; a null or empty list gives 0.
     */
    public final int getTotalSize(List<EntityAttachment> showAttachmentList) {
        int totalSize = 0;
        if (!CheckUtils.isEmpty(showAttachmentList)) {
            for (EntityAttachment att : showAttachmentList) {
                totalSize += att.getSize();
            }
        }
        MailLog.info(TAG, "getTotalSize totalSize : " + totalSize, true);
        return totalSize;
    }

    /**
     * Shows the attachment area for a message once its content has loaded. Only attachments that
     * MailContentUtils.isNotCidAttachment accepts against the message's HTML body are listed. The
     * position argument appears only in the log, and an empty filtered list resets the area
     * through hideAttListView.
     */
    public final void initAttachments(int position, MailDetailHolder holder, List<EntityAttachment> attachmentList,
                                      MessageWithAttachment messageWithAttachment) {
        MailLog.info(TAG, "initAtt start position is " + position, true);
        List<EntityAttachment> showAttachmentList = new ArrayList<>();
        if (!CheckUtils.isEmpty(attachmentList)) {
            String htmlBody = messageWithAttachment.getContent();
            for (EntityAttachment entityAttachment : attachmentList) {
                if (MailContentUtils.isNotCidAttachment(entityAttachment, htmlBody, true)) {
                    MailLog.info(TAG, "initAtt add notCid attachment.", true);
                    showAttachmentList.add(entityAttachment);
                }
            }
        }

        if (!CheckUtils.isEmpty(showAttachmentList)) {
            MailLog.info(TAG, "initAtt newEntityAttachmentList " + showAttachmentList.size(), true);
            holder.attIconLayout.setVisibility(View.VISIBLE);
            holder.attCountView.setVisibility(View.VISIBLE);
            int attachmentCount = showAttachmentList.size();
            holder.attCountView.setText(NumberFormatUtils.formatCount(attachmentCount, true));
            holder.attTipsView.setVisibility(View.VISIBLE);
            holder.attContainer.setVisibility(View.VISIBLE);
            // cleanCacheAttHolders can set attListView to null; in that case the count and tips
            // stay visible but the list is not filled.
            if (CheckUtils.isEmpty(holder.attListView)) {
                MailLog.info(TAG, "hideAttListView detailAttachmentList is null.", true);
                return;
            }
            holder.attListView.setVisibility(View.VISIBLE);
            String attachmentInfo;
            // The total size covers only the listed attachments, not the ones filtered out.
            attachmentInfo = NumberFormatUtils.formatFileSize(context, getTotalSize(showAttachmentList));
            String language = context.getResources().getConfiguration().locale.getLanguage();
            String attContainerText = context.getResources().getQuantityString(
                    PluralsRes.petal_mail_detail_attachment_info, attachmentCount, attachmentCount, attachmentInfo);
            // For these two language codes every period in the formatted info text, including any
            // inside the formatted size, is replaced by a comma.
            if ("mn".equals(language) || "ur".equals(language)) {
                attContainerText = attContainerText.replace(".", ",");
            }
            holder.attInfoView.setText(attContainerText);
            String attTips = context.getResources().getQuantityString(
                    PluralsRes.petal_mail_detail_attachment_info_tips, attachmentCount, attachmentCount);
            holder.attTipsView.setText(attTips);

            // The attachment adapter is created once per holder and reused on later binds; only
            // its data and listener are replaced.
            if (holder.attachmentAdapter == null) {
                MailLog.info(TAG, "onBindViewHolder emailDetailAttachmentAdapter is null", true);
                holder.attachmentAdapter = new EmailDetailAttachmentAdapter(context);
                holder.attListView.setAdapter(holder.attachmentAdapter);
            }

            holder.attachmentAdapter.setAttachments(showAttachmentList);
            holder.attachmentAdapter.setListView(holder.attListView);

            // Set again on each call so the download callback uses the message being shown now,
            // since the holder may have been recycled from another message.
            holder.attachmentAdapter.setOnAttachmentDownloadListener(
                    new EmailDetailAttachmentAdapter.OnAttachmentDownloadListener() {
                @Override
                public void onAttachmentDownload(EntityAttachment itemAttachment, int position,
                                                 AttachmentOperation operation) {
                    if (presenter != null) {
                        MailLog.info(TAG, "onBindViewHolder onAttachmentDownload", true);
                        presenter.downloadAttachment(messageWithAttachment.getId().longValue(), folderName,
                                messageWithAttachment.getUid(), itemAttachment, position, operation);
                    } else {
                        MailLog.info(TAG, "onBindViewHolder onAttachmentDownload emailDetailPresenter is null",
                                true);
                    }
                }
            });
            MailLog.info(TAG, "onBindViewHolder have attachments", true);
        } else {
            hideAttListView(holder);
            MailLog.info(TAG, "onBindViewHolder don't have attachments", true);
        }
    }

    /**
     * Records the failure flag for a position and schedules a full refresh; negative positions are
     * ignored. A flag of true makes onBindViewHolder show the content view even though loading did
     * not finish.
     */
    public void setLoadFromServerFailed(int failedPosition, boolean isLoadFromServerFailed) {
        if (failedPosition < 0) {
            MailLog.error(TAG, "setLoadFromServerFailed position < 0. ", true);
            return;
        }
        loadFromServerFailedMap.put(failedPosition, isLoadFromServerFailed);
        MailLog.info(TAG, "setLoadFromServerFailed position is " + failedPosition + ", isLoadFromServerFailed is " +
                isLoadFromServerFailed, true);

        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one; posting runs the refresh after the current message completes instead of
        // inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChangedMail();
            }
        });
    }

    /**
     * Uppercases the text of a view when the configured language matches "LV"; equalsIgnoreCase
     * lets that uppercase literal match the lowercase code that Locale reports.
     */
    public final void toUpperCaseOnLatvian(TextView textView) {
        if (context == null) {
            MailLog.info(TAG, "toUpperCaseOnLatvian mContext is null", true);
            return;
        }
        String country = context.getResources().getConfiguration().locale.getLanguage();
        MailLog.info(TAG, "country: " + country, true);
        if ("LV".equalsIgnoreCase(country)) {
            MailLog.info(TAG, "current country is Latvian..", true);
            textView.setText(textView.getText().toString().toUpperCase(Locale.ROOT));
        }
    }

    /**
     * Fits the "sent to" line into the screen width minus 146 dp. The receiver count is the sum of
     * the To, Cc and Bcc list sizes. With exactly one receiver a separate string is used and the
     * view ellipsizes at the end. Otherwise the full plural sentence is used if it fits. If it
     * does not, the nickname gets the room left after the sentence with an empty nickname and
     * "..."; for example, 300 − 180 − 20 leaves 100 px, and the nickname is cut by cutTipByWidth
     * to fit that.
     */
    public final void setReceiverTip(TextView textView, MessageWithAttachment messageWithAttachment) {
        if (CheckUtils.isEmpty(textView)) {
            MailLog.error(TAG, "setReceiverTip textView is null or tip is null", true);
            return;
        }

        String toNickName;
        String senderName = getSenderName(messageWithAttachment);
        toNickName = AddressUtils.formatNickname(senderName);
        int receiverLength = messageWithAttachment.getToList().size() + messageWithAttachment.getCcList().size()
                + messageWithAttachment.getBccList().size();
        Resources resources = context.getResources();

        // Setting END ellipsize here lets the view shorten this single-receiver text itself
        // instead of the width math below.
        if (receiverLength == 1) {
            MailLog.info(TAG, "setReceiverTip receiverLength = 1", true);
            // 收件人长度为1时，强制改变省略位置
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(resources.getString(StringIds.petal_mail_send_to, toNickName));
            return;
        }

        String originAddress = getSendToText(receiverLength, toNickName);
        String noFilterAddress = getSendToText(receiverLength, "");

        int[] screenWh = ScreenUtils.getScreenSize(context);
        // Without a screen size the method returns without setting text, so the view keeps
        // whatever it showed before.
        if (CheckUtils.isEmpty(screenWh)) {
            MailLog.error(TAG, "setReceiverTip screenWh is null. ", true);
            return;
        }

        TextPaint textPaint = textView.getPaint();
        textPaint.setTextSize(textView.getTextSize());

        float tipWidth = textPaint.measureText(originAddress);

        float mailAddressWidth = ScreenUtils.dp2px(context, WIDTH_TO_ADDRESS);
        float textViewWidth = screenWh[0] - mailAddressWidth;
        MailLog.info(TAG, "setReceiverTip tipWidth " + tipWidth + " textViewWidth " + textViewWidth, true);
        if (textViewWidth >= tipWidth) {
            textView.setText(originAddress);
            MailLog.info(TAG, "setReceiverTip textViewWidth >= originAddressWidth.", true);
            return;
        }

        String dotAddress = "...";
        float tipMaxWidth = textViewWidth - textPaint.measureText(noFilterAddress) - textPaint.measureText(dotAddress);
        MailLog.info(TAG, "setReceiverTip tipMaxWidth " + tipMaxWidth, true);

        String filterAddress;
        // When the fixed words alone fill the row, the nickname is dropped entirely rather than
        // cut.
        if (tipMaxWidth <= 0) {
            filterAddress = noFilterAddress;
        } else {
            String convertNickname = cutTipByWidth(textPaint, toNickName, tipMaxWidth);
            String filterTips = convertNickname + dotAddress;

            filterAddress = getSendToText(receiverLength, filterTips);
        }

        textView.setText(filterAddress);
    }

    /**
     * Stores the app bar that scrollToAttPosition collapses.
     */
    public void setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }

    /**
     * Opens the compose screen addressed to one recipient. If the trimmed display name equals
     * AddressUtils.getDefaultName for the address, the bare address is used; otherwise the name
     * and address are combined through AddressUtils.buildNamedAddress. Entries without an address
     * do nothing, and a failure to start the activity is logged rather than thrown.
     */
    public final void startWriteMailActivity(EntityAddress entityAddress) {
        if (entityAddress == null || TextUtils.isEmpty(entityAddress.getAddress())) {
            return;
        }

        String addressValue = entityAddress.getAddress();
        String addressTail = entityAddress.getName().trim();
        String addressHead = AddressUtils.getDefaultName(addressValue);
        String address;
        if (addressTail.equals(addressHead)) {
            address = addressValue;
        } else {
            address = AddressUtils.buildNamedAddress(addressTail, addressValue);
        }

        ArrayList<String> toAddress = new ArrayList<>();
        if (!TextUtils.isEmpty(address)) {
            toAddress.add(address);
        }

        try {
            Intent intent = new SafeIntent(new Intent());
            intent.setClass(context, WriteMailActivity.class);
            intent.putExtra("MESSAGE_ACTION_TYPE_KEY", MessageActionType.DEFAULT);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("MESSAGE_ACTION_ADDRESS_KEY", toAddress);
            intent.putExtra("MESSAGE_ACTION_BUNDLE_KEY", bundle);
            // These flags allow a start from a non-Activity context and reuse an existing compose
            // screen at the top of the task instead of stacking another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("activity_flag_key", 2);
            context.startActivity(intent);
        } catch (Exception e) {
            MailLog.error(TAG, "startWriteMailActivity exception " + e.getMessage(), true);
        }
    }

    /**
     * Puts the attachment area into its empty state. The icon and count become INVISIBLE, so they
     * keep their space, while the tips, container and list become GONE. It runs on every bind, so
     * a recycled holder never shows the previous message's attachments before initAttachments
     * fills them again.
     */
    public final void hideAttListView(MailDetailHolder holder) {
        if (CheckUtils.isEmpty(holder)) {
            MailLog.error(TAG, "hideAttListView holder is null", true);
            return;
        }

        holder.attIconLayout.setVisibility(View.INVISIBLE);
        holder.attCountView.setVisibility(View.INVISIBLE);
        holder.attCountView.setText(" ");
        holder.attTipsView.setVisibility(View.GONE);
        holder.attTipsView.setText("");
        holder.attContainer.setVisibility(View.GONE);
        if (CheckUtils.isEmpty(holder.attListView)) {
            MailLog.info(TAG, "hideAttListView detailAttachmentList is null.", true);
            return;
        }

        holder.attListView.setVisibility(View.GONE);
        MailLog.info(TAG, "hideAttListView complete", true);
    }

    @Override
    public void onBindViewHolder(final MailDetailHolder holder, final int position) {
        MailLog.info(TAG, "onBindViewHolder position : " + position + " : curShowPosition " + currentPosition, true);
        if (holder == null) {
            MailLog.info(TAG, "onBindViewHolder holder is null", true);
            return;
        }

        if (messageList == null) {
            MailLog.info(TAG, "onBindViewHolder messageList is null", true);
            return;
        }

        if (position >= messageList.size()) {
            MailLog.error(TAG, "onBindViewHolder position is error", true);
            return;
        }

        final MessageWithAttachment messageWithAttachment = messageList.get(position);
        final List<EntityAttachment> attachmentList = messageWithAttachment.getAttachments();

        boolean isLoadFromServerFailed = isLoadFromServerFailed(position);
        boolean isExpandMailMoreDetail = isExpandMailMoreDetail(position);

        //设置邮件主题
        String emailSubjectText;
        String title = messageWithAttachment.getSubject();

        if (TextUtils.isEmpty(title)) {
            emailSubjectText = context.getString(StringIds.petal_mail_home_subjectless);
        } else {
            emailSubjectText = title;
        }

        // The parsed sender address decides below whether the Bcc row may be shown.
        final String senderAddressMail = MailContentUtils.parseAddress(messageWithAttachment.getFrom());

        holder.subjectView.setText(emailSubjectText);
        String nickName = MailContentUtils.parseNickname(messageWithAttachment.getMessage().from);
        String mailName = MailContentUtils.parseAddress(messageWithAttachment.getMessage().from);
        String fromNickname = AddressUtils.formatNickname(nickName);

        holder.fromNicknameView.setText(fromNickname);
        setMailFromView(holder, isExpandMailMoreDetail, messageWithAttachment);
        //设置邮件收件人
        setAddressSpanText(messageWithAttachment.getToList(), holder.toInfoView);
        //设置邮件抄送人
        setAddressSpanText(messageWithAttachment.getCcList(), holder.ccInfoView);
        // Decides the visibility of the To, Cc and Bcc rows, not of attachment icons.
        setAttachmentIcons(holder, messageWithAttachment, senderAddressMail);
        setAddressSpanText(messageWithAttachment.getBccList(), holder.bccInfoView);
        // Aligns the name and address rows with the reading direction of the current locale.
        if (LanguageUtils.isRtl(context)) {
            //右对齐
            holder.fromNicknameView.setGravity(Gravity.END);
            holder.toInfoView.setGravity(Gravity.END);
            holder.ccInfoView.setGravity(Gravity.END);
            holder.bccInfoView.setGravity(Gravity.END);
        } else {
            holder.fromNicknameView.setGravity(Gravity.START);
            holder.toInfoView.setGravity(Gravity.START);
            holder.ccInfoView.setGravity(Gravity.START);
            holder.bccInfoView.setGravity(Gravity.START);
        }
        //设置此邮件的发送时间
        String sendDate = TimeFormatUtils.formatTime(context, TimeFormatUtils.getMessageTime(
                messageWithAttachment.getDate(), messageWithAttachment.getUid()));
        holder.sentDateView.setText(sendDate);
        //设置官方邮件的“头像”
        if (OfficialMailChecker.getInstance().isOfficialAddress(mailName)) {
            holder.detailHeadView.setText("");
            holder.detailHeadView.setBackground(DrawableUtils.getDrawable(context, DrawableResources.ic_head_official));
        } else {
            String fromFirstWord;
            if (!CheckUtils.isEmpty(messageWithAttachment.getMessage().from)) {
                fromFirstWord = AddressUtils.getFirstLetter(messageWithAttachment.getMessage().from);
            } else {
                fromFirstWord = "";
            }
            holder.detailHeadView.setText(fromFirstWord);
            holder.detailHeadView.setBackground(DrawableUtils.getDrawable(context,
                    AvatarUtils.getAvatarBackground(fromFirstWord)));
        }
        holder.detailContentView.setBackgroundColor(
                context.getResources().getColor(ColorRes.petal_mail_color_main_bg));

        // Resets the attachment area and removes one cache entry that points to this holder, since
        // a recycled holder may still be cached under its old position; it is cached again below
        // only if the content view is shown.
        hideAttListView(holder);
        cachedHolders.values().remove(holder);

        boolean isLoadFinished = isContentDataLoadFinish(messageWithAttachment);

        MailLog.info(TAG, buildBindLog(position, isLoadFromServerFailed, isLoadFinished,
                CheckUtils.isEmpty(messageWithAttachment.getContent())).toString(), true);

        // While the body is still loading and no server failure is recorded, the content view
        // stays hidden and the holder stays out of the cache, so reloadData and releaseDetailViews
        // do not reach it.
        if (!isLoadFinished && !isLoadFromServerFailed) {
            MailLog.info(TAG, "onBindViewHolder loadedDetail setVisibility GONE position is " + position, true);
            holder.detailContentView.setVisibility(View.GONE);
        } else {
            MailLog.info(TAG, "onBindViewHolder loadedDetail setVisibility VISIBLE position is " + position, true);
            holder.detailContentView.setVisibility(View.VISIBLE);
            cachedHolders.put(position, holder);
            // When the page finishes loading, attachments are filled in; the presenter is told
            // about the loaded content only when this card is the current page.
            holder.detailContentView.setDetailCallback(new DetailLoadCallback() {
                @Override
                public void onLoadFinished() {
                    initAttachments(currentPosition, holder, attachmentList, messageWithAttachment);
                    if (!CheckUtils.isEmpty(presenter) && currentPosition == position &&
                            !CheckUtils.isEmpty(messageList.get(currentPosition))) {
                        MailLog.info(TAG, "onBindViewHolder  start loadFinish " + currentPosition, true);
                        presenter.loadFinish(messageList.get(currentPosition).getContent(), currentPosition);
                    }
                }
            });

            holder.detailContentView.setImageLongClickListener(new EmailDetailWebView.OnImageLongClickListener() {
                @Override
                public void onImageLongClick(String imgUrl) {
                    presenter.onImageLongClick(context, imgUrl);
                }
            });

            // The HTML is built from the stored message together with its attachment list and then
            // loaded into the content view.
            String changedHtmlContent = MailContentUtils.buildHtmlContent(messageWithAttachment.getMessage(),
                    attachmentList);
            holder.detailContentView.loadDetailContent(null, changedHtmlContent, "text/html; charset=UTF-8",
                    "UTF-8", null, true);
            holder.detailContentView.setOnDetailSelectedToTranslateListener(translateListener);
        }
        setAttachmentDetailText(holder, isExpandMailMoreDetail);

        // Tapping the detail label toggles the expanded sender and recipient block for this
        // position.
        holder.mailDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MailLog.info(TAG, "isExpandMailMoreDetail position: " + position, true);
                expandOrHideMailMoreDetailAction(position, holder);
            }
        });

        // The brief container is visible only while the card is expanded.
        holder.briefContainer.setVisibility(isExpandMailMoreDetail ? View.VISIBLE : View.GONE);
        setClickListeners(holder);
    }

    /**
     * Shows the To and Cc rows only when their lists yield non-empty text through getAddressNames.
     * The Bcc row is shown only when the sender address equals the signed-in account (ignoring
     * case) and the Bcc list yields text.
     */
    public final void setAttachmentIcons(MailDetailHolder holder, MessageWithAttachment messageWithAttachment,
                                         String senderAddressMail) {
        if (messageWithAttachment != null
                && !CheckUtils.isEmpty(getAddressNames(messageWithAttachment.getCcList()))) {
            holder.ccContainer.setVisibility(View.VISIBLE);
        } else {
            holder.ccContainer.setVisibility(View.GONE);
        }

        if (messageWithAttachment != null
                && !CheckUtils.isEmpty(getAddressNames(messageWithAttachment.getToList()))) {
            holder.toContainer.setVisibility(View.VISIBLE);
        } else {
            holder.toContainer.setVisibility(View.GONE);
        }

        if (!CheckUtils.isEmpty(senderAddressMail)
                && AccountInfo.getInstance().getAccountAddress().equalsIgnoreCase(senderAddressMail)
                && messageWithAttachment != null
                && !CheckUtils.isEmpty(getAddressNames(messageWithAttachment.getBccList()))) {
            holder.bccContainer.setVisibility(View.VISIBLE);
        } else {
            holder.bccContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the label to "hide" when the card is expanded and "show" when it is collapsed, then
     * applies the uppercase rule for "LV".
     */
    public final void setAttachmentDetailText(MailDetailHolder holder, boolean isExpandMailMoreDetail) {
        int detailTextResId = isExpandMailMoreDetail ? StringIds.petal_mail_attachment_detail_hide :
                StringIds.petal_mail_attachment_detail_show;
        holder.mailDetailView.setText(detailTextResId);
        toUpperCaseOnLatvian(holder.mailDetailView);
    }

    /**
     * Lays out the two sender lines, which swap roles with the expanded state. Expanded:
     * fromSenderView shows the sender address in small multi-line text broken with "<br>", and
     * fromEmailView shows the mail-from text in the big size. Collapsed: fromSenderView shows the
     * mail-from text on one line, shortened around the '@' by setMailAddressEllipsize, and
     * fromEmailView shows the receiver tip. Both views are reset on every call, so toggling
     * restores all attributes.
     */
    public final void setMailFromView(MailDetailHolder holder, boolean isExpandMailMoreDetail,
                                      MessageWithAttachment messageWithAttachment) {
        if (messageWithAttachment == null) {
            return;
        }
        String senderNameBy = messageWithAttachment.getMailFrom();
        // A non-empty mail-from value is wrapped in its localized template; an empty one stays
        // empty, which hides the view that would show it.
        if (!CheckUtils.isEmpty(senderNameBy)) {
            senderNameBy = context.getResources().getString(StringIds.petal_mail_mail_from, senderNameBy);
        }
        MailLog.info(TAG, "mailFrom size: " + senderNameBy.length(), true);

        final String senderAddressMail = MailContentUtils.parseAddress(messageWithAttachment.getFrom());
        String senderName = getSenderName(messageWithAttachment);

        setTextGravity(holder);
        if (isExpandMailMoreDetail) {
            holder.fromSenderView.setTextSize(KEY_TEXT_SIZE_SMALL);
            holder.fromSenderView.setVisibility(View.VISIBLE);
            holder.fromSenderView.setSingleLine(false);
            holder.fromSenderView.setText(Html.fromHtml(breakAddressLines(holder.fromSenderView, senderAddressMail)));
            holder.fromSenderView.setTextColor(getColorFromRes(ColorRes.petal_mail_color_text_address_link));
            holder.fromEmailView.setVisibility(!CheckUtils.isEmpty(senderNameBy) ? View.VISIBLE : View.GONE);
            holder.fromEmailView.setSingleLine(false);
            holder.fromEmailView.setTextSize(KEY_TEXT_SIZE_BIG);
            holder.fromEmailView.setTextColor(getColorFromRes(ColorRes.petal_mail_sender_by));
            holder.fromEmailView.setText(Html.fromHtml(breakAddressLines(holder.fromEmailView, senderNameBy)));
        } else {
            holder.fromSenderView.setVisibility(!CheckUtils.isEmpty(senderNameBy) ? View.VISIBLE : View.GONE);
            holder.fromSenderView.setTextSize(KEY_TEXT_SIZE_BIG);
            holder.fromSenderView.setSingleLine(true);
            holder.fromSenderView.setTextColor(getColorFromRes(ColorRes.petal_mail_sender_by));
            setMailAddressEllipsize(holder.fromSenderView, senderNameBy);
            holder.fromEmailView.setVisibility(CheckUtils.isEmpty(senderName) ? View.INVISIBLE : View.VISIBLE);
            holder.fromEmailView.setSingleLine(true);
            holder.fromEmailView.setTextSize(KEY_TEXT_SIZE_SMALL);
            holder.fromEmailView.setTextColor(getColorFromRes(ColorRes.petal_mail_color_text_address_link));
            setReceiverTip(holder.fromEmailView, messageWithAttachment);
        }
    }

    /**
     * Uses the hash of the message id when the list and id are non-empty, otherwise the
     * RecyclerView default.
     */
    @Override
    public long getItemId(int position) {
        long result;
        if (CheckUtils.isEmpty(messageList) || CheckUtils.isEmpty(messageList.get(position).getMessageId())) {
            result = super.getItemId(position);
        } else {
            result = messageList.get(position).getMessageId().hashCode();
        }
        return result;
    }

    /**
     * Treats content as ready only when the body was loaded from the database and MailContentUtils
     * reports the inline attachments as loaded; a null message counts as not ready.
     */
    public final boolean isContentDataLoadFinish(MessageWithAttachment message) {
        if (CheckUtils.isEmpty(message)) {
            MailLog.error(TAG, "isContentDataLoadFinish message is null. ", true);
            return false;
        }
        boolean inlineAttachmentLoadingFinish = MailContentUtils.isInlineAttachmentLoadFinish(message.getAttachments());
        boolean isLoadContentFromDb = message.isLoadContentFromDb();
        MailLog.info(TAG, "isLoadedFinish isLoadContentFromDb: " + isLoadContentFromDb
                + " inlineAttachmentLoadingFinish: " + inlineAttachmentLoadingFinish, true);
        return inlineAttachmentLoadingFinish && isLoadContentFromDb;
    }

    /**
     * All three attachment entry points (count, paperclip icon and the summary row) scroll to the
     * same list.
     */
    public final void setClickListeners(final MailDetailHolder holder) {
        holder.attCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToAttPosition(holder);
            }
        });

        holder.attIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToAttPosition(holder);
            }
        });

        holder.attContainerClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToAttPosition(holder);
            }
        });
    }

    /**
     * Copies the given messages into the adapter's own list and redraws all rows; null is ignored,
     * so the old data stays.
     */
    public void setDataSource(List<MessageWithAttachment> messages) {
        if (messages != null) {
            MailLog.info(TAG, "setDataSource messages is not null", true);
            messageList.clear();
            messageList.addAll(messages);
            notifyDataSetChangedMail();
        } else {
            MailLog.info(TAG, "setDataSource messages is null", true);
        }
    }

    public final void setMailAddressEllipsize(TextView from_sender_view, String senderAddress) {
        if (CheckUtils.isEmpty(from_sender_view)) {
            MailLog.error(TAG, "setMailAddressEllipsize textView is null.", true);
            return;
        }

        if (CheckUtils.isEmpty(senderAddress)) {
            MailLog.error(TAG, "setMailAddressEllipsize address is null.", true);
            return;
        }

        int[] screenWh = ScreenUtils.getScreenSize(context);
        if (CheckUtils.isEmpty(screenWh)) {
            MailLog.error(TAG, "setMailAddressEllipsize screenWh is null. ", true);
            return;
        }

        TextPaint textPaint = from_sender_view.getPaint();
        textPaint.setTextSize(from_sender_view.getTextSize());
        float originAddressWidth = textPaint.measureText(senderAddress);
        float addressMaxWidth = screenWh[0] - ScreenUtils.dp2px(context, WIDTH_TO_ADDRESS);

        if (addressMaxWidth >= originAddressWidth) {
            from_sender_view.setText(senderAddress);
            MailLog.info(TAG, "setMailAddressEllipsize textViewWidth >= originAddressWidth.", true);
            return;
        }

        int lastAtPosition = senderAddress.lastIndexOf("@");
        // Text without an '@' has no split point, so it is shown whole and left to the view.
        if (lastAtPosition == -1) {
            from_sender_view.setText(senderAddress);
            MailLog.info(TAG, "setMailAddressEllipsize address does not contains @.", true);
            return;
        }
        String address = senderAddress.substring(0, lastAtPosition);
        String newAddress = "..." + senderAddress.substring(lastAtPosition);

        float addressTempWidth = textPaint.measureText(address);
        float newAddressWidth = textPaint.measureText(newAddress);
        // 以@开头截取的字符串都比最大宽度长，就要从@前面截取，还是用省略号代表前面截取到字符串。
        if (newAddressWidth >= addressMaxWidth) {
            MailLog.info(TAG, "setMailAddressEllipsize suffixWidth >= textViewWidth.", true);
            int i = 0;
            while (newAddressWidth >= addressMaxWidth && lastAtPosition + i < senderAddress.length()) {
                i++;
                String subAddress = senderAddress.substring(lastAtPosition + i);
                newAddress =
                        context.getResources().getString(StringIds.petal_mail_mail_from, "..." + subAddress);
                newAddressWidth = textPaint.measureText(newAddress);
            }
            from_sender_view.setText(newAddress);
            return;
        }

        // Each pass removes the last character of the local part and measures it again.
        while ((addressMaxWidth - addressTempWidth) < newAddressWidth) {
            address = address.substring(0, address.length() - 1);
            addressTempWidth = textPaint.measureText(address);
        }
        from_sender_view.setText(address + newAddress);
        MailLog.info(TAG, "setMailAddressEllipsize end.", true);
    }

    /**
     * Collapses the app bar, then smooth-scrolls the card's NestedScrollView to the point that
     * lies, above the bottom of its first child, the combined height of the attachment list, the
     * list's top margin and the tips view. Example: 3000 − 400 − 24 − 60 = 2516 px. It returns
     * early if attListView was cleared.
     */
    public final void scrollToAttPosition(MailDetailHolder holder) {
        if (CheckUtils.isEmpty(holder)) {
            MailLog.info(TAG, "scrollToAttPosition: holder is null ", true);
            return;
        }
        if (CheckUtils.isEmpty(holder.attListView)) {
            MailLog.info(TAG, "scrollToAttPosition detailAttachmentList is null.", true);
            return;
        }
        if (!CheckUtils.isEmpty(appBarLayout)) {
            appBarLayout.setExpanded(false);
        }

        int emailFrameHeight = holder.detailScrollView.getChildAt(0).getHeight();
        int attListHeight = holder.attListView.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = holder.attListView.getLayoutParams();
        int headInfoHeight = 0;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            headInfoHeight = marginLayoutParams.topMargin;
        }
        int tipsHeight = holder.attTipsView.getMeasuredHeight();
        int scrollHeight = emailFrameHeight - attListHeight - headInfoHeight - tipsHeight;

        holder.detailScrollView.smoothScrollTo(0, scrollHeight, KEY_SCROLL_DURATION);
    }

    /**
     * Stores the folder name that attachment downloads pass to the presenter.
     */
    public void setFolderName(String folderName) {
        this.folderName = folderName;
        MailLog.info(TAG, "setFolderName folderName \uff1a " + folderName, true);
    }

    /**
     * Makes each recipient's name and address clickable, both opening the compose screen for that
     * recipient. It first calls formatAddressList on the same list so that addressIndexMap holds
     * offsets that match the built text. Span end offsets are the start offset plus the length of
     * the same shortened name, or of the raw address. An empty list leaves the view's text as it
     * was; setAttachmentIcons hides that row in the same case. Any exception is logged and leaves
     * the text unset.
     */
    public final void setAddressSpanText(List<EntityAddress> address, TextView v) {
        if (address == null || address.size() < 1) {
            return;
        }
        try {
            String source = formatAddressList(address, v);
            SpannableStringBuilder builder = new SpannableStringBuilder(source);
            int sendNameEnd;
            int sendAddressEnd;
            for (int i = 0; i < address.size(); i++) {
                final EntityAddress e = address.get(i);
                String nickName = e.getName();
                String sendName = getEllipsisStr(nickName, v);
                Integer[] index = addressIndexMap.get(e.hashCode());
                if (CheckUtils.isEmpty(index) || index.length < LINES) {
                    continue;
                }

                sendNameEnd = index[0] + sendName.length();
                SpanUtils.setNameSpan(index[0], builder, sendName,
                        new MailAddressClickSpan(context, true, sendNameEnd) {
                    @Override
                    public void onClick(View widget) {
                        startWriteMailActivity(e);
                    }
                });

                String sendMailAddress = e.getAddress();
                sendAddressEnd = index[1] + sendMailAddress.length();
                SpanUtils.setAddressSpan(index[1], builder, sendMailAddress,
                        new MailAddressClickSpan(context, false, sendAddressEnd) {
                    @Override
                    public void onClick(View widget) {
                        startWriteMailActivity(e);
                    }
                });
            }

            v.setText(builder);
            // A custom movement method is needed for ClickableSpans in a TextView to receive taps.
            v.setMovementMethod(new MailAddressClickSpan.AddressMovementMethod());
        } catch (Exception e) {
            MailLog.error(TAG, "setAddressSpanText exception " + e.getMessage(), true);
        }
    }

    /**
     * Resolves the color against the context's theme.
     */
    public final int getColorFromRes(int colorId) {
        return context.getResources().getColor(colorId, context.getTheme());
    }

    /**
     * Uses absolute LEFT/RIGHT gravity chosen by the RTL check, unlike the START/END values set in
     * onBindViewHolder.
     */
    public final void setTextGravity(MailDetailHolder holder) {
        if (LanguageUtils.isRtl(context)) {
            holder.fromSenderView.setGravity(Gravity.RIGHT);
            holder.fromEmailLayout.setGravity(Gravity.RIGHT);
        } else {
            holder.fromSenderView.setGravity(Gravity.LEFT);
            holder.fromEmailLayout.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Stores the presenter that receives downloads, image long-clicks and load-finished notices.
     */
    public void setPresenter(EmailDetailPresenter presenter) {
        this.presenter = presenter;
        MailLog.info(TAG, "setPresenter", true);
    }

    /**
     * Stores the listener that each content view receives when it loads HTML.
     */
    public void setTranslateListener(EmailDetailWebView.OnDetailSelectedToTranslateListener translateListener) {
        this.translateListener = translateListener;
    }

    /**
     * Loads replacement HTML into the content view of the current page, combined with that
     * message's attachments. It acts only when a holder is cached at currentPosition, which is
     * true only after that card's content was shown; empty HTML is ignored.
     */
    public void reloadData(String html) {
        if (CheckUtils.isEmpty(html)) {
            MailLog.error(TAG, "reloadData content is null ", true);
            return;
        }

        MailLog.info(TAG, "mCacheAttHolders.size() is " + cachedHolders.size(), true);
        if (cachedHolders.containsKey(currentPosition) &&
                !CheckUtils.isEmpty(cachedHolders.get(currentPosition))) {
            List<EntityAttachment> attachmentList = messageList.get(currentPosition).getAttachments();

            String changedHtmlContent = MailContentUtils.buildHtmlContent(html, attachmentList, true);
            cachedHolders.get(currentPosition).detailContentView.loadDetailContent(null,
                    changedHtmlContent, "text/html; charset=UTF-8", "UTF-8", null, false);
            cachedHolders.get(currentPosition).detailContentView.setOnDetailSelectedToTranslateListener
                    (translateListener);
        }
    }

    @Override
    public EmailDetailAdapter.MailDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MailLog.info(TAG, "onCreateViewHolder", true);
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes2.item_email_detail, parent, false);
        return new MailDetailHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return messageList != null ? messageList.size() : 0;
    }

    /**
     * Joins the parsed nickname and address of each usable entry, one per line, and trims the
     * result. setAttachmentIcons uses it only to test whether a list has any address worth a row.
     */
    public final String getAddressNames(List<EntityAddress> addressList) {
        String result = "";
        if (addressList != null && addressList.size() > 0) {
            StringBuilder addresses = new StringBuilder();
            EntityAddress addressTmp;
            for (int i = 0; i < addressList.size(); i++) {
                String emailAddress;
                addressTmp = addressList.get(i);
                if (addressTmp == null || TextUtils.isEmpty(addressTmp.getAddress())) {
                    continue;
                }
                emailAddress = addressTmp.getAddress();
                addresses.append(MailContentUtils.parseNickname(emailAddress)).append("\n")
                        .append(MailContentUtils.parseAddress(emailAddress)).append("\n");
            }
            result = addresses.toString();
        }
        return result.trim();
    }

    /**
     * Empties each cached holder's attachment adapter, clears its list's drawing cache and nulls
     * the list reference, then empties the cache. After this, initAttachments and
     * scrollToAttPosition stop early for those holders, because both check attListView.
     */
    public void cleanCacheAttHolders() {
        if (cachedHolders.size() <= 0) {
            return;
        }

        for (MailDetailHolder holder : cachedHolders.values()) {
            if (!CheckUtils.isEmpty(holder.attachmentAdapter)) {
                holder.attachmentAdapter.updateAttachments(new ArrayList<EntityAttachment>());
            }
            if (!CheckUtils.isEmpty(holder.attListView)) {
                MailLog.info(TAG, "cleanCacheAttHolders detailAttachmentList is not null.", true);

                holder.attListView.destroyDrawingCache();
                holder.attListView = null;
            }
        }
        cachedHolders.clear();
    }

    /**
     * Drops per-position state (failures, expanded flags and address offsets); the holder cache is
     * left to cleanCacheAttHolders.
     */
    public void clearCaches() {
        loadFromServerFailedMap.clear();
        hasFullScreen.clear();
        addressIndexMap.clear();
    }

    /**
     * Out-of-range positions and positions never toggled count as collapsed.
     */
    public final boolean isExpandMailMoreDetail(int position) {
        if (position < 0 || position >= messageList.size()) {
            MailLog.error(TAG, "isExpandMailMoreDetail position is not valid", true);
            return false;
        }
        return hasFullScreen.get(position) != null && hasFullScreen.get(position);
    }

    /**
     * Routes every full refresh through one place and logs any exception it throws instead of
     * letting it propagate; RecyclerView, for example, throws if notified while it is computing a
     * layout or scrolling.
     */
    public void notifyDataSetChangedMail() {
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            MailLog.error(TAG, "notifyDataSetChangedMail " + e.getMessage(), true);
        }
    }

    /**
     * Positions with no recorded flag count as not failed; there is no range check because the map
     * simply has no entry.
     */
    public boolean isLoadFromServerFailed(int position) {
        return loadFromServerFailedMap.get(position) != null ? loadFromServerFailedMap.get(position)
                        : false;
    }

    /**
     * Releases the content views of cached holders only, which are those whose content was shown.
     */
    public void releaseDetailViews() {
        for (MailDetailHolder holder : cachedHolders.values()) {
            if (holder.detailContentView != null) {
                holder.detailContentView.release();
            }
        }
    }

    /**
     * Applies the height only to the cached holder at currentPosition; if that page has not shown
     * its content yet, nothing changes.
     */
    public void setPlaceHolderViewHeight(int height) {
        MailLog.error(TAG, "setPlaceHolderViewHeight -> height: " + height, true);
        if (cachedHolders == null) {
            return;
        }

        MailDetailHolder mailDetailHolder = cachedHolders.get(currentPosition);
        if (mailDetailHolder == null) {
            return;
        }

        mailDetailHolder.setPlaceHolderHeight(height);
    }

    /**
     * Must be kept in step with the visible page, because the load callback, reloadData and
     * setPlaceHolderViewHeight all target this position.
     */
    public void setPosition(int position) {
        this.currentPosition = position;
        MailLog.info(TAG, "setPosition position is " + position, true);
    }

    /**
     * Implemented in onBindViewHolder and handed to the content view through setDetailCallback, so
     * the adapter fills attachments after the page loads.
     */
    public interface DetailLoadCallback {
        void onLoadFinished();
    }

    /**
     * Holds view references for one card, looked up once in the constructor; attachmentAdapter is
     * created lazily by initAttachments.
     */
    public class MailDetailHolder extends RecyclerView.ViewHolder {
        /**
         * Its first child's height is the base of the scroll target in scrollToAttPosition.
         */
        public NestedScrollView detailScrollView;

        //发件人姓名
        public TextView fromNicknameView;

        /**
         * Shows the mail-from text when expanded and the receiver tip when collapsed.
         */
        public TextView fromEmailView;

        /**
         * Shows the sender address with line breaks when expanded and the shortened mail-from text
         * when collapsed.
         */
        public TextView fromSenderView;

        /**
         * Receives clickable name/address spans from setAddressSpanText; the same holds for the Cc
         * and Bcc views below.
         */
        public TextView toInfoView;

        public TextView ccInfoView;

        public TextView bccInfoView;

        //邮件发送时间
        public TextView sentDateView;

        //邮件详情点击区域
        public TextView mailDetailView;

        /**
         * Shows the attachment count; tapping it scrolls to the list.
         */
        public TextView attCountView;

        // 查看邮件内的附件信息
        public TextView attTipsView;

        // 邮件内附件列表区域
        public LinearLayout attContainer;

        // 点击邮件附件区域
        public LinearLayout attContainerClick;

        // 收件人区域
        public LinearLayout toContainer;

        // 抄送人区域
        public LinearLayout ccContainer;

        // 密送人区域
        public LinearLayout bccContainer;

        // 简略内容区域
        public LinearLayout briefContainer;

        // 邮件附件描述信息
        public TextView attInfoView;

        /**
         * Set to null by cleanCacheAttHolders, after which attachment filling and scrolling skip
         * this holder.
         */
        public ListView attListView;

        //邮件主题
        public TextView subjectView;

        //最左侧的邮件发送人的“别称”
        public TextView detailHeadView;

        //邮件附件曲别针
        public View attIconLayout;

        //邮件详情
        public EmailDetailView detailContentView;

        //邮件发件人邮件地址
        public LinearLayout fromEmailLayout;

        /**
         * Spacer whose height setPlaceHolderHeight changes on request.
         */
        public View placeHolderView;

        /**
         * Created on the first bind that has attachments and reused afterwards.
         */
        public EmailDetailAttachmentAdapter attachmentAdapter;

        /**
         * Every later bind assumes these lookups succeeded in the inflated item layout.
         */
        public MailDetailHolder(View v) {
            super(v);

            detailScrollView = v.findViewById(IdRes.ns_mail_detail_container);

            fromNicknameView = v.findViewById(IdRes.tv_from_nickname);
            fromEmailView = v.findViewById(IdRes.tv_from_email);
            //展开后地址信息
            fromSenderView = v.findViewById(IdRes.tv_from_sender);
            toInfoView = v.findViewById(IdRes.tv_to_info);
            ccInfoView = v.findViewById(IdRes.tv_cc_info);
            bccInfoView = v.findViewById(IdRes.tv_bcc_info);
            sentDateView = v.findViewById(IdRes.tv_sent_date);
            mailDetailView = v.findViewById(IdRes.tv_mail_detail);
            attCountView = v.findViewById(IdRes.tv_detail_att_count);
            attTipsView = v.findViewById(IdRes.tv_detail_att_tips);
            attContainer = v.findViewById(IdRes.detail_attachment_container);
            attContainerClick = v.findViewById(IdRes.detail_attachment_container_click);
            toContainer = v.findViewById(IdRes.detail_to_container);
            ccContainer = v.findViewById(IdRes.detail_cc_container);
            bccContainer = v.findViewById(IdRes.detail_bcc_container);
            briefContainer = v.findViewById(IdRes.ll_mail_brief_container);
            attInfoView = v.findViewById(IdRes.detail_attachment_info);
            attListView = v.findViewById(IdRes.detail_attachment_list);
            subjectView = v.findViewById(IdRes.tv_subject_info);
            detailHeadView = v.findViewById(IdRes.tv_detail_head);
            attIconLayout = v.findViewById(IdRes.img_detail_att_icon_layout);
            detailContentView = v.findViewById(IdRes.detail_content);
            fromEmailLayout = v.findViewById(IdRes.from_email_layout);
            placeHolderView = v.findViewById(IdRes.detail_place_holder_view);
        }

        /**
         * Writes the new height into the existing LayoutParams and sets them again, which makes
         * the view request a new layout; a missing spacer view is ignored.
         */
        public void setPlaceHolderHeight(int height) {
            View occupy = this.placeHolderView;
            if (occupy == null) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = occupy.getLayoutParams();
            layoutParams.height = height;
            occupy.setLayoutParams(layoutParams);
        }
    }
}
