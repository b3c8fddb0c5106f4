/*
 * Stand-in for the vendor rest client's response: the HTTP status, the headers, the body of a
 * 2xx reply, or the raw bytes of any other reply as the error body.
 */
package com.huawei.hms.framework.network.restclient;

public final class Response<T> {
    private final int code;
    private final Headers headers;
    private final T body;
    private final byte[] errorBody;

    public Response(int code, Headers headers, T body, byte[] errorBody) {
        this.code = code;
        this.headers = headers;
        this.body = body;
        this.errorBody = errorBody;
    }

    public int getCode() {
        return code;
    }

    public Headers getHeaders() {
        return headers;
    }

    public T getBody() {
        return body;
    }

    public byte[] getErrorBody() {
        return errorBody;
    }
}
