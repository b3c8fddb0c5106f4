/*
 * Collects the key/value pairs of one analytics event into the inherited params map. The
 * constructor fills in package, app version, system version, caller and account fields. The
 * setters then add optional fields and return this, so calls can be chained.
 */
package unnamed;

import android.os.Build;

public class AnalyticsEventBuilder extends ApiRequest {
    public AnalyticsEventBuilder(String eventId) {
        super(eventId, 1);
        this.params.put("PkgName", PackageUtils.getPackageName(context));
        this.params.put("AppVersion", PackageUtils.getVersionName(context));
        this.params.put("Emui", BaseUtil.getEmuiVersion());
        this.params.put("OsVersion", String.valueOf(Build.VERSION.SDK_INT));
        this.params.put("FromPkgName", PackageUtils.getCallerPackageName());
        AccountCache user = ManagerProvider.getPrimaryManager().getCurrentAccountInfo();
        // With no current account, Countrycode and HashId are stored as empty strings rather than
        // left out.
        this.params.put("Countrycode", user == null ? "" : user.getRegCountry());
        this.params.put("HashId", user != null ? user.getServiceHashName() : "");
        this.params.put("EventId", eventId);
    }

    public AnalyticsEventBuilder setErrorCode(int errorCode) {
        this.params.put("ErrorCode", String.valueOf(errorCode));
        return this;
    }

    public AnalyticsEventBuilder setActionCost(String actionCost) {
        // A null argument is ignored and any earlier value stays in place; this holds for every
        // String setter here.
        if (actionCost != null) {
            this.params.put("ActionCost", actionCost);
        }
        return this;
    }

    public String getErrorDesc() {
        // Reads back what setErrorDesc stored under the same key.
        return this.params.get("ErrorDesc");
    }

    public AnalyticsEventBuilder setInterface(String interfaces) {
        if (interfaces != null) {
            this.params.put("Interface", interfaces);
        }
        return this;
    }

    public AnalyticsEventBuilder setErrorDesc(String errorDesc) {
        if (errorDesc != null) {
            this.params.put("ErrorDesc", errorDesc);
        }
        return this;
    }

    public AnalyticsEventBuilder setTransId(String id) {
        if (id != null) {
            this.params.put("TransId", id);
        }
        return this;
    }
}
