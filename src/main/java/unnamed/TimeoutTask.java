/*
 * Timer job armed by TranslateTask; when it fires it logs elapsed time, sets the shared timeOut
 * flag so TranslateTask skips its exception error, and reports error code 5 through the task's
 * callback.
 */
package unnamed;

import java.util.TimerTask;

public class TimeoutTask extends TimerTask {
    public final TranslateTask translateTask;
    public final boolean[] timeOut;

    public TimeoutTask(TranslateTask translateTask, boolean[] timeOut) {
        this.translateTask = translateTask;
        this.timeOut = timeOut;
    }

    @Override
    public void run() {
        Logger3.info(TranslateUtil.TAG, "exTranslateText TIMEOUT, time4 = " + (System.currentTimeMillis() - this.translateTask.startTime), true);
        this.timeOut[0] = true;
        this.translateTask.translateUtil.dispatchError(this.translateTask.callback, 5, "translate time out .");
    }
}
