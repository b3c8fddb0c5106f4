/*
 * Turns the result Bundle of a network request into exactly one call of onSuccess or onFailure on
 * a subclass. onResult reads responseCode and routes it: 3000 or 3050 go to handleTokenError, 3601
 * goes to handleInvalidToken, 200 goes to handleErrorCode, and any other code goes to reportError.
 * Before calling onFailure, every failure path stores an ErrorStatus under "requestError" in the
 * same Bundle, so subclasses read error details from that key. A throwable raised while routing is
 * turned into error code 1000.
 */
package com.huawei.panshi.foundation.network.base;

import android.content.Context;
import android.os.Bundle;

import unnamed.BaseUtil;
import unnamed.ErrorCodeResolver;
import unnamed.Logger3;
import unnamed.ThreadFactories;

public abstract class RequestCallback {
    public String requestName;

    /**
     * The context is not stored, and requestName stays null with this constructor.
     */
    public RequestCallback(Context context) {
    }

    public RequestCallback(Context context, String requestName) {
        this.requestName = requestName;
    }

    public void onResult(Bundle result) {
        if (result == null) {
            Logger3.warn("RequestCallback", "The bundle is null!", true);
            return;
        }
        // Bundle.getInt returns 0 for a missing key. A bundle with no responseCode therefore
        // reaches reportError with code 0.
        try {
            int responseCode = result.getInt("responseCode");
            int retCode = result.getInt("retCode");
            String requestName = ThreadFactories.formatForLog(result.getString("requestNameForLog", ""));
            // The resolved errorCode is only used on the 200 path. The other paths build their own
            // ErrorStatus codes.
            int errorCode = ErrorCodeResolver.resolveErrorCode(result, result.getInt("errorCode"));
            String errorDesc = result.getString("errorDesc");
            if (3000 == responseCode || 3050 == responseCode) {
                handleTokenError(result, requestName);
            } else if (3601 == responseCode) {
                handleInvalidToken(result, requestName);
            } else if (200 == responseCode) {
                handleErrorCode(result, retCode, requestName, errorCode, errorDesc);
            } else {
                reportError(responseCode, retCode, requestName, errorDesc, result);
            }
        } catch (Throwable catchtemp) {
            Logger3.warn("RequestCallback", " fatal exception " + catchtemp.getClass().getSimpleName(), true);
            // The message is the class name and the exception message joined by a comma, for
            // example "IllegalStateException,null" when the exception has no message.
            result.putParcelable("requestError", new ErrorStatus(1000, new StringBuilder()
                    .append(catchtemp.getClass().getSimpleName()).append(",").append(catchtemp.getMessage()).toString()));
            onFailure(result);
        }
    }

    /**
     * Unlike handleErrorCode, the ErrorStatus here carries the responseCode, so a 500 response
     * yields requestError code 500. errorDesc and retCode are written back so onFailure can read
     * them from the bundle.
     */
    public final void reportError(int responseCode, int retCode, String requestName, String errorDesc, Bundle result) {
        ErrorStatus errorStatus = new ErrorStatus(responseCode, errorDesc);
        result.putParcelable("requestError", errorStatus);
        String times = BaseUtil.formatCurrentTime("yyyy/MM/dd HH:mm:ss:SSS");
        result.putString("errorDesc", errorDesc);
        result.putInt("retCode", retCode);
        Logger3.info("RequestCallback", new StringBuilder().append("requestName:").append(requestName).append(" responseCode : ").append(responseCode).append(" error: ")
                .append(errorStatus.toString()).append(" time: ").append(times).toString(), true);
        onFailure(result);
    }

    /**
     * A 200 response counts as success only when retCode is 0. Otherwise it fails with the
     * resolved errorCode. isRequestSuccess is set true here and in handleInvalidToken but not on
     * the other failure paths, which lets onFailure tell these cases apart.
     */
    public final void handleErrorCode(Bundle result, int retCode, String requestName, int errorCode, String errorDesc) {
        if (retCode == 0) {
            onSuccess(result);
        } else {
            result.putParcelable("requestError", new ErrorStatus(errorCode, errorDesc));
            result.putBoolean("isRequestSuccess", true);
            Logger3.warn("RequestCallback", new StringBuilder().append("requestName:").append(requestName).append(" errorCode: ")
                    .append(errorCode).toString(), true);
            onFailure(result);
        }
    }

    public final void handleInvalidToken(Bundle result, String requestName) {
        result.putParcelable("requestError", new ErrorStatus(70002016, "token invalid"));
        result.putBoolean("isRequestSuccess", true);
        result.putString("requestHostUrlForOperLog", result.getString("requestHostUrlForOperLog"));
        result.putString("requestNameForLog", result.getString("requestNameForLog"));
        onFailure(result);
    }

    public final void handleTokenError(Bundle result, String requestNameForLog) {
        // Both 3000 and 3050 map to the same code, 4099, and no isRequestSuccess flag is set.
        ErrorStatus status = new ErrorStatus(4099, "token invalid");
        result.putParcelable("requestError", status);
        Logger3.info("RequestCallback", new StringBuilder()
                .append("requestName:").append(requestNameForLog).append(" error: ").append(status.getErrorCode()).toString(), true);
        onFailure(result);
    }

    public abstract void onSuccess(Bundle result);

    /**
     * Receives the full result bundle, not just the error, with "requestError" already filled in.
     */
    public abstract void onFailure(Bundle errorStatus);
}
