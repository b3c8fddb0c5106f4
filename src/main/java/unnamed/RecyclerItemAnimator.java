package unnamed;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the Star list, whose rows leave it when their star is taken away: removals
 * fade out quickly before the rows below move up.
 */
public class RecyclerItemAnimator extends DefaultItemAnimator {
    public RecyclerItemAnimator() {
        setRemoveDuration(150L);
        setMoveDuration(200L);
    }
}
