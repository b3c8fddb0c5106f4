/*
 * Sets up the mail app process when Android creates the Application. onCreate runs initApp, which
 * starts logging, the context holder and the notifier, and queues the WebView directory step onto
 * a background executor. initApp also enlarges the CursorWindow size by reflection and wraps the
 * default uncaught-exception handler. onCreate then registers a CrashGuard callback if the ROM
 * agreement is signed, checks the test-build flag and starts the FAQ SDK, and crash paths report
 * through ReportManager before exitApp ends the process.
 */
package com.huawei.mail.core;

import android.app.Application;
import android.content.Context;
import android.database.CursorWindow;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.huawei.hms.framework.network.restclient.hwhttp.HttpClientGlobalInstance;
import com.huawei.phoneservice.faq.utils.SdkFaqManager;

import java.lang.reflect.Field;
import java.util.concurrent.TimeoutException;

import unnamed.AccountUtils;
import unnamed.AnalyticsEventBuilder;
import unnamed.AppContextHolder;
import unnamed.BaseUtil;
import unnamed.CrashCallback;
import unnamed.CrashGuard;
import unnamed.HmsLoggerAdapter;
import unnamed.LockScreenUtils;
import unnamed.Logger3;
import unnamed.MailNotifier;
import unnamed.ManagerProvider;
import unnamed.PackageUtils;
import unnamed.ReportManager;
import unnamed.StackTraceUtils;
import unnamed.SysSettingStore;

public class MailApplication extends Application {

    /**
     * System.exit(0) ends the whole process with status 0, so nothing after a call to this method
     * runs.
     */
    public final void exitApp() {
        Logger3.logInfo(" login-MailApplication ", "appCrashAndExitApp", true);
        System.exit(0);
    }

    public void initApp(Context context) {
        Logger3.init(context, " PetalMail");
        HttpClientGlobalInstance.getInstance().setExtLogger(new HmsLoggerAdapter(), false);
        AppContextHolder.getInstance().init(context);
        MailNotifier.getInstance().init(context);
        // 将WebView目录改成已应用程序进程名为后缀的形式
        ManagerProvider.getSecondaryManager().getFolderCache("").getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // Runs on the executor, so it may finish after initApp returns.
                // WebView.setDataDirectorySuffix only takes effect if it is called before the
                // process first uses WebView.
                setWebViewDataSuffix(context);
                if (LockScreenUtils.isLocked(context)) {
                    Logger3.logError(" login-MailApplication ", "isUserUnlocked user still has not unlock the screen", true);
                }
            }
        });
        try {
            // When the field is absent or inaccessible, the failure is only logged and startup
            // continues with the default size. The value set is 104857600 bytes.
            Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
            field.setAccessible(true);
            field.set(null, 100 * 1024 * 1024); // 这里的100则指定为100M
        } catch (NoSuchFieldException e) {
            Logger3.logError(" login-MailApplication ", "NoSuchFieldException Exception: " + e.getMessage(), true);
        } catch (IllegalAccessException e) {
            Logger3.logError(" login-MailApplication ", "IllegalAccessException Exception: " + e.getMessage(), true);
        }
        // 捕获异常
        installUncaughtHandler();
    }

    public final void uploadAppCrash(Thread thread, Throwable ex, String crashEvent, String from) {
        if (thread != null) {
            Logger3.logError(" login-MailApplication ", thread.getName() + " " + from + " thread id is " + thread.getId(), true);
        }
        AnalyticsEventBuilder builder = new AnalyticsEventBuilder(crashEvent);
        String errorDesc;
        // A null throwable or an empty message falls back to a fixed description; otherwise the
        // message is followed by the full stack trace.
        if (ex == null || TextUtils.isEmpty(ex.getMessage())) {
            errorDesc = "uploadAppCrashThrowable and app crash";
        } else {
            Logger3.logError(" login-MailApplication ", from + " uploadAppCrashThrowable errorMsg:" + ex.getMessage(), true);
            errorDesc = ex.getMessage() + StackTraceUtils.getStackTrace(ex);
        }
        builder.setErrorDesc(errorDesc);
        ReportManager.getInstance().reportMaintenanceData(AccountUtils.getCountryCode(), builder);
        exitApp();
    }

    public final void registerCrashHandler() {
        // Without the signed ROM agreement no CrashGuard callback is registered, so crashes are
        // not reported through uploadAppCrash from here.
        if (SysSettingStore.getInstance().isSignedRomAgreement()) {
            CrashGuard.register(this, new CrashCallback() {

                @Override
                public void onUncaughtException(Thread t, Throwable e) {
                    uploadAppCrash(t, e, "appCrashError", "onUncaughtExceptionHappened");
                    exitApp();
                }

                @Override
                public void onBandageException(Throwable throwable) {
                    uploadAppCrash(null, throwable, "appCrashOneMoreTimeError", "onBandageExceptionHappened");
                    exitApp();
                }
            });
        }
    }

    public final void setWebViewDataSuffix(Context context) {
        // Application.getProcessName and WebView.setDataDirectorySuffix exist only from API 28, so
        // older devices keep the default directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                String processName = Application.getProcessName();
                Logger3.logInfo(" login-MailApplication ", "initProcessName::=" + processName, true);
                // Only a process whose name differs from the package name gets a suffix, which
                // gives each secondary process its own WebView data directory while the main
                // process keeps the default.
                if (!TextUtils.isEmpty(processName) && !PackageUtils.getPackageName(context).equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            } catch (RuntimeException exception) {
                Logger3.logError(" login-MailApplication ", "Error occur while webView setDataDirectorySuffix", true);
            }
        }
    }

    public final void checkRepackFlag() {
        boolean isTestBuild = BaseUtil.computeTestBuildFlag();
        if (isTestBuild) {
            Log.i(" login-MailApplication ", " Check repack flag = false");
        }
    }

    /**
     * install uncaught handler
     */
    public final void installUncaughtHandler() {
        // The earlier handler is captured before it is replaced so that other crashes can still
        // reach it.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            // A TimeoutException on the FinalizerWatchdogDaemon thread is logged and swallowed
            // here, so that case never reaches the earlier handler.
            if (thread.getName().equals("FinalizerWatchdogDaemon") && throwable instanceof TimeoutException) {
                Logger3.logError(" login-MailApplication ", "FinalizerWatchdogDaemon TimeoutException", true);
            } else {
                defaultHandler.uncaughtException(thread, throwable);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(" login-MailApplication ", "enter MailApplication");
        initApp(this);
        registerCrashHandler();
        checkRepackFlag();
        SdkFaqManager.getSdk().init(this);
    }
}
