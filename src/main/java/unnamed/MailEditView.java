package unnamed;

/**
 * Hears which folder is picked in the home screen's drawer.
 */
public interface MailEditView {
    void onFolderClick(FolderInfo folder);
}
