/*
 * Stand-in for ConstraintLayout 2's ImageFilterView: ConstraintLayout 2 needs resource attributes
 * that the build's aapt (API 29) can't compile, so the build keeps 1.1.3, which lacks this view.
 * Here it is the plain ImageView that the screens use it as.
 */
package androidx.constraintlayout.utils.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageFilterView extends AppCompatImageView {
    public ImageFilterView(Context context) {
        super(context);
    }

    public ImageFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
