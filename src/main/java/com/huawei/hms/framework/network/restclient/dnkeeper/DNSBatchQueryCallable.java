package com.huawei.hms.framework.network.restclient.dnkeeper;

import java.util.HashSet;
import java.util.concurrent.Callable;

/**
 * DNS batch query callable
 *
 */
public class DNSBatchQueryCallable implements Callable<Void> {
    public final DNSBatchCallback callback;

    public final DNKeeperManager manager;

    public final HashSet hosts;

    /**
     * the construct function
     *
     * @param manager dns keeper manager
     * @param callback callback object
     * @param hosts set of hosts to query
     */
    public DNSBatchQueryCallable(DNKeeperManager manager, DNSBatchCallback callback, HashSet hosts) {
        this.manager = manager;
        this.callback = callback;
        // This stores the caller's set itself, not a copy. Changes made to it before call() runs
        // are seen by the batch query.
        this.hosts = hosts;
    }

    /**
     * Queries the hosts and passes the result to the callback.
     *
     * @return null
     */
    @Override
    public Void call() {
        callback.onResult(manager.batchQueryIpsSync(hosts));
        return null;
    }
}
