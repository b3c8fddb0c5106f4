package unnamed;

/**
 * The Spam page of the home screen.
 */
public interface MailSpamView extends MailHomeView {
}
