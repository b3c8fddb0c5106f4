/*
 * Watches global layout passes of a target view to decide whether the soft keyboard covers part of
 * the window, and reports that to listeners. attach must follow setTargetView; it records the
 * content frame's first child, installs the layout listener and keeps the target's layout params.
 * Each pass compares the visible display frame's bottom with the root height and, with
 * adjustResize set, rewrites the target's height.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

public class SoftKeyboardHelper{
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    private View targetView;
    private Activity activity;
    private Set<KeyboardVisibilityListener> listeners;
    /**
     * Screen y of the target's top, taken on the first layout pass and reused for every height
     * computed later.
     */
    private int contentTopOnScreen;
    private int keyboardHeight;
    private int lastVisibleBottom;
    private ViewGroup.LayoutParams originalLayoutParams;
    private boolean adjustResize;
    private View contentView;

    private boolean keyboardShowing;
    private boolean needsLocationUpdate=true;
    private boolean needsLayoutInit=true;

    public void setNeedsLayoutInit(boolean needsLayoutInit) {
        this.needsLayoutInit = needsLayoutInit;
    }

    public void setAdjustResize(boolean adjustResize) {
        this.adjustResize = adjustResize;
    }

    public interface KeyboardVisibilityListener{
        void onChange(boolean visible);
    }
    public SoftKeyboardHelper(Activity activity) {
        listeners=new HashSet<>();
        this.activity=activity;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void addListener(KeyboardVisibilityListener listener){
        listeners.add(listener);
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    public void attach(){
        if (activity==null){
            return;
        }
        try{
            FrameLayout frameLayout=activity.findViewById(android.R.id.content);
            if (frameLayout==null || frameLayout.getChildCount()==0){
                return;
            }
            contentView=frameLayout.getChildAt(0);
            if (targetView==null){
                return;
            }
            ViewTreeObserver observer=targetView.getViewTreeObserver();
            globalLayoutListener=new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (activity==null || targetView==null){
                        return;
                    }
                    if (needsLocationUpdate){
                        int[] location=new int[2];
                        targetView.getLocationOnScreen(location);
                        contentTopOnScreen=location[1];
                        needsLocationUpdate=false;
                    }
                    if (needsLayoutInit){
                        needsLayoutInit=false;
                    }
                    // Listeners are called after every layout pass even when the state is
                    // unchanged, so the same value can arrive many times in a row.
                    computeKeyboardState(activity);
                    for (KeyboardVisibilityListener listener:listeners){
                        listener.onChange(keyboardShowing);
                    }
                }
            };
            observer.addOnGlobalLayoutListener(globalLayoutListener);
            // This is the target's own params object, so computeKeyboardState edits the live
            // params and then reapplies them.
            originalLayoutParams=targetView.getLayoutParams();
        }catch (Exception e){
            Logger3.error("SoftHideKeyBoardUtil",e.getMessage(),true);
        }
    }

    private void computeKeyboardState(Activity activity) {
        if (activity == null || targetView == null) {
            return;
        }
        int currentVisibleBottom = getVisibleBottom();
        // Nothing is done unless the visible bottom moved. Example: root height 2000 and visible
        // bottom 1200 give a hidden area of 800, above 500, so the keyboard counts as showing and
        // the target height becomes 1200 minus contentTopOnScreen.
        if (currentVisibleBottom != lastVisibleBottom) {
            int rootHeight=contentView.getRootView().getHeight();
            int heightDiff=rootHeight-currentVisibleBottom;
            // A hidden area larger than a quarter of the root height means the keyboard is showing
            if(heightDiff>rootHeight/4){
                keyboardShowing = true;
                if(adjustResize){
                    originalLayoutParams.height=rootHeight-heightDiff-contentTopOnScreen;
                }
            }else{
                keyboardShowing=false;
                keyboardHeight=UiUtil.getScreenSize(activity,1);
                if(adjustResize){
                    originalLayoutParams.height=keyboardHeight-contentTopOnScreen;
                }
            }

            if(adjustResize){
                targetView.setLayoutParams(originalLayoutParams);
                targetView.requestLayout();
            }

            lastVisibleBottom = currentVisibleBottom;
        }
    }

    /**
     * Removes the listener only; any height written under adjustResize stays on the target.
     */
    public void detach() {
        try {
            if (targetView != null && globalLayoutListener != null) {
                targetView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
        } catch (Exception e) {
            Logger3.error("SoftHideKeyBoardUtil",e.getMessage(),true);
        }
    }

    public void restoreContentHeight(){
        try {
            // Resets the content frame's first child, not the target; if attach never set
            // contentView, the exception is caught and logged.
            contentView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            contentView.requestLayout();
        }catch(Exception e){
            Logger3.error("SoftHideKeyBoardUtil",e.getMessage(),true);
        }

    }


    /**
     * Bottom of the visible display frame of the window that holds contentView.
     */
    private int getVisibleBottom(){
        Rect rect=new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }
}
