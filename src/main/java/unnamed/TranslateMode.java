package unnamed;

/**
 * How a text is sent for translation: plain text (after the length check, or without it) or rich
 * text (HTML).
 */
public enum TranslateMode {
    TRANSLATE_TEXT,
    TRANSLATE_TEXT_NO_CHECK,
    TRANSLATE_RICH_TEXT
}
