/*
 * Receives the send result for a ReplyAttachmentTask and acts on it only once. The first call
 * saves the recipients as contacts when errCode is 0 and passes the code to the view; later calls
 * are only logged.
 */
package unnamed;

class ReplySendCallback implements ItemCallback {

    private final ReplyAttachmentTask task;

    private boolean justCallOnce;

    ReplySendCallback(ReplyAttachmentTask task) {
        this.task = task;
        justCallOnce = false;
    }

    @Override
    public synchronized void accept(int errCode, String errMessage) {
        String TAG = "WriteMailPresenter";
        if (justCallOnce) {
            Logger3.info(TAG, "replyEmailWithAttachment and mailSendResult errCode " + errCode, true);
            return;
        }
        Logger3.info(TAG, "replyEmailWithAttachment and mailSendResult justCallOnce " + justCallOnce, true);
        justCallOnce = true;
        if (errCode == 0) {
            task.presenter.saveContacts(task.attachment);
        }
        task.presenter.view.onMailSendResult(errCode, errMessage);
    }

}
