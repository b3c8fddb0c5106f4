package unnamed;

import java.io.IOException;

public interface Callback2 {
    void onFailure(HttpCall call, IOException e);

    /**
     * onResponse may itself throw IOException while handling the response.
     */
    void onResponse(HttpCall call, Response2 response)
            throws IOException;
}
