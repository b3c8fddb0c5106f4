package unnamed;

/**
 * Result of one text translation request.
 */
public interface TextTranslateCallback {
    void onTranslateSuccess(String translatedText);

    void onTranslateFailed(int errorCode, String errorMsg);
}
