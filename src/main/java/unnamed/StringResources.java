/*
 * Gives three string-array ids of the generated R constants of their own, so callers reach them
 * through this class instead of R.
 */
package unnamed;

/**
 * String-array ids, taken from the generated R.
 */
public final class StringResources {
    public static final int filter_xss_html_tag_name_list = R.array.filter_xss_html_tag_name_list;
    public static final int filter_xss_html_tag_attributes_list = R.array.filter_xss_html_tag_attributes_list;
    public static final int attachment_filter_suffix_names = R.array.attachment_filter_suffix_names;

    private StringResources() {
    }
}
