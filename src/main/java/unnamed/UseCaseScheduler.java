/*
 * Runs use-case work on a NamedThreadPoolExecutor and delivers each success or error to the
 * callback on the main thread through a Handler on the main Looper. Each delivery is logged with
 * label first, and a null callback is only logged.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.panshi.foundation.usecase.UseCase;

import java.util.concurrent.ThreadPoolExecutor;

public final class UseCaseScheduler implements TaskScheduler {
    /**
     * post always queues the runnable, so callbacks run later on the main thread even when called
     * from it.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public String label = "for findbugs should be delete";
    public ThreadPoolExecutor executor;

    public UseCaseScheduler(String label) {
        // The constructor argument goes only to the executor; the label field keeps its initial
        // value.
        executor = new NamedThreadPoolExecutor(label);
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    @Override
    public void onError(final Bundle responseValue, final UseCase.UseCaseCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger3.info("UseCaseThreadPoolScheduler", "onError " + label, true);
                // The null check runs on the main thread, after the log line.
                if (null != callback) {
                    callback.onError(responseValue);
                }
            }
        });
    }

    @Override
    public void notifyResponse(final Bundle responseValue,
                  final UseCase.UseCaseCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger3.info("UseCaseThreadPoolScheduler", "notifyResponse " + label, true);
                if (null != callback) {
                    callback.onSuccess(responseValue);
                }
            }
        });
    }
}
