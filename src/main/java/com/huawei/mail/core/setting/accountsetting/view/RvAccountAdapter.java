/*
 * Drives a RecyclerView list of mail accounts that ends with an add-account footer row while there
 * are fewer than ten accounts. setAccounts stores the list and rebinds. onCreateViewHolder picks
 * the account or footer layout from the view type, and onBindViewHolder either wires the footer or
 * fills an account row through bindAccountItem and setItemClickListener. Avatars come from an
 * AccountHeadPresenter built with this adapter as its listener, which hands bitmaps back through
 * onUpdateAccountHead. Clicks go to the AccountActionListener the host sets, after ClickThrottle
 * checks.
 */
package com.huawei.mail.core.setting.accountsetting.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.mail.core.view.CustomTextView;

import java.util.List;

import unnamed.AccountCache;
import unnamed.AccountHeadListener;
import unnamed.AccountHeadPresenter;
import unnamed.AccountType;
import unnamed.AddressNickUtils;
import unnamed.AvatarUrlHasher;
import unnamed.BitmapHelper;
import unnamed.ClickThrottle;
import unnamed.ColorRes;
import unnamed.IdRes;
import unnamed.LayoutDirectionUtils;
import unnamed.LayoutRes2;
import unnamed.Logger3;
import unnamed.AttachmentDownloader;
import unnamed.ObjectUtils;
import unnamed.ResourceUtils;
import unnamed.UiUtils;

public class RvAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements AccountHeadListener {
    /**
     * Used for resources, colors and layout direction, and cast to Activity to post avatar updates
     * to the UI thread.
     */
    private Context context;

    private final LayoutInflater inflater;

    /**
     * Null until setAccounts is called; getItemCount still reports the single footer row in that
     * state.
     */
    private List<AccountCache> accounts;

    private AccountActionListener accountListener;

    /**
     * Built with this adapter as its AccountHeadListener, so avatar results come back through
     * onUpdateAccountHead.
     */
    private final AccountHeadPresenter avatarLoader;

    /**
     * One instance is shared by every avatar request that bindAccountItem makes through the
     * presenter.
     */
    private final AttachmentDownloader defaultAvatarHolder;

    /**
     * onAccountClick receives the adapter position, which equals the index in the accounts list
     * because the footer can only be the last row.
     */
    public interface AccountActionListener {
        void onAccountClick(int position);

        void onFooterClick();
    }

    public void setAccountListener(AccountActionListener listener) {
        this.accountListener = listener;
    }

    /**
     * Holders are reused across positions, so bindAccountItem sets the error icon and head views
     * again on each bind.
     */
    public static class AccountHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView ivHead;
        public TextView tvHead;
        public TextView tvNickname;
        public CustomTextView tvAddress;
        public View ivError;

        public AccountHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(IdRes.root);
            View crossLine = itemView.findViewById(IdRes.view_cross_line);
            ivHead = itemView.findViewById(IdRes.iv_head);
            tvHead = itemView.findViewById(IdRes.tv_head);
            tvNickname = itemView.findViewById(IdRes.tv_nickname);
            tvAddress = itemView.findViewById(IdRes.tv_address);
            ivError = itemView.findViewById(IdRes.iv_error);
        }
    }

    public static class AddAccountHolder extends RecyclerView.ViewHolder {
        public View root;

        public AddAccountHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(IdRes.root);
        }
    }

    public RvAccountAdapter(Context context) {
        Logger3.info("RvAccountAdapter", "RvAccountAdapter", true);
        this.context = context;
        inflater = LayoutInflater.from(context);
        avatarLoader = new AccountHeadPresenter(this);
        defaultAvatarHolder = new AttachmentDownloader();
    }

    /**
     * Receives a bitmap from the presenter or from bindAccountItem and scales it through
     * BitmapHelper on the calling thread. It then hides the initials text and shows the image on
     * the UI thread. An empty bitmap or view is logged and ignored, which leaves the row as it
     * was.
     */
    @Override
    public void onUpdateAccountHead(final Bitmap bitmap, final ImageView iv, final TextView tv,
            int rtlFlag) {
        if (ObjectUtils.isEmpty(bitmap) || ObjectUtils.isEmpty(iv) || ObjectUtils.isEmpty(tv)) {
            Logger3.info("RvAccountAdapter", "onUpdateAccountHead bitmap or iv or tv is empty.",
                    true);
            return;
        }
        final Bitmap resizeBitmap;
        // A non-zero rtlFlag rounds the bitmap's corners before resizing. Zero only resizes.
        if (rtlFlag != 0) {
            resizeBitmap = BitmapHelper.toHeadBitmap(BitmapHelper.toCornerBitmap(bitmap), context);
        } else {
            resizeBitmap = BitmapHelper.toHeadBitmap(bitmap, context);
        }
        Logger3.info("RvAccountAdapter", "onUpdateAccountHead ", true);
        // runOnUiThread is reached through a cast to Activity; a context that is not an Activity
        // makes the cast throw, and the catch below only logs it.
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv.setVisibility(View.GONE);
                    iv.setImageBitmap(resizeBitmap);
                }
            });
        } catch (Exception e) {
            Logger3.error("RvAccountAdapter", "onUpdateAccountHead Exception " + e.getMessage(), true);
        }
    }

    private void setViewText(TextView tv, String text) {
        tv.setText(text);
    }

    /**
     * The listener is set again on every bind. The lambda reads accountListener at click time, so
     * a listener set after binding is still used.
     */
    private void setupFooterView(AddAccountHolder holder) {
        Logger3.info("RvAccountAdapter", "setFooterView", true);
        holder.root.setOnClickListener(
                view -> {
                    Logger3.info("RvAccountAdapter", "setFooterView mLoadMailCount ", true);
                    // A click that ClickThrottle.isRapidRepeat flags, or one that arrives before
                    // any listener is set, is dropped.
                    if (ClickThrottle.isRapidRepeat(800L)
                            || ObjectUtils.isEmpty(accountListener)) {
                        Logger3.info("RvAccountAdapter",
                                "setFooterView click on the straight or baseClickListener is empty.",
                                true);
                        return;
                    }
                    accountListener.onFooterClick();
                });
    }

    /**
     * Fills one account row: the error marker, the name, the address and the avatar. The index is
     * checked against the list again here, even though onBindViewHolder already checked it.
     */
    private void bindAccountItem(AccountHolder holder, int index) {
        if (ObjectUtils.isEmpty(accounts) || index >= accounts.size()) {
            Logger3.error("RvAccountAdapter", "setAccountItemView mAccounts is empty.", true);
            return;
        }
        AccountCache accountInfo = accounts.get(index);
        if (ObjectUtils.isEmpty(accountInfo)) {
            Logger3.error("RvAccountAdapter", "setAccountItemView accountInfo is empty.", true);
            return;
        }
        // A PetalMail account counts as healthy when its status is 0. Any other account needs
        // connectStatus to be exactly "succeed", so getConnectStatus must not return null here;
        // otherwise the error icon shows.
        if (accountInfo.getLoginKey() == AccountType.PetalMail.getValue()) {
            holder.ivError.setVisibility(accountInfo.getStatus() == 0 ? View.GONE : View.VISIBLE);
        } else {
            holder.ivError.setVisibility(accountInfo.getConnectStatus()
                    .equals("succeed") ? View.GONE : View.VISIBLE);
        }
        String address = accountInfo.getAddress();
        String avatar = accountInfo.getAvatar();
        String nickname = accountInfo.getNickName();
        // The initials are drawn in tvHead as a placeholder until an avatar bitmap replaces them.
        String displayName = AddressNickUtils.getInitial(nickname, address);
        setViewText(holder.tvNickname, AddressNickUtils.getDisplayName(accountInfo));
        holder.tvAddress.setMText(address);
        holder.tvAddress.setTextColor(context.getColor(ColorRes.petal_mail_expanded_title_color));
        if (LayoutDirectionUtils.isRtl(context)) {
            holder.tvAddress.setGravity(Gravity.RIGHT);
            holder.tvNickname.setGravity(Gravity.RIGHT);
        }

        // Only the "petalmail" supplier goes through the presenter; other suppliers get a local
        // icon bitmap right away.
        if ("petalmail".equals(accountInfo.getSupplier())) {
            holder.ivHead.setVisibility(View.VISIBLE);
            // Clearing the image and showing the initials first keeps a recycled row from showing
            // the previous account's avatar while the new one loads.
            holder.ivHead.setImageBitmap(null);
            holder.tvHead.setVisibility(View.VISIBLE);
            holder.tvHead.setText(displayName);
            holder.tvHead.setBackground(getBackgroundDrawable(UiUtils.getHeadResource(address,
                    accountInfo.getIndex(), accountInfo.getStatus())));
            // With no avatar URL, the row keeps its initials and the presenter is asked to delete
            // any stored avatar icon for this account; nothing is loaded.
            if (ObjectUtils.isEmpty(avatar)) {
                Logger3.info("RvAccountAdapter",
                        "setAccountItemView avatar is empty, use the default avatar.", true);
                holder.ivHead.setImageBitmap(null);
                holder.tvHead.setVisibility(View.VISIBLE);
                avatarLoader.deleteAvatarIcon(defaultAvatarHolder, accountInfo);
                return;
            }

            // The hash of the current avatar URL is compared with the stored avatar256. A match
            // means the cached head is current, so getAccountHead is used. A mismatch means the
            // URL changed, so downloadAvatarIcon fetches it again.
            String toAvatar256 = AvatarUrlHasher.hash(avatar);
            if (toAvatar256.equals(accountInfo.getAvatar256())) {
                Logger3.info("RvAccountAdapter", "setAccountItemView set bitmap.", true);
                avatarLoader.getAccountHead(defaultAvatarHolder, holder.ivHead, holder.tvHead, accountInfo);
            } else {
                Logger3.info("RvAccountAdapter", "setAccountItemView download bitmap.", true);
                avatarLoader.downloadAvatarIcon(defaultAvatarHolder, holder.ivHead, holder.tvHead, accountInfo);
            }
        } else {
            Logger3.info("RvAccountAdapter", "setAccountItemView other mail. ", true);
            holder.tvHead.setVisibility(View.GONE);
            // Flag 0 makes onUpdateAccountHead only resize the bitmap, without rounding its
            // corners.
            Bitmap avatarBmp = UiUtils.getIconBitmap(context, accountInfo.getAvatar());
            onUpdateAccountHead(avatarBmp, holder.ivHead, holder.tvHead, 0);
        }
    }

    /**
     * The lambda captures position, so the click reports the position the row had when it was
     * bound.
     */
    private void setItemClickListener(AccountHolder holder, final int position) {
        if (ObjectUtils.isEmpty(accounts) || position >= accounts.size()) {
            Logger3.info("RvAccountAdapter", "mAccounts is empty or position error", true);
            return;
        }

        View.OnClickListener listener = view -> {
            if (!ClickThrottle.isClickAllowed()
                    || ObjectUtils.isEmpty(accountListener)) {
                Logger3.info("RvAccountAdapter",
                        "click on the straight or baseClickListener is empty.", true);
                return;
            }
            Logger3.info("RvAccountAdapter", "setItemClickListener " + position, true);
            accountListener.onAccountClick(position);
        };
        holder.root.setOnClickListener(listener);
    }

    /**
     * Keeps the caller's list reference and rebinds every row. Later changes to that list appear
     * only after another notify call.
     */
    public void setAccounts(List<AccountCache> items) {
        Logger3.info("RvAccountAdapter", "setEntityAccounts", true);
        this.accounts = items;
        notifyDataSetChanged();
    }

    // The add-account footer is only shown while there are fewer than 10 accounts.
    @Override
    public int getItemCount() {
        // For example, 3 accounts give 4 items, the last being the footer. Ten or more accounts
        // give exactly their count, and a null list gives 1 item, the footer alone.
        return accounts == null ? 1 : accounts.size() < 10 ? accounts.size() + 1 : accounts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list makes every position the footer. Otherwise only the last position
        // is the footer, and only below ten accounts: with 3 accounts, position 3 gives 3 + 1 == 4
        // == getItemCount, so it returns type 4099.
        if (ObjectUtils.isEmpty(accounts)
                || (accounts.size() < 10 && position + 1 == getItemCount())) {
            return 4099;
        }

        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger3.info("RvAccountAdapter", "onCreateViewHolder", true);
        View view;
        // 4099 is the footer value returned by getItemViewType; every other value inflates an
        // account row.
        if (viewType == 4099) {
            view = inflater.inflate(LayoutRes2.item_mail_add_account, parent, false);
            return new AddAccountHolder(view);
        }
        view = inflater.inflate(LayoutRes2.item_mail_account, parent, false);
        return new AccountHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger3.info("RvAccountAdapter", "onBindViewHolder position " + position, true);
        // The holder class decides how to bind, which matches the layout choice made in
        // onCreateViewHolder.
        if (holder instanceof AddAccountHolder) {
            setupFooterView((AddAccountHolder) holder);
        } else {
            Logger3.info("RvAccountAdapter", "onBindViewHolder MailContentHolder", true);
            if (ObjectUtils.isEmpty(accounts) || position >= accounts.size()) {
                Logger3.info("RvAccountAdapter", "onBindViewHolder mAccounts is empty"
                        + " or position error.", true);
                return;
            }
            bindAccountItem((AccountHolder) holder, position);
            setItemClickListener((AccountHolder) holder, position);
        }
    }

    /**
     * headImgId is the drawable resource id returned by UiUtils.getHeadResource.
     */
    private Drawable getBackgroundDrawable(int headImgId) {
        return ResourceUtils.getDrawable(context, headImgId);
    }

}
