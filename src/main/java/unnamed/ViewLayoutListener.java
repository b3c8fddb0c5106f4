/*
 * Callback receiving a view's new bounds with its previous left and location.
 */
package unnamed;

import android.view.View;

public  interface ViewLayoutListener extends BaseListener{
    void onViewLayout(View view,int left,int top, int right,int bottom,int previousLeft,int[] previousLocation);
}
