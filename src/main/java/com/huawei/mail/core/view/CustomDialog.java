/*
 * Shows a bottom-anchored alert dialog with a title, a message and two buttons in a custom layout.
 * The chainable setters only store text, flags and the listener. onCreate inflates the plain or
 * scrolling layout, looks up the views, sizes the window and then copies the stored values in;
 * show() copies them again, so values set after creation appear. Button clicks are only forwarded
 * to the listener, which receives the dialog. Methods that touch views, such as highlightText and
 * setPositiveTextColor, need the dialog to have been created.
 */
package com.huawei.mail.core.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import unnamed.DrawableResources;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.ResourceUtils;
import unnamed.StringIds;
import unnamed.DisplayUtils;

public class CustomDialog extends AlertDialog {
    public final Context context;

    public boolean scrollable;

    public CustomDialogListener listener;

    public Button negativeButton;

    public Button positiveButton;

    public HwTextView titleView;

    public CustomDialogTextView messageView;

    public View divider;

    public String negativeText;

    public String positiveText;

    public String title;

    public String message;

    /**
     * -1 means the title's layout gravity is left unchanged; any other value is applied to the
     * title in updateContent.
     */
    public int gravity = -1;

    public boolean hideNegativeButton = false;

    public CustomDialog(final Context context) {
        super(context);
        this.context = context;
    }

    public CustomDialog(final Context context, boolean scrollable) {
        super(context);
        this.context = context;
        this.scrollable = scrollable;
    }

    /**
     * x and y offset the window relative to gravity. An animations value of 0 keeps the default
     * window animation. The dialog is created first, so that onCreate's setupWindow does not
     * replace them.
     */
    public CustomDialog setPosition(final int gravity, final int animations, final int xOffset, final int yOffset) {
        create();
        Window window = getWindow();
        window.setGravity(gravity);
        if (0 != animations) {
            window.setWindowAnimations(animations);
        }

        // The offsets are in pixels, measured relative to the gravity just set.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = xOffset;
        lp.y = yOffset;
        window.setAttributes(lp);
        return this;
    }

    public CustomDialog setListener(final CustomDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public CustomDialog setBodyText(final String content) {
        this.message = content;
        return this;
    }

    public CustomDialog setHideNegativeButton(boolean isHide) {
        this.hideNegativeButton = isHide;
        return this;
    }

    /**
     * Called from onCreate after setContentView.
     */
    public final void setupWindow() {

        Window window = getWindow();
        window.setBackgroundDrawable(ResourceUtils.getDrawable(context, DrawableResources.mail_alertdialog_shape));
        // Clearing the decor padding lets the shape drawable alone frame the content.
        window.getDecorView().setPadding(0, 0, 0, 0);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        // Leaves 24dp of screen width free: on a 1080px-wide screen at density 3 the dialog is
        // 1080 - 72 = 1008px wide.
        params.width = displayMetrics.widthPixels - DisplayUtils.dp2px(context, 24.0F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;

        // With BOTTOM gravity, y lifts the dialog 16dp off the bottom edge.
        params.y = DisplayUtils.dp2px(context, 16.0F);
        window.setAttributes(params);
    }

    public void setPositiveTextColor(int color) {
        // Before onCreate the button has not been looked up, so the call does nothing.
        if (null != positiveButton) {
            positiveButton.setTextColor(color);

        }
    }

    /**
     * Needs messageView, so it works only after creation. When a message is set, show() resets the
     * text through updateContent and removes the span, so call this after show. Only the first
     * occurrence is linked, and a missing phrase leaves the text unchanged. The transparent
     * highlight hides the selection tint on tap, and LinkMovementMethod delivers taps to the span.
     */
    public void highlightText(String hightlightText, ClickableSpan clickableSpan) {
        SpannableString spannableString = new SpannableString(messageView.getText());
        int start = messageView.getText().toString().indexOf(hightlightText);
        if (start < 0) {
            return;
        }
        spannableString.setSpan(clickableSpan, start, start + hightlightText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageView.setHighlightColor(Color.TRANSPARENT);
        messageView.setText(spannableString);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public CustomDialog setNegativeText(final String text) {
        this.negativeText = text;
        return this;
    }

    public final void bindListeners() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPositiveClick(CustomDialog.this);
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNegativeClick(CustomDialog.this);
                }
            }
        });
    }

    public CustomDialog setPositiveText(final String text) {
        this.positiveText = text;
        return this;
    }

    /**
     * The ids must exist in both layouts chosen in onCreate, because every later view method
     * dereferences these fields.
     */
    public final void findViews() {
        negativeButton = findViewById(IdRes.button2);
        positiveButton = findViewById(IdRes.button1);
        divider = findViewById(IdRes.sns_custom_dialog_line);
        titleView = findViewById(IdRes.sns_custom_dialog_title);
        messageView = findViewById(IdRes.sns_custom_dialog_message_rtl);
    }

    public CustomDialog setTitleText(final String text) {
        this.title = text;
        return this;
    }

    public final void updateContent() {
        // An empty title hides the title view instead of showing a blank line.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            if (-1 != gravity) {
                titleView.setGravity(gravity);
            }
        } else {
            titleView.setVisibility(View.GONE);
        }

        // An empty message keeps whatever text the layout or an earlier call left in place.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            // Missing button texts fall back to string resources, so both buttons always have a
            // label.
            positiveButton.setText(positiveText);
        } else {
            positiveButton.setText(StringIds.petal_mail_dialog_confirm);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        } else {
            negativeButton.setText(StringIds.petal_mail_dialog_cancel);
        }

        updateButtonVisibility();
    }

    public final void updateButtonVisibility() {
        // The divider is shown or hidden together with the negative button; the positive button is
        // not affected.
        if (hideNegativeButton) {
            negativeButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(scrollable ? LayoutRes2.mail_custom_scroll_layout : LayoutRes2.mail_custom_layout);
        setCanceledOnTouchOutside(false);

        // The views are looked up before updateContent and bindListeners, which dereference them.
        findViews();
        setupWindow();
        updateContent();
        bindListeners();
    }

    @Override
    public void show() {
        // super.show() creates the dialog on first use, so the views exist before updateContent
        // refreshes them.
        super.show();
        updateContent();
    }

    public interface CustomDialogListener {
        /**
         * Both callbacks receive this dialog; a button click does not dismiss it unless the
         * listener does so.
         */
        void onNegativeClick(AlertDialog dialog);

        void onPositiveClick(AlertDialog dialog);
    }

}
