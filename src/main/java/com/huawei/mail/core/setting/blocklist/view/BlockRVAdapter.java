/*
 * Binds a list of blocked addresses to rows grouped into sections by each entry's indexKey. The
 * list must keep entries with the same key next to each other, because onBindViewHolder compares a
 * row only with its neighbours. From that comparison it chooses a rounded-top, plain,
 * rounded-bottom or fully rounded background, and decides whether the section label and the
 * divider show. Delete taps pass the row position to the OnBlockDeleteListener, and setBlockList
 * replaces the data and rebinds.
 */
package com.huawei.mail.core.setting.blocklist.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import unnamed.BlockEntry;
import unnamed.DrawableResources;
import unnamed.IdRes;
import unnamed.LayoutDirectionUtils;
import unnamed.LayoutRes2;
import unnamed.Logger3;
import unnamed.ResourceUtils;

public class BlockRVAdapter extends RecyclerView.Adapter<BlockRVAdapter.BlockHolder> {

    private Context context;

    private LayoutInflater inflater;

    private List<BlockEntry> blocks;

    private OnBlockDeleteListener deleteListener;

    class BlockHolder extends RecyclerView.ViewHolder {

        TextView addressView;

        TextView indexView;

        View deleteIcon;

        View crossLine;

        View rowBackground;

        BlockHolder(View itemView) {
            super(itemView);
            addressView = itemView.findViewById(IdRes.tv_block_address);
            indexView = itemView.findViewById(IdRes.tv_index);
            deleteIcon = itemView.findViewById(IdRes.iv_delete);
            crossLine = itemView.findViewById(IdRes.view_cross_line);
            rowBackground = itemView.findViewById(IdRes.view);
        }
    }

    public BlockRVAdapter(Context context) {
        Logger3.info("BlockRVAdapter", "SearchRvAdapter", true);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(BlockHolder holder, final int position) {
        Logger3.info("BlockRVAdapter", "onBindViewHolder", true);
        // Example with keys A, A, B: position 0 continues into A, so it gets the rounded top,
        // label A and its divider. Position 1 ends group A, so it gets the rounded bottom with no
        // label and no divider. Position 2 is a group of one: fully rounded, labelled B, with no
        // divider.
        BlockEntry blockEntry = blocks.get(position);

        int listSize = blocks.size();
        int nextPosition = position + 1;
        // Reset to visible on each bind, because a recycled holder may still have the divider
        // hidden from a group's last row.
        holder.crossLine.setVisibility(View.VISIBLE);
        // The first row always shows its label, since there is no earlier row to compare it with.
        if (position == 0) {
            if (listSize > nextPosition
                    && blocks.get(nextPosition).indexKey.equals(blockEntry.indexKey)) {
                setRowStyle(holder, DrawableResources.item_angle_rounded_top_background, View.VISIBLE);
            } else {
                setRowStyle(holder, DrawableResources.item_angle_rounded_background, View.VISIBLE);
                holder.crossLine.setVisibility(View.GONE);
            }
            holder.indexView.setText(blockEntry.indexKey);
        } else if (listSize > nextPosition && blocks.get(nextPosition).indexKey.equals(blockEntry.indexKey)) {
            if (blocks.get(position - 1).indexKey.equals(blockEntry.indexKey)) {
                setRowStyle(holder, DrawableResources.item_white_background, View.GONE);
            } else {
                setRowStyle(holder, DrawableResources.item_angle_rounded_top_background, View.VISIBLE);
                holder.indexView.setText(blockEntry.indexKey);
            }
        } else {
            if (blocks.get(position - 1).indexKey.equals(blockEntry.indexKey)) {
                setRowStyle(holder, DrawableResources.item_angle_rounded_bottom_background, View.GONE);
            } else {
                setRowStyle(holder, DrawableResources.item_angle_rounded_background, View.VISIBLE);
                holder.indexView.setText(blockEntry.indexKey);
            }
            // The last row of a group never shows the divider.
            holder.crossLine.setVisibility(View.GONE);
        }
        holder.addressView.setText(blockEntry.address);
        if (LayoutDirectionUtils.isRtl(context)) {
            holder.addressView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else {
            holder.addressView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }

        // The listener reports the position captured when the row was bound.
        holder.deleteIcon.setOnClickListener(v -> {
            Logger3.info("BlockRVAdapter", "holder.ivDelete", true);
            if (deleteListener != null) {
                deleteListener.onDeleteBlock(position);
            }
        });
    }

    /**
     * Sets the label visibility and the row background together, so every branch above keeps the
     * two in step.
     */
    private void setRowStyle(BlockHolder holder, int resId, int indexVisibility) {
        holder.indexView.setVisibility(indexVisibility);
        Drawable rowDrawable = getBackgroundDrawable(resId);
        holder.rowBackground.setBackground(rowDrawable);
    }

    public void setDeleteListener(OnBlockDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnBlockDeleteListener {
        void onDeleteBlock(int position);
    }

    /**
     * blockList must not be null, since its size is logged before it is stored.
     */
    void setBlockList(List<BlockEntry> blockList) {
        Logger3.info("BlockRVAdapter", "setBlockList " + blockList.size(), true);
        this.blocks = blockList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return blocks == null ? 0 : blocks.size();
    }

    @NonNull
    @Override
    public BlockHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger3.info("BlockRVAdapter", "onCreateViewHolder", true);
        View view = inflater.inflate(LayoutRes2.item_mail_block, null);
        return new BlockHolder(view);
    }

    private Drawable getBackgroundDrawable(int headImgId) {
        return ResourceUtils.getDrawable(context, headImgId);
    }

    /**
     * Returns the same list instance that was passed to setBlockList.
     */
    List<BlockEntry> getBlockList() {
        return blocks;
    }
}
