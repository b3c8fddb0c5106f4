/*
 * RecyclerView adapter for the mail contact list, fed EntityAddress rows through setContacts and a
 * ContactsPresenter through setListener. Each bind sets text alignment for the layout direction, a
 * grouped card background from the sort index, the nickname or an address-derived name, the
 * address, an avatar, and then the checkbox. Until the user first taps a checkbox, rows whose
 * address is among the presenter's selected addresses are marked checked on the entity itself;
 * after that the entities' stored flags alone drive the boxes. Row and checkbox taps both report
 * position and wanted state to the presenter.
 */
package com.huawei.mail.core.contacts.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.mail.common.database.EntityAddress;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddressNickUtils;
import unnamed.ContactsPresenter;
import unnamed.DrawableResources;
import unnamed.IdRes;
import unnamed.LayoutDirectionUtils;
import unnamed.LayoutRes2;
import unnamed.Logger3;
import unnamed.MailUtils;
import unnamed.ObjectUtils;
import unnamed.OperationAccountUtil;
import unnamed.ResourceUtils;
import unnamed.UiUtils;

/**
 * 联系人列表适配器
 *
 */

public class ContactsRVAdapter extends RecyclerView.Adapter<ContactsRVAdapter.ViewHolder> {

    /**
     * Becomes true on the first checkbox tap and nothing in this class resets it; while false,
     * onBindViewHolder pre-checks rows found in contactNames.
     */
    public boolean checkedByUser = false;

    /**
     * Selected addresses read once from the listener in setListener. setListener must run before
     * rows bind, since binding reads this list while checkedByUser is false.
     */
    public ArrayList<String> contactNames;

    public Context context;

    public LayoutInflater inflater;

    public ContactsPresenter listener;

    public List<EntityAddress> addresses;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 联系人姓名
         */
        public TextView nicknameView;

        /**
         * 邮箱地址
         */
        public TextView addressView;

        /**
         * 联系人背景
         */
        public RelativeLayout rootLayout;

        /**
         * 索引
         */
        public TextView indexView;

        /**
         * 联系人头像
         */
        public TextView headView;

        public View divider;

        public CheckBox checkBox;

        public ViewHolder(View v) {
            super(v);
            nicknameView = v.findViewById(IdRes.tv_mail_nickname);
            addressView = v.findViewById(IdRes.tv_mail_address);
            rootLayout = v.findViewById(IdRes.view);
            indexView = v.findViewById(IdRes.tv_index);
            headView = v.findViewById(IdRes.tv_head);
            divider = v.findViewById(IdRes.view_cross_line);
            checkBox = v.findViewById(IdRes.checkbox);
        }

    }

    public ContactsRVAdapter(Context context) {
        Logger3.info("ContactsRVAdapter", "SearchRvAdapter", true);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public final String normalizeAddress(String address) {
        if (address == null || address.length() == 0) {
            Logger3.info("ContactsRVAdapter", "mailAddressCovert address is empty", true);
            return "";
        }

        String firstCharacter = address.substring(0, 1);
        if (!"{".equals(firstCharacter)) {
            return address;
        }
        return address.substring(1);
    }

    /**
     * 布局左对齐或者布局右对齐的设置
     *
     * @param holder holder
     */
    public final void applyGravity(final ViewHolder holder) {
        // Names and addresses align to the start side, or to the end side when
        // LayoutDirectionUtils reports right-to-left.
        final TextView nameView = holder.nicknameView;
        final TextView addressView = holder.addressView;
        int gravityViewStartOrEnd = Gravity.START | Gravity.CENTER_VERTICAL;
        if (LayoutDirectionUtils.isRtl(context)) {
            gravityViewStartOrEnd = Gravity.END | Gravity.CENTER_VERTICAL;
        }
        nameView.setGravity(gravityViewStartOrEnd);
        addressView.setGravity(gravityViewStartOrEnd);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Logger3.info("ContactsRVAdapter", "onBindViewHolder", true);
        if (ObjectUtils.isEmpty(addresses) || position >= addresses.size()) {
            Logger3.info("ContactsRVAdapter", "onBindViewHolder contactsList is null", true);
            return;
        }

        EntityAddress contactsBean = addresses.get(position);
        if (contactsBean == null) {
            Logger3.info("ContactsRVAdapter", "onBindViewHolder contactsBean is null", true);
            return;
        }

        applyGravity(holder);
        setItemBackground(holder, position);
        bindAddress(holder, contactsBean);

        // The address is compared with its leading "{" removed, as normalizeAddress does. A match
        // sets the entity's own checked flag, so it stays checked on later binds even after
        // checkedByUser turns true.
        if (!checkedByUser) {
            String addressRaw = contactsBean.getAddress();
            String address = addressRaw.startsWith("{") ? addressRaw.substring(1) : addressRaw;
            if (contactNames.contains(address)) {
                contactsBean.setChecked(true);
            }
        }

        holder.checkBox.setChecked(contactsBean.isChecked());
        bindClickListeners(holder, position);
    }

    public final void applyBackground(ViewHolder holder, int backgroundResId, int indexViewVisibility,
            int dividerVisibility) {
        holder.indexView.setVisibility(indexViewVisibility);
        holder.rootLayout.setBackground(loadDrawable(backgroundResId));
        holder.divider.setVisibility(dividerVisibility);
    }

    public final void bindAddress(ViewHolder holder, EntityAddress contactsBean) {
        String name = contactsBean.getDisplayNickname();
        if (ObjectUtils.isEmpty(name)) {
            name = normalizeAddress(contactsBean.getAddress()).split("@")[0];
        }

        holder.nicknameView.setText(name);
        holder.addressView.setText(normalizeAddress(contactsBean.getAddress()));

        // Operation accounts get a fixed official head image and no text; others get an initial
        // from the name and address over a colour picked from the address.
        if (OperationAccountUtil.getInstance()
                .isOperationAccount(normalizeAddress(contactsBean.getAddress()))) {
            holder.headView.setText("");
            holder.headView.setBackground(loadDrawable(DrawableResources.ic_head_official));
        } else {
            holder.headView.setText(AddressNickUtils.getInitial(name, contactsBean.getAddress()));
            holder.headView.setBackground(loadDrawable(UiUtils.getHeadColorByAddress(contactsBean.getAddress())));
        }
    }

    /**
     * 填充联系人数据
     *
     * @param contactsList 联系人数据
     */
    public void setContacts(List<EntityAddress> contactsList) {
        // Keeps the given list reference rather than a copy, and redraws all rows.
        Logger3.info("ContactsRVAdapter", "setContactsList ", true);
        this.addresses = contactsList;
        this.notifyDataSetChanged();
    }

    public void setListener(ContactsPresenter listener) {
        this.listener = listener;
        this.contactNames = listener.getSelectedAddresses();
    }

    @Override
    public int getItemCount() {
        return ObjectUtils.isEmpty(addresses) ? 0 : addresses.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(LayoutRes2.item_mail_contacts, null);
        return new ViewHolder(v);
    }

    /**
     * 设置背景
     *
     * @param holder   view的中的holder
     * @param position 当前数据的position
     */
    public final void setItemBackground(ViewHolder holder, int position) {
        // The two flags mean the opposite of their names. The previous-flag is true when this row
        // starts a run of equal sort indices (row 0 or a different previous index); the next-flag
        // is true when it ends one (last row or a different next index). An empty index returns
        // without touching label or background.
        Logger3.info("ContactsRVAdapter", "setItemBackground", true);

        String index = "";
        if (addresses.size() > position) {
            index = addresses.get(position).getSortIndex();
        }

        if (ObjectUtils.isEmpty(index)) {
            Logger3.info("ContactsRVAdapter", "setItemBackground index is null", true);
            return;
        }

        if (MailUtils.isAlphabetic(index)) {
            holder.indexView.setText(index);
        } else {
            holder.indexView.setText("#");
        }

        int listSize = addresses.size();

        boolean isCurrentAndPreviousIndexSame = false;
        boolean isCurrentAndNextIndexSame = false;

        if (position > 0) {
            String previousIndex = addresses.get(position - 1).getSortIndex();
            isCurrentAndPreviousIndexSame = !previousIndex.equals(index);
        } else if (position == 0) {
            // 第一个item
            isCurrentAndPreviousIndexSame = true;
        }

        int lastPosition = listSize - 1;
        if (position < lastPosition) {
            String nextIndex = addresses.get(position + 1).getSortIndex();
            isCurrentAndNextIndexSame = !nextIndex.equals(index);
        } else if (position == lastPosition) {
            // 当前是最后一条
            isCurrentAndNextIndexSame = true;
        }

        // Where the row falls in its run picks index label, drawable and divider: e.g. indices A,
        // A, A, B give row 0 top-rounded with label and divider, row 1 plain white with divider,
        // row 2 bottom-rounded with no divider, and row 3 fully rounded with label and no divider.
        if (isCurrentAndPreviousIndexSame && isCurrentAndNextIndexSame) {
            applyBackground(holder, DrawableResources.item_angle_rounded_white_background, View.VISIBLE,
                    View.GONE);
        } else if (isCurrentAndPreviousIndexSame) {
            applyBackground(holder, DrawableResources.item_angle_rounded_top_background, View.VISIBLE,
                    View.VISIBLE);
        } else if (isCurrentAndNextIndexSame) {
            applyBackground(holder, DrawableResources.item_angle_rounded_bottom_background, View.GONE,
                    View.GONE);
        } else {
            applyBackground(holder, DrawableResources.item_white_background, View.GONE, View.VISIBLE);
        }
    }

    /**
     * A tap on the row asks for the opposite of the box's current state without toggling the box
     * itself. A tap on the box reports its already-toggled state and ends pre-selection by setting
     * checkedByUser.
     */
    public final void bindClickListeners(ViewHolder holder, int position) {
        holder.rootLayout.setOnClickListener(v -> {
            Logger3.info("ContactsRVAdapter", "holder.root lambda", true);

            if (null != listener) {
                listener.onCheckedChanged(position, !holder.checkBox.isChecked());
            }
        });

        holder.checkBox.setOnClickListener(v -> {

            Logger3.info("ContactsRVAdapter", "holder.checkbox lambda", true);

            if (null != listener) {
                listener.onCheckedChanged(position, holder.checkBox.isChecked());
            }
            if (!checkedByUser) {
                checkedByUser = true;
            }
        });
    }

    /**
     * Drawables come from ResourceUtils using the constructor's Context.
     */
    public final Drawable loadDrawable(int drawableRes) {
        return ResourceUtils.getDrawable(context, drawableRes);
    }
}
