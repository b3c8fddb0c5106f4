/*
 * Builds, in code and with no layout file, a horizontal bar of three equal-width icon buttons for
 * attach file, insert picture and translate; each button gets its click through its own one-method
 * listener interface.
 */
package com.huawei.mail.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import unnamed.R;

/**
 * The bottom bar of the compose screen: insert attachment, insert picture and translate buttons.
 */
public class MailBaselineToolbar extends LinearLayout {
    private final ImageButton attachmentButton;

    private final ImageButton pictureButton;

    private final ImageButton translateButton;

    /**
     * Separate interfaces let a caller wire each button on its own.
     */
    public interface InsertAttachmentClickListener {
        void onClick(View view);
    }

    public interface InsertPictureClickListener {
        void onClick(View view);
    }

    public interface TranslateClickListener {
        void onClick(View view);
    }

    public MailBaselineToolbar(Context context) {
        // Delegates with null attributes, as when the bar is created in code.
        this(context, null);
    }

    public MailBaselineToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The order of these calls sets the buttons' left-to-right order.
        attachmentButton = addButton(R.drawable.ic_mail_attachment_unkown, R.string.petal_mail_insert_attachment);
        pictureButton = addButton(R.drawable.ic_mail_attachment_pic, R.string.petal_mail_insert_picture);
        translateButton = addButton(R.drawable.ic_mail_toolbar_translate_light, R.string.petal_mail_translate_mail);
    }

    /**
     * Width 0 with weight 1 splits the bar evenly, so each of the three buttons takes a third; the
     * description serves accessibility.
     */
    private ImageButton addButton(int iconRes, int descriptionRes) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(iconRes);
        button.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        button.setContentDescription(getContext().getString(descriptionRes));
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    public void setInsertAttachmentClickListener(InsertAttachmentClickListener listener) {
        // A null listener clears the click handler; otherwise a method reference adapts the
        // interface to View.OnClickListener.
        attachmentButton.setOnClickListener(listener == null ? null : listener::onClick);
    }

    public void setInsertPictureClickListener(InsertPictureClickListener listener) {
        pictureButton.setOnClickListener(listener == null ? null : listener::onClick);
    }

    public void setTranslateClickListener(TranslateClickListener listener) {
        translateButton.setOnClickListener(listener == null ? null : listener::onClick);
    }
}
