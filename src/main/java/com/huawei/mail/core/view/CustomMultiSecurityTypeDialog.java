/*
 * Bottom-anchored dialog that lists strings, each with a check box, marks the selected row and
 * reports the tapped one. Callers configure it through the chaining setters setTitle, withItems,
 * setSelectedIndex and setListener before show. The first show triggers onCreate, which inflates
 * the layout, builds the RecyclerView and adapter, then resizes the window; show finishes with
 * updateContent to write the title and push the items into the adapter. selectedIndex and
 * selectedCheckBox are shared between binding and click handling, so a tap moves the check from
 * the old row to the new one.
 */
package com.huawei.mail.core.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorRes;
import unnamed.DisplayUtils;
import unnamed.DrawableResources;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.ResourceUtils;

/**
 * 功能描述：自定义多选安全性对话框，用于显示带有多个选项的安全认证，并支持单击事件处理
 */
public class CustomMultiSecurityTypeDialog extends AlertDialog {
    public TextView titleView;
    public RecyclerView recyclerView;
    public String title;
    public SecurityTypeAdapter adapter;
    /**
     * Defaults to 0, so the first row is checked unless setSelectedIndex picks another; an index
     * outside the list checks no row.
     */
    public int selectedIndex;
    /**
     * Check box of the row last bound or tapped as selected; it is unchecked when another row is
     * tapped.
     */
    public CheckBox selectedCheckBox;

    public List<String> items = new ArrayList<>();
    public OnSecurityTypeClickListener listener;
    public Context context;
    public CustomMultiSecurityTypeDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 设置默认选中项
     *
     * @param selectedIndex 选中项下标
     * @return CustomMultiSecurityTypeDialog
     */
    public CustomMultiSecurityTypeDialog setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        return this;
    }

    /**
     * 设置对话框项目数据
     *
     * @param items 对话框项目数据列表
     */
    public void setItems(List<String> items) {
        // Needs the adapter built in initViews, so this works only after onCreate; withItems
        // supplies data before that point.
        this.items = items;
        adapter.updateItems(items);
    }

    /**
     * 为对话框的每一项设置点击事件
     *
     * @param listener 项目点击事件
     * @return CustomMultiSecurityTypeDialog
     */
    public CustomMultiSecurityTypeDialog setListener(OnSecurityTypeClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置对话框标题
     *
     * @param title 标题
     * @return CustomMultiSecurityTypeDialog
     */
    public CustomMultiSecurityTypeDialog setTitle(String title) {
        // Takes a String, so it overloads rather than overrides the dialog's
        // setTitle(CharSequence); it only stores the text, which appears when updateContent runs
        // during show.
        this.title = title;
        return this;
    }

    /**
     * 设置对话框数据
     *
     * @param items 数据
     * @return CustomMultiSecurityTypeDialog
     */
    public CustomMultiSecurityTypeDialog withItems(List<String> items) {
        this.items = items;
        return this;
    }

    public final void initWindow() {
        Window window = getWindow();
        // Removes the decor view's padding so the content can fill the width set below.
        window.getDecorView().setPadding(0, 0, 0, 0);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The window is narrower than the screen by 24 dp, sizes its height to the content, and
        // sits at the bottom, raised 16 dp from the bottom edge by the y offset.
        attributes.width = dm.widthPixels - DisplayUtils.dpToPx(context, 24.0F);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        attributes.y = DisplayUtils.dpToPx(context, 16.0F);
        window.setAttributes(attributes);
    }

    public final void initViews() {
        getWindow().setBackgroundDrawable(ResourceUtils.getDrawable(context, DrawableResources.mail_alertdialog_shape));
        titleView = findViewById(IdRes.dialog_multi_title);
        recyclerView = findViewById(IdRes.recyclerView);
        adapter = new SecurityTypeAdapter(items);
        LinearLayoutManager layoutManager = new WrapLinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public final void updateContent() {
        titleView.setText(title);
        setItems(items);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.dialog_multi_security_type);
        initViews();
        // Runs after setContentView and initViews, so the attributes apply to the window that
        // holds the inflated content.
        initWindow();
    }

    @Override
    public void show() {
        super.show();
        updateContent();
    }

    public class SecurityTypeAdapter extends RecyclerView.Adapter<SecurityTypeAdapter.SecurityTypeViewHolder> {
        public List<String> items;

        public SecurityTypeAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public SecurityTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes2.item_security_type, parent, false);
            return new SecurityTypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SecurityTypeViewHolder holder, int position) {
            String item = items.get(position);
            holder.label.setText(item);
            if (position == items.size() - 1) {
                holder.dividerLine.setVisibility(View.GONE);
                holder.itemView.setBackgroundResource(DrawableResources.bg_address_item_click_selector);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
                holder.itemView.setBackgroundResource(DrawableResources.bg_mail_home_item_click_selector);
            }
            // Holders are recycled, so every bind first clears the box; only the row at
            // selectedIndex is checked again and recorded as selectedCheckBox.
            holder.checkBox.setChecked(false);
            if (selectedIndex == position) {
                selectedCheckBox = holder.checkBox;
                selectedCheckBox.setChecked(true);
            }

            // A tap unchecks the previously recorded box, checks this row's box and stores its
            // position before notifying the listener. Storing the position lets a later rebind
            // keep the same row checked. Unlike the multi-choice dialog, the listener is optional
            // here.
            holder.itemView.setOnClickListener(v -> {
                if (selectedCheckBox != null) {
                    selectedCheckBox.setChecked(false);
                }
                selectedCheckBox = holder.checkBox;
                selectedCheckBox.setChecked(true);
                selectedIndex = position;
                // With no listener set, the tap still moves the check but reports nothing.
                if (listener != null) {
                    listener.onItemClick(CustomMultiSecurityTypeDialog.this, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void updateItems(List<String> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public class SecurityTypeViewHolder extends RecyclerView.ViewHolder {
            public TextView label;
            public CheckBox checkBox;
            public View dividerLine;

            public SecurityTypeViewHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(IdRes.tv_security_type);
                label.setTextColor(ResourceUtils.getColor(context, ColorRes.petal_mail_color_text_setting_primary));
                checkBox = itemView.findViewById(IdRes.checkbox);
                dividerLine = itemView.findViewById(IdRes.view_line);
            }
        }
    }

    /**
     * 接口（设置项目点击事件）
     */
    public interface OnSecurityTypeClickListener {
        /**
         * 项目点击事件
         *
         * @param dialog   对话框对象
         * @param position 点击项目的位置
         */
        void onItemClick(AlertDialog dialog, int position);
    }
}
