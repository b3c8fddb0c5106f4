/*
 * Combines a primary request, first, and a secondary one, second, into one request whose public
 * status follows first alone; request status is read and changed only under the shared lock.
 * setRequests must be called before begin, clear, pause or isAnyResourceSet, which use both
 * requests directly. Second runs only while first has not succeeded and is cleared once it does.
 * Outcomes of first are passed on to the parent, and the isParentAllowing helpers let the parent
 * veto images, status reports and primary updates.
 */
package unnamed;

public class CompoundRequest implements RequestCoordinator, Request2 {
    public final Object lock;

    public final RequestCoordinator parent;

    public volatile Request2 first;

    public volatile Request2 second;

    public RequestState firstStatus = RequestState.CLEARED;

    public RequestState secondStatus = RequestState.CLEARED;

    public boolean requestPending;

    public void setRequests(Request2 first, Request2 second) {
        this.first = first;
        this.second = second;
    }

    public CompoundRequest(Object lock, RequestCoordinator parent) {
        this.lock = lock;
        this.parent = parent;
    }

    @Override
    public boolean canSetImage(Request2 request) {
        boolean canSetImage;
        synchronized (lock) {
            // Only first may set an image, and only while neither request holds a resource and the
            // parent agrees.
            canSetImage = isParentAllowingImage() && request.equals(first) && !isAnyResourceSet();
        }
        return canSetImage;
    }

    @Override
    public boolean canNotifyStatusChanged(Request2 request) {
        boolean canNotifyStatusChanged;
        synchronized (lock) {
            // First may always report status; second may report only until first has succeeded.
            canNotifyStatusChanged = isParentAllowingStatus()
                    && (request.equals(first) || firstStatus != RequestState.SUCCESS);
        }
        return canNotifyStatusChanged;
    }

    @Override
    public boolean isEquivalentTo(Request2 request2) {
        if (!(request2 instanceof CompoundRequest)) {
            return false;
        }

        CompoundRequest other = (CompoundRequest) request2;

        // Equivalence is pairwise: a null first or second matches only a null counterpart, and
        // otherwise the requests' own isEquivalentTo decides.
        return ((first == null) ? other.first == null : first.isEquivalentTo(other.first))
                && ((second == null) ? other.second == null : second.isEquivalentTo(other.second));
    }

    @Override
    public void begin() {
        synchronized (lock) {
            // clear() resets requestPending, and the lock is reentrant. So a clear() reached from
            // second.begin() on this thread stops first from starting. The finally block resets
            // the flag however begin exits.
            requestPending = true;
            try {
                // Second starts only if first has not succeeded and second is not already running.
                // First is then started unless it is already running.
                if (firstStatus != RequestState.SUCCESS && secondStatus != RequestState.RUNNING) {
                    secondStatus = RequestState.RUNNING;
                    second.begin();
                }
                if (requestPending && firstStatus != RequestState.RUNNING) {
                    firstStatus = RequestState.RUNNING;
                    first.begin();
                }
            } finally {
                requestPending = false;
            }
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            requestPending = false;
            // Both statuses return to CLEARED before the requests are cleared, second before
            // first.
            firstStatus = secondStatus = RequestState.CLEARED;
            second.clear();
            first.clear();
        }
    }

    @Override
    public void pause() {
        synchronized (lock) {
            if (!secondStatus.isComplete()) {
                secondStatus = RequestState.PAUSED;
                second.pause();
            }
            if (!firstStatus.isComplete()) {
                firstStatus = RequestState.PAUSED;
                first.pause();
            }
        }
    }

    @Override
    public boolean canNotifyPrimaryUpdate(Request2 request) {
        synchronized (lock) {
            // Primary updates come only from first, never while first is paused, and only if the
            // parent agrees.
            return isParentAllowingRequest() && request.equals(first) && firstStatus != RequestState.PAUSED;
        }
    }

    @Override
    public boolean isAnyResourceSet() {
        synchronized (lock) {
            return second.isAnyResourceSet() || first.isAnyResourceSet();
        }
    }

    @Override
    public boolean isCleared() {
        synchronized (lock) {
            // isCleared, isResourceSet and isRunning read first's status only.
            return firstStatus == RequestState.CLEARED;
        }
    }

    @Override
    public boolean isResourceSet() {
        synchronized (lock) {
            return firstStatus == RequestState.SUCCESS;
        }
    }

    @Override
    public boolean isRunning() {
        synchronized (lock) {
            return firstStatus == RequestState.RUNNING;
        }
    }

    @Override
    public void onRequestFailed(Request2 failedRequest) {
        synchronized (lock) {
            // Any request other than first is treated as second: its failure is recorded but not
            // reported to the parent.
            if (!failedRequest.equals(first)) {
                secondStatus = RequestState.FAILED;
                return;
            }
            firstStatus = RequestState.FAILED;
            if (parent != null) {
                parent.onRequestFailed(this);
            }
        }
    }

    @Override
    public RequestCoordinator getRoot() {
        synchronized (lock) {
            // Walks up the parents to the topmost coordinator; without a parent, this request is
            // the root.
            return parent != null ? parent.getRoot() : this;
        }
    }

    @Override
    public void onRequestSucceeded(Request2 request) {
        synchronized (lock) {
            // Second's success is only recorded. Any other request is treated as first, whose
            // success is reported to the parent.
            if (request.equals(second)) {
                secondStatus = RequestState.SUCCESS;
                return;
            }
            firstStatus = RequestState.SUCCESS;
            if (parent != null) {
                parent.onRequestSucceeded(this);
            }

            // After first succeeds, an unfinished second is cleared, though secondStatus keeps its
            // value.
            if (!secondStatus.isComplete()) {
                second.clear();
            }
        }
    }

    /**
     * With no parent, every check passes; otherwise the parent is asked about this compound
     * request.
     */
    public final boolean isParentAllowingRequest() {
        return parent == null || parent.canNotifyPrimaryUpdate(this);
    }

    public final boolean isParentAllowingImage() {
        return parent == null || parent.canSetImage(this);
    }

    public final boolean isParentAllowingStatus() {
        return parent == null || parent.canNotifyStatusChanged(this);
    }
}
