/*
 * Keeps an account's mail signature in step between the server and the local database. Query, add
 * and modify each fetch an access token on the account's message executor, then run a use case on
 * its send executor. The reply bundle's retCode and retResult are checked, and the JSON is parsed
 * by Gson into a SignaturesInfo. Add and modify results are then written as a SyncConfig row under
 * the "user_signatue" key, which getSignaturesFromDB reads back. Results reach the caller through
 * SignaturesCallback, with onError always given null.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.mail.common.network.usecase.SignaturesInfo;
import com.huawei.mail.common.network.usecase.signatures.ModifySignaturesUseCase;
import com.huawei.mail.common.network.usecase.signatures.QuerySignaturesUseCase;
import com.huawei.panshi.foundation.usecase.UseCase;

import org.json.JSONArray;
import org.json.JSONException;

public class SignaturesListUtil {
  private static final String TAG = "SignaturesListUtil";

  /**
   * 签名回调返回内容
   */
  public interface SignaturesCallback {
    /**
     * 请求成功时的回调
     *
     * @param signaturesInfo 签名信息
     */
    void onSuccess(SignaturesInfo signaturesInfo);

    /**
     * 请求失败时的回调
     *
     * @param signaturesInfo 空的signaturesInfo, 非空由子类实现
     */
    void onError(SignaturesInfo signaturesInfo);
  }

  /**
   * Same conversion as buildSignaturesInfo, so a null syncConfig throws a NullPointerException;
   * toSignaturesInfoOrEmpty handles null instead.
   */
  public static SignaturesInfo toSignaturesInfo(SyncConfig syncConfig) {
    return buildSignaturesInfo(syncConfig);
  }

  /**
   * get SignaturesInfo from json
   *
   * @param json String
   * @return SignaturesInfo
   */
  public static SignaturesInfo parseSignaturesInfo(String json) {
    // Stays null when Gson throws on malformed JSON, and Gson also returns null for null or empty
    // input; both cases are rejected by the empty check below.
    SignaturesInfo signaturesInfo = null;
    try {
      signaturesInfo = new Gson().fromJson(json, SignaturesInfo.class);
    } catch (JsonSyntaxException jse) {
      Logger3.error(TAG, "gson From Json JsonSyntaxException.", true);
    }

    if (ObjectUtils.isEmpty(signaturesInfo)) {
      Logger3.error(TAG, "gson From Json signaturesInfo is null. ", true);
      return null;
    }

    // Scaling happens only when a value is present; for example "1700000000" is written back as
    // "1700000000000", so later readers get milliseconds.
    if (!ObjectUtils.isEmpty(signaturesInfo.getUpdateTime())) {
      // 服务器返回的updateTime单位为秒,邮箱的updateTime为毫秒
      signaturesInfo.setUpdateTime(String.valueOf(
          UriUtils.parseLongOrDefault(signaturesInfo.getUpdateTime(), 0L) * 1000L));
    }
    return signaturesInfo;
  }

  /**
   * Receives the query use case's success bundle and passes it on unchanged.
   */
  public static void onQueryResponse(Bundle response, SignaturesCallback callback) {
    processQueryResponse(response, callback);
  }

  /**
   * Receives the add use case's success bundle, together with the account whose database should
   * store the result.
   */
  public static void onAddResponse(Bundle response, SignaturesCallback callback, String accountId) {
    processAddResponse(response, callback, accountId);
  }

  /**
   * 添加签名到数据库
   *
   * @param signaturesInfo SignaturesInfo
   */
  public static void saveSignaturesToDb(SignaturesInfo signaturesInfo, String accountId) {
    // An empty info is logged and dropped: nothing is written and no callback is involved.
    if (ObjectUtils.isEmpty(signaturesInfo)) {
      Logger3.error(TAG, "inputDao signaturesInfo is empty.", true);
      return;
    }
    // 保存单条同步配置
    SyncConfig syncConfig = new SyncConfig();
    // The row maps signature id to name and signature content to value; the key is the fixed
    // string that getSignaturesFromDB queries.
    syncConfig.name = signaturesInfo.getSignatureId();
    syncConfig.key = "user_signatue";
    syncConfig.value = signaturesInfo.getInfo();
    syncConfig.name = signaturesInfo.getSignatureId();
    // When the info came from parseSignaturesInfo this is already milliseconds, for example
    // "1700000000000" becomes 1700000000000L.
    syncConfig.updateTime = UriUtils.parseLongOrDefault(signaturesInfo.getUpdateTime(), 0L);
    // lastUpdateTime records when the row was written locally, separate from the server's
    // updateTime.
    syncConfig.lastUpdateTime = System.currentTimeMillis();
    ManagerProvider.getSecondaryManager().getAccountDbManager(accountId).getDatabase().getFolderNodeDao().insert(syncConfig);
  }

  /**
   * Used on use-case error paths; behaves exactly like notifyFailure.
   */
  public static void notifyQueryFailure(SignaturesCallback callback) {
    notifyFailure(callback);
  }

  /**
   * 回调callback
   *
   * @param callback         SignaturesCallback
   * @param signaturesInfoVo SignaturesInfo
   */
  public static void notifySuccess(SignaturesCallback callback, SignaturesInfo signaturesInfoVo) {
    // A missing callback is only logged, so callers may pass null.
    if (ObjectUtils.isEmpty(callback)) {
      Logger3.info(TAG, "callbackFail callback is empty.", true);
      return;
    }
    callback.onSuccess(signaturesInfoVo);
  }

  /**
   * get Signature info
   *
   * @param accountId accountId
   * @param callback  SignaturesCallback
   */
  public static void getSignaturesFromDB(final String accountId, final SignaturesCallback callback) {
    Logger3.info(TAG, "getSignaturesFromDB start...", true);

    // Only the scheduling is guarded by this try. The query and callback run later on the
    // account's executor, and an exception thrown inside the task stays in the discarded Future
    // rather than reaching the catch.
    try {
      ManagerProvider.getSecondaryManager()
          .getFolderCache(accountId).getExecutor().submit(() -> {
            SyncConfig syncConfig = ManagerProvider.getSecondaryManager()
                .getAccountDbManager(accountId).getDatabase()
                .getFolderNodeDao().query("user_signatue");
            // A missing row still ends in onSuccess, with a blank SignaturesInfo; callback is
            // called directly here, without the null check that notifySuccess makes.
            callback.onSuccess(toSignaturesInfoOrEmpty(syncConfig));
          });
    } catch (Exception e) {
      Logger3.error(TAG, "getSignaturesFromDB Exception " + e.getMessage(), true);
      notifyFailure(callback);
    }
  }

  /**
   * insert signature
   *
   * @param signaturesInfo String
   * @param accountId      accountId
   */
  public static void insertSignature(String signaturesInfo, String accountId) {
    // 保存单条同步配置
    SyncConfig syncConfig = new SyncConfig();
    // Stores caller-supplied content as is, with no signature id and both timestamps set to now;
    // no server request or parsing is involved.
    syncConfig.name = null;
    syncConfig.key = "user_signatue";
    syncConfig.value = signaturesInfo;
    syncConfig.updateTime = System.currentTimeMillis();
    syncConfig.lastUpdateTime = System.currentTimeMillis();
    ManagerProvider.getSecondaryManager().getAccountDbManager(accountId).getDatabase().getFolderNodeDao().insert(syncConfig);
  }

  /**
   * add Signatures On Server
   *
   * @param signatureName    String
   * @param signatureContent String
   * @param accountId        accountId
   * @param callback         SignaturesCallback
   */
  public static void addSignatureOnServer(String signatureName,
      String signatureContent, String accountId, SignaturesCallback callback) {
    // Returns at once; the token fetch, server request and callback all happen later on executor
    // threads via AddSignaturesRunnable.
    ManagerProvider.getSecondaryManager().getFolderCache(accountId).getMessageExecutor()
        .execute(new AddSignaturesRunnable(accountId, callback,
            signatureName, signatureContent));
  }

  /**
   * 修改签名
   *
   * @param signatureId      String
   * @param signatureName    String
   * @param signatureContent String
   * @param accountId        String
   * @param callback         SignaturesCallback
   */
  public static void modifySignatureOnServer(String signatureId,
      String signatureName, String signatureContent, String accountId,
      SignaturesCallback callback) {
    // Same flow as AddSignaturesRunnable, written inline: token lookup on the message executor,
    // then the request on the send executor.
    ManagerProvider.getSecondaryManager().getFolderCache(accountId).getMessageExecutor().execute(() -> {
      String accessToken = ManagerProvider.getPrimaryManager().getAccessTokenWithRefresh(accountId, false);
      if (TextUtils.isEmpty(accessToken)) {
        Logger3.error(TAG, "getSignaturesListFromServer access token is empty.", true);
        notifyFailure(callback);
        return;
      }
      ModifySignaturesUseCase.RequestValues requestValues =
          new ModifySignaturesUseCase.RequestValues(accessToken, signatureId,
              signatureName, signatureContent, accountId);

      UseCaseExecutor useCaseExecutor =
          new UseCaseExecutor(ManagerProvider.getSecondaryManager()
              .getFolderCache(accountId).getSendExecutor());
      useCaseExecutor.execute(new ModifySignaturesUseCase(), requestValues,
          new UseCase.UseCaseCallback() {
            @Override
            public void onSuccess(Bundle response) {
              Logger3.info(TAG, "ModifySignaturesUseCase onSuccess", true);
              onModifyResponse(response, callback, accountId);
            }

            @Override
            public void onError(Bundle response) {
              // retCode and retDesc are only logged; the callback gets the same null error as
              // every other failure.
              int errorCode = response.getInt("retCode");
              String errorDesc = response.getString("retDesc");
              Logger3.info(TAG, "syncSignaturesList onError:" + errorDesc
                  + "   ; code:" + errorCode, true);
              notifyQueryFailure(callback);
            }
          });
    });
  }

  /**
   * Build {@link  SignaturesInfo } from SyncConfig  bean.
   *
   * @param syncConfig SyncConfig
   * @return result SignaturesInfo
   */
  public static SignaturesInfo buildSignaturesInfo(SyncConfig syncConfig) {
    // Name is always "default" and updateTime is the stored long as a decimal string, e.g.
    // 1700000000000L gives "1700000000000"; no unit conversion is done here.
    SignaturesInfo signaturesInfoVo = new SignaturesInfo();
    String signaturesId = syncConfig.name;
    String signaturesInfo = syncConfig.value;

    signaturesInfoVo.setSignatureId(signaturesId);
    signaturesInfoVo.setInfo(signaturesInfo);
    signaturesInfoVo.setName("default");
    signaturesInfoVo.setUpdateTime(String.valueOf(syncConfig.updateTime));
    return signaturesInfoVo;
  }

  /**
   * 处理请求结果
   *
   * @param response Bundle
   * @param callback SignaturesCallback
   */
  public static void processQueryResponse(Bundle response, SignaturesCallback callback) {
    // Bundle.getInt returns 0 when retCode is absent, so a reply without it passes this check and
    // falls through to the retResult test.
    int errorCode = response.getInt("retCode");
    String result;
    // 判断retcode，0为网络请求成功
    if (!(errorCode == 0)) {
      Logger3.info(TAG, "getRequestSuccess retcode fail", true);
      notifyFailure(callback);
      return;
    }
    result = response.getString("retResult");
    Logger3.info(TAG, "RESULT:" + result, false);

    // A missing retResult is a failure even though retCode was 0.
    if (result == null) {
      Logger3.info(TAG, "getRequestSuccess result is null", true);
      notifyFailure(callback);
      return;
    }

    // Starts as a blank instance, so an empty array "[]" skips parsing and reaches the check below
    // with it rather than with null.
    SignaturesInfo signaturesInfo = new SignaturesInfo();
    JSONArray resultArr;
    try {
      resultArr = new JSONArray(result);
      if (resultArr.length() != 0) {
        // Only the first array element is parsed and further entries are ignored; a parse failure
        // yields null, which fails the check below.
        signaturesInfo = parseSignaturesInfo(resultArr.get(0).toString());
      }

      if (ObjectUtils.isEmpty(signaturesInfo)) {
        Logger3.error(TAG, "getRequestFail.", true);
        notifyFailure(callback);
        return;
      }
      Logger3.info(TAG, "getRequestSuccess SignaturesInfo success", true);
      notifySuccess(callback, signaturesInfo);
    } catch (JSONException jsonException) {
      Logger3.error(TAG, "JSONException occurred during syncSignatureList.", true);
      // Thrown when retResult is not a valid JSON array; reported like any other failure.
      notifyFailure(callback);
    }
  }

  /**
   * 修改完成后处理请求结果
   *
   * @param response  Bundle
   * @param callback  SignaturesCallback
   * @param accountId accountId
   */
  public static void onModifyResponse(Bundle response, SignaturesCallback callback,
      String accountId) {
    processModifyResponse(response, callback, accountId);
  }

  /**
   * 更新数据库中的签名
   *
   * @param signaturesInfo SignaturesInfo
   * @param accountId      accountId
   */
  public static void updateSignatureInDb(SignaturesInfo signaturesInfo, String accountId) {
    // Empty input is logged and dropped without touching the database.
    if (ObjectUtils.isEmpty(signaturesInfo)) {
      Logger3.error(TAG, "updateDao signaturesInfo is empty.", true);
      return;
    }
    // 保存单条同步配置
    SyncConfig syncConfig = new SyncConfig();
    // Builds the same row as saveSignaturesToDb but passes it to the DAO's update instead of
    // insert.
    syncConfig.name = signaturesInfo.getSignatureId();
    syncConfig.key = "user_signatue";
    syncConfig.value = signaturesInfo.getInfo();
    syncConfig.updateTime = UriUtils.parseLongOrDefault(signaturesInfo.getUpdateTime(), 0L);
    syncConfig.lastUpdateTime = System.currentTimeMillis();
    ManagerProvider.getSecondaryManager().getAccountDbManager(accountId).getDatabase().getFolderNodeDao().update(syncConfig);
  }

  /**
   * 回调callback
   *
   * @param callback SignaturesCallback
   */
  public static void notifyFailure(SignaturesCallback callback) {
    if (ObjectUtils.isEmpty(callback)) {
      Logger3.info(TAG, "callbackFail callback is empty.", true);
      return;
    }

    // Every onError call made by this class passes null, so callbacks must not rely on the
    // argument.
    callback.onError(null);
  }

  /**
   * 利用accessToken从服务器端获取SignaturesInfo
   *
   * @param accountId String
   * @param callback  SignaturesCallback
   */
  public static void querySignaturesFromServer(final String accountId,
      final SignaturesCallback callback) {
    // With no network connection this returns before scheduling anything and without calling
    // callback, so the caller hears nothing.
    if (!NetworkUtils.isNetworkConnected(AppContextHolder.getInstance().getContext())) {
      Logger3.error(TAG, "getSignaturesListFromServer network not connected!",
          true);
      return;
    }
    // 查询签名
    ManagerProvider.getSecondaryManager().getFolderCache(accountId).getMessageExecutor().execute(() -> {
      // Token lookup and request building run on the message executor; the use case itself is
      // handed to the send executor below.
      String accessToken = ManagerProvider.getPrimaryManager().getAccessTokenWithRefresh(accountId, false);
      if (TextUtils.isEmpty(accessToken)) {
        Logger3.error(TAG, "getSignaturesListFromServer access token is empty.",
            true);
        notifyFailure(callback);
        return;
      }
      QuerySignaturesUseCase.RequestValues requestValues =
          new QuerySignaturesUseCase.RequestValues(accessToken, accountId);

      UseCaseExecutor useCaseExecutor =
          new UseCaseExecutor(ManagerProvider.getSecondaryManager()
              .getFolderCache(accountId).getSendExecutor());
      useCaseExecutor.execute(new QuerySignaturesUseCase(), requestValues,
          new UseCase.UseCaseCallback() {
            @Override
            public void onSuccess(Bundle response) {
              Logger3.info(TAG, "QuerySignaturesListUseCase onSuccess", true);
              onQueryResponse(response, callback);
            }

            @Override
            public void onError(Bundle response) {
              // The error bundle is not read here, unlike the modify path, which logs its retCode.
              notifyQueryFailure(callback);
            }
          });
    });
  }

  /**
   * 如果syncConfig不为空转为转为SignaturesInfo，如果为空则转为空的SignaturesInfo
   *
   * @param syncConfig SyncConfig
   * @return SignaturesInfo
   */
  public static SignaturesInfo toSignaturesInfoOrEmpty(SyncConfig syncConfig) {
    // A null row gives a new blank SignaturesInfo instead of the NullPointerException that
    // buildSignaturesInfo would throw.
    SignaturesInfo signaturesInfo = new SignaturesInfo();
    if (syncConfig != null) {
      signaturesInfo = buildSignaturesInfo(syncConfig);
    }
    return signaturesInfo;
  }

  /**
   * 添加请求结果后处理请求
   *
   * @param response  Bundle
   * @param callback  SignaturesCallback
   * @param accountId accountId
   */
  public static void processAddResponse(Bundle response, SignaturesCallback callback,
      String accountId) {
    SignaturesInfo signaturesInfo;

    // Checks mirror processQueryResponse, but retResult here is parsed as a single JSON object,
    // not an array, and a missing retCode reads as 0.
    int errorCode = response.getInt("retCode");
    // 判断retcode，0为网络请求成功
    if (!(errorCode == 0)) {
      Logger3.info(TAG, "addRequestSuccess retcode fail", true);
      notifyFailure(callback);
      return;
    }
    String result = response.getString("retResult");

    if (result == null) {
      Logger3.info(TAG, "addRequestSuccess result is null", true);
      notifyFailure(callback);
      return;
    }

    // parseSignaturesInfo also converts updateTime to milliseconds before the row is saved.
    signaturesInfo = parseSignaturesInfo(result);
    if (ObjectUtils.isEmpty(signaturesInfo)) {
      Logger3.error(TAG, "addRequestFail. ", true);
      notifyFailure(callback);
      return;
    }
    // 将签名插入本地数据库
    saveSignaturesToDb(signaturesInfo, accountId);
    // The row is written before notifying, so the database already holds the signature when
    // onSuccess runs.
    notifySuccess(callback, signaturesInfo);
  }

  /**
   * 修改signature 请求后处理请求
   *
   * @param response  Bundle
   * @param callback  SignaturesCallback
   * @param accountId String
   */
  public static void processModifyResponse(Bundle response, SignaturesCallback callback,
      String accountId) {
    SignaturesInfo signaturesInfo;

    // Same steps as processAddResponse, differing only in log text; the result is stored through
    // saveSignaturesToDb's insert.
    int errorCode = response.getInt("retCode");
    // 判断retcode，0为网络请求成功
    if (!(errorCode == 0)) {
      Logger3.info(TAG, "modifyRequestSuccess retcode fail", true);
      notifyFailure(callback);
      return;
    }
    String result = response.getString("retResult");
    if (result == null) {
      Logger3.info(TAG, "modifyRequestSuccess result is null", true);
      notifyFailure(callback);
      return;
    }

    signaturesInfo = parseSignaturesInfo(result);
    if (ObjectUtils.isEmpty(signaturesInfo)) {
      Logger3.error(TAG, "modifyRequestFail. ", true);
      notifyFailure(callback);
      return;
    }
    // 将签名写入本地数据库
    saveSignaturesToDb(signaturesInfo, accountId);
    // The callback follows the write, as in the add path.
    notifySuccess(callback, signaturesInfo);
  }
}
