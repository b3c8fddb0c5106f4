/*
 * Turns a byte count into a localized size string with an MB, kB or byte resource, and formats
 * counts for badges.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.text.NumberFormat;
import java.util.Locale;

public class SizeFormatter {

    public static String formatFileSize(Context context, float size) {
        String pattern = "%.0f";
        if (size >= 1048576F) { // 1 MB
            float num = size / 1048576F;
            // Values up to 100 keep one decimal and larger ones are rounded: 1572864 bytes gives
            // 1.5, 157286400 gives 150.
            String sizeStr = String.format(Locale.ROOT, num > 1E2F ? pattern : "%.1f", num);
            // The fixed-locale text is parsed and reformatted in the default locale, which can
            // change it, for example from "1.5" to "1,5".
            sizeStr = formatNumberString(sizeStr);
            // JAVANIZED 文字 小数点格式转换
            if (sizeStr.contains(".")) {
                String lang = BaseUtil.getLanguageCode(context);
                // Javanese gets a comma as its decimal separator, replacing any remaining dot.
                if ("jv".equals(lang)) {
                    sizeStr =  sizeStr.replaceAll("\\.", ",");
                }
            }
            return context.getResources().getString(StringIds.hmail_value_size_m, sizeStr);
        } else if (size >= 1024F) {
            // kB szie of file. such as 1.1kb.
            float num = size / 1024F;
            String formatSize = String.format(Locale.ROOT, num > 1E2F ? pattern : "%.1f", num);
            formatSize = formatNumberString(formatSize);
            return context.getResources().getString(StringIds.hmail_value_size_k, formatSize);
        } else {
            // b size of file. such as 950.3b.
            String formatSize = String.format(Locale.ROOT, size > 1E2F ? pattern : "%.1f", size);
            formatSize = formatNumberString(formatSize);
            return context.getResources().getString(StringIds.hmail_value_size_b, formatSize);
        }
    }

    /**
     * Empty input gives ""; text without a dot is parsed as an int and reformatted with grouping
     * for the default locale.
     */
    public static String formatNumberString(String sizeStr) {
        if (TextUtils.isEmpty(sizeStr)) {
            return "";
        }
        NumberFormat nf = NumberFormat.getInstance();
        if (sizeStr.contains(".")) {
            return nf.format(Double.parseDouble(sizeStr));
        } else {
            return nf.format(Integer.parseInt(sizeStr));
        }
    }

    public static String formatCount(int num, boolean closedExcess) {
        NumberFormat nf = NumberFormat.getInstance();
        // 0 gives an empty string, 150 gives "99+" when closedExcess is true, and any other value
        // is formatted as is.
        return num > 99 && closedExcess ? nf.format(99) + "+" : (0 == num ? "" : nf.format(num));
    }
}
