package com.huawei.hms.framework.network.restclient.cag;

public final class R {
    public static final class string {
        public static final int app_name = 2131820631;
        public static final int networkkit_httpdns_domain = 2131821180;

    }
}
