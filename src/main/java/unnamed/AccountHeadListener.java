package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows an account's avatar once it is loaded. The last argument is the account's status: a
 * non-zero status marks an account that needs attention, drawn differently.
 */
public interface AccountHeadListener {
    void onUpdateAccountHead(Bitmap bitmap, ImageView imageView, TextView textView, int status);
}
