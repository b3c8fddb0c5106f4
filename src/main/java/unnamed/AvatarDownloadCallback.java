/*
 * Handles the events of an avatar download. On success it stores the file path and the SHA-256 hex
 * of the URL in the account cache, loads the bitmap into the image view and passes it to the
 * presenter's callback with the account status. Start and error are only logged, and progress is
 * ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Result of downloading an account's avatar: the file is recorded on the account, with the hash
 * of its url, and shown.
 */
public class AvatarDownloadCallback implements AttachmentDownloader.ProgressCallback {
    private final AccountHeadPresenter presenter;

    private final AttachmentDownloader handler;

    private final AccountCache accountSp;

    private final String headUrl;

    private final ImageView imageView;

    private final TextView textView;

    public AvatarDownloadCallback(AccountHeadPresenter presenter, AttachmentDownloader handler, AccountCache accountSp,
        String headUrl, ImageView imageView, TextView textView) {
        this.presenter = presenter;
        this.handler = handler;
        this.accountSp = accountSp;
        this.headUrl = headUrl;
        this.imageView = imageView;
        this.textView = textView;
    }

    @Override
    public void onStart() {
        Logger3.info("AccountHeadPresenter", "downloadAvatarIcon start", true);
    }

    @Override
    public void onProgress(int totalPercent, int stepPercent) {
    }

    @Override
    public void onSuccess(String path) {
        // Path and hash are both written before the bitmap is loaded.
        accountSp.setAvatarFile(path);
        accountSp.setAvatar256(AvatarUrlHasher.hash(headUrl));
        Bitmap bitmap = handler.loadHeadIcon(path, imageView);
        presenter.avatarCallback.onUpdateAccountHead(bitmap, imageView, textView, accountSp.getStatus());
    }

    @Override
    public void onError(int code, String reason) {
        // Only the error code goes into the log; the reason text is dropped.
        Logger3.error("AccountHeadPresenter", "downloadAvatarIcon onError " + code, true);
    }
}
