/*
 * Holds a sync entry's title, summary, two string flags and a start and end time.
 */
package unnamed;

public class SyncState {
    public String title;
    public String summary;
    public long endTime;
    public long startTime;
    public String flagOne = "";
    public String flagTwo = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Any summary other than "0", null included, counts as present.
     */
    public boolean hasSummary() {
        return !"0".equals(summary);
    }

    /**
     * The flags hold text: only the exact string "1" means set, and the default empty string means
     * not set.
     */
    public boolean isFlagOne() {
        return "1".equals(flagOne);
    }

    public void setFlagOne(String flagOne) {
        this.flagOne = flagOne;
    }

    public boolean isFlagTwo() {
        return "1".equals(flagTwo);
    }

    public void setFlagTwo(String flagTwo) {
        this.flagTwo = flagTwo;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void onReserved(String uid) {
    }

    /**
     * Needs a positive start and an end no earlier than it: start 100 with end 100 is in range,
     * while a start of 0 never is.
     */
    public boolean isInTimeRange() {
        return startTime > 0 && endTime >= 0 && endTime - startTime >= 0;
    }
}
