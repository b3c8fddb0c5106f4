package unnamed;

import java.util.List;

/**
 * The block-list screen as its presenter sees it.
 */
public interface BlockListView {
    void refreshView(List<BlockEntry> entries);

    void showToast(int strId);
}
