package unnamed;

/**
 * The Sent page of the home screen.
 */
public interface MailSentView extends MailHomeView {
}
