/*
 * Supplies the guide pages to a RecyclerView-based pager. setBannerList stores the items and the
 * listener and refreshes every view, and each bind fills the image and two titles of one
 * BannerItem. Only the last page shows the jump button, whose click reports onStartClick to the
 * listener. ViewHolder looks up its four child views once per inflated page.
 */
package com.huawei.mail.core.guide.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import unnamed.BannerItem;
import unnamed.GuideListener;
import unnamed.Logger;
import unnamed.R;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.ViewHolder> {
    
    private static final String TAG = "BannerAdapter";
    
    public List<BannerItem> bannerList;
    
    public GuideListener listener;
    
    /**
     * The context argument is not stored; inflation takes its context from the parent view group.
     */
    public BannerAdapter(Context context) {
    }
    
    @SuppressLint("NotifyDataSetChanged")
    public void setBannerList(List<BannerItem> list, GuideListener listener) {
        
        Logger.info(TAG, "setBannerList", true);
        this.bannerList = list;
        this.listener = listener;
        // A full refresh, because the whole list is replaced at once.
        notifyDataSetChanged();
    }
    
    @Override
    public int getItemCount() {
        
        // Until setBannerList runs the list is null, and the pager shows no pages.
        return bannerList == null ? 0 : bannerList.size();
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_slider_adaper_page, viewGroup, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        
        if (bannerList == null || bannerList.size() == 0) {
            Logger.info(TAG, "mBannerList is null", true);
            return;
        }
        BannerItem bean = bannerList.get(position);
        // A resource id of 0 clears the image, so a reused holder does not keep its old one.
        if (bean.getImageRes() != 0) {
            viewHolder.image.setImageResource(bean.getImageRes());
        } else {
            viewHolder.image.setImageDrawable(null);
        }
        viewHolder.title1.setText(bean.getTitle1());
        viewHolder.title2.setText(bean.getTitle2());
        // With 3 items only position 2 shows the button. Setting GONE elsewhere also hides it on a
        // reused holder that had been the last page.
        if ((bannerList.size() - 1 == position)) {
            viewHolder.jumpButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.jumpButton.setVisibility(View.GONE);
        }
        // A new click listener is set on every bind and replaces the one from the holder's
        // previous item. It reads the adapter's listener field at click time.
        viewHolder.jumpButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
    
                if (listener != null) {
                    Logger.info(TAG, "btnJumpMail is onClick", true);
                    // The argument passed is this anonymous click listener, not the clicked view.
                    listener.onStartClick(this);
                }
            }
        });
        
    }
    
    public int getPageCount() {
        
        // Both branches give the list size. This needs setBannerList to have supplied a non-null
        // list first.
        return bannerList.size() == 0 ? 0 : bannerList.size();
    }
    
    public static class ViewHolder extends RecyclerView.ViewHolder {
        
        public ImageView image;
        
        public TextView title1;
        
        public TextView title2;
        
        public Button jumpButton;
        
        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.petal_mail_image_guide);
            title1 = view.findViewById(R.id.petal_mail_title_1);
            title2 = view.findViewById(R.id.petal_mail_title_2);
            jumpButton = view.findViewById(R.id.petal_mail_jump_mail_btn);
        }
    }
}
