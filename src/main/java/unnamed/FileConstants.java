package unnamed;

import java.io.File;
import java.nio.charset.Charset;

/**
 * File constants
 *
 */
public final class FileConstants {

    /**
     * System directory separator
     */
    public static final String separator = File.separator;

    /**
     * File utf-8 charset
     */
    public static final Charset utf8Charset = Charset.forName("UTF-8");
}
