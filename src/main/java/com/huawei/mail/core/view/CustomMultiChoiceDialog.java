/*
 * Shows a titled list of strings in a dialog and reports which row the user taps. The first show()
 * triggers onCreate, which inflates the layout and builds the RecyclerView and its adapter over
 * the items list. show then calls updateContent, which writes the title and hands the items to the
 * adapter again. The dialog and its inner adapter share the items list by reference, and a tap
 * calls the listener field with this dialog and the row position.
 */
package com.huawei.mail.core.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorRes;
import unnamed.DrawableResources;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.ResourceUtils;

/**
 * 功能描述: 自定义多选对话框，用于显示带有多个选项的对话框，并支持单击事件处理
 */
public class CustomMultiChoiceDialog extends AlertDialog {
    public HwTextView titleView;
    public RecyclerView recyclerView;
    public String title;
    public AddressAdapter adapter;
    /**
     * Shared by reference with the adapter; callers fill it, or assign title and listener
     * directly, before calling show.
     */
    public List<String> items = new ArrayList<>();
    /**
     * Invoked without a null check on every tap, so it must be assigned before any row can be
     * clicked.
     */
    public CustomMultiChoiceDialog.OnItemClickListener listener;
    public Context context;
    public CustomMultiChoiceDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 设置对话框项目数据
     * @param items 对话框项目数据列表
     */
    public void setItems(List<String> items) {
        // adapter is created in initViews, so this works only after onCreate has run, which
        // happens during the first show.
        this.items = items;
        adapter.updateItems(items);
    }

    public final void initViews() {
        getWindow().setBackgroundDrawable(ResourceUtils.getDrawable(context, DrawableResources.mail_alertdialog_shape));
        titleView = findViewById(IdRes.dialog_multi_title);
        recyclerView = findViewById(IdRes.recyclerView);
        // The adapter starts with the same list object the dialog holds, so entries added to it
        // before show are the ones displayed.
        adapter = new AddressAdapter(items);
        LinearLayoutManager layoutManager = new WrapLinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public final void updateContent() {
        titleView.setText(title);
        // Re-handing the items on each show refreshes the rows, including changes made to the
        // shared list while the dialog was hidden.
        setItems(items);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.dialog_multi_choice);
        initViews();
    }

    @Override
    public void show() {
        super.show();
        updateContent();
    }

    public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

        public List<String> items = new ArrayList<>();

        public AddressAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes2.item_address, parent, false);
            return new AddressViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AddressViewHolder holder, int position) {
            String mAddress = items.get(position);
            holder.addressText.setText(mAddress);
            // The last row hides its divider and takes a different click background selector from
            // the rows above it.
            if (position == items.size() - 1) {
                holder.dividerLine.setVisibility(View.GONE);
                holder.layout.setBackgroundResource(DrawableResources.bg_address_item_click_selector);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
                holder.layout.setBackgroundResource(DrawableResources.bg_mail_home_item_click_selector);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this row was bound, not looked up at
                    // click time.
                    listener.onItemClick(CustomMultiChoiceDialog.this, position);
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

        public class AddressViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout layout;
            public HwTextView addressText;
            public View dividerLine;

            public AddressViewHolder(View itemView) {
                super(itemView);
                layout = itemView.findViewById(IdRes.layout_address);
                addressText = itemView.findViewById(IdRes.tv_address);
                // The primary text color is resolved through the dialog's context rather than the
                // parent's.
                addressText.setTextColor(ResourceUtils.getColor(context, ColorRes.petal_mail_color_text_setting_primary));
                dividerLine = itemView.findViewById(IdRes.view_line);
            }
        }
    }

    /**
     * 接口（设置项目点击事件）
     */
    public interface OnItemClickListener {
        /**
         * 项目点击事件
         *
         * @param dialog    对话框对象
         * @param position  点击项目的位置
         */
        void onItemClick(AlertDialog dialog, int position);
    }
}
