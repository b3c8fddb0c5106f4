package unnamed;

import androidx.lifecycle.ViewModelStore;

/**
 * Owner of a {@link ManagedResourceRegistry} that holds retained view models.
 */
public interface ViewModelStoreProvider {
    /**
     * @return the registry of this owner
     */
    ViewModelStore getViewModelStore();
}
