/*
 * Serves remote language-detection calls through a single process-wide instance. initial unwraps
 * the caller's Context, copies four bundled model assets into the cache model directory when
 * cached copies are missing or differ in size, and then builds the shared detector's engine from
 * those paths. detect brackets one detector call with an analytics log begin and end, and destroy
 * reports analytics and drops the three model classifiers. context is shared state that initial
 * sets and detect reads, so initial has to run before detect.
 */
package com.huawei.hms.langdetect.model.network;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.ml.language.common.langdetect.IRemoteLangDetectDelegate;
import com.huawei.hms.ml.language.common.langdetect.LangDetectFrameParcel;
import com.huawei.hms.ml.language.common.langdetect.LangDetectOptionsParcel;
import com.huawei.hms.ml.language.common.langdetect.LangDetectParcel;
import com.huawei.hms.mlkit.common.ha.HianalyticsLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class LangDetectDelegateImpl extends IRemoteLangDetectDelegate.Stub {
  private static final String LOG_TAG = "MLKitLangDetect";

  private static final String TRANSLATE = "MLKitTranslate";

  private static final String V1_API_NAME = "MLKitTranslate-MLKitLangDetect";

  /**
   * Set by initial; detect passes it to beginLog, so until initial runs it is null.
   */
  public Context context = null;

  /**
   * Both log fields are replaced on every beginLog call.
   */
  public HianalyticsLogProvider logProvider = null;

  public HianalyticsLog hianalyticsLog = null;

  /**
   * The argument is not used; the holder passes null.
   */
  public LangDetectDelegateImpl(AccessTag accessTag) {
  }

  /**
   * The holder class is loaded on the first call, and its static field is then created once.
   */
  public static LangDetectDelegateImpl getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Adds the service-name key to the caller's bundle, starts an analytics log tagged with the API
   * and module names, and stores the provider and log in the fields.
   */
  public final void beginLog(Context context, Bundle bundle) {
    this.logProvider = HianalyticsLogProvider.getInstance();
    bundle.putString("com.huawei.hms.client.service.name:ml-computer-vision", "ml-computer-language:3.5.0.300");
    this.hianalyticsLog = this.logProvider.logBegin(context, bundle).setApiName(V1_API_NAME)
        .setModuleName(TRANSLATE)
        .setApkVersion("3.5.0.300");
  }

  /**
   * Copies assets/model/assetName into dirPath, replacing any existing file, in 1024-byte chunks;
   * IOExceptions are logged and not rethrown, so the caller cannot see a failed copy.
   */
  public final void copyAssetToFile(Context context, String dirPath, String assetName) {
    FileOutputStream fileOutputStream = null;
    InputStream inputStream = null;
    try {
      File file = new File(dirPath);
      // mkdir creates only the last directory level; if it fails, nothing is copied and nothing is
      // logged.
      if (!file.exists() && !file.mkdir()) {
        return;
      }
      File targetFile = new File(dirPath + File.separator + assetName);
      inputStream = context.getAssets().open("model" + File.separator + assetName);
      fileOutputStream = new FileOutputStream(targetFile);
      byte[] buffer = new byte[1024];
      while (true) {
        int bytesRead = inputStream.read(buffer);
        if (bytesRead != -1) {
          fileOutputStream.write(buffer, 0, bytesRead);
        } else {
          fileOutputStream.flush();
          break;
        }
      }
    } catch (IOException e) {
      SmartLog.e("MLKitLangDetect", "copyAssetsToDst failed: " + e.getMessage());
    } finally {
      // Each stream is closed in its own try, so a failure closing the output still lets the input
      // close.
      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (IOException e) {
          SmartLog.e("MLKitLangDetect", "close failed: " + e.getMessage());
        }
      }
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          SmartLog.e("MLKitLangDetect", "close failed: " + e.getMessage());
        }
      }
    }
  }

  // Treats the cached copy as valid when its size matches the bundled asset.
  public final boolean isModelExist(Context context, String path, String assetName) {
    File file = new File(path);
    if (!file.exists()) {
      return false;
    }
    InputStream inputStream = null;
    InputStream assetStream = null;
    try {
      assetStream = context.getAssets().open("model" + File.separator + assetName);
      inputStream = new FileInputStream(file);
      // Compares available() of two freshly opened streams; a 100-byte cached file against a
      // 120-byte asset returns false and leads initial to copy it again.
      return assetStream.available() == inputStream.available();
    } catch (IOException e) {
      SmartLog.w("MLKitLangDetect", "isModelExist failed");
      return false;
    } finally {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
        if (assetStream != null) {
          assetStream.close();
        }
      } catch (IOException e) {
        SmartLog.w("MLKitLangDetect", "Io isModelExist failed");
      }
    }
  }

  @Override // com.huawei.hms.ml.language.common.langdetect.IRemoteLangDetectDelegate
  public int destroy() {
    SmartLog.d("MLKitLangDetect", "LangDetectDelegateImpl destroy");
    // Pairs with the timer started in initial.
    HianalyticsLogProvider.getInstance().reportAndCancelTimer(TRANSLATE);
    LangDetector detector = LangDetector.Holder.INSTANCE;
    if (detector.initialized) {
      detector.initialized = false;
      LangDetectEngine engine = detector.engine;
      if (engine.loaded) {
        LangDetectModels models = engine.models;
        models.cjkModel.classifier = null;
        models.noCjkModel.classifier = null;
        models.idMsModel.classifier = null;
      }
    }
    return 0;
  }

  @Override // com.huawei.hms.ml.language.common.langdetect.IRemoteLangDetectDelegate
  public List<LangDetectParcel> detect(Bundle bundle, LangDetectFrameParcel langDetectFrameParcel,
      LangDetectOptionsParcel langDetectOptionsParcel) {
    SmartLog.d("MLKitLangDetect", "LangDetectDelegateImpl detect");
    HianalyticsLogProvider provider;
    HianalyticsLog log;
    // The lock keeps starting a log and reading both fields together, so this call ends the log it
    // began even if another thread starts one next; detection itself runs outside the lock.
    synchronized (this) {
      beginLog(this.context, bundle);
      provider = this.logProvider;
      log = this.hianalyticsLog;
    }
    List<LangDetectParcel> result = LangDetector.Holder.INSTANCE.detect(langDetectFrameParcel, langDetectOptionsParcel);
    provider.logEnd(log);
    return result;
  }

  @Override // com.huawei.hms.ml.language.common.langdetect.IRemoteLangDetectDelegate
  public int initial(IObjectWrapper iObjectWrapper, LangDetectOptionsParcel langDetectOptionsParcel) {
    SmartLog.d("MLKitLangDetect", "LangDetectDelegateImpl initial");
    HianalyticsLogProvider.getInstance().initTimer(TRANSLATE);
    this.context = (Context) ObjectWrapper.unwrap(iObjectWrapper);
    // A log is begun only when the options carry a bundle.
    if (langDetectOptionsParcel.getBundle() != null) {
      Bundle bundle = langDetectOptionsParcel.getBundle();
      bundle.putString("com.huawei.hms.client.service.name:ml-computer-vision", "ml-computer-language:3.5.0.300");
      beginLog(this.context, bundle);
    }
    LangDetector detector = LangDetector.Holder.INSTANCE;
    long currentTimeMillis = System.currentTimeMillis();
    // These paths match the directory that copyAssetToFile writes into, so the files are in place
    // before the models are built from them.
    String modelDir = this.context.getCacheDir() + File.separator + "model";
    String[] modelPaths = {modelDir + File.separator + "model_cjk.bin", modelDir + File.separator + "model_no_cjk.bin",
        modelDir + File.separator + "model_id_ms.bin", modelDir + File.separator + "traditionalChinese.txt"};
    if (!isModelExist(this.context, modelPaths[0], "model_cjk.bin")) {
      copyAssetToFile(this.context, modelDir, "model_cjk.bin");
    }
    if (!isModelExist(this.context, modelPaths[1], "model_no_cjk.bin")) {
      copyAssetToFile(this.context, modelDir, "model_no_cjk.bin");
    }
    if (!isModelExist(this.context, modelPaths[2], "model_id_ms.bin")) {
      copyAssetToFile(this.context, modelDir, "model_id_ms.bin");
    }
    if (!isModelExist(this.context, modelPaths[3], "traditionalChinese.txt")) {
      copyAssetToFile(this.context, modelDir, "traditionalChinese.txt");
    }
    SmartLog.i("TimePrint", "LangDetect prepare model spend: " + (System.currentTimeMillis() - currentTimeMillis) + " ms");
    if (!detector.initialized) {
      detector.engine = new LangDetectEngine();
      LangDetectEngine engine = detector.engine;
      // Models are loaded only if the new engine is not yet marked loaded; the flag is then set so
      // destroy knows to clear them.
      if (!engine.loaded) {
        engine.models = new LangDetectModels(modelPaths[0], modelPaths[1], modelPaths[2], modelPaths[3]);
        engine.loaded = true;
      }
      detector.initialized = true;
      return 0;
    }
    return -1;
  }

  /**
   * Holds the single instance that getInstance returns.
   */
  public static final class SingletonHolder {
    public static final LangDetectDelegateImpl INSTANCE = new LangDetectDelegateImpl(null);
  }
}
