/*
 * Shows the first-start guide: onCreate builds the layout, finds the SliderBanner and starts a
 * GuidePresenter with this activity as its view. showBanners hands a non-empty page list to the
 * banner along with this activity as the GuideListener. The banner's skip button and the last
 * page's start button then call back into onSkipClick and onStartClick. Both callbacks clear the
 * first-start setting and finish, and finish picks its transition by layout direction.
 */
package com.huawei.mail.core.guide;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.core.guide.view.SliderBanner;

import java.util.List;

import unnamed.ActivityHelper;
import unnamed.AppSettings;
import unnamed.BannerItem;
import unnamed.Constants;
import unnamed.GuideListener;
import unnamed.GuidePresenter;
import unnamed.GuideView;
import unnamed.Logger;
import unnamed.MailManagerFactory;
import unnamed.R;
import unnamed.ToastUtils;

public class GuideActivity extends BaseActivity implements GuideView, GuideListener {
    
    private static final String TAG = "GuideActivity";
    
    public SliderBanner banner;
    
    public Context context;
    
    public final void initWindow() {
        
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        setLayout(R.id.mail_guide_layout, 0, 0);
        initLayoutParams();
    }
    
    public final void initViews() {
        
        initWindow();
        banner = findViewById(R.id.banner);
    }
    
    @Override
    public void onSkipClick(View.OnClickListener btnSkipListeners) {
        
        Logger.info(TAG, "btnSkipListeners : onClickListener", true);
        // Both click paths do the same steps, so the guide counts as seen whichever button closes
        // it. The log that follows reads the stored "KeyFirstStart" value back.
        AppSettings.getInstance().setFirstStart(false);
        Logger.info(TAG, "saveDaoSysSetting: " +
                MailManagerFactory.getInstance().getValue("KeyFirstStart", false), true);
        finish();
    }
    
    @Override
    public void onStartClick(View.OnClickListener btnClickListener) {
        
        Logger.info(TAG, "btnListeners : onClickListener", true);
        AppSettings.getInstance().setFirstStart(false);
        Logger.info(TAG, "saveDaoSysSetting: " +
                MailManagerFactory.getInstance().getValue("KeyFirstStart", false), true);
        finish();
    }
    
    @Override
    public void showBanners(List<BannerItem> bannerList) {
        
        // A null or empty list leaves the banner without pages and without auto-play.
        if (null != bannerList && bannerList.size() > 0) {
            banner.setPages(bannerList, this);
            banner.startAutoPlay(Constants.AUTO_PLAY_INTERVAL);
        }
    }
    
    @Override
    public void finish() {
        
        super.finish();
        int enterAnim;
        int exitAnim;
        // The transition is overridden right after super.finish so that it applies to this
        // closing. Right-to-left layouts use the rtl animation pair.
        if (ToastUtils.isRtl(this)) {
            enterAnim = R.anim.anim_rtl_enter;
            exitAnim = R.anim.anim_rtl_exit;
        } else {
            enterAnim = R.anim.anim_enter;
            exitAnim = R.anim.anim_exit;
        }
        overridePendingTransition(enterAnim, exitAnim);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        Logger.info(TAG, " enter GuideActivity  onCreate. ", true);
        context = this;
        initStatusBar();
        ActivityHelper.applyTheme(this);
        setContentView(R.layout.activity_mail_guide);
        // initViews needs the content view set first for findViewById. The presenter starts only
        // after the banner field is filled, so showBanners has a view to use.
        initViews();
        initPresenter();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // Returning false without calling super skips the activity's default handling for every
        // key.
        return false;
    }
    
    public final void initPresenter() {
        
        new GuidePresenter(this, context).start();
    }
}
