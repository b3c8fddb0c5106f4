/*
 * Queues and throttles asynchronous calls. enqueue adds a call to readyAsyncCalls, and
 * promoteCalls moves ready calls into runningAsyncCalls while the total stays under maxRequests
 * and each host stays under maxRequestsPerHost. It then starts them on a lazily built thread pool
 * outside the lock. Synchronous calls are only tracked. Finishing a call removes it, promotes
 * again and runs idleCallback once nothing is running.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpDispatcher extends CallDispatcherBase {
    public ExecutorService executorService;

    public Runnable idleCallback;

    public int maxRequests = 64;

    public int maxRequestsPerHost = 5;

    public final Deque<AsyncCall.CallHandle> readyAsyncCalls = new ArrayDeque<>();

    public final Deque<AsyncCall.CallHandle> runningAsyncCalls = new ArrayDeque<>();

    public final Deque<AsyncCall> runningSyncCalls = new ArrayDeque<>();

    public void setMaxRequests(int maxRequests) {
        // Invalid limits are rejected before the lock is taken, and promoteCalls then runs so
        // queued calls can use a raised limit at once.
        if (maxRequests < 1) {
            throw new IllegalArgumentException("max < 1: " + maxRequests);
        }
        synchronized (this) {
            this.maxRequests = maxRequests;
        }
        promoteCalls();
    }

    public synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            // Zero core threads, no thread cap and a SynchronousQueue give each submitted call an
            // idle or new thread, and idle threads exit after 60 seconds.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), ThreadFactoryUtils.threadFactory("OkHttp Dispatcher", false));
        }
        return executorService;
    }

    public void onCallStart(String host, int port, String grsKey) {
    }

    public void onCallEnd(String host, int port, String grsKey) {
    }

    public final <T> void finished(Deque<T> calls, T call) {
        Runnable idleCallback;
        synchronized (this) {
            // Finishing a call twice, or finishing one that was never registered, is an error.
            // idleCallback is read under the lock but run outside it.
            if (!calls.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
            idleCallback = this.idleCallback;
        }

        boolean isRunning = promoteCalls();

        if (!isRunning && idleCallback != null) {
            idleCallback.run();
        }
    }

    public void finishAsyncCall(AsyncCall.CallHandle call) {
        finished(runningAsyncCalls, call);
    }

    public void finishSyncCall(AsyncCall call) {
        finished(runningSyncCalls, call);
    }

    public int runningCallsForHost(AsyncCall.CallHandle call) {
        int result = 0;
        for (AsyncCall.CallHandle c : runningAsyncCalls) {
            // WebSocket calls don't count toward the per-host limit.
            if (c.getCall().forWebSocket) {
                continue;
            }
            if (c.host().equals(call.host())) {
                result++;
            }
        }
        return result;
    }

    public final boolean promoteCalls() {
        List<AsyncCall.CallHandle> executableCalls = new ArrayList<>();
        boolean isRunning;
        synchronized (this) {
            for (Iterator<AsyncCall.CallHandle> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
                AsyncCall.CallHandle call = i.next();
                // Reaching the global limit ends the scan, since no later call could start, while
                // the per-host limit only skips this call. Example: with maxRequestsPerHost 5 and
                // five running calls to host A, a ready A call stays queued while a ready B call
                // behind it is promoted.
                if (runningAsyncCalls.size() >= maxRequests) {
                    break;
                }

                if (runningCallsForHost(call) >= maxRequestsPerHost) {
                    continue;
                }

                i.remove();
                executableCalls.add(call);
                runningAsyncCalls.add(call);
            }
            isRunning = runningCallsCount() > 0;
        }

        // Calls start after the lock is released, so submitting to the executor never holds the
        // dispatcher monitor.
        for (int i = 0, size = executableCalls.size(); i < size; i++) {
            executableCalls.get(i).executeOn(getExecutorService());
        }

        return isRunning;
    }

    public void enqueue(AsyncCall.CallHandle call) {
        synchronized (this) {
            readyAsyncCalls.add(call);
        }
        promoteCalls();
    }

    public synchronized void addSyncCall(AsyncCall call) {
        runningSyncCalls.add(call);
    }

    public synchronized int runningCallsCount() {
        return runningAsyncCalls.size() + runningSyncCalls.size();
    }

    public int getConcurrency() {
        return 1;
    }
}
