/*
 * Stand-in for the vendor analytics SDK's configuration (not served on any registry): the URL
 * events are collected at.
 */
package com.huawei.hianalytics.process;

public final class HiAnalyticsConfig {
    private final String collectUrl;

    private HiAnalyticsConfig(String collectUrl) {
        this.collectUrl = collectUrl;
    }

    public String getCollectUrl() {
        return collectUrl;
    }

    public static final class Builder {
        private String collectUrl;

        public Builder setCollectURL(String url) {
            this.collectUrl = url;
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig(collectUrl);
        }
    }
}
