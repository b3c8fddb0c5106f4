/*
 * Supplies one page view per BannerItem to a RecyclerView-backed pager, each page showing an
 * image, two text lines and a button that is visible only on the last page. The page list and the
 * click listener are replaced together by setBanners, which rebinds every page; until then the
 * adapter reports zero items. Each inflated page looks up its child views once in
 * BannerViewHolder, and onBindViewHolder refills them for whatever position the holder is reused
 * at.
 */
package com.huawei.login.guide.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import unnamed.BannerItem;
import unnamed.BannerListener;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.Logger;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {
    /**
     * Null until setBanners is called, and getItemCount treats null as an empty list. The list is
     * held as passed in, not copied.
     */
    public List<BannerItem> pages;

    public BannerListener listener;

    public BannerAdapter(Context context) {
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(LayoutRes2.item_slider_adaper_page, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        // getItemCount is zero for a null or empty list, so this guard only matters if a bind is
        // requested directly.
        if (null == pages || pages.size() == 0) {
            Logger.info("BannerAdapter", "mBannerList is null", true);
            return;
        }
        BannerItem page = pages.get(position);
        // A zero image id clears the image view, so a recycled holder does not keep the image it
        // showed before.
        if (page.getImageRes() != 0) {
            holder.image.setImageResource(page.getImageRes());
        } else {
            holder.image.setImageDrawable(null);
        }
        holder.title1.setText(page.getTitle1());
        holder.title2.setText(page.getTitle2());
        // 最后一页显示跳转邮箱的按钮
        if (pages.size() - 1 == position) {
            holder.jumpButton.setVisibility(View.VISIBLE);
        } else {
            holder.jumpButton.setVisibility(View.GONE);
        }
        // A new click listener replaces the previous one on every bind. It reads the listener
        // field at click time, so the listener from the latest setBanners call is the one used.
        holder.jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    Logger.info("BannerAdapter", "btnJumpMail is onClick", true);
                    listener.onButtonClick(this);
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setBanners(List<BannerItem> pages, BannerListener listener) {
        Logger.info("BannerAdapter", "setBannerList",true);
        this.pages = pages;
        this.listener = listener;
        // The whole list is replaced at once, so every bound page is refreshed rather than only a
        // changed range.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pages == null? 0: pages.size();
    }

    /**
     * Returns the same count as getItemCount. SliderBanner uses it to validate and bound page
     * positions.
     */
    public int getPageCount() {
        return pages == null || pages.size() == 0? 0: pages.size();
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public TextView title1;

        public TextView title2;

        public Button jumpButton;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each id must exist in the inflated page layout; otherwise the field is null and
            // onBindViewHolder throws when it sets that view.
            image = itemView.findViewById(IdRes.petal_mail_image_guide);
            title1 = itemView.findViewById(IdRes.petal_mail_title_1);
            title2 = itemView.findViewById(IdRes.petal_mail_title_2);
            jumpButton = itemView.findViewById(IdRes.petal_mail_jump_mail_btn);
        }
    }
}
