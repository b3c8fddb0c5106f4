/*
 * Handles the add-signature use case result: a success response goes to
 * SignaturesListUtil.onAddResponse, which parses and stores it, and any error is reported as a
 * failure to the originating runnable's callback.
 */
package unnamed;

import android.os.Bundle;

import com.huawei.panshi.foundation.usecase.UseCase;

/**
 * 添加签名返回之后的操作
 */
public class AddSignaturesListener implements UseCase.UseCaseCallback {
  private static final String TAG = "SignaturesListUtil";

  private AddSignaturesRunnable runnable;

  public AddSignaturesListener(AddSignaturesRunnable runnable) {
    this.runnable = runnable;
  }

  @Override
  public void onSuccess(Bundle response) {
    Logger3.info(TAG, "AddSignaturesUseCase onSuccess", true);
    SignaturesListUtil.onAddResponse(response, this.runnable.callback, this.runnable.accountId);
  }

  @Override
  public void onError(Bundle response) {
    Logger3.info(TAG, "addSignatures onError", true);
    // The error bundle's contents are not read; the callback gets the usual null failure.
    SignaturesListUtil.notifyQueryFailure(this.runnable.callback);
  }
}
