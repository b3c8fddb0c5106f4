package unnamed;

import java.io.IOException;

public interface ResultCallback2 {
    /**
     * onResult may throw IOException, which reaches whoever calls it.
     */
    void onResult(String contentId, FileDataHandler fileDataHandler) throws IOException;
}
