package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Loads, downloads and drops the avatar of a PetalMail account.
 */
public interface AccountHeadContract {
    void downloadAvatarIcon(AttachmentDownloader handler, ImageView imageView, TextView textView, AccountCache accountSp);

    void deleteAvatarIcon(AttachmentDownloader handler, AccountCache accountSp);

    void getAccountHead(AttachmentDownloader handler, ImageView imageView, TextView textView, AccountCache accountSp);
}
