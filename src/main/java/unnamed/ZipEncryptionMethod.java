package unnamed;

/**
 * Reordering these constants changes their ordinal() values.
 */
public enum ZipEncryptionMethod {
    /**
     * 不加密
     */
    NONE,
    /**
     * Standard zip encryption 标准zip加密
     */
    ZIP_STANDARD,
    /**
     * 非标准zip加密
     */
    ZIP_STANDARD_VARIANT_STRONG,
    /**
     * AES加密
     */
    AES
}
