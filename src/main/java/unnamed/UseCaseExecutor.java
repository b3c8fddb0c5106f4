package unnamed;

import android.os.Bundle;

import com.huawei.panshi.foundation.usecase.UseCase;

/**
 * Runs a use case on its scheduler. The result goes back through the scheduler, which delivers it
 * to the callback.
 */
public class UseCaseExecutor {
    public final TaskScheduler scheduler;

    public UseCaseExecutor(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public <Q extends UseCase.RequestValues> void execute(final UseCase<Q> useCase, Q values,
            final UseCase.UseCaseCallback callback) {
        useCase.setRequestValues(values);
        useCase.setCallback(new UseCase.UseCaseCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                scheduler.notifyResponse(bundle, callback);
            }

            @Override
            public void onError(Bundle bundle) {
                scheduler.onError(bundle, callback);
            }
        });
        scheduler.execute(useCase::execute);
    }
}
