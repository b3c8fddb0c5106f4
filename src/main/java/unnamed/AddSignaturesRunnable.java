/*
 * Runs the add-signature request for one account. It fetches an access token, then hands an
 * AddSignaturesUseCase to the account's send executor, together with an AddSignaturesListener that
 * reads this runnable's callback and account id. An empty token ends the run with a failure
 * callback before any request is built.
 */
package unnamed;

import android.text.TextUtils;

import com.huawei.mail.common.network.usecase.signatures.AddSignaturesUseCase;

/**
 * 添加签名的runnable类
 */
public final class AddSignaturesRunnable implements Runnable {
    private static final String TAG = "SignaturesListUtil";

    /**
     * Package-private so that AddSignaturesListener can reach it when the result arrives.
     */
    final SignaturesListUtil.SignaturesCallback callback;

    final String accountId;

    private final String signatureName;

    private final String signatureContent;

    public AddSignaturesRunnable(final String accountId,
                                 final SignaturesListUtil.SignaturesCallback callback, String signatureName,
                                 String signatureContent) {
        this.accountId = accountId;
        this.callback = callback;
        this.signatureName = signatureName;
        this.signatureContent = signatureContent;
    }

    @Override
    public void run() {
        String accessToken = ManagerProvider.getPrimaryManager().getAccessTokenWithRefresh(accountId, false);
        if (TextUtils.isEmpty(accessToken)) {
            Logger3.error(TAG, "getSignaturesListFromServer access token is empty.", true);
            SignaturesListUtil.notifyQueryFailure(callback);
            return;
        }
        AddSignaturesUseCase.RequestValues requestValues =
                new AddSignaturesUseCase.RequestValues(accessToken, signatureName,
                        signatureContent, accountId);

        // The network call runs on the folder cache's send executor, apart from the message
        // executor that addSignatureOnServer uses to run this runnable.
        UseCaseExecutor useCaseExecutor =
                new UseCaseExecutor(ManagerProvider.getSecondaryManager()
                        .getFolderCache(accountId).getSendExecutor());
        useCaseExecutor.execute(new AddSignaturesUseCase(), requestValues,
          new AddSignaturesListener(AddSignaturesRunnable.this));
    }
}
