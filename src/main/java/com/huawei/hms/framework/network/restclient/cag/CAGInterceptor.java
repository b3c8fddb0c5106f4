/*
 * Routes outgoing HTTP requests through a CAG gateway host when CAGManager maps the request's host
 * to one. Requests go to the original host instead when the manager is not initialised, when there
 * is no mapping, or while a recent error record for the gateway is still within the timeout. A
 * routed request has its URL host, "host" header and X-WiseStack-Host header rewritten. A gateway
 * error header, or one of the listed connection error codes, makes the interceptor call
 * CAGManager.downgrade, which records the failure and so switches later requests to direct mode.
 */
package com.huawei.hms.framework.network.restclient.cag;

import android.text.TextUtils;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.restclient.Headers;
import com.huawei.hms.framework.network.restclient.hwhttp.Interceptor;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.plugin.PluginInterceptor;
import com.huawei.hms.framework.network.restclient.hwhttp.url.HttpUrl;
import com.huawei.hms.framework.network.util.ContextUtil;

import java.io.IOException;

/**
 * PluginInterceptor,As an interceptor for CAG.
 *
 */
public class CAGInterceptor implements PluginInterceptor {
    public static final String TAG = "CAGInterceptor";

    /**
     * CAG interface error identification.
     */
    public static final String CAG_ERROR_CODE = "1";

    /**
     * CAG response header attribute,CAG return error detection.
     */
    public static final String X_CAG_SERVER_ERROR = "X-CAG-Server-Error";

    /**
     * Delimiters for split configuration in config file.
     */
    public static final String SPLIT_FLAG = "#";

    /**
     * Host request header.
     */
    public static final String SELECT_HOST = "host";

    /**
     * http proxy request header
     */
    public static final String HTTP_PROXY_REQUEST_HEADER = "X-WiseStack-Host";

    @Override
    public String pluginName() {
        return CAGInterceptor.class.getSimpleName();
    }

    /**
     * Decides per request between direct mode (proceed with the unchanged request) and CAG mode
     * (transferToCag), using CAGManager's host map and its error map keyed by CAG host.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        CAGManager cagManager = CAGManager.getInstance();
        if (!cagManager.isInited()) {
            Logger.v(TAG, "CAGManager has't been inited.");
            return chain.proceed(request);
        } else {
            // getCagByHost returns "" for an empty host and null when no mapping exists;
            // TextUtils.isEmpty treats both as "no CAG", so the request goes direct.
            String originHost = NetworkUtil.getHost(request.getUrl().getUrl());
            String cagHost = cagManager.getCagByHost(originHost);
            if (!TextUtils.isEmpty(cagHost)) {
                // Judgment overtime.
                CagInfo cagErrorInfo = cagManager.getCagErrorMap().get(cagHost);
                if (null == cagErrorInfo) {
                    return transferToCag(chain, cagHost, originHost);
                } else {
                    // Milliseconds since the gateway was marked as failed; the error time comes
                    // either from a live downgrade or from a record restored from preferences at
                    // startup.
                    long dValue = System.currentTimeMillis() - cagErrorInfo.getErrorTime();

                    // Send preConnection request
                    if (dValue >= cagManager.getProbeTime() && dValue < cagManager.getTimeout()) {
                        Logger.v(TAG, "CAG server has error but time beyond %d ms,so send a health probe request.",
                            cagManager.getProbeTime());
                        // Integer division gives 5 / 4 = 1, so a health probe opens a single
                        // connection.
                        cagManager.preConnection(ContextUtil.getContext(), cagHost, CAGManager.MAX_CONNECTIONSIZE / 4);
                    }
                    // With the defaults (probe 10 min, timeout 30 min): an error 5 minutes old
                    // sends the request direct with no probe; one 15 minutes old sends a probe and
                    // still goes direct; one 40 minutes old, or a non-positive difference, falls
                    // to the else branch and routes through CAG.
                    if (dValue > 0 && dValue < cagManager.getTimeout()) {
                        Logger.v(TAG,
                            "CAG server has error from cache and recovery time within %d ms,so use direct mode.",
                            cagManager.getTimeout());
                    } else {
                        // An expired or non-positive error age routes through CAG again, and
                        // transferToCag clears the old error record first.
                        return transferToCag(chain, cagHost, originHost);
                    }
                }
            } else {
                Logger.v(TAG,
                    "use direct mode but not by CAG route.and the http request header Host is: %s",
                    request.getUrl().getHost());
            }
        }
        // Reached for every direct-mode case: no mapping, or an error record still inside the
        // timeout window.
        return chain.proceed(request);
    }

    /**
     * Clears the gateway's error state in memory and in preferences before sending, so a later
     * failure writes a fresh record rather than leaving a stale one.
     */
    private Response transferToCag(Interceptor.Chain chain, String cagHost, String originHost) throws IOException {
        // remove the cag error info.
        CAGManager cagManager = CAGManager.getInstance();
        cagManager.getCagErrorMap().remove(cagHost);
        SharePreferenceUtil.remove(ContextUtil.getContext(), cagHost);
        Request request = chain.request();
        // Only the first occurrence of the original host in the URL string is replaced with the
        // CAG host.
        String url = request.getUrl().getUrl().replaceFirst(originHost, cagHost);
        // The old "host" header is removed before the CAG host is added, so only one "host" value
        // remains; X-WiseStack-Host carries the original host for the gateway.
        Request newRequest = request.newBuilder()
            .removeHeader(SELECT_HOST)
            .addHeader(SELECT_HOST, cagHost)
            .url(new HttpUrl(url))
            .addHeader(HTTP_PROXY_REQUEST_HEADER, originHost)
            .build();
        Logger.v(TAG, "cag new request: %s", newRequest);
        Response response = null;

        // Http response.
        try {
            response = chain.proceed(newRequest);
            Headers headers = response.getHeaders();
            if (headers != null) {
                String cagErrorCode = headers.get(X_CAG_SERVER_ERROR);
                Logger.v(TAG, "CAGInterceptor query cagErrorCode is: %s", cagErrorCode);
                // Only the exact header value "1" counts as a gateway error; the response is still
                // returned to the caller, and only later requests are sent direct.
                if (cagErrorCode != null && cagErrorCode.equals(CAG_ERROR_CODE)) {
                    cagManager.downgrade(cagHost, originHost, cagManager);

                }
            }
        } catch (IOException e) {
            Logger.e(TAG, "cag intercept occur error", e);
            int errorCode = ExceptionCode.getErrorCodeFromException(e);
            Logger.v(TAG, "request cag error and error code is: %s", errorCode);
            // Connection failures that mark the CAG server as unavailable.
            if (errorCode == 110200
                || errorCode == 110202
                || errorCode == 110211
                || errorCode == 110206
                || errorCode == 110221
                || errorCode == 110223
                || errorCode == 110225
                || errorCode == 110212) {
                cagManager.downgrade(cagHost, originHost, cagManager);
            }
            // The exception is rethrown whether or not the gateway was downgraded, so the caller
            // still sees the failure.
            throw e;

        }
        return response;
    }
}
