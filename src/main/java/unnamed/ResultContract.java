/*
 * Passes a caller-built Intent through unchanged to launch an activity and wraps the returned code
 * and data in an ActivityResult.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

public final class ResultContract extends ActivityResultContract {
    public Intent buildIntent(Context context, Intent input) {
        return input;
    }


    @Override
    public Intent createIntent(Context context, Object o) {
        // The input must be an Intent. Any other type throws ClassCastException here.
        Intent intent = (Intent) o;
        return this.buildIntent(context, intent);
    }

    @Override
    public final ActivityResult parseResult(int resultCode, Intent intent) {
        // Cancelled results still arrive here, with the intent possibly null.
        return new ActivityResult(resultCode, intent);
    }
}
