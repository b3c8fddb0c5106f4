/*
 * Final class with a no-argument constructor and a getLocusId accessor typed to
 * android.content.LocusId.
 */
package unnamed;

import android.content.LocusId;

public final class LocusIdHolder {
    public LocusIdHolder() {
    }

    public LocusId getLocusId() {
        throw null;
    }
}
