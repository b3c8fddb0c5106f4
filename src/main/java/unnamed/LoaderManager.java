/*
 * Abstract API for managing loaders that belong to an owner providing both a lifecycle and a
 * ViewModelStore. getInstance builds a new LoaderManagerImpl for the owner on every call. Callers
 * pass LoaderCallbacks to create a loader for an id, receive its finished data and learn when it
 * is reset.
 */
package unnamed;

import android.os.Bundle;

import androidx.loader.content.Loader;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class LoaderManager {
    public static <T extends LifecycleOwner & ViewModelStoreProvider> LoaderManager getInstance(T owner) {
        return new LoaderManagerImpl(owner, owner.getViewModelStore());
    }

    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    public abstract <D> Loader<D> initLoader(int i, Bundle bundle, LoaderCallbacks<D> loaderCallbacks);

    public abstract void destroyLoader(int i);

    @Deprecated
    public abstract void dump(String str, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr);

    public abstract void markForRetain();
}
