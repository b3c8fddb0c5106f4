/*
 * Holds the fields of a ZIP end-of-central-directory record as plain mutable values, tagged with
 * the END_OF_CENTRAL_DIRECTORY signature at construction. RemoveFilesFromZip reads and lowers its
 * directory size, disk count and entry total each time it drops an entry.
 */
package unnamed;

public class EndOfCentralDirectoryRecord extends BaseRecord {
    /**
     * Starts empty; setComment ignores null and keeps the previous value.
     */
    public String comment = "";
    /**
     * Offset and size are long so archives past the int range fit.
     */
    public long centralDirectoryOffset = 0;
    public long centralDirectorySize = 0;
    /**
     * RemoveFilesFromZip.updateCentralDirectory subtracts one from this for every removed entry.
     */
    public int numberOfDisks = 0;
    public int numberOfThisDisk = 0;
    public int entriesOnThisDisk = 0;
    /**
     * Only lowered by RemoveFilesFromZip while above zero, so it does not go negative there.
     */
    public int totalEntries = 0;

    public EndOfCentralDirectoryRecord() {
        setSignature(RecordSignature.END_OF_CENTRAL_DIRECTORY);
    }

    public void setNumberOfThisDisk(int numberOfThisDisk) {
        this.numberOfThisDisk = numberOfThisDisk;
    }

    public void setDiskNumberStart(int diskNumberStart) {
    }

    public void setCentralDirectoryOffset(long centralDirectoryOffset) {
        this.centralDirectoryOffset = centralDirectoryOffset;
    }

    public void setComment(String comment) {
        if (comment != null) {
            this.comment = comment;
        }
    }

    public String getComment() {
        return this.comment;
    }

    public void setEntriesOnThisDisk(int entriesOnThisDisk) {
        this.entriesOnThisDisk = entriesOnThisDisk;
    }

    public void setCentralDirectorySize(long centralDirectorySize) {
        this.centralDirectorySize = centralDirectorySize;
    }

    public int getNumberOfThisDisk() {
        return this.numberOfThisDisk;
    }

    public int getEntriesOnThisDisk() {
        return this.entriesOnThisDisk;
    }

    public void setNumberOfDisks(int numberOfDisks) {
        this.numberOfDisks = numberOfDisks;
    }

    public long getCentralDirectoryOffset() {
        return this.centralDirectoryOffset;
    }

    public void setTotalEntries(int totalEntries) {
        this.totalEntries = totalEntries;
    }

    public long getCentralDirectorySize() {
        return this.centralDirectorySize;
    }

    public int getNumberOfDisks() {
        return this.numberOfDisks;
    }

    public int getTotalEntries() {
        return this.totalEntries;
    }
}
