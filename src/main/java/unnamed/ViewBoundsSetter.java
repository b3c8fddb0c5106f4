/*
 * Sets a view's four edges in one call. The first NoSuchMethodError clears the shared static flag,
 * so later calls on any view do nothing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

public class ViewBoundsSetter extends ViewBoundsBase {
    public static boolean enabled = true;

    @Override // unnamed.ViewBoundsBase
    @SuppressLint({"NewApi"})
    public void setBounds(View view, int left, int top, int right, int bottom) {
        if (enabled) {
            try {
                view.setLeftTopRightBottom(left, top, right, bottom);
            } catch (NoSuchMethodError unused) {
                enabled = false;
            }
        }
    }
}
