package unnamed;

/**
 * The custom folder page of the home screen.
 */
public interface MailCustomContract extends MailHomeView {
}
