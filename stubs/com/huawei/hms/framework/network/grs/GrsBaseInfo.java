/*
 * Stand-in for the GRS SDK's lookup parameters: the serving country, the app name and where the
 * country came from.
 */
package com.huawei.hms.framework.network.grs;

public class GrsBaseInfo {
    private String serCountry;
    private String appName;
    private String countrySource;

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCountrySource(String countrySource) {
        this.countrySource = countrySource;
    }
}
