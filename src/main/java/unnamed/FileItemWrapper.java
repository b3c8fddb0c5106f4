package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Adapts a FileDataHandler to DataSource by forwarding every call. A null handler makes each
 * method throw NullPointerException.
 */
public class FileItemWrapper implements DataSource {

    public FileDataHandler delegate = null;

    public FileItemWrapper(FileDataHandler dh) {
        delegate = dh;
    }

    @Override
    public String getContentType() {
        return delegate.getContentType();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return delegate.getInputStream();
    }

    @Override
    public String getName() {
        return delegate.getName();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return delegate.getOutputStream();
    }
}
