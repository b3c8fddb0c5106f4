/*
 * A full-size ViewPager2 guide banner, with a row of page indicator images and a skip text button
 * layered over it in a FrameLayout. The XML constructors read styling attributes first; init then
 * builds the adapter, pager, indicator row and skip button, in that order. setPages feeds the list
 * to the adapter, rebuilds one indicator per page and shows page 0. Indicators refresh whenever
 * the pager's scroll state changes. Auto-play posts a Runnable on a Handler that advances one page
 * per interval and stops at the last page; touch drags and window focus changes also stop or
 * resume it.
 */
package com.huawei.mail.core.guide.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import unnamed.BannerItem;
import unnamed.DisplayUtils;
import unnamed.GuideListener;
import unnamed.Logger;
import unnamed.R;
import unnamed.ResourcesHelper;
import unnamed.ToastUtils;

public class SliderBanner extends FrameLayout {
    
    public Context context;
    
    public ViewPager2 viewPager;
    
    public LinearLayout indicatorLayout;
    
    /**
     * Defaults kept when no attributes are read or when they hold an unknown value.
     */
    public IndicatorDirection indicatorDirection = IndicatorDirection.CENTER;
    
    public IndicatorStyle indicatorStyle = IndicatorStyle.ORDINARY;
    
    public int indicatorInterval;
    
    public String skipText;
    
    public Drawable selectedIndicator;
    
    public Drawable unselectedIndicator;
    
    public Drawable skipBackground;
    
    public BannerAdapter adapter;
    
    /**
     * Size of the last non-empty list, or 0 after an empty one; autoPlayRunnable uses it as its
     * stop bound.
     */
    public int pageCount;
    
    /**
     * True while advances are wanted. It is kept true while window focus is lost so that
     * onWindowFocusChanged can resume.
     */
    public boolean autoPlaying = false;
    
    public long interval;
    
    /**
     * The no-argument Handler posts to the looper of the thread that constructs the view.
     */
    public final Handler handler = new Handler();
    
    public GuideListener listener;
    
    public final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run advances one page and reposts itself. With 3 pages, on page 2 next is 3,
            // which is not below pageCount, so auto-play stops instead of wrapping to page 0.
            if (autoPlaying && viewPager != null) {
                int next = viewPager.getCurrentItem() + 1;
                if (next < pageCount) {
                    viewPager.setCurrentItem(next);
                    handler.postDelayed(this, interval);
                } else {
                    stopAutoPlay();
                }
            }
        }
    };
    
    public SliderBanner(Context context) {
        super(context);
        init(context);
    }
    
    public SliderBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init, so the indicator style and skip text are already set
        // when the row and button are built. The one-argument constructor keeps the defaults.
        readAttributes(context, attrs);
        init(context);
    }
    
    public SliderBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        init(context);
    }
    
    private void setOrdinaryIndicatorDirection(IndicatorDirection direction) {
        LayoutParams layoutParams = (LayoutParams) indicatorLayout.getLayoutParams();
        layoutParams.gravity = toGravity(direction);
        indicatorLayout.setLayoutParams(layoutParams);
    }
    
    public final int validatePosition(int position) {
        // -1 signals that there are no pages. It never matches an indicator index, so no indicator
        // shows as selected.
        if (null == adapter || adapter.getPageCount() == 0) {
            return -1;
        }
        return position;
    }
    
    public final int toGravity(IndicatorDirection direction) {
        if (direction == IndicatorDirection.LEFT) {
            return Gravity.BOTTOM | Gravity.LEFT;
        } else if (direction == IndicatorDirection.RIGHT) {
            return Gravity.BOTTOM | Gravity.RIGHT;
        } else {
            // CENTER and any other value fall back to bottom centre.
            return Gravity.BOTTOM | Gravity.CENTER;
        }
    }
    
    public void stopAutoPlay() {
        this.autoPlaying = false;
        // Removing the pending post as well as clearing the flag stops a run that is already
        // queued.
        handler.removeCallbacks(autoPlayRunnable);
        
    }
    
    public void startAutoPlay(long interval) {
        // Stopping first leaves at most one pending post; otherwise two queued runs would each
        // advance a page per interval.
        if (autoPlaying) {
            stopAutoPlay();
        }
        autoPlaying = true;
        this.interval = interval;
        // The first advance comes one interval later, not at once.
        handler.postDelayed(autoPlayRunnable, this.interval);
    }
    
    public final void initIndicator(Context context) {
        indicatorLayout = new LinearLayout(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = toGravity(indicatorDirection);
        // 8 dp side margins and a 120 dp bottom margin lift the row above the lower edge of the
        // banner.
        int margin = DisplayUtils.dpToPx(context, 8);
        int bottom = DisplayUtils.dpToPx(context, 120);
        params.setMargins(margin, 0, margin, bottom);
        indicatorLayout.setGravity(Gravity.CENTER);
        if (ToastUtils.isRtl(context)) {
            indicatorLayout.setRotationX(180);
        }
        addView(indicatorLayout, params);
        // The row is added in every style but shown only for ORDINARY; NONE makes it GONE.
        indicatorLayout.setVisibility(indicatorStyle != SliderBanner.IndicatorStyle.ORDINARY ? GONE : VISIBLE);
    }
    
    @SuppressLint("CustomViewStyleable")
    public final void readAttributes(Context context, AttributeSet attributeSet) {
        if (null != attributeSet) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.slider_banner);
            //set indicatorDirection
            int indicatorDirection = typedArray.getInt(R.styleable.slider_banner_indicatorDirection, 3);
            // Attribute values 1, 2 and 3 map to LEFT, RIGHT and CENTER, with 3 as the default.
            // Any other value leaves the field's CENTER default.
            if (1 == indicatorDirection) {
                this.indicatorDirection = IndicatorDirection.LEFT;
            } else if (2 == indicatorDirection) {
                this.indicatorDirection = IndicatorDirection.RIGHT;
            } else if (3 == indicatorDirection) {
                this.indicatorDirection = IndicatorDirection.CENTER;
            }
            //set indicatorStyle
            int indicatorStyle = typedArray.getInt(R.styleable.slider_banner_indicatorStyle, 2);
            // 1 selects NONE and 2, the default, selects ORDINARY; any other value keeps ORDINARY.
            if (1 == indicatorStyle) {
                this.indicatorStyle = IndicatorStyle.NONE;
            } else if (2 == indicatorStyle) {
                this.indicatorStyle = IndicatorStyle.ORDINARY;
            }
            //set indicatorInterval
            this.indicatorInterval = typedArray.getDimensionPixelOffset(
                    R.styleable.slider_banner_indicatorInterval,
                    context.getResources().getDimensionPixelOffset(R.dimen.m_4_dp));
            //set skipText
            this.skipText = typedArray.getString(R.styleable.slider_banner_skipText);
            
            //indicator setting
            int indicatorSelectRes = typedArray.getResourceId(R.styleable.slider_banner_indicatorSelectRes, 0);
            int indicatorUnSelectRes = typedArray.getResourceId(R.styleable.slider_banner_indicatorUnSelectRes, 0);
            // A missing resource reads as id 0 and leaves the drawable null, so the indicators
            // then show no image.
            if (indicatorSelectRes != 0) {
                this.selectedIndicator = ResourcesHelper.getDrawable(getResources(), indicatorSelectRes, null);
            }
            if (indicatorUnSelectRes != 0) {
                this.unselectedIndicator = ResourcesHelper.getDrawable(getResources(), indicatorUnSelectRes, null);
            }
            //set skipBackground
            int skipBgRes = typedArray.getResourceId(R.styleable.slider_banner_skipBgRes, 0);
            if (skipBgRes != 0) {
                this.skipBackground = ResourcesHelper.getDrawable(getResources(), skipBgRes, null);
            }
            //recycle
            typedArray.recycle();
        }
    }
    
    public void setPages(List<BannerItem> data, GuideListener listener) {
        // An empty or null list clears the indicators and pageCount but keeps the adapter, its old
        // list and the listener.
        if (data == null || data.size() == 0) {
            Logger.info("SliderBanner", " setPages data is null ", true);
            indicatorLayout.removeAllViews();
            pageCount = 0;
            return;
        }
        this.listener = listener;
        // The adapter must hold the list before setCurrentItem(0), whose range check asks it for
        // the page count. The indicators must exist before updateIndicators marks page 0.
        adapter.setBannerList(data, listener);
        viewPager.setAdapter(adapter);
        pageCount = data.size();
        createIndicators(pageCount);
        setCurrentItem(0);
        updateIndicators();
    }
    
    public final void updateIndicators() {
        if (indicatorStyle == IndicatorStyle.ORDINARY) {
            int count = indicatorLayout.getChildCount();
            int currentPisition = getCurrentItem();
            if (count <= 0) {
                return;
            }
            // The cast holds because createIndicators adds only ImageViews to this row.
            for (int i = 0; i < count; i++) {
                ((ImageView) indicatorLayout.getChildAt(i))
                        .setImageDrawable(i == currentPisition ? selectedIndicator : unselectedIndicator);
            }
        }
    }
    
    public final void createIndicators(int count) {
        // Clearing first keeps repeated setPages calls from stacking old indicators.
        indicatorLayout.removeAllViews();
        if (count <= 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each image has indicatorInterval on both sides, so neighbours sit twice that apart:
            // an interval of 8 px gives 16 px between images.
            params.leftMargin = indicatorInterval;
            params.rightMargin = indicatorInterval;
            indicatorLayout.addView(image, params);
        }
    }
    
    public final void initSkipButton(Context context) {
        TextView skipButton = new TextView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // END with no vertical gravity places the button in the top end corner of the frame.
        params.gravity = Gravity.END;
        params.setMarginEnd(30);
        
        int margin = DisplayUtils.dpToPx(context, 5);
        int lr_padding = DisplayUtils.dpToPx(context, 10);
        params.setMargins(margin, DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, 10), margin);
        skipButton.setGravity(Gravity.CENTER);
        // setTextSize with one argument uses scaled pixels.
        skipButton.setTextSize(14);
        skipButton.setPadding(lr_padding, margin, lr_padding, margin);
        skipButton.setBackground(skipBackground);
        skipButton.setTextColor(context.getColor(R.color.petal_mail_color_black_40));
        // Without skipText the button shows no text.
        if (!TextUtils.isEmpty(skipText)) {
            skipButton.setText(skipText);
        }
        if (ToastUtils.isRtl(context)) {
            ToastUtils.applyRtl(context, skipButton);
        }
        addView(skipButton, params);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time and set only by setPages, so clicks before
                // pages load do nothing.
                if (listener != null) {
                    listener.onSkipClick(this);
                }
            }
        });
        
    }
    
    public final void initViewPager(Context context) {
        viewPager = new ViewPager2(context);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Only this callback does work: indicators refresh as each swipe or programmatic
                // move starts and settles.
                updateIndicators();
            }
        });
        addView(viewPager);
    }
    
    public final void init(Context context) {
        Logger.info("SliderBanner", " CustomBanner init ", true);
        this.context = context;
        // Views are added pager first, then the indicator row, then the skip button, so the later
        // ones draw over the pager.
        adapter = new BannerAdapter(this.context);
        initViewPager(context);
        initIndicator(context);
        initSkipButton(context);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.debug("SliderBanner", "dispatchTouchEvent down", true);
                
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.debug("SliderBanner", "dispatchTouchEvent move", true);
                // A drag ends auto-play until startAutoPlay is called again. The event still goes
                // to super, so the pager can swipe.
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
                Logger.debug("SliderBanner", "dispatchTouchEvent up", true);
                
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
    
    public int getCurrentItem() {
        int position = viewPager.getCurrentItem();
        // Gives -1 when the adapter has no pages.
        return validatePosition(position);
    }
    
    public void setCurrentItem(int position) {
        // Out-of-range positions are ignored: with 3 pages, 3 or -1 changes nothing.
        if (position < 0 || position >= adapter.getPageCount()) {
            return;
        }
        viewPager.setCurrentItem(position);
    }
    
    public long getSpacingInterval() {
        // The value last passed to startAutoPlay, or 0 before any call.
        return interval;
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only active auto-play reacts. Regaining focus restarts the countdown with the saved
        // interval. Losing focus removes the pending run but sets autoPlaying back to true so that
        // the next focus gain resumes it. Once auto-play has ended at the last page the flag is
        // false, and focus changes do nothing.
        if (autoPlaying) {
            if (hasWindowFocus) {
                startAutoPlay(this.interval);
            } else {
                stopAutoPlay();
                autoPlaying = true;
            }
        }
    }
    
    public enum IndicatorDirection {
        LEFT,
        RIGHT, CENTER
    }
    
    public enum IndicatorStyle {
        /**
         * none indicator
         */
        NONE,
        /**
         * ORDINARY shows one indicator per page; NONE hides the row.
         */
        ORDINARY
    }
    
}
