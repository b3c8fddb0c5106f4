/*
 * Runs one attachment download on an executor thread. run hands the request to the presenter's
 * mailOperator along with a new AttachmentDownloadCallback wrapping this task. That callback then
 * reads this task's presenter, callback and position fields to route each result.
 */
package unnamed;

public class AttachmentDownloadTask implements Runnable {
    private static final String TAG = "EmailDetailPresenter";

    public final EmailDetailPresenter presenter;

    public final DownloadRequest request;

    public final DownloadCallback callback;

    public final int position;

    public AttachmentDownloadTask(EmailDetailPresenter presenter, DownloadRequest request,
                                  DownloadCallback callback, int position) {
        this.presenter = presenter;
        this.request = request;
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void run() {
        Logger3.info(TAG, "downloadAttachmentFromServerByUIDImmediately DownloadThreadPool", true);
        presenter.mailOperator.downloadAttachment(request,
                new AttachmentDownloadCallback(this));
    }
}
