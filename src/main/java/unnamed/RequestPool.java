/*
 * Keeps the pool entries of one ConnectionOwner and hands out the entry that can take another
 * call. addRequest and removeRequest maintain the list, and getAvailableRequest delegates to
 * pickAvailable, which reads each entry's active calls, limit and noNewCalls flag. The list is a
 * plain ArrayList with no locking here.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class RequestPool {
    public final List<PoolEntry> requests = new ArrayList<>();

    public final ConnectionOwner owner;

    public RequestPool(final ConnectionOwner owner) {
        this.owner = owner;
    }

    public final ConnectionOwner getOwner() {
        return owner;
    }

    public final void addRequest(final PoolEntry request) {
        // Duplicates by equals are ignored, so an entry appears at most once.
        if (!requests.contains(request)) {
            requests.add(request);
        }
    }

    public final PoolEntry getAvailableRequest() {
        return pickAvailable();
    }

    public final void removeRequest(final PoolEntry request) {
        requests.remove(request);
    }

    // Picks the least loaded entry that is below its limit and still accepts new calls.
    public final PoolEntry pickAvailable() {
        PoolEntry available = null;
        int availableCount = Integer.MAX_VALUE;
        // Ties keep the earliest entry in list order. With loads of 3 of 4, 1 of 1 and 2 of 4, the
        // second entry is full and the third wins with 2. The result is null when every entry is
        // full or closed, or when the list is empty.
        for (PoolEntry request : requests) {
            int curLoad = request.activeCalls.size();
            if (curLoad >= request.maxCalls || request.noNewCalls) {
                continue;
            }
            if (curLoad < availableCount) {
                available = request;
                availableCount = curLoad;
            }
        }
        return available;
    }

    public final boolean isEmpty() {
        return requests.isEmpty();
    }
}
