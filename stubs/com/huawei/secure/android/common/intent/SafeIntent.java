/*
 * Stand-in for the vendor's secure-intent SDK class (not served on any registry): an Intent copy
 * whose extras the app reads as from the original.
 */
package com.huawei.secure.android.common.intent;

import android.content.Intent;

public class SafeIntent extends Intent {
    public SafeIntent(Intent intent) {
        super(intent == null ? new Intent() : intent);
    }

    /**
     * Whether the extras can't be read (a malformed or oversized bundle).
     */
    public boolean hasIntentBomb() {
        try {
            getExtras();
            return false;
        } catch (RuntimeException e) {
            return true;
        }
    }
}
