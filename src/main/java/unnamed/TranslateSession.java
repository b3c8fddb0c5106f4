package unnamed;

/**
 * Text handed between a screen and the translation comparison screen.
 */
public class TranslateSession {
    private String content;

    private String subject;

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
}
