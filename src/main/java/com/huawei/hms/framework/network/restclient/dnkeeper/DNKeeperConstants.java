/*
 * Shared DNKeeper constants: time spans in milliseconds, preference file and key names, request
 * URL parts, MIME types and integer state flags.
 */
package com.huawei.hms.framework.network.restclient.dnkeeper;

/**
 * dns keeper constants
 */
public interface DNKeeperConstants {

    /**
     * Ten seconds, written as 10 * 1000 ms like the other spans here.
     */
    int DEFAULT_DELAY_MS = 10 * 1000;

    int ONE_MINUTE_MS = 60 * 1000;
    int TEN_MINUTES_MS = 10 * 60 * 1000;

    int HALF_MINUTE_MS = 30 * 1000;

    String SP_NAME_DNKEEPER = "dnkeeperSP";

    String HTTPS_SCHEME = "https://";
    String QUERY_HOST_PATH = "/dnsbackup/queryHost";
    String BATCH_QUERY_PATH = "/dnsbackup/batchQuery";

    String MIME_TEXT_PLAIN = "text/plain";
    String MIME_JSON = "application/json";

    String DNKEEPER_PACKAGE = "com.huawei.dnkeeper";

    String ROOT_KEY = "ROOT";

    String SHARE_PRE_DNS_SP_NAME = "share_pre_dns";

    String WHITE_DOMAIN_RECORDS_KEY = "whiteDomainRecords";

    String RESPONSE_DOMAIN_INFOS_KEY = "responseDomainInfos";

    String METRICS_DATA_KEY = "metrics_data";

    /**
     * The product is computed in int arithmetic before widening to long; 604,800,000 stays below
     * Integer.MAX_VALUE, so the value is exact.
     */
    long ONE_WEEK_MS = 7 * 24 * 60 * 60 * 1000;
    int REQUEST_INTERVAL_MS = 60 * 1000;

    /**
     * STATE_ON and STATE_ENABLED are both 1, and STATE_OFF and STATE_DEFAULT are both 0, so each
     * pair compares equal.
     */
    int STATE_ON = 1;
    int STATE_OFF = 0;
    int INVALID_VALUE = -1;
    int STATE_DEFAULT = 0;
    int STATE_ENABLED = 1;
}
