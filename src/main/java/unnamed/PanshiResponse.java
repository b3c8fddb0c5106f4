/*
 * Holds the outcome of one HTTP request: status codes, headers, the body as text or as a byte
 * buffer, error details, host records and timing. parseOkHttpResponse fills it from a rest client
 * Response, and getContentString later returns the text, decoding the byte buffer only when
 * needed. markStart has to run before markConnectDone and markResponseDone, because both measure
 * from startTime. The duration text getters replace out-of-range values with 100.
 */
package unnamed;

import android.text.TextUtils;

import com.huawei.hms.framework.network.restclient.Headers;
import com.huawei.hms.framework.network.restclient.Response;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;

/**
 *PanshiResponse 服务器响应类
 */
public class PanshiResponse {
    public int httpCode;
    public int resultCode;
    public int errorCode;

    /**
     * Taken from the Last-Modified header by parseHeaders.
     */
    public String lastModified;
    public String stringContent;
    public Exception exception;
    public String resultMessage;
    /**
     * Filled only for text/xml bodies; any other body goes to stringContent instead.
     */
    public HttpBody byteBuffer;
    public Headers headers;
    /**
     * This object owns both lists: their setters copy entries into them and never keep the
     * caller's list.
     */
    public ArrayList<RequestRecord> hostIpInfos = new ArrayList<>();
    public ArrayList<ExceptionRecord> resultInfos = new ArrayList<>();
    public String hostName = "";
    /**
     * Wall-clock milliseconds set by markStart; the two durations are measured from it.
     */
    public long startTime;
    public long connectDuration;
    public long responseDuration;


    /**
     * Null or empty content is stored as "", so stringContent is never null right after
     * construction, and resultMessage starts as "result ok".
     */
    public PanshiResponse(int resultCode, String stringContent) {
        resultMessage = "result ok";
        exception = null;
        this.resultCode = resultCode;
        this.stringContent = stringContent;
        if (TextUtils.isEmpty(stringContent)) {
            this.stringContent = "";
        }
    }

    public HttpBody getByteBuffer() {
        return this.byteBuffer;
    }

    /**
     * Returns null until setHeaders has been given non-null headers.
     */
    public String getHeader(String key) {
        if (this.headers != null) {
            return this.headers.get(key);
        }
        return null;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setContentLength(long contentLength) {
    }

    public void setByteBuffer(HttpBody value) {
        this.byteBuffer = value;
    }

    /**
     * 设置头文件
     * @param value 参数
     */
    public void setHeaders(Headers value) {
        this.headers = value;
    }

    /**
     * A null response leaves every field as it was.
     */
    public void parseOkHttpResponse(Response<String> response) throws IOException {
        if (response == null) {
            return;
        }
        LogUtils.info("PanshiResponse", "parseOkHttpResponse getCode: " + response.getCode(), false);
        // The HTTP status is stored both as resultCode and as httpCode.
        setResultCode(response.getCode());
        setHttpCode(response.getCode());
        setHeaders(response.getHeaders());
        // Reads Last-Modified from the same headers that were just stored.
        parseHeaders(response.getHeaders());
        if (response.getBody() != null) {
            // Only an exact text/xml Content-Type, matched case-insensitively, goes to the byte
            // buffer. A value with a parameter, such as "text/xml; charset=utf-8", fails this test
            // and takes the string path.
            if ("text/xml".equalsIgnoreCase(getHeader("Content-Type"))) {
                byte[] buf = StringUtils3.getBytes(response.getBody());
                HttpBody byteBuffer = new HttpBody(buf.length);
                byteBuffer.append(response.getBody().getBytes(StandardCharsets.UTF_8), buf.length);
                setContentLength(buf.length);
                setByteBuffer(byteBuffer);
            } else {
                setContentLength(response.getBody().length());
                setStringContent(response.getBody());
            }
        } else if (response.getErrorBody() != null) {
            String errorBody = new String(response.getErrorBody());
            setContentLength(errorBody.length());
            setStringContent(errorBody);
        }
    }

    public void setException(Exception value) {
        this.exception = value;
    }

    /**
     * 设置hostIpInfos
     * @param hostIpInfos
     */
    public void setHostIpInfos(ArrayList<RequestRecord> hostIpInfos) {
        // A null list is logged and ignored, which keeps the old entries; otherwise the old
        // entries are replaced by a copy of the new ones.
        if (hostIpInfos == null) {
            LogUtils.info("PanshiResponse", "hostIpInfos is null", true);
            return;
        }
        this.hostIpInfos.clear();
        this.hostIpInfos.addAll(hostIpInfos);
    }

    public int getHttpCode() {
        return httpCode;
    }

    /**
     * 设置结果信息
     * @param resultCode
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void parseHeaders(Headers headers) {
        if (headers != null) {
            lastModified = headers.get("Last-Modified");
            LogUtils.info("PanshiResponse", "mLastModified: " + lastModified, true);
        }
    }

    /**
     * 设置字符串内容
     * @param stringContent
     */
    public final void setStringContent(String stringContent) {
        this.stringContent = stringContent;
    }

    /**
     * setResultInfos
     * @param resultInfos 参数
     */
    public void setResultInfos(ArrayList<ExceptionRecord> resultInfos) {
        // Same rule as setHostIpInfos: null is ignored, and anything else replaces the old entries
        // with a copy.
        if (resultInfos == null) {
            LogUtils.info("PanshiResponse", "resultInfos is null", true);
            return;
        }
        this.resultInfos.clear();
        this.resultInfos.addAll(resultInfos);
    }

    /**
     * Prefers stringContent. When that is empty, it decodes the byte buffer as UTF-8 and caches
     * the text in stringContent so later calls skip the decoding, and any failure during decoding
     * is logged and swallowed.
     */
    public String getContentString() {
        String responseContent = null;

        if (!TextUtils.isEmpty(stringContent)) {
            LogUtils.info("PanshiResponse", "getContentString use stringContent", true);
            responseContent = stringContent;
        } else {
            try {
                if (byteBuffer != null) {
                    byte[] buffer = byteBuffer.toByteArray();
                    responseContent = new String(buffer, StandardCharsets.UTF_8);
                    setStringContent(responseContent);
                    LogUtils.info("PanshiResponse", "getContentString use byteUtil", true);
                }
            } catch (Exception my) {
                LogUtils.info("PanshiResponse", "getContentString Exception" + my.getMessage(), true);
            }
        }

        // Callers never get null or empty text: a response built with empty content and no byte
        // buffer returns "network error".
        if (TextUtils.isEmpty(responseContent)) {
            responseContent = "network error";
        }
        return responseContent;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Error and result messages share the resultMessage field, so this overwrites the initial
     * "result ok".
     */
    public void setErrorMessage(String errorMessage) {
        setResultMessage(errorMessage);
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    /**
     * Values outside 1 to 10000 ms are replaced by 100, and the field itself is overwritten. Both
     * 0 (markConnectDone never called) and 25000 become "100".
     */
    public String getConnectDurationText() {
        if (connectDuration <= 0 || connectDuration > 10000) {
            connectDuration = 100;
        }
        return String.valueOf(connectDuration);
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public Exception getException() {
        return exception;
    }

    public Headers getHeaders() {
        return headers;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Uses wall-clock time, so a clock change can make durations negative; the text getters then
     * report 100.
     */
    public final long currentTimeMillis() {
        return new Date().getTime();
    }

    /**
     * A missing response duration falls back to the connect duration before the same clamp; e.g. a
     * responseDuration of 0 with a connectDuration of 350 gives "350".
     */
    public String getResponseDurationText() {
        if (responseDuration <= 0) {
            responseDuration = connectDuration;
        }

        if (responseDuration <= 0 || responseDuration > 10000) {
            responseDuration = 100;
        }
        return String.valueOf(responseDuration);
    }

    public String getHostName() {
        return hostName;
    }

    public String getLastModified() {
        return lastModified;
    }

    /**
     * Without this call startTime stays 0, so the mark methods would store the whole epoch time,
     * which the text getters turn into 100.
     */
    public void markStart() {
        startTime = currentTimeMillis();
    }

    public void markConnectDone() {
        connectDuration = currentTimeMillis() - startTime;
    }

    public void markResponseDone() {
        responseDuration = currentTimeMillis() - startTime;
    }
}
