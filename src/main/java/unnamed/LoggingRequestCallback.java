/*
 * Adapts a network request callback to a use-case callback: success bundles pass through
 * unchanged, while failures are first reported as a maintenance event tagged with the stored event
 * name.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.huawei.panshi.foundation.network.base.RequestCallback;
import com.huawei.panshi.foundation.usecase.UseCase;

public class LoggingRequestCallback extends RequestCallback {
    public UseCase.UseCaseCallback callback;

    public String eventName;

    /**
     * 用于传递callback回调
     */
    public LoggingRequestCallback(Context context, UseCase.UseCaseCallback callback, String eventId, String address) {
        super(context, address);
        this.callback = callback;
        this.eventName = eventId;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        // The use-case callback may be null, in which case the result is simply dropped.
        if (callback != null) {
            callback.onSuccess(bundle);
        }
    }

    @Override
    public void onFailure(Bundle bundle) {
        // retCode and retDesc are read from the failure bundle; a missing retCode reads as 0
        // through Bundle.getInt, and the report is keyed by the inherited requestName.
        AnalyticsEventBuilder builder = new AnalyticsEventBuilder(eventName);
        builder.setErrorCode(bundle.getInt("retCode"));
        builder.setErrorDesc(bundle.getString("retDesc"));
        ReportManager.getInstance().reportMaintenance(requestName, builder);
        if (callback != null) {
            callback.onError(bundle);
        }
    }

}
