package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

public abstract class ActivityResultContract<I, O> {
    /**
     * Create an intent that can be used for {@link android.app.Activity#startActivityForResult}.
     */
    public abstract Intent createIntent(Context context, @SuppressLint(value = "UnknownNullness") I input);

    /**
     * Return a {@link SynchronousResult} wrapping the result of the contract, or null.
     *
     */
    public SynchronousResult<O> getSynchronousResult(Context context, @SuppressLint(value = "UnknownNullness") I input) {
        // The default gives no synchronous result. Subclasses that can answer without launching
        // must override this.
        return null;
    }

    /**
     * Convert result obtained from {@link android.app.Activity#onActivityResult} to {@code O}.
     */
    @SuppressLint(value = "UnknownNullness")
    public abstract O parseResult(int resultCode, Intent intent);

    /**
     * A type class representing the synchronous result of an activity result contract.
     */
    public static final class SynchronousResult<T> {

        /**
         * The wrapped value may be null; a null result from getSynchronousResult differs from a
         * wrapped null.
         */
        @SuppressLint(value = "UnknownNullness")
        public final T mValue;

        public SynchronousResult(@SuppressLint(value = "UnknownNullness") T value) {
            mValue = value;
        }

        @SuppressLint(value = "UnknownNullness")
        public T getValue() {
            return mValue;
        }
    }


}
