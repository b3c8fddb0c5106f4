/*
 * Stand-in for the vendor rest client's record of a finished call: the host asked and the address
 * that answered.
 */
package com.huawei.hms.framework.network.restclient.hianalytics;

public final class RequestFinishedInfo {
    private final String host;
    private final Metrics metrics;

    public RequestFinishedInfo(String host, String successIp) {
        this.host = host;
        this.metrics = new Metrics(successIp);
    }

    public String getHost() {
        return host;
    }

    public Metrics getMetrics() {
        return metrics;
    }

    public static final class Metrics {
        private final String successIp;

        Metrics(String successIp) {
            this.successIp = successIp;
        }

        public String getSuccessIp() {
            return successIp;
        }
    }
}
