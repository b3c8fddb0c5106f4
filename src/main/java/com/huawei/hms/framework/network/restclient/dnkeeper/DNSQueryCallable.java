package com.huawei.hms.framework.network.restclient.dnkeeper;

import java.util.concurrent.Callable;

/**
 * DNS query callable
 */
public class DNSQueryCallable implements Callable<Void> {

    public final DNSCallback callback;

    public final DNKeeperManager manager;

    public final RequestHost host;

    /**
     * constructed function
     *
     * @param manager dns keeper manager
     * @param callback call back
     * @param host host to query
     */
    public DNSQueryCallable(DNKeeperManager manager, DNSCallback callback, RequestHost host) {
        this.manager = manager;
        this.callback = callback;
        this.host = host;
    }

    /**
     * Queries the host and passes the result to the callback.
     *
     * @return null
     */
    @Override
    public Void call() {
        // This runs the query synchronously on the calling thread and hands its result straight to
        // the callback on that same thread.
        callback.onResult(manager.queryIpsSync(host));
        return null;
    }
}
