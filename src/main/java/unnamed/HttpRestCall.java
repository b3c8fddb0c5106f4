/*
 * Sends one HTTP request described by a RestClientSession through the shared RestClient, and
 * follows 301, 302, 303 and 307 redirects by calling executeUrl again on the Location target.
 * execute reads the URL from the session. executeWithRedirects checks that URL and turns URL or
 * ServerException failures into the response. executeUrl tracks the URLs of the current chain to
 * stop loops, and sendRequest gathers headers and timeouts before submitRequest picks GET or POST.
 * Results go back to the session through reportResponse and onRequestFinished, and the visitedUrls
 * set is instance state that is filled and emptied during each chain.
 */
package unnamed;

import android.text.TextUtils;

import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.hianalytics.RequestFinishedInfo;
import com.huawei.hms.framework.network.restclient.hwhttp.ClientConfiguration;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestExtraInfo;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class HttpRestCall {
    /**
     * Connect and read timeout in milliseconds; sendRequest builds a per-call ClientConfiguration
     * only when this differs from the manager's default.
     */
    public int connectTimeoutMillis = 5000;
    public RestClientSession clientConfig;
    /**
     * URLs of the redirect chain in progress; each executeUrl adds its URL on entry and removes it
     * in finally, so only the current call and its callers remain.
     */
    private final HashSet<String> visitedUrls = new HashSet<>();

    /**
     * Takes milliseconds directly, unlike create, which takes seconds.
     */
    public HttpRestCall(RestClientSession restClientSession, int timeoutMillis) {
        clientConfig = restClientSession;
        connectTimeoutMillis = timeoutMillis;
    }

    /**
     * Converts seconds to milliseconds only for 1 to 99; for example 30 gives 30000, while 0,
     * negatives and 100 or more fall back to 5000.
     */
    public static HttpRestCall create(RestClientSession client, int timeoutSeconds) {
        int timeOutInMills = 5000;
        if (timeoutSeconds > 0 && timeoutSeconds < 100) {
            timeOutInMills = timeoutSeconds * 1000;
        }
        return new HttpRestCall(client, timeOutInMills);
    }

    /**
     * Sends a GET when the session method is GET or the URL contains the user-content proxy path,
     * otherwise a POST carrying body; sendRequest makes the same test and the two must stay in
     * step. A null clientConfiguration picks the overloads without it, so the client's own
     * timeouts apply.
     */
    public final Submit submitRequest(String url, String body, RestClient restClient, HashMap<String, String> hashMap, ClientConfiguration clientConfiguration) {
        if ("GET".equalsIgnoreCase(clientConfig.getMethod()) || url.contains("/v1/proxy/userContent")) {
            if (clientConfiguration != null) {
                return restClient.get(url, hashMap, clientConfiguration);
            }
            return restClient.get(url, hashMap);
        } else if (clientConfiguration != null) {
            return restClient.post(url, hashMap, body, clientConfiguration);
        } else {
            return restClient.post(url, hashMap, body);
        }
    }

    public PanshiResponse execute() {
        return executeWithRedirects(clientConfig.getUrl());
    }

    /**
     * An empty requestUrl leaves url as "", so new URL throws MalformedURLException and the
     * failure is recorded and reported here.
     */
    public final PanshiResponse executeWithRedirects(String requestUrl) {
        String url = "";
        PanshiResponse response = new PanshiResponse(1000, url);
        ArrayList<ExceptionRecord> arrayList = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(requestUrl)) {
                url = requestUrl;
            }
            String host = new URL(url).getHost();
            Logger3.info("PanshiRestClientCall", "restclient server url host:" + host, true);
            Logger3.info("PanshiRestClientCall", "request url: " + requestUrl, false);
            // executeUrl receives requestUrl itself, which equals url whenever it is not empty.
            response = executeUrl(host, requestUrl);
        } catch (MalformedURLException e) {
            Logger3.error("PanshiRestClientCall", "MalformedURLException", true);
            response.setException(e);
            arrayList.add(new ExceptionRecord(e.getClass().getName()));
        } catch (ServerException e2) {
            Logger3.error("PanshiRestClientCall", "SessionExpireException", true);
            response.setException(e2);
            arrayList.add(new ExceptionRecord(ServerException.class.getName()));
        }
        // Only failures are reported here, because successful non-redirect responses are already
        // reported inside executeUrl. A failure that executeUrl absorbed in its generic catch also
        // lands here, with an empty result list, since arrayList only collects the two exception
        // types caught above.
        if (response.getException() != null) {
            response.setResultInfos(arrayList);
            clientConfig.reportResponse(response);
        }
        return response;
    }

    /**
     * Sends one request and, on a redirect status, returns the response of the recursive call for
     * the Location target, so the caller gets the last hop. Exceptions other than the two rethrown
     * types become the response's exception instead of propagating.
     */
    public final PanshiResponse executeUrl(String host, String requestUrl) throws MalformedURLException, ServerException {
        PanshiResponse response = new PanshiResponse(1000, "");
        URL url = new URL(requestUrl);
        ArrayList<RequestRecord> requestRecords = new ArrayList<>();
        RequestRecord requestRecordService = new RequestRecord("", "");
        // Stays 1000 when sendRequest throws, so finally never treats a failed call as a redirect.
        int responseCode = 1000;
        visitedUrls.add(requestUrl);
        try {
            sendRequest(host, requestUrl, clientConfig.getBody(), response, requestRecordService);
            responseCode = response.getResultCode();
            Logger3.info("PanshiRestClientCall", "Call response code:" + responseCode, true);
            if (isRedirectStatus(responseCode)) {
                // follow the redirect, carrying over the original query string
                String location = response.getHeader("Location");
                String query = url.getQuery();
                // The query is appended only when Location has no query of its own, so it is
                // not duplicated.
                if (location != null && query != null && !location.contains(query) && !location.contains("?")) {
                    // For example, a request to /a?x=1 redirected to /b continues to /b?x=1.
                    location = location + "?" + query;
                }
                // The finally blocks of earlier hops have not run yet, so their URLs are still in
                // visitedUrls; A to B to A throws here at the second A, and the generic catch
                // stores it as the response's exception.
                if (visitedUrls.contains(location)) {
                    throw new IOException("redirect loop");
                }
                // This frame's finally still runs after the nested call returns, so
                // onRequestFinished sees every hop, but reportResponse skips this hop because of
                // its redirect code.
                return executeUrl(new URL(location).getHost(), location);
            }
        } catch (MalformedURLException e2) {
            Logger3.info("PanshiRestClientCall", "call in MalformedURLException" + e2.getClass().getSimpleName(), true);
            throw e2;
        } catch (ServerException e3) {
            Logger3.info("PanshiRestClientCall", "call in SessionExpireException" + e3.getClass().getSimpleName(), true);
            throw e3;
        } catch (Exception e4) {
            Logger3.info("PanshiRestClientCall", "call in exception" + e4.getClass().getSimpleName(), true);
            // The host name and exception class are recorded only on this path; on success the
            // response gets the RequestRecord's initial host name.
            requestRecordService.setHostName(UrlUtils.getHost(requestUrl));
            requestRecordService.setExceptionName(e4.getClass().getName());
            requestRecords.add(requestRecordService);
            response.setException(e4);
        } finally {
            Logger3.info("PanshiRestClientCall", "finally ", true);
            visitedUrls.remove(requestUrl);
            response.markResponseDone();
            response.markConnectDone();
            response.setHostName(requestRecordService.getHostName());
            if (response.getException() == null) {
                if (!isRedirectStatus(responseCode)) {
                    clientConfig.reportResponse(response);
                }
            } else {
                response.setHostIpInfos(requestRecords);
            }
            clientConfig.onRequestFinished(response);
        }
        Logger3.info("PanshiRestClientCall", "return response", true);
        return response;
    }

    /**
     * Stores the host and the successful IP from the request's finish metrics. A missing piece
     * returns quietly, and exceptions are logged and swallowed, so this never changes the
     * response.
     */
    public final void recordDomainAndIp(Submit<String> call) {
        Logger3.info("PanshiRestClientCall", "recordDomainAndIP", true);
        try {
            RequestExtraInfo requestExtraInfo = call.request().getRequestExtraInfo();
            if (requestExtraInfo == null) {
                return;
            }
            else {
                RequestFinishedInfo requestFinishedInfo = requestExtraInfo.getRequestFinishedInfo();
                if (requestFinishedInfo == null) {
                    return;
                }
                RequestFinishedInfo.Metrics wrapper = requestFinishedInfo.getMetrics();
                if (wrapper != null) {
                    DomainIpRecorder.INSTANCE.record(requestFinishedInfo.getHost(), wrapper.getSuccessIp());
                }
            }
        } catch (IOException e) {
            Logger3.error("PanshiRestClientCall", "recordDomainAndIP IOException" + e.getClass().getSimpleName(), true);
        } catch (Exception e2) {
            Logger3.error("PanshiRestClientCall", "recordDomainAndIP Exception" + e2.getClass().getSimpleName(), true);
        }
    }

    /**
     * The third argument is handed to submitRequest as the request body; executeUrl passes the
     * session body. The builder only collects headers, and the request itself is sent by
     * submitRequest using the URL and the header map.
     */
    public final void sendRequest(String host, String urlWithoutHost, String urlWithUrlIp, PanshiResponse panshiResponse, RequestRecord requestRecord) throws IOException, ServerException {
        RestClient restClient = RestClientManager.getInstance().getRestClient();
        Request.Builder builder = new Request.Builder();
        builder.url(urlWithoutHost);
        if ("GET".equalsIgnoreCase(clientConfig.getMethod()) || urlWithoutHost.contains("/v1/proxy/userContent")) {
            builder = new Request.Builder();
            builder.url(urlWithoutHost);
            builder.get();
        }
        // Session headers are added first so that Host is set last.
        addPostHeaders(builder);
        builder.setHeader("Host", host);

        try {
            Logger3.info("PanshiRestClientCall", "PanshiResetClientManager init mConnectionTimeOut:" + connectTimeoutMillis, true);
            HashMap<String, String> hashMap = new HashMap<>();
            // The map holds one value per header name, so repeated names collapse into a single
            // entry.
            for (String name : builder.build().headers().names()) {
                hashMap.put(name, builder.build().headers().get(name));
            }
            ClientConfiguration clientConfiguration = null;
            if (connectTimeoutMillis != RestClientManager.getInstance().getConnectTimeout()) {
                clientConfiguration = new ClientConfiguration.Builder().connectTimeout(connectTimeoutMillis).readTimeout(connectTimeoutMillis).build();
            }

            panshiResponse.markStart();
            Submit<String> call = submitRequest(urlWithoutHost, urlWithUrlIp, restClient, hashMap, clientConfiguration);
            Response response = call.execute();

            recordDomainAndIp(call);

            panshiResponse.parseOkHttpResponse(response);
            Logger3.info("PanshiRestClientCall", "aCall.execute success", true);
        } catch (SocketTimeoutException e) {
            Logger3.error("PanshiRestClientCall", "aCall.execute SocketTimeoutException " + e.getClass().getSimpleName(), true);
            throw new SocketTimeoutException("SocketTimeoutException");
        } catch (IOException e2) {
            Logger3.error("PanshiRestClientCall", "aCall.execute IOException " + e2.getClass().getSimpleName(), true);
            throw e2;
        } catch (Exception e3) {
            Logger3.error("PanshiRestClientCall", "aCall.execute Exception " + e3.getClass().getSimpleName(), true);
            throw new IOException(e3.getClass().getSimpleName());
        }
    }

    /**
     * A null builder is logged and skipped; otherwise each session header is added with addHeader.
     */
    public final void addPostHeaders(Request.Builder builder) throws ServerException {
        if (builder == null) {
            Logger3.error("PanshiRestClientCall", "addPostHeader builder == null", true);
            return;
        }
        Map<String, String> headers = clientConfig.getHeaders();
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Only 301, 302, 303 and 307 are followed; other 3xx codes such as 308 are returned as final
     * responses.
     */
    public final boolean isRedirectStatus(int code) {
        return code == 302 || code == 301 || code == 303 || code == 307;
    }
}
