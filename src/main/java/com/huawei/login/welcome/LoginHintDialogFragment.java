/*
 * Shows a message in a small, undimmed, transparent dialog that the back key and outside taps
 * cannot close. newInstance stores the message in the arguments. onCreateView inflates the loading
 * layout without a title. onViewCreated fills in the text and blocks cancellation. onResume
 * reapplies size and placement of the window. PetalMailLoginActivity creates it through
 * newInstance and removes it with dismiss.
 */
package com.huawei.login.welcome;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.login.birthday.BaseShowDialogFragment;

import unnamed.DisplayUtils;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.Logger;
import unnamed.UiUtil;

public class LoginHintDialogFragment extends BaseShowDialogFragment {
    /**
     * The message travels in the arguments bundle under "message", so it is still there when the
     * framework recreates the fragment; onViewCreated reads it back under the same key.
     */
    public static LoginHintDialogFragment newInstance(String message) {
        Logger.info("LoginHintDialogFragment", "LoginHintDialogFragment getInstance", true);

        LoginHintDialogFragment fragment = new LoginHintDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    public final void setupWindow() {
        Window window = getDialog().getWindow();
        window.setDimAmount(0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Adds 100 dp, converted to pixels for the device, of empty space below the content inside
        // the centered, content-sized window.
        window.getDecorView().setPadding(0, 0, 0, DisplayUtils.dipToPx(getContext(), 100));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(LayoutRes2.common_loading_layout, container, false);
    }

    @Override
    public void onResume() {
        Logger.info("LoginHintDialogFragment", "onResume", true);
        super.onResume();
        // Runs on every resume, so the window attributes are set again each time the dialog comes
        // back to the foreground.
        setupWindow();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String message = getArguments().getString("message");
        TextView tvLoading = view.findViewById(IdRes.tv_loading);
        tvLoading.setText(message);
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        // Swallow the back key so the hint cannot be dismissed
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        UiUtil.setDialogCutoutMode(dialog);
    }
}
