/*
 * Seven states a translation can be in, from untranslated through in progress to its outcomes.
 */
package unnamed;

public enum TranslationState {
    TRANSLATED_SUCCESSFULLY,
    TRANSLATION_FAILED,
    TRANSLATING,
    TRANSLATING_WITH_LAUNGUAGE,
    TRANSLATED_SUCCESSFULLY_WITH_LAUNGUAGE,
    UNTRANSLATED,
    TRANSLATION_SHOW_ORIGINAL
}
