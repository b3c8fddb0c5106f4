package unnamed;

import android.os.Bundle;

import com.huawei.panshi.foundation.usecase.UseCase;

/**
 * Runs use cases off the caller's thread and hands their results to the callbacks.
 */
public interface TaskScheduler {
    void execute(Runnable runnable);

    void notifyResponse(Bundle responseValue, UseCase.UseCaseCallback callback);

    void onError(Bundle responseValue, UseCase.UseCaseCallback callback);
}
