/*
 * Stand-in for the vendor rest client's request: method, URL, headers and an optional body. After
 * a call it carries the extra info (host and address reached).
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import com.huawei.hms.framework.network.restclient.Headers;

public final class Request {
    private final String method;
    private final String url;
    private final Headers headers;
    private final String body;
    private final RequestExtraInfo extraInfo = new RequestExtraInfo();

    Request(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Headers headers() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public RequestExtraInfo getRequestExtraInfo() {
        return extraInfo;
    }

    public static final class Builder {
        private String method = "GET";
        private String url;
        private final Headers headers = new Headers();
        private String body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder get() {
            this.method = "GET";
            this.body = null;
            return this;
        }

        public Builder post(String body) {
            this.method = "POST";
            this.body = body == null ? "" : body;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public Builder setHeader(String name, String value) {
            headers.set(name, value);
            return this;
        }

        public Request build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
