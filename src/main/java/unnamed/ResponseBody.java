package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import okhttp3.MediaType;
import okhttp3.internal.Util;
import okio.Buffer;
import okio.BufferedSource;

public abstract class ResponseBody implements Closeable {
    /**
     * Returns the Content-Type of this body, or null.
     */
    public abstract /* @Nullable */ MediaType contentType();

    /**
     * Returns the number of bytes of this body.
     */
    public abstract long contentLength();

    /**
     * Reads the whole body as a string, decoded with the detected charset, and closes the source.
     */
    public final String string() throws IOException {
        BufferedSource source = this.source();
        String result;
        // The finally closes the source even when charset detection or reading throws, so the body
        // can be read only once.
        try {
            Charset charset = Util.readBomAsCharset(source, this.charset());
            result = source.readString(charset);
        } finally {
            Util.closeQuietly(source);
        }
        return result;
    }

    /**
     * The returned stream is not closed here, so the caller must close it or call close().
     */
    public final InputStream byteStream() {
        return this.source().inputStream();
    }

    public final Charset charset() {
        MediaType contentType = this.contentType();
        // Falls back to UTF-8 when there is no Content-Type or the type names no charset.
        return contentType != null ? contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
    }

    @Override
    public void close() {
        Util.closeQuietly(this.source());
    }

    /**
     * Returns a new response body that transmits {@code content}. If {@code contentType} is
     * non-null and lacks a charset, UTF-8 is assumed.
     */
    public static ResponseBody create(/* @Nullable */ MediaType contentType, String content) {
        Charset charset = StandardCharsets.UTF_8;
        MediaType finalContentType = contentType;
        if (contentType != null) {
            // When the type names no charset, the text is encoded as UTF-8 and the type is
            // rewritten to match. For example, text/plain becomes text/plain; charset=utf-8, so
            // charset() later decodes the same way.
            charset = contentType.charset();
            if (charset == null) {
                charset = StandardCharsets.UTF_8;
                finalContentType = MediaType.parse(contentType + "; charset=utf-8");
            }
        }

        Buffer buffer = new Buffer();
        buffer.writeString(content, charset);
        // The length is the encoded byte count, not the char count. For example, "é" is 1 char but
        // 2 bytes in UTF-8.
        return create(finalContentType, buffer.size(), buffer);
    }

    /**
     * Returns a new response body that transmits {@code content}.
     */
    public static ResponseBody create(/* @Nullable */ MediaType contentType, byte[] content) {
        Buffer buffer = new Buffer();
        buffer.write(content);
        // A null contentType is kept as is, and no charset is added for byte content.
        return create(contentType , content.length, buffer);
    }

    /**
     * Returns a new response body that transmits {@code source}.
     */
    public static ResponseBody create(
            /* @Nullable */ final MediaType contentType, final long contentLength, final BufferedSource source) {
        // A null source is rejected here rather than on the first read.
        if (source == null) {
            throw new NullPointerException("source == null");
        }
        // The returned body hands out the same source on every call, so after close() or string()
        // it cannot be read again.
        return new ResponseBody() {
            @Override public /* @Nullable */ MediaType contentType() {
                return contentType;
            }

            @Override public long contentLength() {
                return contentLength;
            }

            @Override public BufferedSource source() {
                return source;
            }
        };
    }

    public abstract BufferedSource source();
}
