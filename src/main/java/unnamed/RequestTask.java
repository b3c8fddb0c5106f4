/*
 * Runs one HTTP request in the background and hands its result to a callback as a Bundle.
 * doInBackground checks the network, sends the request through doRequest, then lets handleResult
 * prepare the request or raise token and session invalidation through invalidListener. The
 * callback fires once: on the worker thread if markFinished() was called first, otherwise from
 * onPostExecute. Builder keeps the application context and yields an empty task when any argument
 * is null.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.huawei.panshi.foundation.network.base.RequestCallback;

public class RequestTask extends AsyncTask<HttpRequest, Void, PanshiResponse> {
    private static final String TAG = "RequestTask";
    public Context context;
    public HttpRequest request;
    public RequestCallback callback;
    /**
     * Set by the session-invalid path so handleResult does not signal it again, e.g. after
     * doRequest already saw code 3009.
     */
    public boolean sessionInvalid = false;
    public boolean finished = false;

    /**
     * Both paths clear the shared access token, but only session invalidation sets sessionInvalid
     * and calls the task's hook.
     */
    public InvalidSessionListener invalidListener = new InvalidSessionListener() {
        @Override
        public void onSessionInvalid() {
            Logger3.log(TAG, "onSessionInvalid", true);
            clearToken();
            sessionInvalid = true;
            RequestTask.this.onSessionInvalid();
        }

        @Override
        public void onTokenInvalid(int reason) {
            Logger3.log(TAG, "onTokenInvalid", true);
            clearToken();
            saveTokenInvalidStatus();
        }

        public final void clearToken() {
            AccessTokenManager manager = AccessTokenManager.getInstance();
            manager.clear();
        }

        public final void saveTokenInvalidStatus() {
            Logger3.log(TAG, "saveTokenInvalidStatus", true);
        }
    };

    public RequestTask(Context context, HttpRequest request, RequestCallback callback) {
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    public final void onSessionInvalid() {
    }

    public RequestTask() {
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public PanshiResponse doInBackground(HttpRequest... params) {
        Logger3.log(TAG, "doInBackground...", true);
        // Nothing is sent, yet onPostExecute still runs onCallback, which delivers a bundle
        // whenever request is set.
        if (context == null || request == null) {
            return null;
        }

        // With no network the request is not sent and response code 1001 is recorded.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            request.setResponseCode(1001);
        } else {
            doRequest(request);
            handleResult(request);
        }
        // Unless markFinished() was called, the callback is delivered once, from onPostExecute.
        if (finished) {
            onCallback();
        }
        // The outcome travels on the request object, so the returned value is always null.
        return null;
    }


    public final HttpRequest doRequest(HttpRequest req) {
        // A null argument falls back to the task's own request.
        if (req == null) {
            req = request;
        }
        logRequestSite(req);
        req.setStartTime(BaseUtil.getCurrentTimestamp());
        int maxRetry = req.getRetryCount();
        // The loop makes a single pass with i = 0; the retry count is passed to
        // HttpRestCall.create instead.
        for (int i = 0; i < 1; i++) {
            Logger3.log(TAG, "doRequest:" + i, false);
            initCag();
            PanshiResponse response = HttpRestCall.create(new RequestEnvelope(context, req, i), maxRetry).execute();
            if (response.getHttpCode() == 200) {
                break;
            }
            // Code 3009 returns early, skipping setEndTime, so no end time is recorded on this
            // path.
            if (response.getHttpCode() == 3009) {
                invalidListener.onSessionInvalid();
                return req;
            }
        }
        req.setEndTime(BaseUtil.getCurrentTimestamp());
        return req;
    }

    public final void initCag() {
        Logger3.log(TAG, "initCag", true);
    }

    public final void logRequestSite(HttpRequest request) {
        Logger3.log(TAG, "setRequestSiteId " + getRequestName(), true);
        Logger3.log(TAG, "request siteId:" + request.getUiErrorCount(), false);
    }

    public final void handleResult(HttpRequest request) {
        int ret = request.getRetCode();
        // onPrepare runs on the request field rather than the argument; from doInBackground both
        // are the same object.
        if (ret == 0) {
            this.request.onPrepare(context);
        } else if (request.isTokenRefreshError()) {
            invalidListener.onTokenInvalid(3000);
        } else if (request.isTokenInvalid()) {
            // Avoids a second clear and hook call when doRequest already handled 3009.
            if (sessionInvalid) {
                Logger3.log(TAG, "break SessionInvalid", true);
                return;
            }
            Logger3.log(TAG, "onRequestFinished SessionInvalid", true);
            invalidListener.onSessionInvalid();
        }

    }

    @Override
    public void onPostExecute(PanshiResponse response) {
        Logger3.log(TAG, " onPostExecute " + getRequestName(), true);
        // When markFinished() set the flag, doInBackground already delivered the callback, so
        // skipping here prevents a duplicate.
        if (!finished) {
            onCallback();
        }
    }

    public final void onCallback() {
        Logger3.log(TAG, "onCallback", true);
        if (request != null) {
            Bundle bundle = request.toBundle();
            // The request's own bundle is merged only for response code 200; a no-network request
            // (1001) reports just toBundle()'s contents.
            if (request.getResponseCode() == 200) {
                bundle.putAll(request.getBundle());
            }
            if (callback != null) {
                callback.onResult(bundle);
            }
        }
    }

    public String getRequestName() {
        if (request == null) {
            return "request is null";
        }
        return request.getClass().getName();
    }

    /**
     * Only takes effect if called before doInBackground reaches its check; set between that check
     * and onPostExecute, the callback never fires.
     */
    public void markFinished() {
        this.finished = true;
    }

    public static final class Builder {
        public Context context;
        public HttpRequest request;
        public RequestCallback callback;

        public Builder(Context context, HttpRequest req, RequestCallback callback) {
            if (context == null || req == null || callback == null) {
                Logger3.log(TAG, "context is null or request is null or callback is null", true);
                return;
            }
            this.context = context.getApplicationContext();
            request = req;
            this.callback = callback;
        }

        public RequestTask build() {
            // The context is null exactly when the constructor received a null argument, giving a
            // task that sends nothing.
            if (context == null) {
                return new RequestTask();
            }
            return new RequestTask(context, request, callback);
        }
    }
}
