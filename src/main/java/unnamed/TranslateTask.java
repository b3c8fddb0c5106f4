/*
 * Runs one document translation on a background executor thread. It checks the target language,
 * arms a TimeoutTask on TranslateUtil's shared timer, and calls translateMessage on the session.
 * Success is reported only if the timeout can still be cancelled. This run() and TimeoutTask share
 * the one-element timeOut array, so an exception after a timeout is not reported twice.
 */
package unnamed;

import android.text.TextUtils;

public class TranslateTask implements Runnable {
    public final TranslateCallback callback;
    public final TranslateSession session;
    /**
     * Taken in translateDocumentAsync before the task is queued, so the logged times include the
     * wait for an executor thread.
     */
    public final long startTime;
    public final TranslateUtil translateUtil;

    public TranslateTask(TranslateUtil translateUtil, TranslateCallback callback, long startTime, TranslateSession session) {
        this.translateUtil = translateUtil;
        this.callback = callback;
        this.startTime = startTime;
        this.session = session;
    }

    @Override // java.lang.Runnable
    public void run() {
        String targetLang = this.translateUtil.getTranslateLanguage();
        if (TextUtils.isEmpty(targetLang)) {
            this.translateUtil.dispatchError(this.callback, 3, "target language check failed.");
            return;
        }
        Logger3.info(TranslateUtil.TAG, " exTranslateText: time2 = " + (System.currentTimeMillis() - this.startTime), true);
        TimeoutTask timeoutTask = null;
        // A one-element array lets TimeoutTask, running on the timer thread, write a flag this
        // method reads in its catch block.
        boolean[] timeOut = {false};
        try {
            timeoutTask = new TimeoutTask(this, timeOut);
            // The timeout only reports error 5; translateMessage keeps running, and its result is
            // then dropped because the timer task can no longer be cancelled.
            this.translateUtil.timer.schedule(timeoutTask, TranslateUtil.translateTimeout);
            TranslateSession translateSession = this.session;
            HwMlTranslateManager.getInstance().translateMessage(targetLang, translateSession);
            // cancel() returns true only if the timer has not run the task yet, and that decides
            // which side reports. Translation done at 3000 ms: cancel succeeds and success is
            // dispatched. Done at 25000 ms: the timer already sent code 5, cancel returns false
            // and nothing more is sent.
            if (timeoutTask.cancel()) {
                Logger3.info(TranslateUtil.TAG, " exTranslateText Success : time3 = " + (System.currentTimeMillis() - this.startTime), true);
                this.translateUtil.dispatchResult(this.callback, translateSession);
                Logger3.info(TranslateUtil.TAG, " translateResult = " + translateSession, false);
            }
        } catch (Exception e) {
            String errorMsg = "translate Exception check failed." + e.getMessage();
            // TimeoutTask sets this flag before it reports code 5, so a later exception does not
            // add a second error of code 4.
            if (!timeOut[0]) {
                this.translateUtil.dispatchError(this.callback, 4, errorMsg);
            }
        } finally {
            // Also covers the exception path, so the timeout cannot fire after an error has been
            // reported; after a successful cancel() this second cancel has no effect.
            this.translateUtil.cancelTask(timeoutTask);
        }
    }
}
