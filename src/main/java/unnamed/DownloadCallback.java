package unnamed;

/**
 * Progress of one attachment download, reported to the row that started it.
 */
public interface DownloadCallback {
    void onStart();

    void onProgress(int progress, int rate);

    void onError(int position, int errorCode, String errorMsg);

    void onSuccess(String filePath);
}
