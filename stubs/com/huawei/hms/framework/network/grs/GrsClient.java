/*
 * Stand-in for the GRS SDK's route lookup. Routes come from the settings file ROUTES_FILE in the
 * app's files directory, one line per route: "service/key=url", or "COUNTRY/service/key=url" for
 * one country only. The local cloud replacement (stubs/cloudserver/CloudServer) writes it when
 * it starts. A route not in the file is "".
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GrsClient {
    public static final String ROUTES_FILE = "grs_routes.properties";

    private final Context context;
    private final GrsBaseInfo baseInfo;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        this.context = context;
        this.baseInfo = baseInfo;
    }

    public String synGetGrsUrl(String service, String key) {
        Properties routes = new Properties();
        if (context != null) {
            File file = new File(context.getFilesDir(), ROUTES_FILE);
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    routes.load(in);
                } catch (IOException e) {
                    return "";
                }
            }
        }
        String country = baseInfo == null ? null : baseInfo.getSerCountry();
        String url = routes.getProperty(country + "/" + service + "/" + key);
        if (url == null) {
            url = routes.getProperty(service + "/" + key, "");
        }
        return url;
    }
}
