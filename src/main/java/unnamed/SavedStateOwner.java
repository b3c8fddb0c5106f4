package unnamed;

import androidx.annotation.NonNull;
import androidx.savedstate.SavedStateRegistry;
import androidx.lifecycle.LifecycleOwner;

/**
 * Components implementing this interface associate unique instances of {@link SavedStateRegistry}
 * with itself.
 */
public interface SavedStateOwner extends LifecycleOwner {

    /**
     * Returns the {@link SavedStateRegistry} owned by this SavedStateOwner.
     *
     * @return The owned {@link SavedStateRegistry}.
     */
    @NonNull
    SavedStateRegistry getSavedStateRegistry();
}
