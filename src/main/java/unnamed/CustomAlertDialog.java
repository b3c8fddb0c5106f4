package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * An AlertDialog the screens build up step by step (view, title, buttons).
 */
public class CustomAlertDialog extends AlertDialog {
    public CustomAlertDialog(Context context) {
        super(context, UiUtil.getDialogThemeId(context));
    }
}
