/*
 * Binds each attachment row, and a tap on its info area either opens the file or starts a
 * download. An attachment counts as downloaded when its remote url is a content uri or the path of
 * an existing file. A successful download writes the file path back into the remote url, so later
 * taps open the file directly. Download callbacks may run off the main thread, so each row update
 * is posted to the main looper.
 */
package com.huawei.mail.core.detail.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.huawei.mail.common.database.EntityAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AttachmentDownloader;
import unnamed.DownloadCallback;
import unnamed.Logger3;
import unnamed.R;
import unnamed.SizeFormatter;
import unnamed.UiUtil;

/**
 * The attachment list of one mail in the detail screen. A tap opens a downloaded attachment, or
 * hands it to the download listener and shows the progress in its row.
 */
public class EmailDetailAttachmentAdapter extends BaseAdapter {
    private static final String TAG = "EmailDetailAttachmentAdapter";

    private final Context context;

    /**
     * Carries download progress and results from any thread to the row views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * setDataSourceList stores the list reference it is given, not a copy.
     */
    private List<EntityAttachment> attachments = new ArrayList<>();

    /**
     * A remote url with this prefix is already local and is opened as a uri, not as a file.
     */
    private static final String CONTENT_PREFIX = "content://";

    private AttachmentDownloadListener downloadListener;

    /**
     * Starts the download of one attachment.
     */
    public interface AttachmentDownloadListener {
        /**
         * index is the adapter position of the tapped row.
         */
        void download(EntityAttachment attachment, int index, DownloadCallback downloadCallback);
    }

    public EmailDetailAttachmentAdapter(Context context) {
        this.context = context;
    }

    public void setAttachmentDownloadListener(AttachmentDownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * null becomes an empty list; this method does not refresh the list view, but
     * updateDataSourceList does.
     */
    public void setDataSourceList(List<EntityAttachment> list) {
        attachments = list == null ? new ArrayList<>() : list;
    }

    public void updateDataSourceList(List<EntityAttachment> list) {
        setDataSourceList(list);
        notifyDataSetChanged();
    }

    /**
     * The list sits in a scroll view, so it gets the full height of its rows.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // Every row is inflated fresh and measured unbounded. Three rows of 100 px with a 2 px
        // divider give 300 + 2 × 2 = 304. The list view must already have layout params.
        int totalHeight = 0;
        for (int i = 0; i < getCount(); i++) {
            View item = getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, getCount() - 1);
        listView.setLayoutParams(params);
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public EntityAttachment getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when there is one; the tap handler captures this row's attachment,
     * position and size view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_mail_attachment, parent, false);
        final EntityAttachment attachment = getItem(position);
        final TextView sizeView = view.findViewById(R.id.file_size);
        ((TextView) view.findViewById(R.id.file_name)).setText(attachment.getName());
        sizeView.setText(getSizeText(attachment));
        // The detail screen only reads attachments, so the delete control is hidden.
        view.findViewById(R.id.attachment_del).setVisibility(View.GONE);
        view.findViewById(R.id.file_info_container).setOnClickListener(v -> {
            if (isDownloaded(attachment)) {
                openFile(attachment.getRemoteUrl(), attachment.getName());
            } else if (downloadListener != null) {
                // The callback writes only into this row's size view.
                downloadListener.download(attachment, position, new RowDownloadCallback(attachment, sizeView));
            }
        });
        return view;
    }

    /**
     * A missing size is formatted as 0.
     */
    private String getSizeText(EntityAttachment attachment) {
        Long size = attachment.getSize();
        return SizeFormatter.formatFileSize(context, size == null ? 0 : size);
    }

    /**
     * A web address is neither a content uri nor a local file, so it leads to a download.
     */
    private static boolean isDownloaded(EntityAttachment attachment) {
        String path = attachment.getRemoteUrl();
        return path != null && (path.startsWith(CONTENT_PREFIX) || new File(path).isFile());
    }

    /**
     * Opens a downloaded attachment: a file path (shared through the app's FileProvider) or a MediaStore uri.
     */
    private void openFile(String path, String name) {
        try {
            Uri uri = path.startsWith(CONTENT_PREFIX) ? Uri.parse(path)
                    : FileProvider.getUriForFile(context, "com.huawei.petalmail.fileAuthority.provider", new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, AttachmentDownloader.getMimeType(name == null ? path : name));
            // Grants the viewer read access to the uri; the NEW_TASK flag lets a context that is
            // not an activity start it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            Logger3.error(TAG, "openFile " + e.getMessage(), true);
            UiUtil.showToast(context, context.getString(R.string.mail_attachment_exist_security_risk_str));
        }
    }

    /**
     * Shows the download in the row; a finished download is stored on the attachment and opened.
     */
    private class RowDownloadCallback implements DownloadCallback {
        private final EntityAttachment attachment;

        private final TextView sizeView;

        RowDownloadCallback(EntityAttachment attachment, TextView sizeView) {
            this.attachment = attachment;
            this.sizeView = sizeView;
        }

        @Override
        public void onStart() {
            // While a download runs, the loading text takes the place of the size.
            mainHandler.post(() -> sizeView.setText(R.string.petal_mail_common_loading));
        }

        @Override
        public void onProgress(int progress, int rate) {
            // Only the percentage is shown; rate is not used.
            mainHandler.post(() -> sizeView.setText(progress + "%"));
        }

        @Override
        public void onError(int position, int errorCode, String errorMsg) {
            // On failure the row shows the size again; the error details are not displayed.
            mainHandler.post(() -> sizeView.setText(getSizeText(attachment)));
        }

        @Override
        public void onSuccess(String filePath) {
            mainHandler.post(() -> {
                // Storing the path makes isDownloaded true for this attachment, so the next tap
                // opens the file without downloading again.
                attachment.setRemoteUrl(filePath);
                sizeView.setText(getSizeText(attachment));
                openFile(filePath, attachment.getName());
            });
        }
    }
}
