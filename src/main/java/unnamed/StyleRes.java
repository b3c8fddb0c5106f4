/*
 * Copies nine style ids of the generated R into constants; the private constructor keeps the class
 * a holder of ids only.
 */
package unnamed;

/**
 * Style ids, taken from the generated R.
 */
public final class StyleRes {
    public static final int actionbar_style = R.style.actionbar_style;
    public static final int TextAppearance_EmailDetail_Title_Collapsed = R.style.TextAppearance_EmailDetail_Title_Collapsed;
    public static final int TextAppearance_EmailDetail_Title_Expanded = R.style.TextAppearance_EmailDetail_Title_Expanded;
    public static final int item_home_mail_text_style = R.style.item_home_mail_text_style;
    public static final int item_home_mail_text_style_selected = R.style.item_home_mail_text_style_selected;
    /**
     * The secondary and tertiary text styles each come as a Read and an Unread pair, and the home
     * text style has a selected variant beside the plain one.
     */
    public static final int item_mail_text_style_secondaryRead = R.style.item_mail_text_style_secondaryRead;
    public static final int item_mail_text_style_secondaryUnread = R.style.item_mail_text_style_secondaryUnread;
    public static final int item_mail_text_style_tertiaryRead = R.style.item_mail_text_style_tertiaryRead;
    public static final int item_mail_text_style_tertiaryUnread = R.style.item_mail_text_style_tertiaryUnread;

    private StyleRes() {
    }
}
