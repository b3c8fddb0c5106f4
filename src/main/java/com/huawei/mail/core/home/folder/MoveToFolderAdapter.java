/*
 * Feeds a RecyclerView with a list of folders that a mail can be moved to, with one inflated row
 * per folder. setFolders swaps the list and redraws everything. onBindViewHolder fills each row's
 * icon, title, typeface, text gravity and indentation, then attaches a click handler that forwards
 * the folder to the registered FolderClickListener. Rows whose type is NO_SELECT are drawn like
 * custom folders but never reach the listener. The list and the listener are plain fields read at
 * bind and click time, so a listener set after binding still receives later clicks.
 */
package com.huawei.mail.core.home.folder;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import unnamed.UiUtil;
import unnamed.ObjectUtils;
import unnamed.DrawableResources;
import unnamed.Logger3;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.ResourceUtils;
import unnamed.FolderType;
import unnamed.FolderStringMap;
import unnamed.FolderInfo;
import unnamed.StyleRes;

/**
 * Move邮件文件夹列表适配器
 *
 */
public class MoveToFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setFolders is called; getItemCount treats null or empty as zero rows.
     */
    public List<FolderInfo> folders;

    public Context context;

    public FolderClickListener listener = null;

    /**
     * Always created, so it is the fallback title typeface when defaultTypeface is unavailable.
     */
    public final Typeface mediumTypeface;

    /**
     * Weight-500 typeface, built only on API 28+ where that Typeface.create overload exists; below
     * that it stays null and binding uses mediumTypeface.
     */
    public Typeface defaultTypeface;

    public MoveToFolderAdapter(Context context) {
        this.context = context;
        this.folders = null;
        this.mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            defaultTypeface = Typeface.create(Typeface.DEFAULT, 500, false);
        }
    }

    /**
     * 注册文件夹点击事件监听器
     *
     * @param listener 文件夹点击事件监听器
     */
    public void setOnFolderClickListener(FolderClickListener listener) {
        // A null argument is ignored, so a listener once set cannot be cleared through this
        // method.
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * 设置文件夹列表数据
     *
     * @param folders 文件夹列表数据
     */
    public void setFolders(List<FolderInfo> folders) {
        this.folders = folders;
        // The adapter has no per-item change data, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ObjectUtils.isEmpty(folders) ? 0 : folders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes2.item_mail_move_folder, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (ObjectUtils.isEmpty(folders)) {
            return;
        }
        final FolderInfo folder = folders.get(position);
        FolderViewHolder folderHolder = (FolderViewHolder) holder;
        // Background, selection, text style, tint mode and paint style are reset on every bind
        // because holders are recycled and may carry another row's state.
        folderHolder.rootView.setBackgroundResource(DrawableResources.bg_folder_click_selector);
        folderHolder.iconView.setSelected(false);
        folderHolder.titleView.setTextAppearance(StyleRes.item_home_mail_text_style);
        folderHolder.iconView.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
        folderHolder.titleView.getPaint().setStyle(Paint.Style.FILL);

        //不可选的文件夹使用自定义文件夹的图标
        FolderType fType;
        // Only the icon and title choice use fType. For NO_SELECT rows this means the
        // custom-folder icon and the folder's own name.
        if (folder.getType() == FolderType.NO_SELECT) {
            fType = FolderType.CUSTOM;
        } else {
            fType = folder.getType();
        }
        // The icon comes from iconMap keyed by type. Auto-mirroring flips it in right-to-left
        // layouts, and a null result leaves the icon view with no background.
        Drawable drawable = ResourceUtils.getDrawable(context, FolderStringMap.iconMap.get(fType));
        if (drawable != null) {
            drawable.setAutoMirrored(true);
        }
        folderHolder.iconView.setBackground(drawable);
        if (fType == FolderType.CUSTOM) {
            folderHolder.titleView.setText(folder.getName());
        } else {
            // Built-in folders show the name mapped from their real type rather than the stored
            // folder name.
            folderHolder.titleView.setText(FolderStringMap.nameMap.get(folder.getType()));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && defaultTypeface != null) {
            Logger3.info("MoveToFolderAdapter", "initView >= Build.VERSION_CODES.P", true);
            folderHolder.titleView.getPaint().setTypeface(defaultTypeface);
        } else {
            Logger3.info("MoveToFolderAdapter", "initView < Build.VERSION_CODES.P", true);
            folderHolder.titleView.getPaint().setTypeface(mediumTypeface);
        }
        // Indentation is level × 30 pixels on the start side. For example, level 2 gives 60 px of
        // left padding in left-to-right layouts, or 60 px of right padding in right-to-left
        // layouts.
        if (UiUtil.isRtl(context)) {
            folderHolder.titleView.setGravity(Gravity.RIGHT);
            folderHolder.rootView.setPadding(0, 0, folder.getLevel() * 30, 0);
        } else {
            folderHolder.titleView.setGravity(Gravity.LEFT);
            folderHolder.rootView.setPadding(folder.getLevel() * 30, 0, 0, 0);
        }
        // The handler captures this binding's folder, and a tap does nothing without a listener or
        // on a NO_SELECT folder.
        folderHolder.rootView.setOnClickListener(view -> {
            if (!ObjectUtils.isEmpty(listener) && folder.getType() != FolderType.NO_SELECT) {
                listener.onFolderClick(folder);
            }
        });
    }

    /**
     * 文件夹ViewHolder
     *
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ImageView iconView;

        public TextView titleView;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            // The row layout must contain the root, pic and title ids. The holder keeps these
            // three views so binding avoids repeated lookups.
            this.rootView = itemView.findViewById(IdRes.root);
            this.iconView = itemView.findViewById(IdRes.pic);
            this.titleView = itemView.findViewById(IdRes.title);
        }
    }

    /**
     * 文件夹点击事件监听器
     *
     */
    public interface FolderClickListener {
        /**
         * 文件夹点击后的回调函数
         * @param folder 被点击的文件夹
         */
        void onFolderClick(FolderInfo folder);
    }
}
