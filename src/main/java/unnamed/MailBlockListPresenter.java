/*
 * Connects a block-list screen to BlockListUtil. refreshData syncs the list for an address and
 * hands the result to the view. removeBlockList asks BlockListUtil to drop one address for the
 * account, then updates the view and shows a result toast. The only state the callbacks use is the
 * view, plus the account name passed along with removals.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MailBlockListPresenter implements BlockListPresenter {
    private static final String TAG = "MailBlockListPresenter";

    public BlockListView view;
    public String accountName;

    public MailBlockListPresenter(BlockListView view, Activity activity, String accountName) {
        this.view = view;
        this.accountName = accountName;
    }

    @Override
    public void refreshData(String address) {
        // Both outcomes refresh the view with the list the callback supplies; failure also shows a
        // toast.
        BlockListUtil.syncBlockList(address, new BlockListUtil.BlockListSyncCallback() {
            @Override
            public void onSuccess(List<BlockEntry> blockList) {
                Logger3.info(TAG, "refreshData onSuccess", true);
                view.refreshView(blockList);
            }

            @Override
            public void onFailure(List<BlockEntry> blockList) {
                Logger3.info(TAG, "refreshData onFail", true);
                view.refreshView(blockList);
                view.showToast(StringIds.mail_blocklist_get_failed);
            }
        });
    }

    @Override
    public void removeBlockList(String address, List<BlockEntry> blockList) {
        Logger3.info(TAG, "removeBlockList", true);
        // An address that ObjectUtils reports as empty returns before any request, so the view
        // gets no refresh or toast.
        if (ObjectUtils.isEmpty(address)) {
            Logger3.info(TAG, "removeBlockList address is empty", true);
            return;
        }
        BlockListUtil.removeBlockList(address, accountName, new BlockListUtil.BlockListOperationCallback() {
            @Override
            public void onSuccess(Bundle data) {
                Logger3.info(TAG, "removeBlockList onSuccess", true);
                // Works on a copy, so the caller's list is not modified.
                List<BlockEntry> blockListTemp = new ArrayList<>(blockList);
                Iterator<BlockEntry> iterator = blockListTemp.iterator();
                while (iterator.hasNext()) {
                    BlockEntry entry = iterator.next();
                    // The match is case-sensitive, and only the first equal entry is removed; two
                    // entries for the same address leave one behind.
                    if (entry.address.equals(address)) {
                        iterator.remove();
                        break;
                    }
                }
                view.refreshView(blockListTemp);
                view.showToast(StringIds.mail_blocklist_remove_success);
            }

            @Override
            public void onFailure(Bundle data) {
                // On failure the view is not refreshed, so the displayed list stays as it was.
                Logger3.info(TAG, "removeBlockList onFail", true);
                view.showToast(StringIds.mail_blocklist_remove_failed);
            }
        });
    }
}
