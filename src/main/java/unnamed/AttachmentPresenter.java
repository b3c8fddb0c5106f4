/*
 * Lets the user pick files through a picker activity, turns the returned URIs into attachment
 * entries for the view, and queues attachment downloads on a background executor. openFilePicker
 * starts the picker for a request code, and onActivityResult is then expected to get the result
 * back. That result clears the shared attachments list, converts each URI through
 * addAttachmentFromUri, and hands the list to the view only when it is non-empty. Failures are
 * reported through view.showAttachmentError(-1).
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.common.database.EntityAttachment;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class AttachmentPresenter implements MailSaveHelper {

    /**
     * The same list object is cleared and refilled on every successful picker result, and this
     * object is what the view receives.
     */
    public List<EntityAttachment> attachments = new ArrayList<>(); // 附件列表

    public MailActionListener view;

    public BaseActivity activity;

    public String accountId;

    public AttachmentPresenter(BaseActivity baseActivity, MailActionListener view,
        AttachmentAdapter attachAdapter, String accountId) {
        this.activity = baseActivity;
        this.view = view;
        this.accountId = accountId;
        // The accountId argument is overwritten here with the primary manager's current address.
        loadAccountId();
    }

    public void loadAccountId() {
        accountId = ManagerProvider.getPrimaryManager().getCurrentAddress();
    }

    /**
     * 打开文件选择
     *
     * @param requestCode 请求码
     */
    @Override
    public void openFilePicker(int requestCode) {
        Intent intent;

        // On supported devices a custom pick action is tried first, allowing up to 20 items.
        if (ActionBarUtils.isSupportedDevice()) {
                intent = new Intent("hidisk.intent.action.PICK");
                intent.putExtra("key_pick_type", "*/*");
                intent.putExtra("key_pick_num", 20);
                // 无法解析该选择器时，使用系统文件管理器
                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                }
        } else {
            // EXTRA_ALLOW_MULTIPLE makes multi-file results arrive as ClipData. CATEGORY_OPENABLE
            // limits results to URIs that can be opened as streams.
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        try {
            ActivityLauncher.startActivityForResult(activity, intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            Logger3.error("PetalMailAttachmentPresenter", "ActivityNotFoundException" + 1, true);
        }
    }

    /**
     * 处理文件选择的结果
     *
     * @param requestCode 请求码
     * @param resultCode 返回结果码
     * @param data 数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger3.info("PetalMailAttachmentPresenter",
            "requestCode : " + requestCode + ", resultCode ： " + resultCode, true);
        // 选择的文件路径的uri（可能有多个）
        Uri uri;

        // A cancelled pick returns before the clear below, so the previous attachments stay in the
        // list.
        if (resultCode != Activity.RESULT_OK) {
            Logger3.error("PetalMailAttachmentPresenter", "resultCode is not RESULT_OK ,back ", true);
            return;
        }
        attachments.clear(); // 清除附件列表
        SafeIntent resultIntent = new SafeIntent(data);
            uri = resultIntent.getData();

        try {

            // A single selection comes back in getData(). A multiple selection leaves it null and
            // fills ClipData instead.
            if (uri != null) {
                Logger3.info("PetalMailAttachmentPresenter", "uri is not null ,parse it ", true);
                addAttachmentFromUri(uri);
            } else {
                Logger3.info("PetalMailAttachmentPresenter", "uri is  null ,parse clipData ", true);
                ClipData clipData = resultIntent.getClipData();
                if (clipData == null) {
                    Logger3.error("PetalMailAttachmentPresenter", "clipData is null ", true);
                    view.showAttachmentError(-1);
                    return;
                }
                // ClipData items with a null URI are skipped. With three files where the second is
                // illegal, the first is added, the error is shown, and the method returns without
                // calling setAttachments.
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uri = clipData.getItemAt(i).getUri();
                    if (uri != null && !addAttachmentFromUri(uri)) {
                        return;
                    }
                }
            }

        } catch (Exception ex) {
            Logger3.error("PetalMailAttachmentPresenter", "get attachment fail", true);
            Logger3.error("PetalMailAttachmentPresenter", "get attachment fail " + ex.getMessage(), false);
            view.showAttachmentError(-1);
            return;
        }

        // If every ClipData URI was null, the list stays empty and nothing is shown, only logged.
        if (!ObjectUtils.isEmpty(attachments)) {
            view.setAttachments(attachments);
        } else {
            Logger3.info("PetalMailAttachmentPresenter", "mFileList is null", true);
        }
    }

    /**
     * 下载附件
     *
     * @param uid 邮件uid
     * @param accountId 账号id
     * @param boundId 边界id
     * @param contentId 内容id
     * @param emailAttachment 文件附件实例对象
     * @param port 类型
     * @param listener 下载监听
     */

    @Override
    public void downloadAttachment(long uid, String accountId, Long boundId, String contentId,
        EntityAttachment emailAttachment, int port, AttachmentDownloader.ProgressCallback listener) {
        // The task runs on the executor of the folder cache for the stored account. The request
        // carries both the accountId parameter and the stored this.accountId.
        Future<?> submit = ManagerProvider.getSecondaryManager().getFolderCache(this.accountId).getExecutor().submit(()->{
            Context context = AppContextHolder.getInstance().getContext();
            ManagerProvider.getSecondaryManager().getAccount(this.accountId, context).downloadAttachment(
                new DownloadRequest(uid, accountId, boundId, this.accountId, contentId, emailAttachment, port, false),
                listener);
        });
        // The Future is used only for this log line and is not returned, so callers cannot cancel
        // or await the download through this method.
        Logger3.info("PetalMailAttachmentPresenter", "downloadAttachment, submit is null? " + (submit != null), true);
    }

    /**
     * 将uri添加到附件中
     * @param uri uri地址
     * @return 是否添加成功
     */
        public final boolean addAttachmentFromUri(Uri uri) {
            Context context = AppContextHolder.getInstance().getContext();
            String path = UriUtils.getAbsolutePathFromUri(context, uri);
            Logger3.info("PetalMailAttachmentPresenter", "path : " + path, false);
            if (ObjectUtils.isEmpty(path) && ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
                path = UriUtils.getShareFilePath(context, uri, "shares");
            }
            // Returning false here makes onActivityResult stop processing further ClipData items.
            if (!UriUtils.checkFileIsLegal(path, context)) {
                view.showAttachmentError(-1);
                return false;
            }
            // 新添加的附件
            attachments.add(UriUtils.buildAttachment(path));
            return true;

        }

}
