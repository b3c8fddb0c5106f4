/*
 * Pairs a SavedStateOwner with its own new SavedStateRegistry and forwards restore and save calls
 * to that registry, attaching a Recreator to the owner's lifecycle on restore.
 */
package unnamed;

import android.os.Bundle;

import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

public final class SavedStateRegistryController {
    public final SavedStateOwner owner;
    public final SavedStateRegistry savedStateRegistry;

    public SavedStateRegistryController(SavedStateOwner owner){
        this.owner = owner;
        this.savedStateRegistry = new SavedStateRegistry();
    }

    public static SavedStateRegistryController create(SavedStateOwner owner){
        return new SavedStateRegistryController(owner);
    }

    public SavedStateRegistry getSavedStateRegistry(){
        return savedStateRegistry;
    }

    /**
     * Must be called while the owner's lifecycle is still INITIALIZED, otherwise it throws
     * IllegalStateException; the Recreator observer is added before the lifecycle and bundle go to
     * the registry.
     */
    public void performRestore(Bundle savedState) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.addObserver(new Recreator(owner));
        savedStateRegistry.a(lifecycle, savedState);
    }

    /**
     * Passes outBundle straight to the registry; unlike performRestore, no lifecycle state is
     * checked here.
     */
    public void performSave(Bundle outBundle) {
        savedStateRegistry.a(outBundle);
    }

}
