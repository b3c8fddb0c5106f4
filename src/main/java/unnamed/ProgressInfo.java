/*
 * Record carrying an integer progress value; setDescription is overridden to discard its argument.
 */
package unnamed;

public class ProgressInfo extends BaseRecord {
    public int progress;

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public void setDescription(String description) {

    }

    public int getProgress() {
        return progress;
    }
}
