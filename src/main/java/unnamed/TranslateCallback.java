package unnamed;

/**
 * Result of translating a whole mail (body and subject) held in a TranslateSession.
 */
public interface TranslateCallback {
    void onTranslateSuccess(TranslateSession session);

    void onTranslateFailed(int errorCode, String errorMsg);
}
