package unnamed;

import android.app.Dialog;

/**
 * A screen that tracks the dialogs it shows and is told when the app exits.
 */
public interface DialogCallbacks {
    void addManagedDialog(Dialog dialog);

    void cleanUpAllDialogs();

    default void onExitApp() {
    }
}
