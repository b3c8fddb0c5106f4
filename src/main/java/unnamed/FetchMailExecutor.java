/*
 * Sets up the thread pool for mail-fetch requests on BaseThreadPool, names its threads through a
 * factory built from the account hash, and logs once on creation.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 拉信请求使用的线程池
 */
public class FetchMailExecutor extends BaseThreadPool {

    // 核心线程数20，最大线程数50，线程空闲3秒后回收，队列容量400
    public FetchMailExecutor(String accountHash) {
        super(20, 50, 3,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(400),
                ThreadFactories.newThreadFactory(accountHash, "PetalMail-FetchMail-Core-Pool"));
        Logger3.i("PetalMail-FetchMail-Core-Pool", "init", true);
    }

}
