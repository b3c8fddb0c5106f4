/*
 * Base class for one server request: subclasses supply the URL, body and response parsing, while
 * this class builds the query string, turns a PanshiResponse or a thrown exception into error
 * codes, passes the response text to parseResponse or onUrlResponse, and keeps formatted timing
 * records per attempt. Fields such as responseCode, retCode and errorDescription are filled in as
 * the response is handled and copied out by toBundle. recordRequestTime reads retCode, errorCode
 * and errorDescription, so these must be set before it runs.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 网络请求类
 */
public abstract class HttpRequest {

    public String transId;
    public ResponseFormat format;
    /**
     * defaultFormat seeds format in the constructor, but processResponse later tests
     * defaultFormat, not format, to choose between onUrlResponse and parseResponse.
     */
    public ResponseFormat defaultFormat = ResponseFormat.XMLType;
    public int responseCode = -1;
    public int retCode = -1;
    public int errorCode = -1;
    public String errorDescription;
    /**
     * Counts every record across all retries and is pre-incremented, so the first record reads
     * times : 1 and a later retry continues the numbering.
     */
    public int recordCount = 0;
    public int retryCount = 0;
    /**
     * The outer index is the retry count; each inner list holds the formatted records for that
     * attempt.
     */
    public ArrayList<ArrayList<String>> timeRecords = new ArrayList<>();
    public ArrayList<Integer> uiHandlerErrCodes = new ArrayList<>();
    public boolean uiHandlerAllErrCode = false;
    public boolean ignoreTokenErr = false;
    public String tgc;
    public String hostUrl;
    public int uiErrorCount = 0;
    public String suffix;
    public String startTime;
    public String endTime;

    public HttpRequest() {
        // This runs after this class's field initializers but before a subclass's, so a subclass
        // that reassigns defaultFormat in its own initializer leaves format at XMLType.
        format = defaultFormat;
    }

    public static enum ResponseFormat {
        XMLType,
        URLType,
        JSONType,
        Stream,
        FileType,
    }

    public abstract String getRequestUrl();

    public abstract String buildRequestBody() throws IllegalArgumentException,
            IllegalStateException, IOException;

    public String getExtraParams() {
        return "";
    }

    public abstract void parseResponse(String xpp) throws XmlPullParserException, IOException;

    public void onUrlResponse(String response) {
    }

    public void onCookie(String cookie) {
    }

    public void onTgcChanged(String tgc) {
    }

    public boolean isCacheable() {
        return false;
    }

    public boolean isRetryable() {
        return false;
    }

    public boolean supportsStream() {
        return false;
    }

    public void onStreamData(HttpBody contentStream, long contentLength, String encodeName) {

    }

    public boolean isAsync() {
        return false;
    }

    /**
     * Both token checks compare the server return code against fixed values, so they only give
     * meaningful answers after retCode has been set.
     */
    public boolean isTokenInvalid() {
        return 70001101 == getRetCode();
    }

    public boolean isTokenRefreshError() {
        return 70002015 == getRetCode() || 70002016 == getRetCode();
    }

    public void setFormat(ResponseFormat format) {
        this.format = format;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setHostUrl(String url) {
        hostUrl = url;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void onPrepare(Context c) {

    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public PanshiResponse handleException(PanshiResponse response, Exception ex) {
        // ConnectException, SocketTimeoutException, SSLHandshakeException and UnknownHostException
        // are all IOException subclasses, so they must be tested before the generic IOException
        // branch or all of them would get 1005. Example: a SocketTimeoutException gives 1008, and
        // anything that is neither an IOException nor a ServerException gives 3001.
        if (ex instanceof ServerException) {
            response.setErrorCode(3009);
        } else if (ex instanceof ConnectException) {
            response.setErrorCode(1005);
        } else if (ex instanceof SocketTimeoutException) {
            response.setErrorCode(1008);
        } else if (ex instanceof SSLHandshakeException) {
            response.setErrorCode(3008);
        } else if (ex instanceof UnknownHostException) {
            response.setErrorCode(3503);
        } else if (ex instanceof IOException) {
            response.setErrorCode(1005);
        } else {
            response.setErrorCode(3001);
        }

        // errorDescription keeps the exception's message, while the response gets the simple and
        // the fully qualified class names, e.g.
        // SocketTimeoutException,java.net.SocketTimeoutException.
        errorDescription = ex.getClass().getSimpleName() + ","
                + ex.getMessage();
        response.setErrorMessage(ex.getClass().getSimpleName()+","+ ex.getClass().getName());
        return response;
    }

    public PanshiResponse processResponse(PanshiResponse response) {
        // The result code is copied into the error code first, so a response that falls to the
        // default branch still carries it.
        response.setErrorCode(response.getResultCode());
        setResponseCode(response.getHttpCode());

        try {
            String responseData;

            switch (response.getResultCode()) {
                case 200:
                    // Only an XML content type combined with the Stream format takes the streaming
                    // route: the byte buffer goes to onStreamData with length 0 and no encoding
                    // name, and getResponseContent supplies the text that is parsed after the
                    // switch.
                    if ("text/xml".equalsIgnoreCase(response.getHeader("Content-Type"))
                            && ResponseFormat.Stream.equals(getFormat())) {
                        onStreamData(response.getByteBuffer(), (long) 0, null);
                        responseData = getResponseContent(response);
                        break;
                    }

                    String responseXMLContent = response.getContentString();
                    Logger3.i("HttpRequest", ThreadFactories.formatForLog(getRequestName()) + " responseXMLContent = ", true);
                    // A long body is logged in three calls; a 300-character body is split at 100
                    // and 200 into three pieces of 100.
                    if (responseXMLContent.length() > 200) {
                        Logger3.i("HttpRequest", responseXMLContent.substring(0, responseXMLContent.length() / 3), false);
                        Logger3.i("HttpRequest", responseXMLContent.substring(responseXMLContent.length() / 3, responseXMLContent.length() * 2 / 3), false);
                        Logger3.i("HttpRequest", responseXMLContent.substring(responseXMLContent.length() * 2 / 3), false);
                    } else {
                        Logger3.i("HttpRequest", responseXMLContent, false);
                    }

                    // When the body is flagged as error content, parseErrorResponse supplies the
                    // text to pass on; its default returns null.
                    if (ThreadFactories.isErrorContent(responseXMLContent)) {
                        responseData = parseErrorResponse(response);
                    } else {
                        responseData = responseXMLContent;
                    }

                    // This branch returns directly, so the parseResponse call after the switch
                    // only runs for the stream and 304 paths.
                    if (ResponseFormat.URLType.equals(getDefaultFormat())) {
                        onUrlResponse(responseData);
                    } else {
                        parseResponse(responseData);
                    }
                    return response;

                // The default getResponseContent returns null, so a subclass that handles 304 must
                // override it.
                case 304:
                    responseData = getResponseContent(response);
                    break;

                default:
                    return response;
            }

            parseResponse(responseData);
        } catch (XmlPullParserException ex) {
            response.setHttpCode(1000);
            response.setErrorCode(1006);
            response.setErrorMessage(ex.getClass().getSimpleName());
        } catch (IOException ex) {
            response.setHttpCode(1000);
            response.setErrorCode(1005);
            response.setErrorMessage(ex.getClass().getSimpleName());
        }

        return response;
    }

    public ResponseFormat getDefaultFormat() {
        return defaultFormat;
    }

    public ResponseFormat getFormat() {
        return format;
    }

    public void setResponseCode(int code) {
        this.responseCode = code;
    }

    public String getRequestBody() {
        return null;
    }

    public Map<String, String> getRequestHeaders(Context context) {
        return new HashMap<>();
    }

    public String getResponseContent(PanshiResponse response) {
        return null;
    }

    /**
     * 集成各个环节的网络请求信息并装入Bundle中
     */
    public Bundle getBundle() {
        return this.toBundle();
    }

    /**
     * 获取请求名称
     */
    public String getRequestName() {
        String requestUrl = getRequestUrl();
        String requestName = "";
        if (!TextUtils.isEmpty(requestUrl)) {
            // Keeps everything after the last slash: .../mail/GetList gives GetList, a URL without
            // a slash gives the whole URL (-1 + 1 = 0), and a trailing slash gives an empty name.
            int subIndex = requestUrl.lastIndexOf("/") + 1;
            requestName = requestUrl.substring(subIndex);
        }
        return requestName;
    }

    /**
     * 将请求中的数据集成在Bundle中并返回。
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Bundle values are looked up by key string, so these keys, including the spelling
        // isIngoreTokenErr, must stay exactly as written for readers to find them.
        bundle.putString("requestNameForLog", getRequestName());
        bundle.putString("requestHostUrlForOperLog", hostUrl + "?Version=40410");
        bundle.putInt("responseCode", this.responseCode);
        bundle.putInt("retCode", this.retCode);
        bundle.putInt("errorCode", this.errorCode);
        bundle.putString("errorDesc", errorDescription);
        bundle.putString("TGC", this.tgc);
        bundle.putIntegerArrayList("UIHandlerErrCodeList", getUiHandlerErrCodes());
        bundle.putBoolean("isUIHandlerAllErrCode", isUiHandlerAllErrCode());
        bundle.putBoolean("isIngoreTokenErr", isIgnoreTokenErr());
        bundle.putString("transId", this.transId);
        return bundle;
    }

    /**
     * 拼接请求URL
     */
    public String buildUrl(Context context) {
        // A non-empty hostUrl replaces the subclass URL entirely.
        StringBuilder sb = new StringBuilder().append(TextUtils.isEmpty(hostUrl) ? getRequestUrl() : hostUrl);

        if (!TextUtils.isEmpty(hostUrl)) {
            Logger3.i("HttpRequest", "hostUrl:= " + hostUrl, false);
        }

        // Produces base?Version=40410&cVersion=<tag> and then appends getExtraParams verbatim, so
        // extra parameters must bring their own leading & separator.
        sb.append("?");
        sb.append("Version");
        sb.append("=");
        sb.append("40410");
        sb.append("&");
        sb.append("cVersion");
        sb.append("=");
        sb.append(BaseUtil.getPetalMailTag(context));
        sb.append(getExtraParams());
        return sb.toString();
    }

    /**
     * 获取网络请求返回code
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * 服务端异常返回时获取响应内容
     */
    public String parseErrorResponse(PanshiResponse info) {
        return null;
    }

    /**
     * 获取服务端逻辑返回码
     */
    public int getRetCode() {
        return retCode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getUiErrorCount() {
        return uiErrorCount;
    }

    /**
     * 获取uiHandler错误代码数组
     */
    public final ArrayList<Integer> getUiHandlerErrCodes() {
        return uiHandlerErrCodes;
    }

    /**
     * 是否为UiHandler中所有错误码
     */
    public final boolean isUiHandlerAllErrCode() {
        return uiHandlerAllErrCode;
    }

    /**
     * 是否忽略Token错误
     */
    public final boolean isIgnoreTokenErr() {
        return ignoreTokenErr;
    }

    public void recordRequestTime(int retryCount, PanshiResponse info) {
        Logger3.i("HttpRequest", "recordRequestTimes", true);
        ArrayList<String> requestTimes = null;
        // An existing list for this retry index is reused; otherwise a new list is inserted at
        // that index, which needs retryCount to be no larger than the current list count, because
        // ArrayList.add throws IndexOutOfBoundsException past the end.
        if (retryCount < timeRecords.size()) {
            requestTimes = timeRecords.get(retryCount);
        }
        if (requestTimes == null) {
            requestTimes = new ArrayList<>();
            timeRecords.add(retryCount, requestTimes);
        }

        String desc;
        int code = info.getHttpCode();
        // When the HTTP code is 0, the result code is logged in its place.
        if (code == 0) {
            code = info.getResultCode();
        }
        Logger3.i("HttpRequest", "recordRequestTimes code " + code, true);

        if (info.getException() != null) {
            desc = info.getException().getClass().getSimpleName();
        } else {
            desc = info.getResultMessage();
        }

        // A 200 response with a nonzero server return code and a positive errorCode is logged with
        // errorCode and errorDescription, so failures the server reported in its content still
        // show in the record.
        if (code == 200 && retCode != 0 && errorCode > 0) {
            code = errorCode;
            desc = getErrorDescription();
        }

        if (!TextUtils.isEmpty(suffix)) {
            desc += " " + suffix;
        }

        // Locale.ENGLISH keeps the formatted numbers the same whatever the device locale.
        requestTimes.add(String.format(Locale.ENGLISH,
                "{times : %d, code : %d, msg : %s, dstip : %s, elapsed : %s, conn : %s}",
                ++recordCount, code, desc, info.getHostName(),
                info.getConnectDurationText(), info.getResponseDurationText()));
    }

}
