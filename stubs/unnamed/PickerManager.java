/*
 * Stand-in for the vendor ID's web account picker (an SDK type, not served on any registry):
 * getSignInIntent gives the intent that opens the web picker with the built parameters;
 * parseUniteIdResult reads its result: the extra "authCode" on success, else "errorCode" and
 * "errorMessage".
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class PickerManager {
    public static final String ACTION_WEB_SIGN_IN = "com.huawei.hwid.web.picker.SIGN_IN";

    private final Activity activity;

    private final Bundle params;

    private PickerManager(Activity activity, Bundle params) {
        this.activity = activity;
        this.params = params;
    }

    public static PickerManager create(Activity activity, Bundle params) {
        return new PickerManager(activity, params);
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_WEB_SIGN_IN);
        intent.setPackage(activity.getPackageName());
        intent.putExtras(params);
        return intent;
    }

    public static SignInTask<AuthCodeResult> parseUniteIdResult(Intent data) {
        if (data == null) {
            return null;
        }
        SignInTask<AuthCodeResult> task = new SignInTask<>();
        String authCode = data.getStringExtra("authCode");
        if (authCode != null && !authCode.isEmpty()) {
            task.setResult(new AuthCodeResult(authCode));
        } else {
            task.setException(new AuthError(data.getIntExtra("errorCode", 0), data.getStringExtra("errorMessage")));
        }
        return task;
    }
}
