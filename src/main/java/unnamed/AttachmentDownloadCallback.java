/*
 * Passes a download's progress events on to the task that started it. Start, progress and success
 * go straight to the task's DownloadCallback. An error also reaches the presenter's view and is
 * reported as a maintenance event for the presenter's account.
 */
package unnamed;

public class AttachmentDownloadCallback implements AttachmentDownloader.ProgressCallback {

    public final AttachmentDownloadTask task;

    public AttachmentDownloadCallback(AttachmentDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onStart() {
        task.callback.onStart();
    }

    @Override
    public void onProgress(int progress, int rate) {
        task.callback.onProgress(progress, rate);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Only the error path passes the task's position, so the caller can tell which attachment
        // failed.
        task.callback.onError(task.position, errorCode, errorMsg);
        task.presenter.view.onDownloadError(errorCode);
        ReportManager reportManager = ReportManager.getInstance();
        String account = task.presenter.account;
        AnalyticsEventBuilder event = new AnalyticsEventBuilder("PETAL_MAIL_DOWNLOAD_FILE");
        event.setErrorCode(errorCode);
        event.setErrorDesc(errorMsg);
        reportManager.reportMaintenance(account, event);
    }

    @Override
    public void onSuccess(String filePath) {
        task.callback.onSuccess(filePath);
    }

}
