/*
 * Writes an XML string as UTF-8 text to global_cfg.xml in the app's private files directory,
 * replacing any earlier contents because the stream is opened without append. Errors are logged,
 * not thrown, and the writer and stream are closed in the finally block whatever happens.
 */
package unnamed;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public abstract class GlobalCfgFileWriter {
    public static void writeGlobalConfig(Context context, String xmlStr){
        FileOutputStream outStream = null;
        OutputStreamWriter writer = null;
        try {
            String filePath = context.getFilesDir().getAbsolutePath() + "/";
            outStream = new FileOutputStream(filePath + "global_cfg.xml");
            writer = new OutputStreamWriter(outStream, StandardCharsets.UTF_8);
            writer.write(xmlStr);
        } catch (UnsupportedEncodingException e) {
            Logger3.error("GlobalCfgXmlWriter", "UnsupportedEncodingException" + e.getClass().getSimpleName(), true);
        } catch (IOException e) {
            Logger3.error("GlobalCfgXmlWriter", "writeToDataFile IOException" + e.getClass().getSimpleName(), true);
        } finally {
            closeQuietly(writer, outStream);
        }
    }


    /**
     * The writer is closed first because closing it flushes its buffered characters into the
     * stream; either argument may be null, and a failure closing one still lets the other be
     * closed.
     */
    public static void closeQuietly(OutputStreamWriter writer, OutputStream stream){
        if(writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                Logger3.warn("GlobalCfgXmlWriter", "IOException1 " + e.getClass().getSimpleName(), true);
            }
        }
        if(stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Logger3.warn("GlobalCfgXmlWriter", "IOException3 " + e.getClass().getSimpleName(), true);
            }
        }
    }

}
