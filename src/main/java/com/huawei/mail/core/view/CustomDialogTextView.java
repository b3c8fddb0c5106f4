/*
 * Wraps the view's own text by hand so that each line fits the inner width, breaking between
 * characters rather than at word boundaries. On every measure pass onMeasure recomputes autoSplit
 * from the device language and from whether the text holds either agreement string. When the width
 * spec is exact and the view already has a size, it runs wrapText on itself and replaces its text
 * before normal measuring.
 */
package com.huawei.mail.core.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import unnamed.AccountCache;
import unnamed.LayoutDirectionUtils;
import unnamed.ManagerProvider;
import unnamed.StringIds;

/**
 * 功能描述: 自定义的文本，支持换行、字符显示不全问题。
 */
public class CustomDialogTextView extends TextView {
    /**
     * Recomputed at the start of every onMeasure, so a value set through setAutoSplitEnabled lasts
     * only until the next measure pass.
     */
    public boolean autoSplit = true;
    public Context context;

    public CustomDialogTextView(Context context) {
        super(context);
        this.context = context;
    }

    public CustomDialogTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomDialogTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public final String wrapText(TextView textView) {
        String textViewText = textView.getText().toString();
        Paint tvPaint = textView.getPaint();
        // Uses the current laid-out width minus horizontal padding, not the width carried by the
        // measure spec.
        float tvPaddingWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        String[] textViewTextSplits = textViewText.replaceAll("\r", "").split("\n");
        StringBuilder textViewTextStringBuilder = new StringBuilder();

        for (String textViewTextSplit : textViewTextSplits) {
            float textLineWidth = tvPaint.measureText(textViewTextSplit);
            if (textLineWidth <= tvPaddingWidth) {
                textViewTextStringBuilder.append(textViewTextSplit);
            } else {
                float oneLineWidth = 0;
                for (int index = 0; index != textViewTextSplit.length(); ++index) {
                    char textSplitChar = textViewTextSplit.charAt(index);
                    float charWidth = tvPaint.measureText(String.valueOf(textSplitChar));
                    oneLineWidth += charWidth;
                    // The second test lets a character that is alone on its line be appended even
                    // when it is wider than the line; without it that character would get a break
                    // on every retry and the loop would never advance. With width 100 and 30 px
                    // characters, a, b and c reach 90 and fit, while d reaches 120 and triggers a
                    // break.
                    if (oneLineWidth <= tvPaddingWidth || oneLineWidth == charWidth) {
                        textViewTextStringBuilder.append(textSplitChar);
                    } else {
                        textViewTextStringBuilder.append(System.lineSeparator());
                        // Stepping back makes the loop revisit the same character on the fresh
                        // line with the width reset, so d starts the second line at 30 and abcd
                        // becomes abc, a break, then d.
                        --index;
                        oneLineWidth = 0;
                    }
                }
            }
            textViewTextStringBuilder.append(System.lineSeparator());
        }
        // Every segment received a trailing separator, so when the source did not end in a newline
        // the final character, the separator after the last segment, is removed.
        if (!textViewText.endsWith("\n")) {
            textViewTextStringBuilder.deleteCharAt(textViewTextStringBuilder.length() - 1);
        }
        return textViewTextStringBuilder.toString();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String language = LayoutDirectionUtils.getLanguage(context);
        String text = getText().toString();
        String noticeAgreement = context.getString(StringIds.mail_service_notice_agreement);
        AccountCache account = ManagerProvider.getPrimaryManager().getCurrentAccountInfo();
        int userAgreementId;
        // A missing account counts as CN and selects the user agreement text; any other
        // registration country selects the user terms text.
        if ((account == null ? "CN" : account.getRegCountry()).equalsIgnoreCase("CN")) {
            userAgreementId = StringIds.mail_service_user_agreement;
        } else {
            userAgreementId = StringIds.mail_service_petal_user_terms;
        }
        String userAgreement = context.getString(userAgreementId);
        // 仅在中文环境且文本不含协议链接时自动换行
        autoSplit = !TextUtils.isEmpty(language) && language.contains("zh")
                && !text.contains(noticeAgreement) && !text.contains(userAgreement);
        // Wrapping runs only once the view already has a size, because wrapText reads getWidth;
        // the first pass before layout measures the unwrapped text. Lines that were already
        // wrapped fit the width, so later passes leave them unchanged.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY
                && getWidth() > 0 && getHeight() > 0 && autoSplit) {
            String wrappedText = wrapText(this);
            if (!TextUtils.isEmpty(wrappedText)) {
                setText(wrappedText);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAutoSplitEnabled(boolean autoSplit) {
        this.autoSplit = autoSplit;
    }
}
