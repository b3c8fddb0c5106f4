/*
 * Loads, downloads and deletes an account's avatar image, and hands the bitmap to the listener
 * given at construction. Only accounts whose supplier is "petalmail" are loaded or downloaded.
 * getAccountHead first tries a stored bitmap on an executor looked up by account address. On a
 * miss it calls downloadAvatarIcon, which either clears the avatar when no URL is set or starts a
 * download with an AvatarDownloadCallback. Both delete paths clear the stored file name only when
 * the downloader reports success.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

public class AccountHeadPresenter implements AccountHeadContract {
    /**
     * Receives the bitmap, or null when there is none, together with the target views and the
     * account status.
     */
    public AccountHeadListener avatarCallback;

    public AccountHeadPresenter(AccountHeadListener callback) {
        this.avatarCallback = callback;
    }

    /**
     * Static form of deleteAvatar; it only forwards the call to the given presenter.
     */
    public static void deleteAvatarOf(AccountHeadPresenter presenter, AttachmentDownloader handler,
                                      AccountCache accountSp) {
        presenter.deleteAvatar(handler, accountSp);
    }

    public final String describeAccount(AccountCache accountSp) {
        // Reports only whether accountSp is empty, e.g. " accountSp is null true" for an empty
        // account, and never its contents.
        return " accountSp is null " + ObjectUtils.isEmpty(accountSp);
    }

    public final MoveExecutor newRequest(String groupName) {
        // Callers pass the account address as the group name, so all avatar work for one account
        // runs on that address's executor.
        return ManagerProvider.getSecondaryManager().getFolderCache(groupName).getExecutor();
    }

    /**
     * Runs the delete request on the caller's thread, unlike deleteAvatarIcon, which posts to the
     * executor. A failed delete leaves the stored path unchanged.
     */
    public final void deleteAvatar(AttachmentDownloader handler, AccountCache accountSp) {
        if (!ObjectUtils.isEmpty(accountSp) && !ObjectUtils.isEmpty(accountSp.getAvatarFile())) {
            Logger3.info("AccountHeadPresenter", "deleteAvatar delete avatar icon", true);
            handler.deleteAvatarIcon(accountSp.getAvatarFile(), isSuccess -> {
                Logger3.info("AccountHeadPresenter", "deleteAvatar isSuccess " + isSuccess, true);
                if (isSuccess) {
                    accountSp.setAvatarFile("");
                }
            });
        } else {
            Logger3.info("AccountHeadPresenter", "deleteAvatar avatarFile is empty." + describeAccount(accountSp), true);
        }
    }

    @Override
    public void downloadAvatarIcon(final AttachmentDownloader handler, final ImageView imageView, final TextView textView, final AccountCache accountSp) {
        // An empty account, a non-petalmail supplier or an empty handler ends here without calling
        // the listener.
        if (ObjectUtils.isEmpty(accountSp) || !"petalmail".equals(accountSp.getSupplier())
                || ObjectUtils.isEmpty(handler)) {
            Logger3.info("AccountHeadPresenter", "downloadAvatarIcon not petalmail." + describeAccount(accountSp), true);
            return;
        }

        Logger3.info("AccountHeadPresenter", "downloadAvatarIcon ", true);

        // Exceptions thrown inside this task are caught and logged below, so they never reach the
        // executor.
        newRequest(accountSp.getAddress()).execute(() -> {
            String headUrl = accountSp.getAvatar();
            try {
                // With no URL, the local file is deleted, a hash of the URL is stored as
                // avatar256, and the listener is told to show no bitmap.
                if (ObjectUtils.isEmpty(headUrl)) {
                    Logger3.info("AccountHeadPresenter", "downloadAvatarIcon headUrl or pemHandler is null",
                            true);
                    deleteAvatar(handler, accountSp);
                    accountSp.setAvatar256(AvatarUrlHasher.hash(headUrl));
                    avatarCallback.onUpdateAccountHead(null, imageView, textView, accountSp.getStatus());
                } else {
                    // keep everything after the second-to-last dot of the url
                    int index = headUrl.lastIndexOf(".");
                    if (index == -1) {
                        index = headUrl.length();
                    }
                    String sub = headUrl.substring(0, index);
                    int index1 = sub.lastIndexOf(".");
                    sub = headUrl.substring(index1 + 1);
                    Logger3.info("AccountHeadPresenter", "downloadAvatarIcon sub " + sub, true);
                    // The callback gets this presenter and the views, so it can report the
                    // downloaded image to avatarCallback.
                    handler.downloadHeadIcon(headUrl, sub, new AvatarDownloadCallback(this, handler, accountSp, headUrl, imageView, textView));
                }
            } catch (Exception ex) {
                Logger3.error("AccountHeadPresenter", "downloadAvatarIcon Exception " + ex
                        .getMessage(), true);
            }
        });
    }

    @Override
    public void deleteAvatarIcon(final AttachmentDownloader handler, final AccountCache accountSp) {
        // Same guard as deleteAvatar, but here the deletion itself is posted to the account's
        // executor.
        if (ObjectUtils.isEmpty(accountSp) || ObjectUtils.isEmpty(accountSp.getAvatarFile())) {
            Logger3.info("AccountHeadPresenter", "deleteAvatarIcon avatar file is null." + describeAccount(accountSp), true);
            return;
        }

        newRequest(accountSp.getAddress()).execute(() -> {
            Logger3.info("AccountHeadPresenter", "deleteAvatarIcon ", true);
            handler.deleteAvatarIcon(accountSp.getAvatarFile(), isSuccess -> {
                Logger3.info("AccountHeadPresenter", "deleteAvatarIcon isSuccess " + isSuccess, true);
                if (isSuccess) {
                    accountSp.setAvatarFile("");
                }
            });
        });
    }

    @Override
    public void getAccountHead(AttachmentDownloader handler, final ImageView imageView, final TextView textView,
                               final AccountCache accountSp) {
        Logger3.info("AccountHeadPresenter", "getAccountHead ", true);
        // Non-petalmail accounts return without notifying the listener. The next check still calls
        // it, with null.
        if (ObjectUtils.isEmpty(accountSp) || !"petalmail".equals(accountSp.getSupplier())) {
            Logger3.info("AccountHeadPresenter", "getAccountHead not petalmail." + describeAccount(accountSp), true);
            return;
        }
        if (ObjectUtils.isEmpty(handler) || ObjectUtils.isEmpty(accountSp.getAvatar())) {
            Logger3.info("AccountHeadPresenter", "getAccountHead pemHandler or avatar is null", true);
            avatarCallback.onUpdateAccountHead(null, imageView, textView, accountSp.getStatus());
            return;
        }
        newRequest(accountSp.getAddress()).execute(() -> {
            // Reads the bitmap from the stored avatar file path. An empty result falls through to
            // a download, which posts its own task to the same executor.
            Bitmap bitmap = handler.loadHeadIcon(accountSp.getAvatarFile(), imageView);
            if (ObjectUtils.isEmpty(bitmap)) {
                Logger3.info("AccountHeadPresenter", "getAccountHead bitmap is null, start download avatar icon.", true);
                downloadAvatarIcon(handler, imageView, textView, accountSp);
            } else {
                Logger3.info("AccountHeadPresenter", "getAccountHead update avatar icon.", true);
                avatarCallback.onUpdateAccountHead(bitmap, imageView, textView, accountSp.getStatus());
            }
        });
    }
}
