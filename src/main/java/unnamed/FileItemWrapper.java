package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import jakarta.activation.DataHandler;

/**
 * Adapts a DataHandler to DataSource by forwarding every call. A null handler makes each
 * method throw NullPointerException.
 */
public class FileItemWrapper implements DataSource {

    public DataHandler delegate = null;

    public FileItemWrapper(DataHandler dh) {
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
