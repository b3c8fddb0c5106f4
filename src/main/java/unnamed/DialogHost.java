package unnamed;

/**
 * A screen with a progress dialog that others may close.
 */
public interface DialogHost {
    void dismissProgressDialog();
}
