package unnamed;

import java.io.IOException;

/**
 * IOException carrying only a message; no cause is attached.
 */
public final class IoFailureException extends IOException {
    public static final long serialVersionUID = 1L;

    /**
     * Is used to IO exception.
     *
     * @param msg string info
     */
    public IoFailureException(String msg) {
        super(msg);
    }

}
