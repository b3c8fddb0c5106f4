package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer list of mail folders with separator rows. Collapsing the "other" group moves every entry
 * after its header into hiddenFolders; expanding appends them back.
 */
public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static int TYPE_FOLDER = 0x1000;
    public static int TYPE_SEPARATOR = 0x1001;
    public List<FolderInfo> folders;
    //其他的文件夹
    public List<FolderInfo> hiddenFolders;
    public Context context;
    public MailEditView listener;
    public static int INDENT_DP = 30;

    public FolderAdapter(Context context, MailEditView listener) {
        this.context = context;
        this.listener = listener;
        this.folders = null;
        this.hiddenFolders = new ArrayList<>();
    }

    /**
     * 设置文件夹数据
     */
    public void setFolderData(List<FolderInfo> folders) {
        LogUtils.info("FolderAdapter", "setFolderData", true);
        this.folders = folders;
        hiddenFolders.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no data, one item is reported so a single separator row shows. onBindViewHolder
        // leaves that row unbound.
        return folders == null ? 1 : folders.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (folders == null) {
            return TYPE_SEPARATOR;
        }

        // TEXT_BASIC and TEXT_OTHER must map to the separator layout here, because
        // onBindViewHolder casts their holders to SeparatorViewHolder.
        if (folders.get(position).getType() == FolderType.TEXT_BASIC
                || folders.get(position).getType() == FolderType.TEXT_OTHER) {
            return TYPE_SEPARATOR;
        }
        return TYPE_FOLDER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_SEPARATOR) {
            View view = LayoutInflater.from(context)
                    .inflate(LayoutRes2.item_mail_folder_separation, viewGroup, false);
            viewHolder = new SeparatorViewHolder(view);
        } else {
            View view = LayoutInflater.from(context)
                    .inflate(LayoutRes2.item_mail_folder, viewGroup, false);
            viewHolder = new FolderViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LogUtils.info("FolderAdapter", "onBindViewHolder position " + position, true);
        if (folders == null) {
            return;
        }

        if (folders.get(position).getType() == FolderType.TEXT_BASIC) {
            SeparatorViewHolder holder = (SeparatorViewHolder) viewHolder;
            holder.rootView.setBackground(null);
            holder.titleView.setText(context.getString(StringIds.mail_mailbox_folder));
        } else if (folders.get(position).getType() == FolderType.TEXT_OTHER) {
            SeparatorViewHolder holder = (SeparatorViewHolder) viewHolder;
            holder.titleView.setText(context.getString(StringIds.mail_other_files));
            holder.iconView.setVisibility(View.VISIBLE);
            if (folders.get(position).isExpanded()) {
                holder.iconView.setImageResource(DrawableResources.icon_mail_arrow_up);
            } else {
                holder.iconView.setImageResource(DrawableResources.icon_mail_arrow_down);
            }

            // Position is captured at bind time. This holds because every toggle calls
            // notifyDataSetChanged, which rebinds all rows.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleOtherFolders(position);
                }
            });
        } else if (folders.get(position).getType() == FolderType.NO_SELECT
                || folders.get(position).getType() == FolderType.TEXT_PARENT) {
            // Holders are recycled from normal folder rows. So padding, unread text and the click
            // listener are reset here, and the empty listener replaces any folder click.
            FolderViewHolder holder = (FolderViewHolder) viewHolder;
            holder.titleView.setText(folders.get(position).getName());
            Drawable drawable = getIconDrawable(FolderStringMap.iconMap.get(FolderType.CUSTOM));
            holder.iconView.setBackground(drawable);
            holder.rootView.setPadding(0, 0, 0, 0);
            holder.unreadView.setText("");
            if (UiUtil.isRtl(context)) {
                holder.titleView.setGravity(Gravity.RIGHT);
            } else {
                holder.titleView.setGravity(Gravity.LEFT);
            }

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else {
            bindFolderItem(viewHolder, position);
        }
    }

    //绑定数据
    public final void bindFolderItem(RecyclerView.ViewHolder viewHolder, final int position) {
        final FolderInfo folder = folders.get(position);
        FolderViewHolder folderViewHolder = (FolderViewHolder) viewHolder;
        // 设备选中文件夹时，变更背景
        if (folder.isSelected()) {
            folderViewHolder.rootView.setBackgroundResource(DrawableResources.mail_drawer_item_bg_selected);
            folderViewHolder.iconView.setBackgroundTintMode(PorterDuff.Mode.DST);
            folderViewHolder.iconView.setSelected(true);
            folderViewHolder.titleView.setTextAppearance(StyleRes.item_home_mail_text_style_selected);
            Paint paint = folderViewHolder.titleView.getPaint();
            paint.setStrokeWidth(0.5f);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            if(!UiUtil.isDarkTheme(context)){
                folderViewHolder.titleView.setTextColor(context.getResources()
                        .getColor(ColorRes.mail_drawer_item_selected_color_ed4638));
            }
        } else {
            folderViewHolder.rootView.setBackgroundResource(DrawableResources.bg_folder_click_selector);
            folderViewHolder.iconView.setSelected(false);
            folderViewHolder.titleView.setTextAppearance(StyleRes.item_home_mail_text_style);
            folderViewHolder.iconView.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
            folderViewHolder.titleView.getPaint().setStyle(Paint.Style.FILL);
        }

        Drawable drawable = getIconDrawable(FolderStringMap.iconMap.get(folder.getType()));
        folderViewHolder.iconView.setBackground(drawable);
        if (folder.getType() == FolderType.CUSTOM) {
            folderViewHolder.titleView.setText(folder.getName());
        } else {
            folderViewHolder.titleView.setText(FolderStringMap.nameMap.get(folder.getType()));
        }

        // Trash and Sent never show a badge. The count is overwritten on the model itself, not
        // only in the view.
        if (folder.getType() == FolderType.TRASH || folder.getType() == FolderType.SENT) {
            folder.setUnreadCount("0");
        }

        // Null, empty and "0" all hide the badge. INVISIBLE keeps its space so titles stay
        // aligned.
        if (folder.getUnreadCount() == null || folder.getUnreadCount().equals("0")
                || folder.getUnreadCount().equals("")) {
            folderViewHolder.unreadView.setText("0");
            folderViewHolder.unreadView.setVisibility(View.INVISIBLE);
        } else {
            folderViewHolder.unreadView.setText(folder.getUnreadCount());
            folderViewHolder.unreadView.setVisibility(View.VISIBLE);
        }

        // Indent is level × INDENT_DP on the leading edge, e.g. level 2 gives 60. Right-to-left
        // layouts pad the right side instead.
        if (UiUtil.isRtl(context)) {
            folderViewHolder.titleView.setGravity(Gravity.RIGHT);
            folderViewHolder.rootView.setPadding(0, 0, folder.getLevel() * INDENT_DP, 0);
        } else {
            folderViewHolder.titleView.setGravity(Gravity.LEFT);
            folderViewHolder.rootView.setPadding(folder.getLevel() * INDENT_DP, 0, 0, 0);
        }

        folderViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFolderClick(folder);
                // The listener hears the click first, then the selection flags move and the full
                // rebind redraws every background.
                FolderSorter.markSelected(folders, folder);
                notifyDataSetChanged();
            }
        });
    }

    //选中默认文件夹
    public final void selectDefaultFolder() {
        // Requires folders to be non-null. Re-marks the first INBOX, SENT, STAR or DRAFTS entry
        // that is already selected.
        for (FolderInfo folder : folders) {
            if ((folder.getType() == FolderType.INBOX
                    || folder.getType() == FolderType.SENT
                    || folder.getType() == FolderType.STAR
                    || folder.getType() == FolderType.DRAFTS)
                    && folder.isSelected()) {
                FolderSorter.markSelected(folders, folder);
                break;
            }
        }
    }

    //展开或者隐藏其他文件夹
    public final void toggleOtherFolders(int position) {
        // Position is the TEXT_OTHER header. If it is the last row, hidden entries are appended
        // back; otherwise the rows after it are collapsed.
        if (folders == null) {
            return;
        }

        int allSize = folders.size();
        int otherPosition = position + 1;
        if (allSize <= otherPosition) {
            if (hiddenFolders.size() > 0) {
                // Folders is the list passed to setFolderData, so the caller's list grows too.
                // hiddenFolders is not cleared here; the next collapse clears it.
                folders.addAll(hiddenFolders);
                folders.get(position).setExpanded(true);
                selectDefaultFolder();
                notifyDataSetChanged();
                LogUtils.info("FolderAdapter", "hide other folders", true);
            }
            return;
        }

        // Nothing is collapsed unless the row right after the header is collapsible.
        if (!folders.get(otherPosition).isCollapsible()) {
            return;
        }

        int size = folders.size();
        hiddenFolders.clear();
        // Rows are copied before removal. Removing at a fixed index then deletes until the list
        // ends at position + 1.
        for (int i = otherPosition; i < size; i++) {
            hiddenFolders.add(folders.get(i));
        }
        while (otherPosition < folders.size()) {
            folders.remove(otherPosition);
        }

        folders.get(position).setExpanded(false);
        notifyDataSetChanged();
        LogUtils.info("FolderAdapter", "show other folders", true);
    }

    //根据资源文件 获取资源图片
    public final Drawable getIconDrawable(int res) {
        Drawable drawable = ResourceUtils.getDrawable(context, res);
        if (drawable != null) {
            // Auto-mirroring flips icons in right-to-left layouts. A null drawable is returned as
            // is, which clears the icon background.
            drawable.setAutoMirrored(true);
        }

        return drawable;
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView iconView;
        public TextView titleView;
        public TextView unreadView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(IdRes.root);
            iconView = itemView.findViewById(IdRes.pic);
            titleView = itemView.findViewById(IdRes.title);
            unreadView = itemView.findViewById(IdRes.unread);
        }
    }

    public static class SeparatorViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView titleView;
        public ImageView iconView;

        public SeparatorViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(IdRes.root);
            titleView = itemView.findViewById(IdRes.tv_mail_folder);
            iconView = itemView.findViewById(IdRes.open_folder);
        }

    }
}
