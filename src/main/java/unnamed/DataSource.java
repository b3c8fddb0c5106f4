/*
 * Interface for a named data source exposing input and output streams and a content type; either
 * stream getter may throw IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface DataSource {

    /**
     * 获取输入流
     */
    InputStream getInputStream() throws IOException;

    /**
     * 获取输出流
     */
    OutputStream getOutputStream() throws IOException;

    /**
     * 获取Content-Type
     */
    String getContentType();

    /**
     * 获取名称
     */
    String getName();
}
