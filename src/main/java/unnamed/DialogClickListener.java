package unnamed;

import android.content.DialogInterface;

/**
 * Placeholder for a dialog button whose real click handler is set once the dialog shows.
 */
public class DialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
