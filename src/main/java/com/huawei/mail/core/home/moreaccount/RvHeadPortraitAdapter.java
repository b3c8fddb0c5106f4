/*
 * Adapter for the account-switch strip: one avatar row per cached account, plus a trailing
 * add-account row while there are fewer than 10 accounts. getItemCount and getItemViewType must
 * agree on that layout, and view type 4099 marks the add row. Binding an account row sets the
 * selected background, error badge and unread marker, then the avatar, and finally posts a scale
 * animation that enlarges the current account. The adapter is also the AccountHeadListener of its
 * own AccountHeadPresenter, so asynchronously loaded avatars come back through
 * onUpdateAccountHead. That method switches to the UI thread through the Activity context. Clicks
 * are throttled and forwarded to AccountClickListener, and a tap on the already current account
 * does nothing.
 */
package com.huawei.mail.core.home.moreaccount;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import unnamed.AccountCache;
import unnamed.AccountManager;
import unnamed.AccountHeadListener;
import unnamed.AccountType;
import unnamed.AccountHeadPresenter;
import unnamed.BitmapHelper;
import unnamed.AddressNickUtils;
import unnamed.ObjectUtils;
import unnamed.Logger3;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.ResourceUtils;
import unnamed.AvatarUrlHasher;
import unnamed.AttachmentDownloader;
import unnamed.ClickThrottle;
import unnamed.AddressMasker;
import unnamed.UiUtils;

/**
 * 切换账号适配器
 *
 */
public class RvHeadPortraitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements AccountHeadListener {
    public final LayoutInflater inflater;

    public Context context;

    public List<AccountCache> accounts;

    /**
     * Created with no Looper argument, so it posts to the thread that constructed the adapter;
     * playScaleAnimation relies on this.
     */
    public Handler handler = new Handler();

    public AccountClickListener listener;

    /**
     * Receives this adapter as its listener, so loaded avatars return through onUpdateAccountHead.
     */
    public final AccountHeadPresenter headLoader;

    /**
     * Passed to every avatar load or delete call, so all rows share one downloader.
     */
    public final AttachmentDownloader headCache;

    public RvHeadPortraitAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.headLoader = new AccountHeadPresenter(this);
        this.headCache = new AttachmentDownloader();
    }

    /**
     * item点击事件
     *
     */
    public interface AccountClickListener {
        /**
         * item点击事件
         * @param position 位置
         */
        void onItemClick(int position);

        /**
         * 添加账号
         */
        void onAddAccountClick();
    }

    /**
     * 设置AccountClickListener
     *
     * @param listener 账号点击事件监听接口
     */
    public void setBaseClickListener(AccountClickListener listener) {
        Logger3.info("RvHeadPortraitAdapter1", "setBaseClickListener, baseClickListener is empty: "
                + (ObjectUtils.isEmpty(listener)), true);
        // May be set to null; clicks are then only logged.
        this.listener = listener;
    }

    /**
     * 刷新列表的账号
     *
     * @param accounts 账号
     */
    public void setAccounts(List<AccountCache> accounts) {
        Logger3.info("RvHeadPortraitAdapter1", "setAccounts, accounts size = "
                + (ObjectUtils.isEmpty(accounts) ? 0 : accounts.size()), true);
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no account list there is a single row: the add-account entry.
        if (accounts == null) {
            return 1;
        }
        int count = accounts.size();
        // The add row appears only below 10 accounts. For example, 3 accounts give 4 rows with the
        // last one for adding; 10 or 12 accounts give exactly 10 or 12 rows and no add row.
        return count < 10 ? count + 1 : count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // 4099 is the view type that getItemViewType assigns to the add-account row.
        if (viewType == 4099) {
            final View view = inflater.inflate(LayoutRes2.item_mail_head_account_add, parent, false);
            return new AddAccountHolder(view);
        }
        final View view = inflater.inflate(LayoutRes2.item_mail_head_account, parent, false);
        return new AccountHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        Logger3.info("RvHeadPortraitAdapter1", "onBindViewHolder position " + position, true);
        if (holder instanceof AddAccountHolder) {
            final AddAccountHolder addHolder = (AddAccountHolder) holder;
            addHolder.rootView.setOnClickListener(view -> {
                // Ignored when no listener is set or less than 400 ms has passed since the last
                // allowed click; both cases log the same message.
                if (ObjectUtils.isEmpty(listener) || !ClickThrottle.isIntervalPassed(400L)) {
                    Logger3.info("RvHeadPortraitAdapter1", "setBaseListener baseClickListener is empty.", true);
                } else {
                    Logger3.info("RvHeadPortraitAdapter1", "setBaseListener add new account.", true);
                    listener.onAddAccountClick();
                }
            });
            // Alpha is reset because a recycled holder may have had it changed.
            addHolder.rootView.setAlpha(1f);
            return;
        }
        Logger3.info("RvHeadPortraitAdapter1", "onBindViewHolder MailContentHolder", true);
        // Guards against a position beyond the list, which can occur if the list was replaced
        // between counting and binding.
        if (ObjectUtils.isEmpty(accounts) || position >= accounts.size()) {
            Logger3.info("RvHeadPortraitAdapter1", "onBindViewHolder mAccountInfos is empty or position error.", true);
            return;
        }
        final AccountCache accountInfo = accounts.get(position);
        if (ObjectUtils.isEmpty(accountInfo)) {
            Logger3.info("RvHeadPortraitAdapter1", "onBindViewHolder accountInfo is empty.", true);
            return;
        }
        AccountHolder accountHolder = (AccountHolder) holder;
        // The click handler keeps this bind's position and reads the account list again when
        // tapped.
        setItemClickListener(accountHolder, position);
        accountHolder.checkedBgView.setVisibility(AccountManager.getInstance().isCurrentAccount(accountInfo.getAddress()) ? View.VISIBLE : View.GONE);
        // The error badge rule depends on account type: for the checked login key a status of 0
        // hides it, and for other types only a connect status of "succeed" hides it.
        if (accountInfo.getLoginKey() == AccountType.PetalMail.getValue()) {
            accountHolder.errorView.setVisibility(accountInfo.getStatus() == 0 ? View.GONE : View.VISIBLE);
        } else {
            accountHolder.errorView.setVisibility(accountInfo.getConnectStatus().equals("succeed") ? View.GONE : View.VISIBLE);
        }
        bindAccountItemView(accountInfo, accountHolder);
        playScaleAnimation(accountInfo, accountHolder);
    }

    public final void bindAccountItemView(AccountCache accountInfo, AccountHolder accountHolder) {
        // The marker is shown when isValid returns true for the account.
        accountHolder.unreadView.setVisibility(accountInfo.isValid() ? View.VISIBLE : View.GONE);
        Logger3.info("RvHeadPortraitAdapter1", "setAccountItemView address " + AddressMasker.mask(accountInfo.getAddress())
                + ", supplier " + accountInfo.getSupplier(), true);
        // Accounts from other suppliers show a bitmap decoded from the avatar value straight away,
        // with no corner rounding. If decoding yields null, onUpdateAccountHead returns without
        // changing the image view.
        if (!"petalmail".equals(accountInfo.getSupplier())) {
            Logger3.info("RvHeadPortraitAdapter1", "setAccountItemView other mail.", true);
            accountHolder.headTextView.setVisibility(View.GONE);
            Bitmap bmp = UiUtils.getIconBitmap(context, accountInfo.getAvatar());
            onUpdateAccountHead(bmp, accountHolder.headView, accountHolder.headTextView, 0);
        } else {
            // An initial from the nickname or address is shown as a text placeholder over a
            // background chosen from the address, index and status. The image view is cleared
            // until a real avatar arrives.
            String displayName = AddressNickUtils.getInitial(accountInfo.getNickName(), accountInfo.getAddress());
            accountHolder.headView.setImageBitmap(null);
            accountHolder.headTextView.setVisibility(View.VISIBLE);
            accountHolder.headTextView.setText(displayName);
            Drawable drawable = loadIconDrawable(UiUtils.getHeadResource(
                    accountInfo.getAddress(), accountInfo.getIndex(), accountInfo.getStatus()));
            accountHolder.headTextView.setBackground(drawable);
            // With no avatar the placeholder stays and the presenter is asked to delete any stored
            // icon for the account.
            if (ObjectUtils.isEmpty(accountInfo.getAvatar())) {
                Logger3.info("RvHeadPortraitAdapter1", "setAccountItemView bitmap is empty.", true);
                accountHolder.headView.setImageBitmap(null);
                accountHolder.headTextView.setVisibility(View.VISIBLE);
                headLoader.deleteAvatarIcon(headCache, accountInfo);
            } else {
                Logger3.info("RvHeadPortraitAdapter1", "setAccountItemView set bitmap.", true);
                // When the hash of the avatar value equals getAvatar256, the presenter's
                // getAccountHead is used; otherwise downloadAvatarIcon fetches the image.
                if (AvatarUrlHasher.hash(accountInfo.getAvatar())
                        .equals(accountInfo.getAvatar256())) {
                    headLoader.getAccountHead(headCache, accountHolder.headView, accountHolder.headTextView, accountInfo);
                } else {
                    headLoader.downloadAvatarIcon(headCache, accountHolder.headView, accountHolder.headTextView, accountInfo);
                }
            }
        }
    }

    @Override
    public void onUpdateAccountHead(Bitmap bitmap, ImageView iv, TextView tv, int hasCorner) {
        // Any null argument leaves the row unchanged.
        if (ObjectUtils.isEmpty(bitmap) || ObjectUtils.isEmpty(iv) || ObjectUtils.isEmpty(tv)) {
            Logger3.info("RvHeadPortraitAdapter1", "onUpdateAccountHead bitmap or iv or tv is empty.", true);
            return;
        }
        Bitmap value;
        // A non-zero hasCorner rounds the corners before toHeadBitmap shapes the final head image.
        if (hasCorner != 0) {
            value = BitmapHelper.toCornerBitmap(bitmap);
        } else {
            value = bitmap;
        }
        Bitmap newHead = BitmapHelper.toHeadBitmap(value, context);
        Logger3.info("RvHeadPortraitAdapter1", "onUpdateAccountHead ", true);
        // The cast requires the adapter's context to be an Activity. A ClassCastException or any
        // other exception here is caught and only logged.
        try {
            ((Activity) context).runOnUiThread(() -> {
                tv.setVisibility(View.GONE);
                iv.setImageBitmap(newHead);
            });
        } catch (Exception e) {
            Logger3.error("RvHeadPortraitAdapter1", "onUpdateAccountHead Exception " + e.getMessage(), true);
        }
    }

    /**
     * 播放按钮缩放动画
     *
     * @param accountInfo AccountCache
     * @param holder      AccountHolder
     */
    public final void playScaleAnimation(AccountCache accountInfo, AccountHolder holder) {
        // Posted so the animation starts after the current bind pass. The current account scales
        // to 1.2 over 50 ms, and every other row is reset to scale 1 with no delay, because
        // recycled holders may still be enlarged.
        handler.post(() -> {
            if (AccountManager.getInstance().isCurrentAccount(accountInfo.getAddress())) {
                holder.rootView.animate()
                        .scaleX(1.2f)
                        .scaleY(1.2f)
                        .alpha(1f)
                        .setDuration(50)
                        .start();
            } else {
                holder.rootView.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .setDuration(0)
                        .start();
            }
        });
    }

    /**
     * 加载图片
     *
     * @param icon 图标
     * @return Drawable
     */
    public final Drawable loadIconDrawable(int icon) {
        return ResourceUtils.getDrawable(context, icon);
    }

    /**
     * 设置每一项的点击监听
     *
     * @param holder   AccountHolder
     * @param position position
     */
    public final void setItemClickListener(AccountHolder holder, final int position) {
        holder.rootView.setOnClickListener(view -> {
            // Ignored without a listener or when isClickAllowed rejects the tap.
            if (ObjectUtils.isEmpty(listener) || !ClickThrottle.isClickAllowed()) {
                Logger3.info("RvHeadPortraitAdapter1", "setBaseListener baseClickListener is empty.", true);
            } else {
                // Selecting the account that is already current does not call the listener.
                if (AccountManager.getInstance().isCurrentAccount(accounts.get(position).getAddress())) {
                    Logger3.info("RvHeadPortraitAdapter1", "setBaseListener not listener." + position, true);
                } else {
                    Logger3.info("RvHeadPortraitAdapter1", "setBaseListener " + position, true);
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list makes every position the add row. Below 10 accounts only the last
        // position is the add row: with 3 accounts, position 3 gives 3 + 1 == 4 == getItemCount,
        // so it returns 4099. Other positions fall back to the default type.
        if (ObjectUtils.isEmpty(accounts)
                || (accounts.size() < 10 && position + 1 == getItemCount())) {
            return 4099;
        }
        return super.getItemViewType(position);
    }

    /**
     * 切换账号头像界面Item
     *
     */
    public static class AccountHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public View checkedBgView;

        public ImageView headView;

        public ImageView errorView;

        public ImageView unreadView;

        public TextView headTextView;

        public AccountHolder(View itemView) {
            super(itemView);
            // The account row layout must supply all six ids looked up below.
            this.rootView = itemView.findViewById(IdRes.root);
            this.checkedBgView = itemView.findViewById(IdRes.view_checked_bg);
            this.headView = itemView.findViewById(IdRes.iv_head);
            this.errorView = itemView.findViewById(IdRes.iv_error);
            this.unreadView = itemView.findViewById(IdRes.iv_unread);
            this.headTextView = itemView.findViewById(IdRes.tv_head);
        }
    }

    /**
     * 添加账号界面Item
     *
     */
    public static class AddAccountHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public AddAccountHolder(View itemView) {
            super(itemView);
            // The add row only needs its root view, to attach the click handler and reset alpha.
            this.rootView = itemView.findViewById(IdRes.root);
        }
    }
}
