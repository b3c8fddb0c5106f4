/*
 * Each isX check asks one shared helper whether the attachment's name ends in one of a fixed set
 * of extensions. No extension appears in two sets, so at most one check answers true for a name. A
 * null attachment, a null name or a name with no dot answers false in every check.
 */
package unnamed;

import com.huawei.mail.common.database.EntityAttachment;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The kind of an attachment, told by its file name's extension, for its icon.
 */
public final class FileTypeUtil {
    private FileTypeUtil() {
    }

    private static boolean hasExtension(EntityAttachment attachment, String... extensions) {
        String name = attachment == null ? null : attachment.getName();
        if (name == null || name.lastIndexOf('.') < 0) {
            return false;
        }
        List<String> accepted = Arrays.asList(extensions);
        // Only the text after the last dot counts, compared in lower case using Locale.ROOT.
        // "Q3.Report.XLSX" gives "xlsx" and matches isExcel, while "data.tar.gz" gives "gz" and
        // matches nothing. A name ending in a dot gives "" and matches nothing, and a name such as
        // ".zip" still counts as zip.
        return accepted.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
    }

    public static boolean isWord(EntityAttachment attachment) {
        return hasExtension(attachment, "doc", "docx", "odt", "rtf");
    }

    public static boolean isExcel(EntityAttachment attachment) {
        return hasExtension(attachment, "xls", "xlsx", "ods", "csv");
    }

    public static boolean isPpt(EntityAttachment attachment) {
        return hasExtension(attachment, "ppt", "pptx", "odp");
    }

    public static boolean isAudio(EntityAttachment attachment) {
        return hasExtension(attachment, "mp3", "wav", "aac", "ogg", "flac", "m4a", "amr");
    }

    public static boolean isVideo(EntityAttachment attachment) {
        return hasExtension(attachment, "mp4", "avi", "mkv", "mov", "3gp", "wmv", "webm");
    }

    public static boolean isPic(EntityAttachment attachment) {
        return hasExtension(attachment, "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    }

    public static boolean isRar(EntityAttachment attachment) {
        return hasExtension(attachment, "rar");
    }

    public static boolean isZip(EntityAttachment attachment) {
        return hasExtension(attachment, "zip");
    }

    public static boolean is7z(EntityAttachment attachment) {
        return hasExtension(attachment, "7z");
    }

    public static boolean isPdf(EntityAttachment attachment) {
        return hasExtension(attachment, "pdf");
    }

    public static boolean isHtml(EntityAttachment attachment) {
        return hasExtension(attachment, "html", "htm");
    }

    public static boolean isTxt(EntityAttachment attachment) {
        return hasExtension(attachment, "txt");
    }

    public static boolean isChm(EntityAttachment attachment) {
        return hasExtension(attachment, "chm");
    }

    public static boolean isEml(EntityAttachment attachment) {
        return hasExtension(attachment, "eml");
    }

    public static boolean isXml(EntityAttachment attachment) {
        return hasExtension(attachment, "xml");
    }
}
