package unnamed;

/**
 * The mail detail presenter's contract, which EmailDetailPresenter implements.
 */
public interface EmailDetailContract {
}
