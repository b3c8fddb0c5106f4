package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.huawei.mail.common.network.usecase.SetPushTokenUseCase;
import com.huawei.panshi.foundation.usecase.UseCase;

/**
 * Reports this device's push token to the mail server for an account, so that its pushes reach
 * the device. The time of the last accepted report is kept in SysSettingStore.
 */
public final class PushTokenManager {
    private static final String TAG = "PushTokenManager";

    private static final PushTokenManager INSTANCE = new PushTokenManager();

    private PushTokenManager() {
    }

    public static PushTokenManager getInstance() {
        return INSTANCE;
    }

    public void updateToken(String pushToken, String account) {
        Context context = AppContextHolder.getInstance().getContext();
        // SetPushTokenUseCase hands its first value to the request as the push token and looks
        // the account's access token up by the last one.
        SetPushTokenUseCase.RequestValues values = new SetPushTokenUseCase.RequestValues(pushToken,
            System.currentTimeMillis(), context.getPackageName(), Build.MODEL, account);
        new UseCaseExecutor(ManagerProvider.getSecondaryManager().getFolderCache(account).getSendExecutor())
            .execute(new SetPushTokenUseCase(), values, new UseCase.UseCaseCallback() {
                @Override
                public void onSuccess(Bundle bundle) {
                    Logger3.info(TAG, "updateToken onSuccess", true);
                    SysSettingStore.getInstance().setLastPushTokenUpdateTime(System.currentTimeMillis());
                }

                @Override
                public void onError(Bundle bundle) {
                    Logger3.error(TAG, "updateToken onError " + bundle.getInt("retCode"), true);
                }
            });
    }
}
