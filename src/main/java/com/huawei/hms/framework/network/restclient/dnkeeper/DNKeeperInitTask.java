/*
 * Prepares a DNKeeperManager in the background by setting its sharedPreferences, whiteDomainList
 * and httpClient fields directly. It then posts an asynchronous IP query for the DNKeeper domain,
 * tagged as an init trigger. The query is posted only when the domain name is non-empty,
 * checkDNKeeperIP passes and a network is available.
 */
package com.huawei.hms.framework.network.restclient.dnkeeper;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.common.PLSharedPreferences;

import java.util.Arrays;

/**
 * dns keeper init task
 */

public class DNKeeperInitTask implements Runnable {

    private static final String TAG = "DNKeeperManager";

    public final DNKeeperManager manager;
    public final Context context;
    public final Context networkContext;

    public DNKeeperInitTask(DNKeeperManager manager, Context context, Context networkContext) {
        this.manager = manager;
        this.context = context;
        this.networkContext = networkContext;
    }

    @Override
    public void run() {
        // This must run first, because the whitelist read and checkDNKeeperIP below both use this
        // preferences object.
        manager.sharedPreferences = new PLSharedPreferences(context, DNKeeperConstants.SHARE_PRE_DNS_SP_NAME);
        String whiteDomains = manager.sharedPreferences.getString(DNKeeperConstants.WHITE_DOMAIN_RECORDS_KEY);
        if (!TextUtils.isEmpty(whiteDomains)) {
            // The whitelist is stored as one '&'-joined string, so "a.com&b.com" becomes [a.com,
            // b.com]. An empty value leaves whiteDomainList as it was, and Arrays.asList yields a
            // fixed-size list.
            manager.whiteDomainList = Arrays.asList(whiteDomains.split("&"));
        }
        manager.httpClient = manager.getHttpClient();
        String dnkeeperDomainName = manager.getDomainName();
        // With no domain the task returns after the HTTP client is set, so no query is posted.
        if (TextUtils.isEmpty(dnkeeperDomainName)) {
            Logger.w(TAG, "not found dnkeeper domain, must check");
            return;
        }
        boolean isDNKeeperRun = DNKeeperUtil.checkDNKeeperIP(manager.sharedPreferences, dnkeeperDomainName);
        Logger.v(TAG, "checkDNKeeperIP " + isDNKeeperRun);
        // Connectivity is checked on networkContext, not on the context used for preferences.
        if (isDNKeeperRun && NetworkUtil.isNetworkAvailable(networkContext)) {
            RequestHost dnkeeperHost = new RequestHost(dnkeeperDomainName);
            dnkeeperHost.enableAccelerate(true);
            DNKeeperReportData headerConfig = new DNKeeperReportData();
            headerConfig.put("trigger_type", "dns_init");
            manager.postAsyncQueryIps(dnkeeperHost, dnkeeperDomainName, headerConfig);
        }
    }
}
