package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hms.utils.Util;
import com.huawei.hwidauth.datatype.DeviceInfo;
import com.huawei.hwidauth.ui.WebViewActivity;

/**
 * Indicates account parameters used for login.
 *
 */
public class HuaweiIdAuthParams {
    private static final String TAG = "HuaweiIdAuthParams";
    /**
     * Set only by validateParams: "from_other_app_signin" when loginType is 1, otherwise
     * "from_v3_signin". It stays null until validation passes.
     */
    public String operation;

    public String redirectUri;

    /**
     * The constructor never sets this. validateParams fills it from the activity, except when
     * loginType is 1.
     */
    public String appId;

    public String scopes;

    public String extendsParam;

    public int loginType;

    public String cpLoginUrl;

    public String packageName;

    /**
     * An instance of HuaweiIdAuthParams initiated based on the specified login type parameter.
     *
     * @param scopes Account permissions requested by an application.
     * @param redirectUri The CP website address for returning authorization code or token.
     * @param extendsParam Extended fields.
     * @param loginType Login method.
     * @param cpLoginUrl Customized login address.
     * @param packageName Package name used for the device info.
     */
    public HuaweiIdAuthParams(String scopes, String redirectUri, String extendsParam, int loginType, String cpLoginUrl,
        String packageName) {
        this.scopes = scopes;
        this.redirectUri = redirectUri;
        this.extendsParam = extendsParam;
        this.loginType = loginType;
        this.cpLoginUrl = cpLoginUrl;
        this.packageName = packageName;
    }

    /**
     * All fields keep their defaults, so loginType is 0 and validateParams takes the app id path.
     */
    public HuaweiIdAuthParams() {

    }

    /**
     * Checks whether the parameter set is valid.
     *
     * @param mActivity activity
     * @return true or false
     */
    public final boolean validateParams(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing()) {
            AuthLogger.error(TAG, "getWebViewActivity Activity status invalid", true);
            return false;
        }

        if (TextUtils.isEmpty(redirectUri)) {
            AuthLogger.error(TAG, "getWebViewActivity redirectUri is null", true);
            return false;
        }

        // Login type 1 signs in through another app's login page.
        if (loginType == 1) {
            if (TextUtils.isEmpty(cpLoginUrl)) {
                AuthLogger.error(TAG, "getWebViewActivity url is null", true);
                return false;
            }
            operation = "from_other_app_signin";
        } else {
            appId = Util.getAppId(mActivity);
            if (TextUtils.isEmpty(appId)) {
                AuthLogger.error(TAG, "getWebViewActivity app id error", true);
                return false;
            }
            operation = "from_v3_signin";
        }
        return true;
    }

    /**
     * When starting an Activity, use the returned Intent.
     *
     * @param mActivity current Activity.
     * @return intent
     */
    public Intent buildSignInIntent(Activity mActivity){
        AuthLogger.info(TAG, "getWebViewActivity start.", true);
        // One transaction id links the entry report with any failure report sent below.
        String transId = ApiReporter.newTransactionId();
        // The entry is reported before validation, so calls that fail validation still appear
        // under this transId.
        ApiReporter.report(mActivity, 907115001, 0, "getSignInIntent", transId, "accountPickerH5.signIn_v3", "api_entry");
        // A null result means the parameters are invalid. Callers must check for null before
        // starting the activity.
        if (!validateParams(mActivity)) {
            return null;
        }
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        try {
            intent.putExtra("key_redirecturi", redirectUri);
            intent.putExtra("key_app_id", appId);
            intent.putExtra("key_scopes", scopes);
            intent.putExtra("key_oper", operation);
            intent.putExtra("key_cp_login_url", cpLoginUrl);
            intent.putExtra("key_device_info", (Parcelable) DeviceInfo.a(mActivity, packageName));
            intent.putExtra("key_extends_param", extendsParam);
        } catch (IllegalArgumentException e) {
            AuthLogger.error(TAG, "IllegalArgumentException", true);
            ApiReporter.report(mActivity, 907115001,
                404,
                "IllegalArgumentException" + e.getMessage(), transId, "accountPickerH5.signIn_v3", "api_ret");
            return null;
        } catch (RuntimeException e) {
            AuthLogger.error(TAG, "RuntimeException", true);
            ApiReporter.report(mActivity, 907115001,
                404, "RuntimeException" + e.getMessage(), transId, "accountPickerH5.signIn_v3", "api_ret");
            return null;
        } catch (Exception e) {
            AuthLogger.error(TAG, "Exception", true);
            ApiReporter.report(mActivity, 907115001,
                404,
                "Exception" + e.getMessage(), transId, "accountPickerH5.signIn_v3", "api_ret");
            return null;
        }
        return intent;
    }

}
