package unnamed;

/**
 * The Drafts page of the home screen.
 */
public interface MailDraftsContract extends MailHomeView {
}
