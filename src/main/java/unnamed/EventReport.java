/*
 * Builds an event report request, pre-filled with package, app version, EMUI and SDK versions and
 * current-account fields. Chained setters add an error code, a description and a transaction id.
 */
package unnamed;

import android.os.Build;

public class EventReport extends ApiRequest {
    /**
     * params and context come from ApiRequest, which receives the event id and the value 1.
     */
    public EventReport(String eventId) {
        super(eventId, 1);
        params.put("PkgName", PackageUtils.getPackageName(context));
        params.put("AppVersion", PackageUtils.getVersionName(context));
        params.put("Emui", BaseUtil.getEmuiVersion());
        params.put("OsVersion", String.valueOf(Build.VERSION.SDK_INT));
        AccountCache currentAddress = AccountManager.getInstance().getCurrentAccountInfo();
        // Without a current account, Countrycode and HashId are sent as empty strings rather than
        // left out.
        if (currentAddress == null) params.put("Countrycode", "");
        else params.put("Countrycode", currentAddress.getRegCountry());
        if (currentAddress == null) params.put("HashId", "");
        else params.put("HashId", currentAddress.getServiceHashName());
        params.put("EventId", eventId);
    }

    /**
     * Always sets the key, e.g. -1 is sent as "-1". The next two setters leave their key unset on
     * null.
     */
    public EventReport setErrorCode(int ee) {
        params.put("ErrorCode", String.valueOf(ee));
        return this;
    }

    public EventReport setErrorDesc(String desc) {
        if (desc != null) {
            params.put("ErrorDesc", desc);
        }
        return this;
    }

    public EventReport setTransId(String transId) {
        if (transId != null) {
            params.put("TransId", transId);
        }
        return this;
    }
}
