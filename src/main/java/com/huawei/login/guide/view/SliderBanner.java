/*
 * A FrameLayout carousel that stacks a ViewPager2, a row of indicator images and a skip label,
 * created in that order by init after any XML attributes have been read. setPages hands the list
 * and listener to BannerAdapter, records pageCount, rebuilds one indicator per page and moves to
 * the first page. From then on, the pager's page-selected callback keeps the indicator images in
 * step. Auto-scroll runs autoScrollTask on a Handler, advancing one page per interval and stopping
 * at the last page instead of wrapping. A drag stops it, and losing window focus pauses it until
 * focus returns.
 */
package com.huawei.login.guide.view;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import unnamed.AutoFontSizeStyleable;
import unnamed.BannerItem;
import unnamed.BannerListener;
import unnamed.ColorRes;
import unnamed.DisplayUtils;
import unnamed.DimenRes;
import unnamed.Logger;
import unnamed.UiUtil;

/**
 * 轮播图
 *
 */
public class SliderBanner extends FrameLayout {
    /**
     * IndicatorDirection
     */
    public enum IndicatorDirection {
        /**
         * readAttributes maps XML values 1, 2 and 3 to these in order, and indicatorGravity turns
         * them into bottom-aligned gravities.
         */
        LEFT,RIGHT,CENTER
    }

    /**
     * IndicatorStyle
     */
    public enum IndicatorStyle {
        /**
         * NONE hides the indicator row in initIndicators and makes updateIndicators return without
         * doing anything.
         */
        NONE, ORDINARY
    }

    /**
     * 页面容器，配合适配器使用
     */
    public ViewPager2 viewPager;

    /**
     * mViewPager 适配器
     */
    public BannerAdapter bannerAdapter;

    /**
     * mIndicator容器
     */
    public LinearLayout indicatorLayout;

    /**
     * AutoScroll间隔
     */
    public long spacingInterval;

    /**
     * Loaded only from an XML resource attribute, so it stays null when the view is built in code
     * or the attribute is absent.
     */
    public Drawable indicatorSelectDrawable;

    public Drawable indicatorUnselectDrawable;

    /**
     * Applied to the skip label in initSkipButton. It is null unless the skip background attribute
     * names a resource.
     */
    public Drawable skipBackground;

    /**
     * Set by init and later used by addIndicators to create indicator images.
     */
    public Context context;

    /**
     * 跳过文字
     */
    public String skipText;

    /**
     * mIndicator间距
     */
    public int indicatorInterval;

    /**
     * mIndicator位置
     */
    public IndicatorDirection currentIndicatorDirection = IndicatorDirection.CENTER;;

    /**
     * mIndicator样式
     */
    public IndicatorStyle currentIndicatorStyle = IndicatorStyle.ORDINARY;

    /**
     * 数量
     */
    public int pageCount;

    /**
     * 是否自动滚动
     */
    public boolean isAutoScroll;

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs
     * this view.
     */
    public final Handler handler = new Handler();

    /**
     * Set only when setPages receives a non-empty list, and read each time the skip label is
     * clicked.
     */
    public BannerListener bannerListener;

    /**
     * Advances one page and reposts itself, so only one copy is pending at a time. With pageCount
     * 3 and the pager on page 0, runs move to 1 and then to 2. On the next run, 3 is not below 3,
     * so auto-scroll stops instead of wrapping to page 0.
     */
    public final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (isAutoScroll && viewPager != null) {
                int nextItem = viewPager.getCurrentItem() + 1;
                if (nextItem < pageCount) {
                    viewPager.setCurrentItem(nextItem);
                    handler.postDelayed(autoScrollTask, spacingInterval);
                } else {
                    stopAutoScroll();
                }
            }
        }
    };

    /**
     * 构造函数
     *
     * @param context context
     */
    public SliderBanner(Context context) {
        super(context);
        init(context);
    }

    /**
     * 构造函数
     *
     * @param context context
     * @param attrs attrs
     */
    public SliderBanner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        init(context);
    }

    /**
     * 构造函数
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public SliderBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        init(context);
    }

    /**
     * getCurrentItem returns -1 when the adapter has no pages, so no indicator matches and all get
     * the unselected image. Otherwise, the image at the current page index gets the selected
     * drawable.
     */
    public final void updateIndicators() {
        if (currentIndicatorStyle != IndicatorStyle.ORDINARY) {
            return;
        }
        int childCount = indicatorLayout.getChildCount();
        int activePosition = getCurrentItem();
        if (childCount > 0) {
            for (int index = 0; index < childCount; index++) {
                ImageView imageView = (ImageView) indicatorLayout.getChildAt(index);
                imageView.setImageDrawable(index == activePosition ? indicatorSelectDrawable : indicatorUnselectDrawable);
            }
        }
    }

    /**
     * Clearing first keeps repeated setPages calls from piling up indicators. The new images stay
     * blank until updateIndicators runs. Each one gets indicatorInterval on both sides, so
     * neighbours end up twice that far apart, for example 4 px margins giving an 8 px gap.
     */
    public final void addIndicators(int count) {
        indicatorLayout.removeAllViews();
        if (count <= 0) {
            return;
        }
        for (int index = 0; index < count; index++) {
            ImageView innerIndicator = new ImageView(context);
            LinearLayout.LayoutParams innerIndicatorParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            innerIndicatorParams.leftMargin = indicatorInterval;
            innerIndicatorParams.rightMargin = indicatorInterval;
            indicatorLayout.addView(innerIndicator, innerIndicatorParams);
        }
    }

    /**
     * setOrdinaryIndicatorDirection
     *
     * @param indicatorDirection indicatorDirection
     */
    private void setOrdinaryIndicatorDirection(IndicatorDirection indicatorDirection) {
        LayoutParams ordinaryIndicatorParams = (LayoutParams) indicatorLayout.getLayoutParams();
        int at = indicatorGravity(indicatorDirection);
        ordinaryIndicatorParams.gravity = at;
        indicatorLayout.setLayoutParams(ordinaryIndicatorParams);
    }

    /**
     * 校验 position
     *
     * @param position position
     * @return return position
     */
    public final int validatePosition(int position) {
        // Returns -1 when no adapter exists or it holds no pages. Otherwise, the position is
        // returned unchanged, with no range check.
        BannerAdapter adapter = bannerAdapter;
        final int zeroNum = 0;
        if (null == adapter || adapter.getPageCount() == zeroNum) {
            return -1;
        }
        return position;
    }

    /**
     * Every result is bottom-aligned. LEFT and RIGHT are absolute sides, and any other value,
     * CENTER included, centres horizontally.
     */
    public final int indicatorGravity(IndicatorDirection indicatorDirection) {
        int at = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        if (indicatorDirection == IndicatorDirection.LEFT) {
            at = Gravity.LEFT | Gravity.BOTTOM;
        } else if (indicatorDirection == IndicatorDirection.RIGHT) {
            at = Gravity.RIGHT | Gravity.BOTTOM;
        }
        return at;
    }

    /**
     * 获取AutoScroll间隔
     *
     * @return return
     */
    public long getSpacingInterval() {
        return spacingInterval;
    }

    /**
     * 设置数据
     *
     * @param banners banners
     * @param listener listener
     */
    public void setPages(List<BannerItem> banners, BannerListener listener) {
        // This early return clears the indicators and pageCount, but leaves the adapter's previous
        // pages and bannerListener untouched.
        if (null == banners || banners.size() == 0) {
            Logger.info("SliderBanner", " setPages data is null ", true);
            indicatorLayout.removeAllViews();
            pageCount = 0;
            return;
        }
        bannerListener = listener;
        bannerAdapter.setBanners(banners, listener);
        // The adapter gets its data before it is attached, so the pager's first layout already
        // sees the new page count.
        viewPager.setAdapter(bannerAdapter);
        pageCount = banners.size();
        addIndicators(banners.size());
        // updateIndicators is also called directly, so the freshly added images get drawables even
        // if no page-selected callback follows the move to page 0.
        setCurrentItem(0);
        updateIndicators();
    }


    /**
     * 获取当前切换页面
     *
     * @return return
     */
    public int getCurrentItem() {
        // Yields -1 when there are no pages, and callers such as updateIndicators rely on that
        // value matching no index.
        return validatePosition(viewPager.getCurrentItem());
    }

    /**
     * 切换页面
     *
     * @param position position
     */
    public void setCurrentItem(int position) {
        // Positions outside 0 to size-1 are ignored. With three pages, -1 or 3 leaves the current
        // page unchanged.
        int size = bannerAdapter.getPageCount();
        if (position >= 0 && position < size) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * 启动 AutoScroll
     *
     * @param intervalMilliseconds intervalMilliseconds
     */
    public void startAutoScroll(long intervalMilliseconds) {
        // Stopping first removes any pending task, so a restart never leaves two copies queued and
        // the delay starts over.
        if (isAutoScroll) {
            stopAutoScroll();
        }
        isAutoScroll = true;
        spacingInterval = intervalMilliseconds;
        // The first page change happens only after one full interval, not immediately.
        handler.postDelayed(autoScrollTask, spacingInterval);
    }

    /**
     * 停止 AutoScroll
     */
    public void stopAutoScroll() {
        // Clearing the flag also keeps onWindowFocusChanged from resuming, so the stop lasts until
        // startAutoScroll is called again.
        isAutoScroll = false;
        handler.removeCallbacks(autoScrollTask);
    }

    /**
     * android.view.View#onWindowFocusChanged(boolean)
     *
     * @param hasWindowFocus hasWindowFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!isAutoScroll) {
            return;
        }
        // Regaining focus restarts with the saved interval. After the task stops at the last page,
        // the flag is false and focus changes no longer restart it.
        if (hasWindowFocus) {
            startAutoScroll(spacingInterval);
        } else {
            // stopAutoScroll clears the flag, and setting it back marks the scroll as paused
            // rather than stopped, so the next focus gain resumes it.
            stopAutoScroll();
            isAutoScroll = true;
        }
    }

    /**
     * android.view.ViewGroup#dispatchTouchEvent(MotionEvent)
     *
     * @param ev ev
     * @return return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Logger.debug("SliderBanner", "dispatchTouchEvent down",true);
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.debug("SliderBanner", "dispatchTouchEvent move",true);
                // A drag cancels auto-scroll for good, since the flag is cleared and focus changes
                // will not bring it back. The event is still passed to super, so the pager can
                // handle the drag.
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
                Logger.debug("SliderBanner", "dispatchTouchEvent up",true);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void initIndicators(@NonNull Context context) {
        indicatorLayout = new LinearLayout(context);
        LayoutParams layoutParamsIndicator = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Uses the direction read from attributes, because readAttributes runs before init in both
        // attribute constructors.
        layoutParamsIndicator.gravity = indicatorGravity(currentIndicatorDirection);
        final int leftMargin = 8;
        int a8Dp = DisplayUtils.dipToPx(context, leftMargin);
        final int bottomMargin = 120;
        int a120Dp = DisplayUtils.dipToPx(context, bottomMargin);
        // Leaves 8 dp on each side and 120 dp below the row, so the indicators sit above the
        // bottom edge of the page.
        layoutParamsIndicator.setMargins(a8Dp, 0, a8Dp, a120Dp);
        indicatorLayout.setGravity(Gravity.CENTER);
        if (UiUtil.isRtl(context)) {
            indicatorLayout.setRotationX(180);
        }
        addView(indicatorLayout, layoutParamsIndicator);
        // Visibility is set once here. A later change to currentIndicatorStyle does not show or
        // hide the row.
        indicatorLayout.setVisibility(currentIndicatorStyle == IndicatorStyle.ORDINARY ? VISIBLE : GONE);
    }

    public final void initSkipButton(@NonNull Context context) {
        TextView skipView = new TextView(context);
        LayoutParams layoutParamsSkip = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With no vertical gravity given, FrameLayout places the label at the top, on the end
        // side.
        layoutParamsSkip.gravity = Gravity.END;
        final int endMargin = 30;
        layoutParamsSkip.setMarginEnd(endMargin);
        final int marginLeft = 5;
        int marginLeftDip = DisplayUtils.dipToPx(context, marginLeft);
        final int marginTop = 10;
        int marginTopDip = DisplayUtils.dipToPx(context, marginTop);
        final int marginRight = 10;
        int marginRightDip = DisplayUtils.dipToPx(context, marginRight);
        final int marginBottom = 10;
        int marginBottomDip = DisplayUtils.dipToPx(context, marginBottom);
        layoutParamsSkip.setMargins(marginLeftDip, marginTopDip, marginRightDip, marginLeftDip);
        skipView.setGravity(Gravity.CENTER);
        // The size is in scaled pixels, so it follows the user's font size setting.
        skipView.setTextSize(14);
        skipView.setPadding(marginBottomDip, marginLeftDip, marginBottomDip, marginLeftDip);
        skipView.setBackground(skipBackground);
        skipView.setTextColor(context.getColor(ColorRes.petal_mail_color_black_40));
        // Without a skipText attribute, the label stays with no text.
        if (!TextUtils.isEmpty(skipText)) {
            skipView.setText(skipText);
        }
        if (UiUtil.isRtl(context)) {
            UiUtil.mirrorViewIfRtl(context, skipView);
        }
        addView(skipView, layoutParamsSkip);
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bannerListener != null) {
                    // Before setPages has received a non-empty list, bannerListener is null and
                    // clicks do nothing.
                    bannerListener.onSkipButtonClick(this);
                }
            }
        });
    }

    /**
     * 创建 ViewPager2 并注册页面切换回调
     *
     * @param context context
     */
    public final void initViewPager(@NonNull Context context) {
        // The pager is added before the indicators and the skip label, so FrameLayout draws those
        // over the pages.
        viewPager = new ViewPager2(context);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {


            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Runs for swipes, auto-scroll steps and setCurrentItem calls alike, keeping the
                // selected indicator on the shown page.
                updateIndicators();
            }
        });
        addView(viewPager);
    }

    public final void init(@NonNull Context context) {
        Logger.info("SliderBanner", " CustomBanner init ", true);
        this.context = context;
        // The adapter is created here but attached to the pager only in setPages.
        bannerAdapter = new BannerAdapter(this.context);
        initViewPager(context);
        initIndicators(context);
        // The order sets the stacking: pager at the bottom, then indicators, then the skip label
        // on top. The context must be stored first for addIndicators.
        initSkipButton(context);
    }

    @SuppressLint("CustomViewStyleable")
    public final void readAttributes(@NonNull Context context, AttributeSet attrs) {
        // With no attributes, the defaults stay in place: CENTER, ORDINARY, zero indicatorInterval
        // and no drawables or skip text. The one-argument constructor reaches the same state by
        // skipping this method.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                AutoFontSizeStyleable.slider_banner);
        // The default 3 selects CENTER. Any value outside 1 to 3 leaves the field at its CENTER
        // initializer.
        final int initValue = 3;
        int indicatorDirection = typedArray.getInt(AutoFontSizeStyleable.slider_banner_indicatorDirection,
                initValue);
        if (indicatorDirection == 1) {
            currentIndicatorDirection = IndicatorDirection.LEFT;
        } else if (indicatorDirection == 2) {
            currentIndicatorDirection = IndicatorDirection.RIGHT;
        } else if (indicatorDirection == 3) {
            currentIndicatorDirection = IndicatorDirection.CENTER;
        }
        // The default 2 selects ORDINARY. Values other than 1 or 2 keep ORDINARY.
        final int initValueStyle = 2;
        int indicatorStyle = typedArray.getInt(AutoFontSizeStyleable.slider_banner_indicatorStyle, initValueStyle);
        if (indicatorStyle == 1) {
            currentIndicatorStyle = IndicatorStyle.NONE;
        } else if (indicatorStyle == 2) {
            currentIndicatorStyle = IndicatorStyle.ORDINARY;
        }
        indicatorInterval = typedArray.getDimensionPixelOffset(AutoFontSizeStyleable.slider_banner_indicatorInterval,
                context.getResources().getDimensionPixelOffset(DimenRes.m_4_dp));
        skipText = typedArray.getString(AutoFontSizeStyleable.slider_banner_skipText);

        int resIdSelect = typedArray.getResourceId(AutoFontSizeStyleable.slider_banner_indicatorSelectRes,
                0);
        int resIdUnselected = typedArray.getResourceId(
                AutoFontSizeStyleable.slider_banner_indicatorUnSelectRes, 0);
        // A resource id of 0 means the attribute was absent, so the drawable stays null.
        if (resIdSelect != 0) {
            indicatorSelectDrawable = ResourcesCompat.getDrawable(getResources(), resIdSelect, null);
        }
        if (resIdUnselected != 0) {
            indicatorUnselectDrawable = ResourcesCompat.getDrawable(getResources(), resIdUnselected, null);
        }
        int resIdSkip = typedArray.getResourceId(AutoFontSizeStyleable.slider_banner_skipBgRes, 0);
        if (resIdSkip != 0) {
            skipBackground = ResourcesCompat.getDrawable(getResources(), resIdSkip, null);
        }
        // Recycling frees the TypedArray for reuse, so it has to come after every read above.
        typedArray.recycle();
    }
}
