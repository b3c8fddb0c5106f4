/*
 * Stand-in for the vendor's FAQ SDK (not served on any registry): its interface object. It keeps
 * whether the SDK may log in release builds, hands the SDK's errors to the app's listener, and
 * keeps the requests waiting for a renewed setting.
 */
package com.huawei.phoneservice.faq.base.util;

import com.huawei.phoneservice.faq.utils.SdkFaqManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FaqSdk {
    private static final FaqSdk I_SDK = new FaqSdk();

    private final List<BaseSdkUpdateRequest> updateListeners = new CopyOnWriteArrayList<>();

    private boolean releaseLog;

    public static FaqSdk getISdk() {
        return I_SDK;
    }

    public static SdkFaqManager getSdk() {
        return SdkFaqManager.getSdk();
    }

    public void showReleaseLog(boolean show) {
        this.releaseLog = show;
    }

    /**
     * Whether the app renews this setting when the SDK reports it failing.
     */
    public boolean haveSdkErr(String key) {
        SdkListener listener = SdkFaqManager.getSdk().getListener();
        return listener != null && listener.haveSdkErr(key);
    }

    public void onSdkErr(String key, String value) {
        SdkListener listener = SdkFaqManager.getSdk().getListener();
        if (listener != null) {
            listener.onSdkErr(key, value);
        }
    }

    public void registerUpdateListener(BaseSdkUpdateRequest listener) {
        updateListeners.add(listener);
    }

    public void unregisterUpdateListener(BaseSdkUpdateRequest listener) {
        updateListeners.remove(listener);
    }
}
