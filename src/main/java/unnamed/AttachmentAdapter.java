/*
 * Shows a mail's attachments as list rows with a type icon, name, formatted size and a delete
 * button. getView binds each row through setViewHolderData and wires its two click handlers.
 * Tapping the info area either opens a local file with an ACTION_VIEW intent or asks the
 * Downloader listener to fetch it. The download callbacks hop to the UI thread, store the
 * downloaded path in the row's entity and then open the file. Deleting a row shrinks the list and
 * totalSize and reports both to the ViewHolderDummy listener.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.huawei.mail.common.database.EntityAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 邮件附件adapter
 */
public class AttachmentAdapter extends BaseAdapter {
    private static final String TAG = "PetalMailAttachmentAdapter";

    private Activity activity;
    private LayoutInflater inflater;

    /**
     * Backing list for every adapter method. It starts empty and changes only through
     * removeAttachment, addAttachments, saveAttachment or callers holding the reference from
     * getAttachments.
     */
    private List<EntityAttachment> attachments = new ArrayList<>();
    /**
     * Optional overlay shown while a download runs. When it is null, showLoading and hideLoading
     * do nothing.
     */
    private FrameLayout loadingView;

    // 上次点击的视图，用于防止快速点击
    private View clickedView;

    // 附件删除回调
    private ViewHolderDummy deleteListener;

    // 下载给调用侧实现
    private Downloader downloadListener;

    /**
     * Sum of attachment sizes, set by callers through setTotalSize. The delete handler lowers it
     * by the removed row's size before reporting it.
     */
    private long totalSize;

    /**
     * The inflater comes from the activity so rows inflate with its theme. The activity is also
     * the context for toasts, strings and runOnUiThread.
     */
    public AttachmentAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Called after a row's delete button has removed it, with the attachment's remote url, its
     * size, the remaining row count and the already reduced total.
     */
    public interface ViewHolderDummy {
        void onDelete(String path, long size, int filesCount, long totalSize);
    }

    /**
     * Implemented by the caller to fetch an attachment. It reports start, progress, error or the
     * saved path through the given callback.
     */
    public interface Downloader {
        void startDownload(EntityAttachment att, int position, AttachmentDownloader.ProgressCallback callback);
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public Object getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move after a row is removed.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Views are recycled through the tag: only a freshly inflated row looks up its child
        // views, and a reused row takes the holder stored on it.
        final ViewHolder holder;
        View view = v;
        if (v == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_mail_attachment, parent, false);
            holder.infoContainer = view.findViewById(R.id.file_info_container);
            holder.typeIcon = view.findViewById(R.id.file_type);
            ViewGroup fileDetail = view.findViewById(R.id.file_detail_container);
            holder.nameView = view.findViewById(R.id.file_name);
            holder.sizeView = view.findViewById(R.id.file_size);
            holder.deleteButton = view.findViewById(R.id.attachment_del);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final EntityAttachment attachment = (EntityAttachment) getItem(position);
        // The size returned here is captured by the delete listener, so that listener removes
        // exactly what this bind displayed.
        final long size = setViewHolderData(holder, attachment);

        // Listeners are reattached on every bind, replacing those of the item the recycled view
        // showed before, so each closure holds the current attachment and position.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAttachment(attachment);
                // 文件大小总和重新设置
                setTotalSize(totalSize - size);
                // With a total of 5000 and a 1200-byte row, the listener receives the url, 1200,
                // the new row count and 3800.
                if (deleteListener != null) {
                    deleteListener.onDelete(attachment.getRemoteUrl(), size, attachments.size(), totalSize);
                }
                Logger3.info(TAG, "mFileDelete click", true);
            }
        });
        holder.infoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickedView is shared by all rows, so the debounce compares this tap with the
                // last accepted tap on any row.
                if (ClickDebouncer.isFastDoubleClick(v, clickedView)) {
                    Logger3.info(TAG, "isFastDoubleClick", true);
                    return;
                }
                clickedView = v;
                // isAttachmentExists is checked first, so a missing path or file sends the tap to
                // the download branch; a path that FileUtil places in the attachment directory is
                // downloaded again too. If no download listener is set, that branch does nothing.
                if (isAttachmentExists(attachment) && !FileUtil.isInAttachmentDir(attachment.getRemoteUrl())) {
                    browseFile(attachment.getRemoteUrl());
                } else {
                    downloadAttachment(attachment, position);
                }
            }
        });
        return view;
    }

    public class ViewHolder {
        // 文件信息区域
        public ViewGroup infoContainer;
        public ImageView typeIcon;
        // 文件名字和大小
        public TextView nameView;
        public TextView sizeView;
        public ImageButton deleteButton;
    }

    /**
     * Fills one holder from an attachment and returns the size used for it. For a null attachment
     * it returns 0 and leaves the holder showing the views of whatever it last bound.
     */
    private long setViewHolderData(ViewHolder holder, EntityAttachment att) {
        Logger3.info(TAG, "viewHolderSetData start", true);
        if (att == null) {
            Logger3.error(TAG, "viewHolderSetData entityAttachment is null and finish", true);
            return 0;
        }
        // The displayed and returned size is the attachment's size; unknown counts as 0.
        long fileSize = att.getSize() == null ? 0L : att.getSize();
        UiUtil.mirrorViewIfRtl(activity, holder.typeIcon);
        holder.nameView.setText(att.getName());
        Logger3.info(TAG, "viewHolderSetData finalName is " + att.getName(), false);
        holder.sizeView.setText(SizeFormatter.formatFileSize(activity, fileSize));
        // The checks run in order and the first match picks the icon, so an attachment matching
        // several types gets the earliest one; anything unmatched gets the unknown icon.
        try {
            if (FileTypeUtil.isWord(att)) {
                holder.typeIcon.setImageResource(R.drawable.ic_mail_attachment_word);
            } else if (FileTypeUtil.isExcel(att)) {
                holder.typeIcon.setImageResource(R.drawable.ic_mail_attachment_excel);
            } else if (FileTypeUtil.isPpt(att)) {
                holder.typeIcon.setImageResource(R.drawable.ic_mail_attachment_ppt);
            } else if (FileTypeUtil.isAudio(att)) {
                holder.typeIcon.setImageResource(R.drawable.ic_mail_attachment_audio);
            } else if (FileTypeUtil.isVideo(att)) {
                holder.typeIcon.setImageResource(R.drawable.ic_mail_attachment_video);
            } else if (FileTypeUtil.isPic(att)) {
                holder.typeIcon.setImageResource(R.drawable.ic_mail_attachment_pic);
            } else if (FileTypeUtil.isRar(att)) {
                holder.typeIcon.setImageResource(R.drawable.ic_mail_attachment_rar);
            } else if (FileTypeUtil.isZip(att)) {
                holder.typeIcon.setImageResource(R.drawable.ic_mail_attachment_zip);
            } else if (FileTypeUtil.is7z(att)) {
                holder.typeIcon.setImageResource(R.drawable.ic_mail_attachment_7z);
            } else if (FileTypeUtil.isPdf(att)) {
                holder.typeIcon.setImageResource(R.drawable.ic_mail_attachment_pdf);
            } else if (FileTypeUtil.isHtml(att)) {
                holder.typeIcon.setImageResource(R.drawable.ic_mail_attachment_html);
            } else if (FileTypeUtil.isTxt(att)) {
                holder.typeIcon.setImageResource(R.drawable.ic_mail_attachment_txt);
            } else if (FileTypeUtil.isChm(att)) {
                holder.typeIcon.setImageResource(R.drawable.ic_mail_attachment_chm);
            } else if (FileTypeUtil.isEml(att)) {
                holder.typeIcon.setImageResource(R.drawable.ic_mail_attachment_eml);
            } else if (FileTypeUtil.isXml(att)) {
                holder.typeIcon.setImageResource(R.drawable.ic_mail_attachment_xml);
            } else {
                holder.typeIcon.setImageResource(R.drawable.ic_mail_attachment_unkown);
            }
        } catch (NoClassDefFoundError error) {
            holder.typeIcon.setImageResource(R.drawable.ic_mail_attachment_unkown);
            Logger3.info(TAG, "viewHolderSetData NoClassDefFoundError EXCEPTION", true);
        } catch (Exception ex) {
            holder.typeIcon.setImageResource(R.drawable.ic_mail_attachment_unkown);
            Logger3.info(TAG, "viewHolderSetData EXCEPTION", true);
        }

        Logger3.info(TAG, "viewHolderSetData finish", true);

        return fileSize;
    }

    /**
     * 移除附件
     *
     * @param attachment 要删除的附件信息
     */
    public void removeAttachment(EntityAttachment attachment) {
        // List.remove drops the first element equal to the argument. A null or absent attachment
        // changes nothing and triggers no refresh.
        if (attachment != null) {
            if (attachments.contains(attachment)) {
                attachments.remove(attachment);
                notifyDataSetChanged();
                Logger3.info(TAG, "removeRowData", true);
            }
        }
    }

    /**
     * 添加附件
     *
     * @param attachments 要添加的附件列表
     */
    public void addAttachments(List<EntityAttachment> attachments) {
        // Entries are appended as given with no duplicate filtering; containsAttachment offers a
        // url-based check.
        if (attachments != null) {
            this.attachments.addAll(attachments);
            notifyDataSetChanged();
            Logger3.info(TAG, "updataDataSourceList", true);
        }
    }

    /**
     * 浏览文件
     *
     * @param attPath 要浏览的附件路径
     */
    private void browseFile(final String attPath) {
        Logger3.info(TAG, "browseFile start", true);
        try {
            // A null path makes new File throw NullPointerException, which the outer Exception
            // catch turns into the security-risk toast.
            File file = new File(attPath);
            if (!file.exists()) {
                Logger3.info(TAG, "browseFile file not exist, and end ", true);
                UiUtil.showToast(activity, activity.getString(R.string.check_failure_and_retry));
                return;
            }
            String mimeType = AttachmentDownloader.getMimeType(attPath);
            Logger3.info(TAG, "the mime type of file: " + mimeType, false);

            Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                openFileIntent.setAction(Intent.ACTION_VIEW);
                // setFlags replaces all flags, so the read grant must be added after it. NEW_TASK
                // is required because the intent is started from the application context, not the
                // activity.
                openFileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                fileUri = FileProvider.getUriForFile(this.activity, "com.huawei.petalmail.fileAuthority.provider", file);
            } else {
                openFileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fileUri = Uri.fromFile(file);
            }
            openFileIntent.setDataAndType(fileUri, mimeType);
            try {
                // A missing viewer is logged here and passed on to the outer
                // ActivityNotFoundException catch, which shows the toast.
                activity.getApplicationContext().startActivity(openFileIntent);
            } catch (ActivityNotFoundException e) {
                Logger3.error(TAG, "ActivityNotFoundException error", true);
                throw e;
            } catch (Exception e) {
                Logger3.error(TAG, "exception:" + e.getMessage(), true);
            }
            Logger3.info(TAG, "browseFile end", true);
        } catch (ActivityNotFoundException e) {
            Logger3.info(TAG, "browseFile ActivityNotFoundException ", true);
            UiUtil.showToast(activity, activity.getString(R.string.mail_attachment_exist_security_risk_str));
        } catch (Exception e) {
            Logger3.info(TAG, "browseFile Exception " + e.getMessage(), true);
            UiUtil.showToast(activity, activity.getString(R.string.mail_attachment_exist_security_risk_str));
        }
    }

    /**
     * Returns the live backing list, so changes made through it show up only after the adapter is
     * next notified.
     */
    public List<EntityAttachment> getAttachments() {
        return attachments;
    }

    public void setDeleteListener(ViewHolderDummy listener) {
        deleteListener = listener;
    }

    public void setDownloadListener(Downloader listener) {
        downloadListener = listener;
    }

    public void setLoadingView(FrameLayout view) {
        loadingView = view;
    }

    private void showLoading() {
        if (!ObjectUtils.isNull(loadingView)) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (!ObjectUtils.isNull(loadingView)) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 附件下载
     *
     * @param attachment EntityAttachment
     */
    private void downloadAttachment(final EntityAttachment attachment, final int position) {
        if (!ObjectUtils.isNull(downloadListener)) {
            // The callbacks may arrive on any thread, so each UI step is posted with
            // runOnUiThread; notifyDataSetChanged in saveAttachment also has to run there.
            downloadListener.startDownload(attachment, position, new AttachmentDownloader.ProgressCallback() {
                @Override
                public void onStart() {
                    // 开启加载动作
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoading();
                        }
                    });
                }

                // Progress is ignored; only the loading overlay marks an active download.
                @Override
                public void onProgress(int progress, int current) {
                    // 进度
                }

                @Override
                public void onError(int code, String message) {
                    // 加载失败
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            UiUtil.showToast(activity, activity.getString(R.string.check_failure_and_retry));
                        }
                    });
                }

                @Override
                public void onSuccess(final String path) {
                    // 加载成功并返回路径
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The entity is updated before the file is opened, so a later tap
                            // finds the local path and opens it instead of downloading again.
                            saveAttachment(position, attachment, path);
                            hideLoading();

                            browseFile(path);
                        }
                    });
                }
            });
        }
    }

    /**
     * 下载的附件保存到附件列表里
     *
     * @param position   int
     * @param attachment EntityAttachment
     * @param remoteUrl  String
     */
    private void saveAttachment(int position, EntityAttachment attachment, String remoteUrl) {
        // Marks the entity inline and points its remote url at the downloaded local path, so later
        // rows and lookups use the local file.
        attachment.setInline(true);
        attachment.setRemoteUrl(remoteUrl);
        // The file's content is kept in extra; isAttachmentExists later writes that string back
        // into the file before reporting it as present.
        attachment.setExtra(FileUtil.readFileToString(new File(attachment.getRemoteUrl())));
        // The position was captured before the download, so it is checked against the current row
        // in case the list changed. Otherwise, the list is left alone but the result is still stored.
        if (position >= 0 && position < this.getCount() && attachments.get(position) == attachment) {
            attachments.set(position, attachment);
        }
        // The result is stored under the current account's address via a downloader built without
        // its first argument, then the list is refreshed.
        String accountId = ManagerProvider.getPrimaryManager().getCurrentAddress();
        AttachmentDownloader attHandler = new AttachmentDownloader(null, accountId);
        attHandler.saveDownloadResult(attachment);
        notifyDataSetChanged();
    }

    public void setTotalSize(long fileSize) {
        this.totalSize = fileSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean containsAttachment(EntityAttachment attachment) {
        // Url match ignores case, and items with a null url never match. An empty list gives
        // false. The argument must not be null once any item has a url, since its url is read for
        // the comparison.
        for (EntityAttachment item : attachments) {
            if (item.getRemoteUrl() != null && item.getRemoteUrl().equalsIgnoreCase(attachment.getRemoteUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 校验附件文件是否存在，如果不存在，需要重新下载
     *
     * @param attachment 要校验的附件
     * @return true:已存在
     */
    private boolean isAttachmentExists(EntityAttachment attachment) {
        // Returns false for a null attachment or path, which sends the tap to the download branch.
        if (ObjectUtils.isNull(attachment)) {
            return false;
        }
        String path = attachment.getRemoteUrl();
        if (ObjectUtils.isNull(path)) {
            Logger3.info(TAG, "isAttExists: path is null ", true);
            return false;
        }
        File file = new File(path);
        // Counts as present only when the file exists and FileUtil.writeStringToFile reports
        // success writing the stored extra into it; a failed write makes the caller download
        // again.
        if (file.exists() && FileUtil.writeStringToFile(file, attachment.getExtra())) {
            Logger3.info(TAG, "isAttExists: file is exists ", true);
            return true;
        }
        return false;
    }
}
