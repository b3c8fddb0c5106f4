/*
 * Concrete overlay that hands its context, parent and view straight to OverlayBase and adds the
 * GroupOverlay type with no behavior of its own.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolderImpl extends OverlayBase implements GroupOverlay {

    public ViewHolderImpl(Context context, ViewGroup parent, View view) {
        super(context, parent, view);
    }
}
