/*
 * Resolves Android file, content and document URIs to filesystem paths and, where no path can be
 * found, copies the content into a subdirectory of the app cache and returns the copy's path. Path
 * lookups go from getFilePathFromUri through getFilePath to getMediaPath or getDocumentPath, and
 * each `_data` lookup in that chain runs through getDataColumnPath, which queries only providers
 * accepted by isProviderTrusted. Cache copies are made by createUniqueFile and filled by
 * saveFileFromUri using copyStream. The class also checks attachment file names against a suffix
 * block list, builds attachment entities from paths, and holds the configured attachment size
 * limit in two static fields that loadSizeLimit fills lazily.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.huawei.hms.framework.common.CreateFileUtil;
import com.huawei.mail.common.database.EntityAttachment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.Locale;

public class UriUtils {
    /**
     * Localized text for the attachment size limit; null means loadSizeLimit has not run yet, and
     * getMaxSizeText uses that to trigger loading.
     */
    public static String maxSizeText = null;

    /**
     * Size limit in bytes; -1 is the "not loaded" marker that getMaxSizeBytes checks before
     * calling loadSizeLimit.
     */
    public static long maxSizeBytes = -1;

    /**
     * Copies in 4096-byte chunks and returns the total byte count. The cap is checked before each
     * write against what was already copied, so a stream stays accepted while the count before its
     * last chunk is at or below the cap. Once more than the cap has been copied, any further data
     * throws. Partly written output is left in the stream.
     */
    public static long copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[4096];
        long copied = 0L;
        while (true) {
            int read = is.read(buffer);
            if (read == -1) {
                return copied;
            }
            if (copied > 57671680L) {
                throw new IOException("input data too large for byte.");
            }
            os.write(buffer, 0, read);
            copied += read;
        }
    }

    /**
     * Any parse failure, including a null or non-numeric value, yields the default instead of
     * throwing.
     */
    public static long parseLongOrDefault(String value, long defaultValue) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Returns null without querying when the provider behind the URI's authority fails
     * isProviderTrusted, so callers must handle a null cursor.
     */
    public static Cursor queryIfAccessible(ContentResolver contentResolver, Context context, Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
        if (!isProviderTrusted(context, uri)) return null;
        return contentResolver.query(uri, projection, where, whereArgs, sortOrder);
    }

    /**
     * Returns the directory if it already existed or was just created, and null if it still does
     * not exist afterwards.
     */
    public static File getCacheSubDir(Context context, String dirName) {
        File file = new File(context.getCacheDir(), dirName);
        if (!file.exists() && file.mkdirs()) {
            return file;
        }
        if (!file.exists()) {
            file = null;
        }
        return file;
    }

    public static File createUniqueFile(String pathName, File parentDir) {
        if (pathName == null || parentDir == null) {
            return null;
        }
        // Keep only the last name segment so the file stays inside parentDir
        pathName = new File(pathName).getName();
        File newFile = new File(parentDir, pathName);
        // An existing file is deleted so its name can be reused. Numbered names are tried only
        // when that delete fails, e.g. "report.pdf" becomes "report(1).pdf", then "report(2).pdf".
        // A leading-dot name such as ".cfg" counts as having no extension and becomes ".cfg(1)".
        if (newFile.exists() && !newFile.delete()) {
            String fileName;
            int extensionLoc = pathName.lastIndexOf('.');
            String extension = "";
            if (extensionLoc > 0) {
                fileName = pathName.substring(0, extensionLoc);
                extension = pathName.substring(extensionLoc);
            } else {
                fileName = pathName;
            }
            int i = 0;
            String newPath = pathName;
            while (newFile.exists()) {
                i++;
                newPath = fileName + "(" + i + ")" +  extension;
                newFile = new File(parentDir, newPath);
            }
        }

        boolean result;
        try {
            // createNewFile returns false if the file appeared in the meantime; that case also
            // yields null.
            result = newFile.createNewFile();
        } catch (IOException exception) {
            Logger3.error("UriUtils", "petalFile does not exist.", true);
            return null;
        }
        if (!result) {
            return null;
        }

        return newFile;
    }

    /**
     * Returns the canonical path, or an empty string when no path could be resolved or
     * canonicalization failed.
     */
    public static String getAbsolutePathFromUri(Context context, Uri uri) {
        String filePath = getFilePathFromUri(uri, context);
        String targetPath = "";
        if (!ObjectUtils.isEmpty(filePath)) {
            File attachFile = CreateFileUtil.newFile(filePath);
            try {
                filePath =  attachFile.getCanonicalPath();
                targetPath = filePath;
            } catch (IOException e) {
                String msg = "getAbsolutePathFromUri IOException.";
                Logger3.error("UriUtils", msg, true);
            }
        } else {
            String msg = "get absolute path from uri path is null.";
            Logger3.error("UriUtils", msg, true);
        }
        return targetPath;
    }

    /**
     * The URI's last path segment becomes the cached file's name, so it must pass checkFileIsLegal
     * before anything is written.
     */
    public static String getShareFilePath(Context context, Uri uri, String dir) {
        if (ObjectUtils.isEmpty(uri.getPath())
            || ObjectUtils.isEmpty(uri.getLastPathSegment())) {
            Logger3.error("UriUtils", " getShareFilePath uri.getPath() is error ", true);
            return null;
        }

        String fileName = uri.getLastPathSegment();
        if (!checkFileIsLegal(fileName, context)) {
            Logger3.error("UriUtils", "getShareFilePath fileName is error ", true);
            return null;
        }

        File cacheDir = UriUtils.getCacheSubDir(context, dir);
        String path = null;

        if (cacheDir == null) {
            Logger3.error("UriUtils", "getShareFilePath cacheDir is error ", true);
            return null;
        }

        File file = UriUtils.createUniqueFile(fileName, cacheDir);
        if (file != null) {
            try {
                path = file.getCanonicalPath();
            } catch (IOException e) {
                Logger3.error("UriUtils", "getCanonicalPath exception. " + e.getMessage(), true);
            }

            // The copy goes to the canonical path; if canonicalization failed, path is null, the
            // FileOutputStream constructor throws inside saveFileFromUri, and that failure is
            // logged there.
            saveFileFromUri(context, uri, path, file);
        }

        return path;
    }

    /**
     * Returns the `_data` column of the first matching row, or null for an untrusted provider, an
     * empty result, a missing column or any exception; the cursor is closed on every path.
     */
    public static String getDataColumnPath(Context context, Uri uri, String selection, String[] selectionArgs) {
        String colName = "_data";
        String[] projection = new String[]{colName};
        Cursor cursor = null;
        try {
            cursor = queryIfAccessible(context.getContentResolver(), context, uri, projection, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(cursor.getColumnIndexOrThrow(colName));
        } catch (Exception e) {
            Logger3.error("UriUtils", "Get file path, no files were retrieved." + e.getMessage(), true);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Queries the resolver directly and returns an empty string, rather than null, when there is
     * no row or the query throws.
     */
    public static String getDataColumnValue(Uri uri, Context context) {
        String mFilePath = "";
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                mFilePath = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mFilePath;
    }

    public static String decodeUriString(String uriString)  {
        try {
            return Uri.decode(uriString);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Overwrites destinationPath with the URI's content, then compares fileObject's length with
     * the bytes copied. It returns true only when they match, so destinationPath and fileObject
     * are expected to name the same file. The flush before the length check makes the buffered
     * bytes reach the file first.
     */
    public static boolean saveFileFromUri(Context context, Uri uri, String destinationPath, File fileObject) {
        InputStream inputStream = null;
        BufferedOutputStream output = null;
        boolean ret = false;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return false;
            }

            output = new BufferedOutputStream(new FileOutputStream(destinationPath, false));
            long copiedLen  = copyStream(inputStream, output);
            output.flush();
            long realUriFileSize = fileObject.length();

            if (realUriFileSize == copiedLen) {
                ret = true;
            }
         } catch (Exception e) {
            Logger3.error("UriUtils", "saveFileFromUri is failed.  " + e.getMessage(), true);
        } finally {
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
                if (null != output) {
                    output.close();
                }
            } catch (IOException e) {
                Logger3.error("UriUtils", "saveFileFromUri io close is failed.  " + e.getMessage(), true);
            }
        }

        return ret;
    }

    /**
     * Matches only the authority of the platform's external storage documents provider.
     */
    public static boolean isExternalStorageUri(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean checkFileIsLegal(String filePath, Context context) {
        if (TextUtils.isEmpty(filePath)) {
            Logger3.info("UriUtils", "-->checkFileIsLegal is null", true);
            return false;
        }

        // The character class splits on '/', '|' and '\', and the last piece is taken as the name.
        String[] fileNames = filePath.split("[/|\\\\]");
        String fileName = fileNames[fileNames.length - 1];
        // String.split drops trailing empty strings, so "name." and "name" both yield one piece
        // and are rejected, while "a.tar.gz" is checked by ".gz".
        String[] suffixNames = fileName.split("\\.");
        if (suffixNames.length < 2) {
            return false;
        }

        String suffically = "." + suffixNames[suffixNames.length - 1];
        String[] filterSuffixs = getFilterSuffixes(context);

        for (String filterSuffix : filterSuffixs) {
            // Matching ignores case, so ".EXE" is blocked by a listed ".exe".
            if (suffically.equalsIgnoreCase(filterSuffix)) {
                Logger3.info("UriUtils", "-->checkFileIsLegal suffix " + filterSuffix, true);
                return false;
            }
        }
        Logger3.info("UriUtils", "-->checkFileIsLegal is legal", true);
        return true;
    }

    public static String[] getFilterSuffixes(Context context) {
        return context.getResources().getStringArray(StringResources.attachment_filter_suffix_names);
    }

    public static long getMaxSizeBytes(Context context) {
        if (maxSizeBytes == -1) {
            loadSizeLimit(context);
        }

        return maxSizeBytes;
    }

    /**
     * Size and the file's content read as a string are filled only when the file exists; the
     * remote URL and name are always taken from the path.
     */
    public static EntityAttachment buildAttachment(String path) {
        EntityAttachment attachment = new EntityAttachment();
        File file = new File(path);
        attachment.setRemoteUrl(path);
        attachment.setName(file.getName());
        if (file.exists()) {
            attachment.setSize(file.length());
            attachment.setExtra(FileUtil.readFileToString(file));
        }
        return attachment;

    }

    @SuppressLint({"NewApi"})
    public static String getFilePath(Context context, Uri uri) {
        // Non-document URIs, and every URI below API 19, are resolved by scheme. Content URIs use
        // the `_data` column, file URIs return their path, and any other scheme yields null.
        if (Build.VERSION.SDK_INT < 19 || !DocumentsContract.isDocumentUri(context, uri)) {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                Logger3.info("UriUtils", "get file path, not document", true);
                return getDataColumnPath(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            } else {
                Logger3.error("UriUtils", "get file path, no match.", true);
                return null;
            }
        } else {
            if (isExternalStorageUri(uri)) {
                // Document ids look like "primary:Download/a.pdf"; below API 29 that maps to the
                // external storage directory plus "/Download/a.pdf". Other volumes and later API
                // levels fall through to the media and downloads lookups.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if (split.length <= 1) {
                    return null;
                }
                String type = split[0];
                if ("primary".equalsIgnoreCase(type) && Build.VERSION.SDK_INT < 29) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
            // An id with an unknown media type gives getMediaPath a null content URI, which
            // isProviderTrusted rejects, so the result is null and getDocumentPath is tried next.
            String mediaPath = getMediaPath(context, uri);
            if (mediaPath == null) {
                mediaPath = getDocumentPath(context, uri);
            }
            if (mediaPath == null) {
                Logger3.error("UriUtils", "get file path, no match.", true);
            }
            return mediaPath;
        }
    }

    /**
     * The file scheme is handled first so that plain file URIs never reach the provider queries.
     */
    public static String getFilePathFromUri(Uri fileUri, Context context) {
        String path = null;
        if ("file".equalsIgnoreCase(fileUri.getScheme())) {
            path = fileUri.getPath();
        } else if (Build.VERSION.SDK_INT >= 19) {
            path = getFilePath(context, fileUri);
        } else {
            path = getDataColumnValue(fileUri, context);
        }

        return path;
    }

    public static String getMaxSizeText(Context context) {
        if (maxSizeText == null) {
            loadSizeLimit(context);
        }

        return maxSizeText;
    }

    /**
     * Reads `_display_name` from the first row of an unprojected query; any exception, including
     * an empty cursor, yields an empty string.
     */
    public static String getDisplayName(Context context, Uri uri) {
        Cursor cursor = null;
        String string = "";
        try {
            cursor = context.getContentResolver().query(uri, (String[]) null, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex("_display_name");
                cursor.moveToFirst();
                string = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (null != cursor) {
                cursor.close();
            }

        }

        return string;
    }

    /**
     * True only for the SENDTO, SEND and SEND_MULTIPLE intent actions.
     */
    public static boolean isShareAction(String action) {
        return "android.intent.action.SENDTO".equals(action) || "android.intent.action.SEND".equals(action) || "android.intent.action.SEND_MULTIPLE".equals(action);
    }

    public static String getDocumentPath(Context context, Uri uri) {
        try {
            String documentId = DocumentsContract.getDocumentId(uri);
            if (TextUtils.isEmpty(documentId)) {
                return null;
            }
            // A "raw:" id carries the path itself, e.g. "raw:/sdcard/a.txt" gives "/sdcard/a.txt".
            if (documentId.startsWith("raw:")) {
                return documentId.substring(4);
            }
            // A non-numeric id is looked up as row 0. Each of the three downloads tables is tried
            // in order, and the first non-null `_data` value wins.
            long docId = AddressNickUtils.isDigits(documentId) ? Long.parseLong(documentId) : 0L;
            Uri[] uris = {Uri.parse("content://downloads/public_downloads"), Uri.parse("content://downloads/my_downloads"), Uri.parse("content://downloads/all_downloads")};
            for (Uri baseUri : uris) {
                String filePath = getDataColumnPath(context, ContentUris.withAppendedId(baseUri, docId), null, null);
                if (filePath != null) {
                    return filePath;
                }
            }
        } catch (IllegalArgumentException e) {
            Logger3.error("UriUtils", "get doc id error " + e.getMessage(), true);
        }

        // Not resolvable to a path: copy the content into the cache instead
        String fileName = getDisplayName(context, uri);
        // The copy is named after the provider's display name and placed in the "documents" cache
        // subdirectory. The returned path points to that copy whether or not saveFileFromUri
        // reports a complete copy.
        File cacheDir = getCacheSubDir(context, "documents");
        if (cacheDir == null) {
            return null;
        }
        File file = createUniqueFile(fileName, cacheDir);
        String path = null;
        if (file != null) {
            try {
                path = file.getCanonicalPath();
            } catch (IOException e) {
                Logger3.error("UriUtils", "getCanonicalPath exception. " + e.getMessage(), true);
            }

            saveFileFromUri(context, uri, path, file);
        }
        return path;
    }

    /**
     * A non-empty config is read as a number at index 0 and a unit at index 1. For ["20", "MB"]
     * this gives 20 × 1024 × 1024 = 20971520 bytes, and the text comes from the "m" size string
     * with a locale-formatted "20". A unit other than MB or KB (compared case-insensitively)
     * leaves the number as bytes.
     */
    public static void loadSizeLimit(Context context) {
        String[] filterSize = GlobalCfgManager.getInstance(context).getAttachmentConfig();
        if (filterSize.length == 0) {
            maxSizeBytes = 50 * 1024 * 1024;
            maxSizeText = "50M";
            return;
        }
        // If parsing fails, the previous value is kept, which is -1 on a first load.
        maxSizeBytes = parseLongOrDefault(filterSize[0], maxSizeBytes);
        // A zero limit is treated like an empty config and replaced by 50 × 1024 × 1024 bytes.
        if (maxSizeBytes == 0L) {
            maxSizeBytes = 50 * 1024 * 1024;
            maxSizeText = "50M";
            return;
        }
        if (filterSize[1].toLowerCase(Locale.ROOT).equals("MB".toLowerCase(Locale.ROOT))) {
            maxSizeBytes = maxSizeBytes * 1024 * 1024;
        } else if (filterSize[1].toLowerCase(Locale.ROOT).equals("KB".toLowerCase(Locale.ROOT))) {
            maxSizeBytes = maxSizeBytes * 1024;
        }
        // This raw number-plus-unit text is replaced below by the localized resource string.
        maxSizeText = filterSize[0] + filterSize[1];
        String sizeY;
        NumberFormat format = NumberFormat.getInstance();
        if (filterSize[1].toLowerCase(Locale.ROOT).equals("MB".toLowerCase(Locale.ROOT))) {
            sizeY = context.getResources().getString(StringIds.hmail_value_size_m, format.format(Integer.parseInt(filterSize[0])));
        } else if (filterSize[1].toLowerCase(Locale.ROOT).equals("KB".toLowerCase(Locale.ROOT))) {
            sizeY = context.getResources().getString(StringIds.hmail_value_size_k, format.format(Integer.parseInt(filterSize[0])));
        } else {
            sizeY = context.getResources().getString(StringIds.hmail_value_size_b, format.format(Integer.parseInt(filterSize[0])));
        }
        maxSizeText = sizeY;
    }

    public static String getMediaPath(Context context, Uri uri) {
        // Media document ids look like "image:42", which becomes a query on the images table with
        // "_id=?" bound to "42".
        String[] split = DocumentsContract.getDocumentId(uri).split(":");
        if (split.length <= 1) {
            return null;
        }
        String type = split[0];
        Uri docUri = null;
        if ("image".equalsIgnoreCase(type)) {
            docUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if ("video".equalsIgnoreCase(type)) {
            docUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
         } else if ("audio".equalsIgnoreCase(type)) {
            docUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
         } else {
            Logger3.error("UriUtils", "get file path, no match.", true);
        }
        return getDataColumnPath(context, docUri, "_id=?", new String[]{split[1]});
    }

    // Trusted if the provider shares this app's signature or the settings app's, or is a system app
    public static boolean isProviderTrusted(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        // An authority that no installed provider serves resolves to null and is rejected.
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(uri.getAuthority(), 0);
        boolean ret = false;
        if (info == null) {
            Logger3.error("UriUtils", "Invalid param", true);
        } else if (info.applicationInfo != null) {
            String provider = info.applicationInfo.packageName;
            Logger3.info("UriUtils", "Target provider service's package name is : " + provider, true);
            if (provider != null) {
                // A checkSignatures result of 0 is PackageManager.SIGNATURE_MATCH, and bit 1 of
                // the flags is ApplicationInfo.FLAG_SYSTEM. The provider's package is compared
                // with this app and with one fixed settings package.
                if (pm.checkSignatures(context.getPackageName(), provider) == 0
                        || pm.checkSignatures("com.huawei.homevision.settings", provider) == 0
                        || (1 & info.applicationInfo.flags) == 1) {
                    ret = true;
                }
            }
        }
        return ret;
    }
}
