/*
 * Stand-in for the vendor rest client's per-call settings: connect and read timeouts in ms.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

public final class ClientConfiguration {
    private final int connectTimeout;
    private final int readTimeout;

    ClientConfiguration(Builder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public static final class Builder {
        private int connectTimeout = 10000;
        private int readTimeout = 10000;

        public Builder connectTimeout(int millis) {
            this.connectTimeout = millis;
            return this;
        }

        public Builder readTimeout(int millis) {
            this.readTimeout = millis;
            return this;
        }

        public ClientConfiguration build() {
            return new ClientConfiguration(this);
        }
    }
}
