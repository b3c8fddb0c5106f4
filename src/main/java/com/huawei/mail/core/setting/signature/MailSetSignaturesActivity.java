/*
 * Edits and saves the email signature of one account. onCreate calls initView, which reads the
 * saved SignaturesInfo and the account address from the intent, caps input with LengthLimitFilter
 * and rebuilds the action bar on every text change. Saving from the action bar first updates the
 * shared SignatureCache. It then finishes at once when nothing changed, stores locally when
 * offline, or else modifies or adds the signature on the server, whose callback writes the local
 * database and finishes. Cancel finishes with RESULT_CANCELED, and every save path ends in
 * finishWithResult with RESULT_OK.
 */
package com.huawei.mail.core.setting.signature;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.common.network.usecase.SignaturesInfo;

import java.text.NumberFormat;

import unnamed.ActionBarExWrapper;
import unnamed.ActivityUtils;
import unnamed.ClickThrottle;
import unnamed.ColorRes;
import unnamed.DrawableResources;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.Logger3;
import unnamed.NetworkUtils;
import unnamed.ObjectUtils;
import unnamed.SignatureCache;
import unnamed.SignaturesListUtil;
import unnamed.StringIds;
import unnamed.StyleRes;
import unnamed.UiUtil;
import unnamed.AppContextHolder;

public class MailSetSignaturesActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MailSetSignaturesActivity1";

    /**
     * Counted in UTF-16 chars of the field, not in code points.
     */
    private static final int MAX_SIGNATURE_LENGTH = 5000;

    public EditText signatureEdit;

    /**
     * Signature passed in by the caller; null or empty means there is no existing signature to
     * compare against or update.
     */
    public SignaturesInfo signaturesInfo;

    public String signature;

    public int saveIconRes;

    public String accountAddress;

    public ActionBar actionBar;

    public Typeface bodyTypeface;
    public Typeface titleTypeface;

    /**
     * Returns the passed-in signature text, or "" when either the object or its text is empty, so
     * callers never get null.
     */
    public final String getSavedSignature() {
        if (!ObjectUtils.isEmpty(signaturesInfo)
                && !ObjectUtils.isEmpty(signaturesInfo.getInfo())) {
            return signaturesInfo.getInfo();
        } else {
            return "";
        }
    }

    /**
     * Keeps the field's total length at most maxLength. A toast appears only when no room is left,
     * not when input is shortened to fit.
     */
    public static class LengthLimitFilter implements InputFilter {
        public final int maxLength;

        public LengthLimitFilter(int maxLength)
        {
            this.maxLength = maxLength;
        }

        public int getMaxLength()
        {
            return maxLength;
        }

        public final void showLengthExceeded()
        {
            // Uses the application context because the filter is static and holds no activity
            // reference.
            Context context=AppContextHolder.getInstance().getContext();

            // The limit is formatted for the current locale before it is inserted into the
            // message.
            final String numberText=
                NumberFormat.getInstance().format(getMaxLength());
            final String errorMessage=context.getResources().
                getString(StringIds.mail_signatures_length_beyond_limit_new,
                            numberText);
            UiUtil.showToast(context, errorMessage);
        }

        // Cuts input beyond the limit without splitting a surrogate pair.
        @Override
        public CharSequence filter(
            CharSequence source,int start,int end,
                Spanned dest,int dstart,int dend)
        {
            // Room left once the replaced range is removed, e.g. limit 5000, a 4998-char field and
            // no selection give keep = 2.
            final int keep=getMaxLength()-(dest.length()-(dend-dstart));
            // The field is full, so the whole insertion is refused.
            if(keep<=0)
            {
                showLengthExceeded();
                return "";
            }
            else if (keep >= end - start)
            {
                // Returning null accepts the source unchanged, per the InputFilter contract.
                return null;
            }
            else
            {
                // Partial fit, e.g. pasting "abcd" with keep = 2 yields "ab".
                int newEnd=start+keep;

                char c=source.charAt(newEnd-1);
                // A lone high surrogate at the cut is dropped as well; if that leaves nothing,
                // nothing is inserted.
                if(Character.isHighSurrogate(c))
                {
                    if(--newEnd==start)
                    {
                        return "";
                    }
                }

                return source.subSequence(start,newEnd);
            }
        }
    }

    public final void initView() {
        // Medium-weight fallback, used before Android P where the weight-based Typeface.create is
        // unavailable.
        titleTypeface= Typeface.create("sans-serif-medium", Typeface.NORMAL);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
            bodyTypeface = Typeface.create(
                    Typeface.DEFAULT,
                    400,
                    false);
        }

        setStatusBarConfig(IdRes.activity_mail_set_signatures_layout,
                ColorRes.petal_mail_color_main_bg, ColorRes.petal_mail_color_main_bg);
        applyStatusAndNavigationColors();
        setBumpScreen(findViewById(IdRes.activity_mail_set_signatures_layout));
        UiUtil.setActionBarColor(this, getActionBar(), ColorRes.petal_mail_color_main_bg);
        signatureEdit = findViewById(IdRes.set_signatures_editText);
        InputFilter[] filterArray = new InputFilter[]{new LengthLimitFilter(MAX_SIGNATURE_LENGTH)};
        signatureEdit.setFilters(filterArray);
        signaturesInfo = (SignaturesInfo) ActivityUtils.getSerializableExtra(this, "SignaturesInfo");
        accountAddress = ActivityUtils.getStringExtra(this, "AccountAddress");
        Logger3.info(TAG, "initView signaturesInfo", true);
        // An existing signature is shown for editing; with none, the field takes focus so the user
        // can type at once.
        if (!ObjectUtils.isEmpty(getSavedSignature())) {
            Logger3.info(TAG, "initView signaturesInfo is not null", true);
            signatureEdit.setText(getSavedSignature());
        } else {
            signatureEdit.setFocusable(true);
            signatureEdit.setFocusableInTouchMode(true);
            signatureEdit.requestFocus();
        }

        // Stored so the text watcher can pass the same icon on each rebuild.
        saveIconRes=DrawableResources.ic_mail_settings_signatures_save;
        initActionBar(saveIconRes);

        signatureEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(
                    CharSequence charSequence,int i,int i1,int i2)
            {
                // ignored
            }

            @Override
            public void onTextChanged(
                    CharSequence charSequence,int i,int i1,int i2)
            {
                // Rebuilds the whole action bar, with a newly inflated title view, on every text
                // change.
                initActionBar(saveIconRes);
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // ignored
            }
        });

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P&&
                bodyTypeface!=null) {
            signatureEdit.getPaint().setTypeface(bodyTypeface);
        }else {
            signatureEdit.getPaint().setTypeface(titleTypeface);
        }
        signatureEdit.invalidate();
    }

    /**
     * Handles the server result. On success the returned record gets the current input and updates
     * the local database; on error the input is inserted locally as a new signature. Both paths
     * finish the screen.
     */
    public SignaturesListUtil.SignaturesCallback signaturesCallback =
            new SignaturesListUtil.SignaturesCallback() {
                @Override
                public void onSuccess(SignaturesInfo currentSignaturesInfo) {
                    if (ObjectUtils.isEmpty(currentSignaturesInfo)) {
                        Logger3.info(TAG, "callback onSuccess signaturesInfo is empty.", true);
                    } else {
                        Logger3.info(TAG, "callback onSuccess", true);
                        // The input is read again here rather than taken from the signature field,
                        // so it reflects the editor when the callback arrives.
                        currentSignaturesInfo.setInfo(readInput());
                        SignaturesListUtil.updateSignatureInDb(currentSignaturesInfo, accountAddress);
                        finishWithResult(currentSignaturesInfo.getInfo());
                    }
                }

                @Override
                public void onError(SignaturesInfo currentSignaturesInfo) {
                    Logger3.error(TAG, "callback onFail", true);
                    SignaturesListUtil.insertSignature(readInput(), accountAddress);
                    finishWithResult(readInput());
                }
            };

    /**
     * The cache is updated before any early return, so it holds the new text even when nothing is
     * persisted.
     */
    public final void saveSignature() {
        hideSoftKeyboard();
        signature = readInput();
        Logger3.info(TAG, "saveSignature mSignStr " + signature, false);
        SignaturesInfo signaturesInfo;
        // Reuses the cached object when there is one, so its other fields are kept and only the
        // text changes.
        SignaturesInfo tempSignaturesInfo = SignatureCache.getInstance().getSignaturesInfo();
        if (tempSignaturesInfo != null) {
            tempSignaturesInfo.setInfo(signature);
            signaturesInfo = tempSignaturesInfo;
        } else {
            signaturesInfo = new SignaturesInfo();
            signaturesInfo.setInfo(signature);
        }
        SignatureCache.getInstance().setSignaturesInfo(signaturesInfo);
        SignatureCache.getInstance().getSignatureMap().put(
            accountAddress, signature == null ? "" : signature);
        // Nothing to save when there was no signature and the trimmed input is empty, or when the
        // input equals the saved text; e.g. "Hi " over a saved "Hi" counts as unchanged after
        // trimming.
        if ((ObjectUtils.isEmpty(this.signaturesInfo) && ObjectUtils.isEmpty(signature)) ||
            (!ObjectUtils.isEmpty(this.signaturesInfo) && signature.equals(getSavedSignature()))) {
            Logger3.info(TAG, "saveSignature no need save", true);
            finishWithResult(signature);
            return;
        }

        // Offline edits are written straight to the database; an existing record also gets its
        // update time set to now in milliseconds.
        if (!NetworkUtils.isNetworkConnected(this)) {
            Logger3.info(TAG, "saveSignature network not connected!", true);
            if (!ObjectUtils.isEmpty(this.signaturesInfo)) {
                this.signaturesInfo.setInfo(signature);
                this.signaturesInfo.setUpdateTime(String.valueOf(System.currentTimeMillis()));
                SignaturesListUtil.updateSignatureInDb(this.signaturesInfo, accountAddress);
            } else {
                SignaturesListUtil.insertSignature(signature, accountAddress);
            }
            finishWithResult(signature);
            return;
        }

        // A server ID means the record exists remotely, so it is modified; otherwise a new one
        // named "default" is added.
        if (!ObjectUtils.isEmpty(this.signaturesInfo)
            && !ObjectUtils.isEmpty(this.signaturesInfo.getSignatureId())) {
            Logger3.info(TAG, "saveSignature modify signatures", true);
            SignaturesListUtil.modifySignatureOnServer(this.signaturesInfo.getSignatureId(),
                this.signaturesInfo.getName(), signature, accountAddress, signaturesCallback);
        } else {
            Logger3.info(TAG, "saveSignature add signatures", true);
            SignaturesListUtil.addSignatureOnServer(
                "default", signature,
                    accountAddress, signaturesCallback);
        }
    }

    public final String readInput() {
        // Trimmed, so input of only whitespace becomes "" and counts as empty.
        return signatureEdit.getText().toString().trim();
    }

    public class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            hideSoftKeyboard();
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    public class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Logger3.info(TAG,"ActionBarRightOnClickListener onClick",true);
            // ClickThrottle drops rapid repeated taps, so a save runs only for allowed clicks.
            if (ClickThrottle.isClickAllowed()) {
                saveSignature();
            }
        }
    }

    /**
     * Each call fetches the action bar again and installs new back and save listeners with the
     * given save icon.
     */
    public final void initActionBar(int saveIcon) {
        if(actionBar!=null){
            actionBar=null;
        }
        actionBar=getActionBar();
        View actionBarCustomView =
                LayoutInflater.from(this).inflate(
                    LayoutRes2.hwappbarpattern_title_item_layout,null);
        ActionBarExWrapper.setupActionBar(actionBar,actionBarCustomView,
                this,true,
                getResources().getString(StringIds.mail_signatures),
                null,
                getResources().getDrawable(DrawableResources.icon_mail_back,getTheme()),
                getResources().getDrawable(saveIcon,getTheme()),
                new CancelClickListener(),
                new SaveClickListener(),null,
                ColorRes.color_00_000000);
    }

    public final void finishWithResult(String signatureInfo) {
        Logger3.info(TAG,"enter setResultData",true);
        Intent intent = null;
        // RESULT_OK is always returned; the data intent carries no extras and is null when the
        // text is empty.
        if (!ObjectUtils.isEmpty(signatureInfo)) {
            intent = new Intent();
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger3.info(TAG,"onCreate",true);
        setTheme(StyleRes.actionbar_style);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activity_mail_set_signatures);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard again in case it was still open when the screen is destroyed.
        hideSoftKeyboard();
        Logger3.info(TAG, "onDestroy", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending toast, such as the length warning, when the screen leaves the
        // foreground.
        UiUtil.cancelToast();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        setBumpScreen(findViewById(IdRes.activity_mail_set_signatures_layout));
        // Sets the action bar to the settings background colour, while initView uses the main
        // background colour.
        UiUtil.setActionBarColor(this, getActionBar(), ColorRes.petal_mail_color_setting_bg);
    }
}
