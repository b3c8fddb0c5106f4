package unnamed;

/**
 * Posted when the mail shown in the detail screen was deleted.
 */
public class MailDeleteEvent {
}
