package unnamed;

/**
 * Raised by AttachmentDownloader when a message can't be read as asked (an unknown address type).
 */
public class MessageHandlerException extends Exception {
    public MessageHandlerException(String message) {
        super(message);
    }
}
