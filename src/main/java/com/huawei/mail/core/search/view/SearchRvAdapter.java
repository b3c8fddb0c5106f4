/*
 * Feeds a RecyclerView with search-result mail rows and, once the list is long enough, one
 * trailing load-more footer. setEntityMessages replaces the list contents, records the size of the
 * latest batch and the reported total, then asks for a full rebind. getItemCount and
 * getItemViewType add the footer slot. onBindViewHolder sends footer holders to setFooterData and
 * setFooterVisibility, and sends mail holders to setMailData, which fills the text, styles and
 * badges and then the avatar through setHeadInfo and setHeadData. Row clicks go by position to the
 * registered ItemClickListener, subject to a rate-limit check.
 */
package com.huawei.mail.core.search.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.mail.core.view.swipe.PetalMailSwipeWrapper;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AddressNickUtils;
import unnamed.DrawableResources;
import unnamed.EmailUtils;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.Logger3;
import unnamed.ManagerProvider;
import unnamed.Message2;
import unnamed.MailUtils;
import unnamed.ObjectUtils;
import unnamed.OnNotRepetitionClickListener;
import unnamed.OperationAccountUtil;
import unnamed.ResourceUtils;
import unnamed.StringIds;
import unnamed.StyleRes;
import unnamed.TimeFormatter;
import unnamed.UiUtils;

public class SearchRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Total number of matches as given to setEntityMessages; the footer compares it with the
     * current list size to decide whether more pages remain.
     */
    public int mailTotalCount;
    /**
     * Null until the first setEntityMessages call, which creates it and then reuses it; while it
     * is null, getItemCount reports 0 rows.
     */
    public List<Message2> mailList;
    public final LayoutInflater inflater;
    /**
     * Size of the most recent batch; when it is at least pageSize, the last page counts as full,
     * which keeps the loading text and the progress bar showing.
     */
    public int mailLoadCount;

    /**
     * Footer threshold: a list of 50 or more mails gets one extra row, so 50 mails give 51 items.
     */
    public int pageSize = 50;
    public Context context;
    public ItemClickListener itemClickListener;
    /**
     * Read once from the primary manager at construction; setHeadInfo compares normalized senders
     * against it and draws no avatar when it is empty.
     */
    public final String currentAccount;

    public SearchRvAdapter(Context context) {
        Logger3.info("SearchRvAdapter", "SearchRvAdapter", true);
        this.context = context;
        inflater = LayoutInflater.from(context);
        currentAccount = ManagerProvider.getPrimaryManager().getCurrentAddress();
    }

    public final void setIcon(ImageView view, int iconId) {
        view.setImageDrawable(getDrawable(iconId));
    }


    /**
     * -1 means no text: the view is cleared instead of a string resource being resolved.
     */
    public final void setTextRes(TextView textView, int txtId) {
        String txtStr = "";
        if (txtId != -1) {
            txtStr = context.getString(txtId);
        }
        textView.setText(txtStr);
    }

    /**
     * Chooses one of four text appearances: read or unread from the message, where an empty
     * message counts as unread, and secondary or tertiary from the flag.
     */
    public final void setTextStyle(TextView textView, Message2 message2, boolean isSecondary) {
        if (!ObjectUtils.isEmpty(message2) && message2.isRead()) {
            textView.setTextAppearance(isSecondary ? StyleRes.item_mail_text_style_secondaryRead
                    : StyleRes.item_mail_text_style_tertiaryRead);
        } else {
            textView.setTextAppearance(isSecondary ? StyleRes.item_mail_text_style_secondaryUnread
                    : StyleRes.item_mail_text_style_tertiaryUnread);
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger3.info("SearchRvAdapter", "onCreateViewHolder", true);

        View view;
        // footer view type
        if (viewType == 4099) {
            view = inflater.inflate(LayoutRes2.item_load_more_layout, parent, false);
            return new FooterViewHolder(view);
        } else {
            view = inflater.inflate(LayoutRes2.item_mail_breviary_search, parent, false);
            return new MailViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Logger3.info("SearchRvAdapter", "onBindViewHolder position " + position, true);
        if (holder instanceof FooterViewHolder) {
            Logger3.info("SearchRvAdapter", "onBindViewHolder FooterHolder", true);
            setFooterData((FooterViewHolder) holder);
        } else {
            Logger3.info("SearchRvAdapter", "onBindViewHolder MailContentHolder", true);
            MailViewHolder mailHolder = (MailViewHolder) holder;
            // A bind that comes before any list is set, or after the list shrank, leaves the
            // holder showing whatever it showed before.
            if (mailList == null || mailList.size() <= position) {
                return;
            }
            setMailData(mailHolder, position);

            // A fresh listener is set on every bind, so a recycled holder reports the position it
            // was last bound to rather than an older one.
            mailHolder.rootView.setOnClickListener(new OnNotRepetitionClickListener() {
                @Override
                public void onSingleClick(View view) {
                    Logger3.info("SearchRvAdapter", "root.setOnClickListener", true);
                    // A click is forwarded only when TimeFormatter's rate limit allows it and a
                    // listener has been registered.
                    if (TimeFormatter.isRateLimitPassed() && (itemClickListener != null)) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * Shows the loading text while the last batch was full and the list has not reached the total,
     * and the loaded-all text otherwise; with pageSize 50 and 100 of 230 loaded, a last batch of
     * 50 gives loading and a last batch of 30 gives loaded all.
     */
    public final void setFooterData(FooterViewHolder footHolder) {
        Logger3.info("SearchRvAdapter", "setFooterData mLoadMailCount " + mailLoadCount, true);
        int size = mailList.size();
        setFooterVisibility(footHolder, size);

        TextView loadText = footHolder.loadMoreText;
        int strNum;
        if (mailLoadCount >= pageSize && mailTotalCount != size) {
            strNum = StringIds.mail_loading_dialog;
        } else {
            strNum = StringIds.mail_loading_loaded_all;
        }
        setTextRes(loadText, strNum);
    }

    public final void setFooterVisibility(FooterViewHolder footHolder, int size) {
        Logger3.info("SearchRvAdapter", "setFolder size " + size + " mLoadMailCount " + mailLoadCount, true);
        // These are the same cases in which getItemCount adds no footer slot: an empty list or one
        // shorter than a page.
        if (ObjectUtils.isEmpty(mailList) || size < pageSize) {
            Logger3.info("SearchRvAdapter", "setFolder entityMessages is null", true);
            footHolder.loadMoreLayout.setVisibility(View.GONE);
        } else {
            footHolder.loadMoreLayout.setVisibility(View.VISIBLE);
            // The spinner shows under the same condition as the loading text in setFooterData, so
            // it does not spin beside the loaded-all text.
            if (mailLoadCount >= pageSize && size >= pageSize && mailTotalCount != size) {
                footHolder.progressBar.setVisibility(View.VISIBLE);
            } else {
                footHolder.progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null entry at the position leaves the content fields as they were, but the checkbox and
     * cross line are still reset below.
     */
    public final void setMailData(MailViewHolder holder, int position) {
        if (mailList.size() > position) {
            Message2 message = mailList.get(position);
            if (message != null) {
                Logger3.info("SearchRvAdapter", "setMailData EntityMessage ", true);
                String folderName = message.folder;
                // Placeholder for nameText when subjectSpan is null: the no-recipients string
                // wrapped in parentheses.
                String nameStr = "(" + MailUtils.getString(StringIds.petal_mail_home_no_recipients) + ")";
                holder.nameText.setText(message.subjectSpan != null ? message.subjectSpan : nameStr);
                setTextStyle(holder.nameText, message, false);

                // the drafts and trash folders don't display the unread mark
                if ("Drafts".equalsIgnoreCase(folderName) || "Trash".equalsIgnoreCase(folderName)) {
                    holder.readView.setVisibility(View.GONE);
                } else {
                    holder.readView.setVisibility(message.isRead() ? View.GONE : View.VISIBLE);
                }
                // A null attachmentSize and a size of 0 both hide the attachment icon.
                holder.attachmentIcon.setVisibility(message.attachmentSize != null && message.attachmentSize > 0 ? View.VISIBLE : View.GONE);
                holder.titleText.setText(message.snippetSpan);
                holder.detailText.setText(message.bodySpan);
                setTextStyle(holder.titleText, message, true);
                // The time shown comes from TimeFormatter.firstValid over the received and the
                // sent timestamp, in that order.
                long time = TimeFormatter.firstValid(message.getReceivedTimestamp(), message.getSentTimestamp());
                holder.timeText.setText(TimeFormatter.formatTimestamp(time, context));

                // This match is exact-case, while the unread-mark check above ignores case.
                List<String> specialFolder = Arrays.asList("Drafts", "Trash");
                if (!specialFolder.contains(folderName) && message.isFlagged()) {
                    holder.starIcon.setVisibility(View.VISIBLE);
                    setIcon(holder.starIcon, DrawableResources.icon_mail_star_yellow);
                } else {
                    holder.starIcon.setVisibility(View.GONE);
                }

                setHeadInfo(holder, message);
            }

            // Search rows never show a selection box or the cross line; they are reset on each
            // bind so a recycled holder doesn't keep them.
            holder.checkBox.setVisibility(View.GONE);
            holder.crossLineView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An operation account gets empty text on the official badge; any other account gets an
     * initial built from initial and address, on a background color picked from the normalized
     * address.
     */
    public final void setHeadData(MailViewHolder holder, String initial, String address, boolean isOperation) {
        if (isOperation) {
            holder.headText.setText("");
            holder.headText.setBackground(getOfficialDrawable(DrawableResources.ic_head_official));
        } else {
            holder.headText.setText(AddressNickUtils.getInitial(initial, address));
            String normalizeAddress = AddressNickUtils.getAddress2(address);
            holder.headText.setBackground(getDrawable(UiUtils.getHeadColorByAddress(normalizeAddress)));
            Logger3.info("SearchRvAdapter", "setHeadData initial " + initial, false);
        }
    }

    /**
     * set head info
     *
     * @param holder  MailViewHolder
     * @param message EntityMessage
     */
    public final void setHeadInfo(MailViewHolder holder, Message2 message) {
        if (ObjectUtils.isEmpty(message)) {
            return;
        }
        // With no folder or no current account, the avatar keeps whatever the recycled holder
        // showed before.
        if (ObjectUtils.isEmpty(message.folder) || ObjectUtils.isEmpty(currentAccount)) {
            return;
        }
        // Null or empty subjectText and bodyText become empty strings before they are used as the
        // source of the initial.
        String messageName = ObjectUtils.isEmpty(message.subjectText) ? "" : message.subjectText;
        String messageId = ObjectUtils.isEmpty(message.bodyText) ? "" : message.bodyText;
        String folder = ObjectUtils.isEmpty(message.folder) ? "" : message.folder;
        String address = message.sender;

        // Taken from the sender; the Sent and Drafts cases below compute their own value instead.
        boolean isOperation = OperationAccountUtil.getInstance().isOperationAccount(EmailUtils.normalizeAddress(address));
        // Sent and Drafts show the recipients and check that address for the operation badge.
        // "File" switches to the recipients only when the sender is the current account.
        // isOperation is still taken from the sender in that case.
        switch (folder) {
            case "Sent":
            case "Drafts":
                setHeadData(holder, messageId, message.recipients, OperationAccountUtil.getInstance()
                        .isOperationAccount(EmailUtils.normalizeAddress(message.recipients)));
                break;
            case "File":
                String initial;
                if (currentAccount.equals(EmailUtils.normalizeAddress(address))) {
                    initial = messageId;
                    address = message.recipients;
                } else {
                    initial = messageName;
                }
                setHeadData(holder, initial, address, isOperation);
                break;
            default:
                // Every other folder uses subjectText and the sender.
                setHeadData(holder, messageName, address, isOperation);
                break;
        }
    }

    /**
     * Clears the existing list object and refills it rather than replacing it. A loadMailCount of
     * -1 means the size of entityMessages: 20 messages with -1 set mailLoadCount to 20. Null or
     * empty entityMessages leave the list empty and mailLoadCount unchanged.
     */
    public void setEntityMessages(List<Message2> entityMessages, int loadMailCount,
                                  int mailTotalCount) {
        Logger3.info("SearchRvAdapter", "setEntityMessages", true);
        if (mailList == null) {
            mailList = new ArrayList<>();
        }
        if (!ObjectUtils.isEmpty(mailList)) {
            mailList.clear();
        }
        this.mailTotalCount = mailTotalCount;
        if (!ObjectUtils.isEmpty(entityMessages)) {
            mailList.addAll(entityMessages);
            mailLoadCount = (loadMailCount == -1) ? entityMessages.size() : loadMailCount;
            Logger3.info("SearchRvAdapter", "setEntityMessages " + entityMessages.size(), true);
        }
        // A full refresh is needed because both the row count and whether a footer appears can
        // change.
        notifyDataSetChanged();
    }

    public final Drawable getOfficialDrawable(int id) {
        return ResourceUtils.getDrawable(context, id);
    }

    public final Drawable getDrawable(int id) {
        return ResourceUtils.getDrawable(context, id);
    }

    @Override
    public int getItemCount() {
        if (mailList == null) {
            return 0;
        } else {
            int count = mailList.size();
            // Lists of at least pageSize get one extra slot, the footer.
            if (count >= pageSize) {
                count++;
            }
            return count;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position of a list that has a footer slot gets 4099; with 50 mails the
        // count is 51 and position 50 is the footer. Every other position is a mail row, type 0.
        if (mailList != null && mailList.size() >= pageSize &&
                position + 1 == getItemCount()) {
            return 4099;
        } else {
            return 0;
        }
    }

    /**
     * The position passed in is the row's adapter position, which equals its index in mailList
     * because the footer can only be last.
     */
    public interface ItemClickListener {
        /**
         * click item listener
         */
        void onItemClick(int pos);
    }

    /**
     * Looks up the load-more container, its text and its progress bar once, when the holder is
     * created.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public View loadMoreLayout;
        public TextView loadMoreText;
        public HwProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadMoreLayout = itemView.findViewById(IdRes.ll_load_more);
            progressBar = itemView.findViewById(IdRes.progress_bar);
            loadMoreText = itemView.findViewById(IdRes.tv_load_more);
        }
    }

    /**
     * Looks up the row's views by id once, so binds don't search the view tree again.
     */
    public static class MailViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public View readView;
        public TextView titleText;
        public TextView timeText;
        public TextView headText;
        public TextView detailText;
        public ImageView starIcon;
        public TextView nameText;
        public CheckBox checkBox;
        public View crossLineView;
        public View attachmentIcon;

        public MailViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(IdRes.root);
            readView = itemView.findViewById(IdRes.view_read);
            nameText = itemView.findViewById(IdRes.tv_name);
            titleText = itemView.findViewById(IdRes.tv_title);
            detailText = itemView.findViewById(IdRes.tv_detail);
            timeText = itemView.findViewById(IdRes.tv_time);
            ImageView headImg = itemView.findViewById(IdRes.iv_head_portrait);
            headText = itemView.findViewById(IdRes.tv_head_str);
            starIcon = itemView.findViewById(IdRes.iv_star);
            checkBox = itemView.findViewById(IdRes.cb);
            PetalMailSwipeWrapper swipeWrapper = itemView.findViewById(IdRes.mail_swipe_wrapper);
            crossLineView = itemView.findViewById(IdRes.view_cross_line);
            attachmentIcon = itemView.findViewById(IdRes.iv_att);
        }
    }

}
