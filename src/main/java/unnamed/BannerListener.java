package unnamed;

import android.view.View;

/**
 * Told of the guide's skip button and of the button on its last page.
 */
public interface BannerListener {
    void onSkipButtonClick(View.OnClickListener onClickListener);

    void onButtonClick(View.OnClickListener onClickListener);
}
