package unnamed;

import java.util.List;

/**
 * What the block-list screen asks of its presenter.
 */
public interface BlockListPresenter {
    /**
     * Loads the account's block list, syncing it with the server.
     */
    void refreshData(String address);

    /**
     * Unblocks one address; blockList is the list on screen.
     */
    void removeBlockList(String address, List<BlockEntry> blockList);
}
