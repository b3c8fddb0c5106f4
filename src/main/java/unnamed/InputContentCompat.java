/*
 * Wraps a content URI, its ClipDescription and an optional link URI behind ContentImpl, picking a
 * delegate by SDK level. On API 25 and up Api25Impl holds a platform InputContentInfo; below that
 * LegacyImpl only keeps the three values, its requestPermission does nothing and its raw info is
 * null. wrap turns a platform object back into a compat instance, returning null for null input or
 * on older devices.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

/**
 * Compat wrapper around InputContentInfo.
 */
public final class InputContentCompat {
    public final InputContentCompat.ContentImpl impl;

    public InputContentCompat(Uri contentUri, ClipDescription description, Uri linkUri) {
        // API 25 is where the platform InputContentInfo type is available; below it the values are
        // only held in fields.
        if (Build.VERSION.SDK_INT >= 25) {
            this.impl = new InputContentCompat.Api25Impl(contentUri, description, linkUri);
        } else {
            this.impl = new InputContentCompat.LegacyImpl(contentUri, description, linkUri);
        }

    }

    /**
     * Lets wrap build an instance around an existing delegate.
     */
    public InputContentCompat(InputContentCompat.ContentImpl impl) {
        this.impl = impl;
    }

    public Uri getContentUri() {
        return this.impl.getContentUri();
    }

    public ClipDescription getDescription() {
        return this.impl.getDescription();
    }

    public Uri getLinkUri() {
        return this.impl.getLinkUri();
    }

    public void requestPermission() {
        this.impl.requestPermission();
    }

    /**
     * Returns the platform InputContentInfo on API 25 and up, and null from LegacyImpl.
     */
    public Object getInputContentInfo() {
        return this.impl.getRawInfo();
    }

    public static InputContentCompat wrap(Object inputContentInfo) {
        if (inputContentInfo == null) {
            return null;
        } else {
            // Below API 25 there is no platform object to wrap, so even a non-null argument yields
            // null.
            return Build.VERSION.SDK_INT < 25 ? null : new InputContentCompat(new InputContentCompat.Api25Impl(inputContentInfo));
        }
    }

    public static final class Api25Impl implements InputContentCompat.ContentImpl {
        public final InputContentInfo info;

        public Api25Impl(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.info = new InputContentInfo(contentUri, description, linkUri);
        }

        public Api25Impl(Object inputContentInfo) {
            // The argument must be an InputContentInfo; any other type fails the cast with a
            // ClassCastException.
            this.info = (InputContentInfo)inputContentInfo;
        }

        public Uri getContentUri() {
            return this.info.getContentUri();
        }

        public ClipDescription getDescription() {
            return this.info.getDescription();
        }

        public void requestPermission() {
            this.info.requestPermission();
        }

        public Uri getLinkUri() {
            return this.info.getLinkUri();
        }

        public Object getRawInfo() {
            return this.info;
        }
    }

    public static final class LegacyImpl implements InputContentCompat.ContentImpl {
        public final Uri contentUri;
        public final ClipDescription description;
        public final Uri linkUri;

        public LegacyImpl(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        public Uri getContentUri() {
            return this.contentUri;
        }

        public ClipDescription getDescription() {
            return this.description;
        }

        /**
         * Without the platform object there is nothing to grant, so the call has no effect.
         */
        public void requestPermission() {
        }

        public Uri getLinkUri() {
            return this.linkUri;
        }

        public Object getRawInfo() {
            return null;
        }
    }

    public interface ContentImpl {
        Object getRawInfo();

        Uri getContentUri();

        void requestPermission();

        Uri getLinkUri();

        ClipDescription getDescription();
    }
}
