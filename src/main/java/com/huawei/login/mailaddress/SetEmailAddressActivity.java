/*
 * Screen where the user picks the name part of a mail address; the domain comes from
 * EmailAddressUtil and is shown as a fixed suffix. onCreate reads the intent extras, builds the
 * views and creates a SetEmailAddressPresenter, which receives the lowercased full address when
 * the next button passes the local name check. The presenter answers through the
 * SetEmailAddressView callbacks: an error dialog, a confirm dialog, recommended names, name
 * unavailable, or address saved. Editing the name clears any error state and enables or disables
 * the next button, and showNameError turns that state back on. Each way out sets a result code
 * before finishing.
 */
package com.huawei.login.mailaddress;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.common.network.usecase.CheckEmailAddressUseCase;

import java.util.Locale;

import unnamed.AccountUtils;
import unnamed.ActionBarUtils;
import unnamed.AnalyticsEventBuilder;
import unnamed.BaseUtil;
import unnamed.CustomAlertDialog;
import unnamed.DialogClickListener;
import unnamed.DisplayUtils;
import unnamed.DrawableResources;
import unnamed.EmailAddressUtil;
import unnamed.IdRes;
import unnamed.LayoutConfig;
import unnamed.LayoutRes2;
import unnamed.LogUtil;
import unnamed.ManagerProvider;
import unnamed.NetworkUtils;
import unnamed.ReportManager;
import unnamed.ResourceUtils;
import unnamed.SetEmailAddressPresenter;
import unnamed.SetEmailAddressView;
import unnamed.StringIds;
import unnamed.UiUtil;
import unnamed.UseCaseExecutor;
import unnamed.WindowFlagUtils;

public class SetEmailAddressActivity extends BaseActivity implements SetEmailAddressView {
    private static final String TAG = "login-RegisterSetHwEmailActivity";

    public TextView emptyMarginTop;

    public TextView emptyMarginMiddle;

    public EditText nameEdit = null;

    public TextView mailTip;

    public TextView nameTip;

    public TextView nameErrorTip;

    public ImageButton nextButton;

    public ImageView backButton;

    public LinearLayout recommendNameTips;

    public View selectedRecommendView = null;

    public String anonymousInfo;

    public String accessToken;

    public String siteDomain;

    public String domain;

    public SetEmailAddressPresenter presenter;

    public View background;

    /**
     * Created when the activity is constructed, wrapping an executor taken from the secondary
     * manager; it is handed to the presenter in onCreate.
     */
    public UseCaseExecutor requestExecutor = new UseCaseExecutor(ManagerProvider.getSecondaryManager().getFolderCache("").getSendExecutor());

    public View nameErrorTipLayout;

    public CustomAlertDialog alertDialog;

    /**
     * Gates only whether initNameEdit attaches the click listener; the listener itself sets it to
     * false.
     */
    public boolean nameClickEnabled = true;

    /**
     * Built once in onCreate and passed to the presenter; the null check keeps any value already
     * set.
     */
    public CheckEmailAddressUseCase.RequestValues requestValues;

    /**
     * 获取邮箱的全地址
     *
     * @return 完整的邮箱地址
     */
    public String getFullEmailAddress() {
        // Each part is checked because this can run before initViews has found the field or loaded
        // the domain; the empty string covers those cases.
        if (nameEdit != null && nameEdit.getText() != null && domain != null) {
            // Outer spaces are trimmed before the domain is appended, so " ab " becomes "ab"
            // followed by the domain.
            return nameEdit.getText().toString().trim() + domain;
        }
        return "";
    }

    /**
     * 初始化邮箱名输入框
     */
    public final void initNameEdit() {
        // The domain must already be loaded, because the text watcher and getFullEmailAddress read
        // it.
        nameEdit = (EditText)findViewById(IdRes.register_petal_mail_name);

        // 输入监听变化
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 只要输入有变化，必须发生错误情况下的错误提示清除
                background.setBackground(getDrawable(DrawableResources.email_address_normal));
                nameErrorTipLayout.setVisibility(View.GONE);
                nameTip.setVisibility(View.VISIBLE);
                Editable text = nameEdit.getText();
                // Empty or all-space input disables the next button, so a blank name can never
                // reach the check in nextClickListener.
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.toString()) || text.toString().trim().length() == 0) {
                    setNextButtonEnabled(false);
                } else {
                    setNextButtonEnabled(true);
                    // The length check runs after the button is enabled because showNameError
                    // disables it again. For example, 31 trimmed characters enable the button and
                    // then disable it with the length error.
                    if (text.toString().trim().length() > 30) {
                        // The two limit values are swapped for right-to-left layouts so the range
                        // still reads from small to large, 6 to 30.
                        final String errorMsg = UiUtil.isRtl(SetEmailAddressActivity.this)
                            ? getString(StringIds.set_petal_mail_address_length_error, 30, 6)
                            : getString(StringIds.set_petal_mail_address_length_error, 6, 30);
                        showNameError(errorMsg);
                    }
                }
            }
        });

        // Focus goes to the name field as soon as it is set up, so typing can start at once.
        nameEdit.requestFocus();

        // The flag is true when the activity is built, so the first call attaches the listener.
        // The listener stays attached after it clears the flag and keeps showing the hint on later
        // clicks.
        if (nameClickEnabled) {
            nameEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nameTip.setVisibility(View.VISIBLE);
                    nameClickEnabled = false;
                }
            });
        }
    }

    /**
     * 初始化输入框，界面显示
     */
    public final void initViews() {
        nextButton = (ImageButton)findViewById(IdRes.set_email_address_btn);
        backButton = (ImageView)findViewById(IdRes.set_email_address_back_btn);

        mailTip = (TextView) findViewById(IdRes.register_petal_mail_tip);
        mailTip.setText(getString(StringIds.set_petalmail_remind_tip, anonymousInfo));

        nameTip = (TextView) findViewById(IdRes.register_petal_mail_name_tip);
        // The same RTL swap as the length error keeps the two limits in reading order.
        nameTip.setText(UiUtil.isRtl(this)
                ? getString(StringIds.register_petal_email_name_tip, 30, 6)
                : getString(StringIds.register_petal_email_name_tip, 6, 30));
        // The hint stays hidden until the field is clicked or edited.
        nameTip.setVisibility(View.GONE);

        // 设置按钮点击事件的监听
        nextButton.setOnClickListener(nextClickListener);
        // 设置返回按钮点击事件的监听
        backButton.setOnClickListener(backClickListener);
        // 禁用下一步按钮
        nextButton.setEnabled(false);

        recommendNameTips = (LinearLayout) findViewById(IdRes.hwid_register_recommend_name_tips);
        recommendNameTips.setVisibility(View.GONE);

        nameErrorTipLayout = findViewById(IdRes.ll_register_petal_mail_name_error_tip);
        nameErrorTipLayout.setVisibility(View.GONE);
        nameErrorTip = (TextView) findViewById(IdRes.register_petal_mail_name_error_tip);
        // The domain is loaded before initNameEdit and before the suffix label is filled, since
        // both depend on it.
        domain = EmailAddressUtil.getDomain();
        emptyMarginTop = (TextView) findViewById(IdRes.register_petal_mail_empty_margin_top);
        emptyMarginMiddle = (TextView) findViewById(IdRes.register_petal_mail_empty_margin_middle);
        background = findViewById(IdRes.set_email_address_background);
        TextView mailSuffix = (TextView) findViewById(IdRes.register_petal_mail_domain);
        mailSuffix.setText(domain);

        // Runs after every view it touches has been looked up, because the text watcher writes to
        // background, nameTip and nameErrorTipLayout.
        initNameEdit();

        // 按照屏幕密度适配，更新距离高度
        updateMarginHeights();

        // 一开始按钮内容未填，禁用按钮
        setNextButtonEnabled(false);
    }

    /**
     * 解析意图参数
     *
     * @return true表示有异常发生，false表示解析正常
     */
    public final boolean parseIntent() {
        // Returns true on failure, after logging, setting result 0 and finishing. onCreate then
        // stops before the views and presenter are created.
        String error;

        if (getIntent() == null) {
            error = "enter onCreate";
        } else {
            Bundle bundle = getIntent().getExtras();

            if (bundle == null) {
                error = "bundle is null";
            } else {
                // Missing extras become empty strings, so later code never gets null for these
                // three values.
                anonymousInfo = bundle.getString("anonymousInfo", "");
                accessToken = bundle.getString("accessToken", "");
                siteDomain = bundle.getString("siteDomain", "");
                return false;
            }
        }
        LogUtil.e(TAG, error, true);
        setResult(0);
        finish();
        return true;
    }

    /**
     * Must run before setContentView, because Android rejects requestWindowFeature once content is
     * set. Any Throwable is caught and only logged, so the screen still opens with its title bar.
     */
    public final void hideActionBar() {
        try {
            if (ActionBarUtils.isSupportedDevice()) {
                ActionBar actionBar = getActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }

            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Throwable t) {
            LogUtil.i(TAG, "set action bar hide error.", true);
        }
    }

    /**
     * 按屏幕密度设置上边距与中间间隙的高度
     *
     */
    public final void updateMarginHeights() {
        // 上边距
        emptyMarginTop.setHeight(DisplayUtils.dpToPx(this, 6.0f));
        // 中间间隙
        emptyMarginMiddle.setHeight(DisplayUtils.dpToPx(this, 16.0f));
    }

    /**
     * The dialog cannot be cancelled, so its single button is the only way to close it. That
     * button also dismisses the progress dialog and every managed dialog.
     */
    @Override
    public void showErrorDialog(int message, int textId) {
        LogUtil.i(TAG, " enter viewShowErrorDialog ", true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, UiUtil.getDialogThemeId(this));
        builder.setMessage(message);
        builder.setPositiveButton(textId, new DialogInterface.OnClickListener() {
            // 对话框点击按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissProgressDialog();
                cleanUpAllDialogs();
            }
        });
        builder.setCancelable(false);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // 界面未在结束时才显示对话框
        if (!isFinishing()) {
            // builder.show方法会内部调用builder.create()后再show方法
            final AlertDialog alertDialog = builder.create();
            // Immersive mode and cutout handling are applied to the dialog window before it is
            // registered and shown.
            UiUtil.setFullScreenImmersive(alertDialog.getWindow().getDecorView());
            UiUtil.setDialogCutoutMode(alertDialog);
            addManagedDialog(alertDialog);
            UiUtil.setDialogCutoutMode(alertDialog);
            alertDialog.show();
            // The button background is set after show() because AlertDialog only builds its
            // buttons when it is first shown.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setBackground(ResourceUtils.getDrawable(this, DrawableResources.sns_btn_click_bg));
        }
    }

    /**
     * The soft keyboard is hidden first so the dialog showing the address is not covered.
     */
    @Override
    public void showConfirmEmailDialog(String emailAddress) {
        hideSoftKeyboard();
        View view = View.inflate(this, LayoutRes2.cloudsetting_layout_confirm_petal_mail_dialog, null);
        TextView edit = (TextView) view.findViewById(IdRes.account_user);
        edit.setText(emailAddress);
        alertDialog = new CustomAlertDialog(this);
        alertDialog.setView(view);
        alertDialog.setTitle(StringIds.hwid_risk_recheck_ensure_email_address_title);

        // 设置对话框的 取消 按钮
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(StringIds.petal_mail_dialog_cancel),
            new DialogClickListener());

        // 设置对话框的 确定 按钮
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(StringIds.petal_mail_dialog_confirm),
            new DialogClickListener());

        // In onShow the listeners given to setButton are replaced with confirmClickListener and
        // cancelClickListener. Once replaced, the dialog no longer dismisses itself, so both of
        // those listeners dismiss it explicitly.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                btnPositive.setOnClickListener(confirmClickListener);
                Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                btnNegative.setOnClickListener(cancelClickListener);
            }
        });
        // The dialog cannot be cancelled, so the user must press one of its two buttons.
        alertDialog.setCancelable(false);
        UiUtil.setDialogCutoutMode(alertDialog);
        alertDialog.show();
    }

    /**
     * The "already exists" error is shown even when no names are given. The list is only filled
     * when at least one recommendation exists.
     */
    @Override
    public void showRecommendNames(final String[] names) {
        showNameError(getString(StringIds.petal_mail_address_already_exist));
        if (names == null || names.length == 0) {
            return;
        }
        // 关闭软键盘
        hideSoftKeyboard();
        recommendNameTips.setVisibility(View.VISIBLE);
        ListView listView = (ListView)findViewById(IdRes.hwid_register_recommend_names);

        // 参数1：上下文。参数2：列表项布局。参数3：listview中展示的数据。
        ArrayAdapter adapter = new ArrayAdapter(this, LayoutRes2.cs_register_mail_recommand_listview_item, names);
        listView.setAdapter(adapter);

        // 选择一个推荐项，邮箱名填充效果
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 设置上一个选择的推荐项透明度
                if (selectedRecommendView != null) {
                    selectedRecommendView.setAlpha(1.0f);
                }

                // 将点击的推荐项设置为当前选择的推荐项
                selectedRecommendView = view;

                // 设置当前选择推荐项的透明度
                view.setAlpha(0.4f);

                String selectedItem = names[position];

                // Recommendations that do not end with the domain are highlighted but leave the
                // input unchanged.
                if (selectedItem.endsWith(domain)) {
                    // 填充输入框内邮箱名
                    String nameText = selectedItem.substring(0, selectedItem.length() - domain.length());
                    nameEdit.setText(nameText);

                    // 设置光标到输入框的最后位置
                    int pos = nameEdit.getText().length();
                    // The caret moves to the end of the filled name.
                    BaseUtil.setSafeSelection(nameEdit, pos);
                }
            }
        });
    }

    /**
     * 设置按钮是否可用
     *
     * @param enable true 可用，否则不可用
     */
    public void setNextButtonEnabled(boolean enable) {
        // The null guard covers calls made before initViews has found the button.
        if (nextButton != null) {
            // A disabled button is also dimmed to 0.4 alpha so its state is visible.
            nextButton.setAlpha(enable ? 1.0f : 0.4f);
            nextButton.setEnabled(enable);
        }
    }

    /**
     * 显示邮箱名输入错误
     */
    public void showNameError(String error) {
        // This undoes what the text watcher sets: error background, hidden hint and visible error
        // row. It also disables next until the text changes again.
        background.setBackground(getDrawable(DrawableResources.email_address_format_error));
        nameTip.setVisibility(View.GONE);
        nameErrorTip.setText(error);
        nameErrorTipLayout.setVisibility(View.VISIBLE);
        nameEdit.requestFocus();
        setNextButtonEnabled(false);
    }

    /**
     * Whatever this activity started decides the result. Its result code is passed on unchanged,
     * and this screen closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode);
        finish();
    }

    @Override
    public void onBackPressed() {
        LogUtil.i(TAG, "Enter onBackPressed", true);
        ReportManager reporter = ReportManager.getInstance();
        String reportId = AccountUtils.getCountryCode();
        AnalyticsEventBuilder event = new AnalyticsEventBuilder("HWID_CLICK_REGISTER_HW_EMAIL_BACK_KEY");
        event.setErrorCode(0);
        reporter.reportMaintenanceData(reportId, event);
        // The system back key and the on-screen back button both end with result 11000, after
        // reporting separate events.
        setResult(11000);
        super.onBackPressed();
    }

    /**
     * Margins are recalculated in pixels on each configuration change, so they keep the same dp
     * size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateMarginHeights();
    }

    public View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            LogUtil.i(TAG, "enter mNextBtnListener", true);

            // 隐藏邮箱名提示
            nameTip.setVisibility(View.GONE);

            // Maps each negative code from EmailAddressUtil.checkName to an error string. Code 0
            // means the name passed and goes to the presenter; other codes return without any
            // message.
            int result = EmailAddressUtil.checkName(nameEdit);
            String error = "";
            switch (result) {
                case -5:
                    error = getString(StringIds.set_petal_mail_address_format_error);
                    break;
                case -4:
                    // The value 2 fills the placeholder in the illegal-character message.
                    error = getString(StringIds.set_petal_mail_address_multi_illegal_char_error, 2);
                    break;
                case -3:
                    error = getString(StringIds.set_petal_mail_address_end_error);
                    break;
                case -2:
                    error = getString(StringIds.set_petal_mail_address_start_error);
                    break;
                case -1:
                    String errorMsg = UiUtil.isRtl(SetEmailAddressActivity.this)
                            ? getString(StringIds.set_petal_mail_address_length_error, 30, 6)
                            : getString(StringIds.set_petal_mail_address_length_error, 6, 30);

                    error = errorMsg;
                    break;
                case 0:
                    // The toast only informs the user; the presenter call below runs in both
                    // cases.
                    if (!NetworkUtils.isNetworkAvailable(SetEmailAddressActivity.this)) {
                        LogUtil.i(TAG, "network unavailable", true);
                        UiUtil.showToastByResId((Context) SetEmailAddressActivity.this,
                                StringIds.petal_mail_dialog_network_error);
                    }
                    // Locale.ROOT keeps the lowercasing independent of the device language. The
                    // return skips showNameError, which runs only for the error codes.
                    presenter.checkEmailAddress(getFullEmailAddress().toLowerCase(Locale.ROOT));
                    return;
                default:
                    return;
            }
            showNameError(error);
        }
    };

    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ReportManager reporter = ReportManager.getInstance();
            String reportId = AccountUtils.getCountryCode();
            AnalyticsEventBuilder event = new AnalyticsEventBuilder("HWID_CLICK_REGISTER_HW_EMAIL_BACK_STEP");
            event.setErrorCode(0);
            reporter.reportMaintenanceData(reportId, event);
            hideSoftKeyboard();
            // Result 11000 matches the one set in onBackPressed.
            SetEmailAddressActivity.this.setResult(11000);
            finish();
        }
    };

    public View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtil.i(TAG, "enter mOkButtonClick", true);
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            // The dialog is dismissed before the presenter continues with the confirmed address.
            presenter.confirmEmailAddress();
        }
    };

    public View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    };

    /**
     * Order matters: the window feature is requested before setContentView, and initViews needs
     * the intent extras read by parseIntent. The presenter needs the request values built from the
     * views and domain.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i(TAG, "enter onCreate", true);
        super.onCreate(savedInstanceState);
        hideActionBar();
        // A layout variant is chosen by LayoutConfig.useOversizeLayout; both variants must provide
        // the IDs that initViews looks up.
        lockOrientation();
        int layoutId = LayoutConfig.useOversizeLayout() ? LayoutRes2.hwid_layout_register_set_petalmail_oversize
            : LayoutRes2.hwid_layout_register_set_petalmail;
        setContentView(layoutId);
        if (parseIntent()) {
            // 意图参数解析失败
            LogUtil.e(TAG, " SetEmailAddressActivity parseIntent error ", true);
            // Nothing after this runs on failure, so presenter and the views stay null while the
            // activity finishes.
            return;
        }

        initViews();
        BaseUtil.setFlagSecure(getWindow());

        if (requestValues == null) {
            // The access token and site domain come from the intent; the address is read from the
            // field as it is at this point.
            requestValues = new CheckEmailAddressUseCase.RequestValues("transId", 0L, getFullEmailAddress(), accessToken, siteDomain);
        }

        presenter = new SetEmailAddressPresenter(requestExecutor, this, requestValues);
        ReportManager reporter = ReportManager.getInstance();
        String reportId = AccountUtils.getCountryCode();
        AnalyticsEventBuilder event = new AnalyticsEventBuilder("HWID_ENTRY_REGISTER_HW_EMAIL_ACTIVITY");
        event.setErrorCode(0);
        reporter.reportMaintenanceData(reportId, event);
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "Enter onDestroy", true);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i(TAG, "onPause ", true);
        // The window flags set in onResume are cleared here, so they apply only while the screen
        // is in the foreground.
        WindowFlagUtils.clearWindowFlags(getWindow());
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume ", true);
        WindowFlagUtils.applyWindowFlags(getWindow());
    }

    /**
     * The presenter calls this once the address is stored, and the activity ends with RESULT_OK.
     */
    @Override
    public void onEmailAddressSaved() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showNameUnavailable() {
        // This uses the same error display as a local check failure, so editing the name clears it
        // again.
        showNameError(getString(StringIds.set_mail_name_unavailable_tip));
    }
}
