/*
 * Carries the folder and account whose list should reload, plus an optional position and message
 * for a single draft.
 */
package unnamed;

/**
 * Posted when a draft was saved or abandoned, so that lists showing the folder reload it.
 */
public class DraftChangeEvent {
    private final String folderName;

    private final String account;

    private final int position;

    private final Message2 message;

    public DraftChangeEvent(String folderName, String account) {
        // -1 and null mark an event that names no particular list item, only the folder to reload.
        this(folderName, account, -1, null);
    }

    public DraftChangeEvent(String folderName, String account, int position, Message2 message) {
        this.folderName = folderName;
        this.account = account;
        this.position = position;
        this.message = message;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getAccount() {
        return account;
    }

    public int getPosition() {
        return position;
    }

    public Message2 getMessage() {
        return message;
    }
}
