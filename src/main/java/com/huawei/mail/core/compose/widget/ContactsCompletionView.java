/*
 * Recipient token field for composing mail, built on PetalTokenCompleteTextView with Recipient
 * tokens. Typed text is turned into a recipient by defaultObject, which pulls a name and an
 * address out of the text. It accepts the result only when the address is a valid email and the
 * text contains '@', and it may borrow a name and nickname from contactRecipients. Each recipient
 * is then drawn by getViewForObject as an inflated TokenTextView whose label and maximum width are
 * fitted to this view.
 */
package com.huawei.mail.core.compose.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.mail.common.tokenautocomplete.HwRecipient;
import com.huawei.mail.common.tokenautocomplete.PetalTokenCompleteTextView;
import com.huawei.mail.common.tokenautocomplete.Recipient;
import com.huawei.mail.common.tokenautocomplete.TokenTextView;

import unnamed.AddressNickUtils;
import unnamed.DimenRes;
import unnamed.Logger3;
import unnamed.LayoutRes2;
import unnamed.MailUtils;

public class ContactsCompletionView extends PetalTokenCompleteTextView<Recipient> {

    public ContactsCompletionView(Context context) {
        super(context);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Label choice: a non-empty name is shown trimmed, unless the nickname equals the email, in
     * which case the email is shown; with an empty name the email is shown. A null object keeps
     * the inflated layout's own text.
     */
    @Override
    public View getViewForObject(Recipient object, boolean isFocused, int tokenMaxWidth) {
        LayoutInflater layoutInflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView tokenTextView =
                (TokenTextView) layoutInflater.inflate(LayoutRes2
                        .contact_token, (ViewGroup) getParent(), false);

        if (null != object) {
            String displayName = object.getName();
            String email = object.getEmail();
            String nickName = object.getNickname();

            if (!TextUtils.isEmpty(displayName)) {
                if (nickName != null && nickName.equals(email)) {
                    tokenTextView.setText(email);
                } else {
                    tokenTextView.setText(displayName.trim());
                }
            } else {
                tokenTextView.setText(object.getEmail());
            }
        }
        // 限制 token 的最大宽度
        int item2MaxWidth = getResources().getDimensionPixelSize(DimenRes.m_8_dp) * 2;
        // A width of 0 from the caller means no limit was given, so the token layout's own maximum
        // width becomes the starting value.
        if (tokenMaxWidth == 0) {
            tokenMaxWidth = tokenTextView.getMaxWidth();
        }

        // The token is kept at least 2 × m_8_dp narrower than this view: e.g. with a 1000 px view
        // and 24 px per m_8_dp, a limit of 2000 is cut to 952. When the view is no wider than that
        // margin (e.g. width 0 before layout), no cut is made.
        if (getWidth() > item2MaxWidth && tokenMaxWidth > getWidth() - item2MaxWidth) {
            tokenTextView.setMaxWidth(getWidth() - item2MaxWidth);
            tokenMaxWidth = getWidth() - item2MaxWidth;
        }

        Logger3.info("ContactsCompletionView",
                "getViewForObject isFocused : " + isFocused + ",tokenMaxWidth : " + tokenMaxWidth,
                true);
        return tokenTextView;
    }

    @Override
    public Recipient defaultObject(String completionText) {
        Logger3.info("ContactsCompletionView", "..defaultObject..completionText : " + completionText,
                false);
        HwRecipient defaultObject = null;
        String name = "";

        // Empty text, or text that is just "<>" after trimming, yields no recipient at all.
        if (TextUtils.isEmpty(completionText)) {
            return null;
        }

        if (completionText.trim().equals("<>")) {
            return null;
        }

        // 获取名字
        if (AddressNickUtils.hasAngleBracket(completionText)) {
            name = AddressNickUtils.getNicknameBeforeBracket(completionText).trim();
        }

        // 获取邮箱地址
        String address = AddressNickUtils.getAddress2(completionText);
        if (MailUtils.isValidEmail(address)) {
            // 判断邮箱地址是否包含@，如果没有不需要保存
            String atTest = "@";
            if (completionText.indexOf(atTest.charAt(0)) != -1) {
                String nickname;
                if (TextUtils.isEmpty(name)) {
                    // 可能有“<”“>”的原因，需要去掉“<”或“>”
                    completionText = completionText.replaceAll("<", "");
                    completionText = completionText.replaceAll(">", "");

                    // 1.判断输入的邮箱地址在联系人中是否已经存在
                    if (null != contactRecipients) {
                        for (HwRecipient hwRecipient : contactRecipients) {
                            if (hwRecipient.getEmail().equals(address)) {
                                String tmpName = hwRecipient.getName().trim();
                                // 2.判断联系人中保存的昵称与邮箱地址中@前面的字符串不一致
                                if (!AddressNickUtils.unquote(tmpName).equals(
                                        AddressNickUtils.getNickFromAddress(address))) {
                                    name = hwRecipient.getName().trim();
                                    completionText = hwRecipient.getNickname().trim();
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // A typed name with special characters is quoted and recombined with the
                    // address, and that combined form becomes the nickname.
                    if (AddressNickUtils.containsSpecialChar(name)) {
                        nickname = AddressNickUtils.formatNameAddress(AddressNickUtils.quoteIfNeeded(name), address);
                        completionText = nickname;
                    }
                }

                nickname = completionText;
                defaultObject = new HwRecipient(address, name, nickname);
            }
        }

        return defaultObject;
    }

    /**
     * Builds a recipient from the whole current text, returning null in the same cases as
     * defaultObject.
     */
    public Recipient getDefaultRecipient() {
        return defaultObject(getText().toString());
    }

}
