package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Watches the screen's visible frame and tells its listener when the soft keyboard opens or closes.
 */
public class AccountStateManager {
    private final View rootView;

    private StateListener stateListener;

    private boolean keyboardShown;

    /**
     * Told the new state each time it changes.
     */
    public interface StateListener {
        void onStateChanged(boolean isShown);
    }

    public AccountStateManager(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this::checkState);
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    private void checkState() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int height = rootView.getHeight();
        // A keyboard covers more than a quarter of the screen.
        boolean shown = height > 0 && height - visible.bottom > height / 4;
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (stateListener != null) {
                stateListener.onStateChanged(shown);
            }
        }
    }
}
