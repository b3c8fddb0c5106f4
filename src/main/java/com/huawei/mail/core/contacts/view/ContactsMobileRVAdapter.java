/*
 * RecyclerView adapter for a phone contact list with checkboxes. Callers fill the public contacts
 * list and listener directly. The adapter draws each MobileContact's name, address and checked
 * state, blanks the head text, and groups rows by their index letter through rounded card
 * backgrounds set in setCardItemBackground. Ticking a checkbox reports the row position and the
 * new checked state to the listener; the adapter does not update the MobileContact itself.
 */
package com.huawei.mail.core.contacts.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import unnamed.DrawableResources;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.Logger3;
import unnamed.MailUtils;
import unnamed.MobileContact;
import unnamed.MobileContactListener;
import unnamed.ObjectUtils;
import unnamed.ResourceUtils;

/**
 * 手机联系人列表适配器
 *
 */

public class ContactsMobileRVAdapter extends RecyclerView.Adapter<ContactsMobileRVAdapter.ViewHolder> {

    public Context context;

    public LayoutInflater inflater;

    /**
     * 手机联系人列表
     */
    public List<MobileContact> contacts;

    public MobileContactListener listener;

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 邮箱地址
         */
        public TextView addressView;

        /**
         * 联系人姓名
         */
        public TextView nameView;

        /**
         * 联系人背景
         */
        public View divider;

        /**
         * 索引
         */
        public TextView indexView;

        /**
         * 联系人头像
         */
        public TextView headView;

        public CheckBox checkBox;

        public ViewHolder(View v) {
            super(v);
            addressView = v.findViewById(IdRes.tv_mail_address);
            nameView = v.findViewById(IdRes.tv_contacts_name);
            // divider holds the row's background view (IdRes.view); setIndexBackground swaps its
            // drawable to shape the card.
            divider = v.findViewById(IdRes.view);
            indexView = v.findViewById(IdRes.tv_index);
            headView = v.findViewById(IdRes.tv_head);
            v.findViewById(IdRes.view_cross_line);
            checkBox = v.findViewById(IdRes.checkbox);
        }
    }

    public ContactsMobileRVAdapter(Context context) {
        Logger3.info("ContactsRVAdapter", "SearchRvAdapter", true);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Logger3.info("ContactsRVAdapter", "onBindViewHolder", true);
        // Guards against a missing list or a position past its end, leaving the holder as it was.
        if (ObjectUtils.isEmpty(contacts) || position >= contacts.size()) {
            Logger3.info("ContactsRVAdapter", "onBindViewHolder mobileContactsList is null", true);
            return;
        }

        final MobileContact contactsBean = contacts.get(position);
        setCardItemBackground(holder, position);

        holder.nameView.setText(contactsBean.getName());
        holder.addressView.setText(contactsBean.getAddress());
        clearHead(holder, contactsBean);

        holder.checkBox.setChecked(contactsBean.isChecked());
        // The click has already toggled the box, so isChecked() gives the new state; position is
        // the one captured at bind time.
        holder.checkBox.setOnClickListener(v -> {
            if (null != listener) {
                listener.onCheckedChanged(position, holder.checkBox.isChecked());
            }
        });
    }

    /**
     * 设置首索引的样式
     *
     * @param holder            view的中holder
     * @param backgroundId      索引背景
     * @param indexViewVisibility 索引是否可见
     */
    public final void setIndexBackground(ViewHolder holder, int backgroundId, int indexViewVisibility) {
        holder.indexView.setVisibility(indexViewVisibility);
        holder.divider.setBackground(loadDrawable(backgroundId));
    }

    /**
     * 清除头像
     *
     * @param holder         view的中的holder
     * @param contactsBeans 联系人信息类
     */
    public final void clearHead(ViewHolder holder, MobileContact contactsBeans) {
        // Always sets the head text to empty; the contact passed in is not read.
        String headNickName = "";
        holder.headView.setText(headNickName);
    }

    @Override
    public int getItemCount() {
        // Reports 0 when the list is unset or empty, so nothing binds before contacts is assigned.
        return ObjectUtils.isEmpty(contacts) ? 0 : contacts.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger3.info("ContactsRVAdapter", "onCreateViewHolder", true);
        View v = inflater.inflate(LayoutRes2.item_mail_contacts_mobile, null);
        return new ViewHolder(v);
    }

    /**
     * 设置背景
     *
     * @param holder   view的中的holder
     * @param position 当前数据的position
     */
    public final void setCardItemBackground(ViewHolder holder, int position) {
        // A row with an empty index gets a plain white background and no index label. Otherwise
        // the label shows the index, or "#" when it is not alphabetic, and the row's place in its
        // run of equal indices picks the drawable: e.g. indices A, A, B give row 0 a top-rounded
        // card with label "A", row 1 a bottom-rounded card, and row 2 a fully rounded card with
        // label "B".
        Logger3.info("ContactsRVAdapter", "setCardItemBackground", true);

        String index = contacts.get(position).getIndex();

        if (ObjectUtils.isEmpty(index)) {
            setIndexBackground(holder, DrawableResources.item_white_background, View.GONE);
            return;
        }

        if (MailUtils.isAlphabetic(index)) {
            holder.indexView.setText(index);
        } else {
            holder.indexView.setText("#");
        }

        int listSize = contacts.size();

        boolean isCurrentAndPreviousIndexNotSame = false;
        boolean isCurrentAndNextIndexNotSame = false;

        if (position > 0) {
            String previousIndex = contacts.get(position - 1).getIndex();
            isCurrentAndPreviousIndexNotSame = !previousIndex.equals(index);
        }

        if (position < listSize - 1) {
            String nextIndex = contacts.get(position + 1).getIndex();
            isCurrentAndNextIndexNotSame = !nextIndex.equals(index);
        }

        // First row of a run: fully rounded when the run holds only this row (next index differs
        // or it is the last row), otherwise rounded at the top.
        if (position == 0 || isCurrentAndPreviousIndexNotSame) {
            // 第一个item，或者与前一个item的首字母不相同
            int background = (isCurrentAndNextIndexNotSame || position == listSize - 1)
                    ? DrawableResources.item_angle_rounded_white_background : DrawableResources.item_angle_rounded_top_background;
            setIndexBackground(holder, background, View.VISIBLE);
        } else {
            // Inside a run, only its last row gets the bottom-rounded card; middle rows stay plain
            // white with the label hidden.
            if (position == listSize - 1 || (position < listSize - 1 && isCurrentAndNextIndexNotSame)) {
                // 最后一个item或者当前和下一个首字母不相同的情况,都显示底部有圆角的背景
                setIndexBackground(holder, DrawableResources.item_angle_rounded_bottom_background, View.GONE);
            } else {
                setIndexBackground(holder, DrawableResources.item_white_background, View.GONE);
            }
        }
    }

    /**
     * Resolves drawables against the Context given to the constructor.
     */
    public final Drawable loadDrawable(int drawableRes) {
        return ResourceUtils.getDrawable(context, drawableRes);
    }
}
