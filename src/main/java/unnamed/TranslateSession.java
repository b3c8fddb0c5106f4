/*
 * Holds six values passed between screens. The setters store what they are given and the getters
 * return it unchanged, with no checks or defaults, so every field stays null until it is set.
 */
package unnamed;

import java.util.Map;

/**
 * Text handed between a screen and the translation comparison screen: the original content and
 * subject, their translations, the translated sentences by key, and the user's edited text.
 */
public class TranslateSession {
    private String content;

    private String subject;

    private String translatedContent;

    private String translatedSubject;

    /**
     * Sentence translations keyed by HwMlTranslateManager.SentenceKey; the setter keeps the given
     * map object itself, so later changes made through another reference to it show here too.
     */
    private Map<HwMlTranslateManager.SentenceKey, String> translations;

    /**
     * Separate from translatedContent; setting one leaves the other as it was.
     */
    private String editedContent;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTranslatedContent() {
        return translatedContent;
    }

    public void setTranslatedContent(String translatedContent) {
        this.translatedContent = translatedContent;
    }

    public String getTranslatedSubject() {
        return translatedSubject;
    }

    public void setTranslatedSubject(String translatedSubject) {
        this.translatedSubject = translatedSubject;
    }

    public Map<HwMlTranslateManager.SentenceKey, String> getTranslations() {
        return translations;
    }

    public void setTranslations(Map<HwMlTranslateManager.SentenceKey, String> translations) {
        this.translations = translations;
    }

    public String getEditedContent() {
        return editedContent;
    }

    public void setEditedContent(String editedContent) {
        this.editedContent = editedContent;
    }
}
