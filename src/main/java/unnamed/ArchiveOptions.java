/*
 * Holds the mutable settings for building an archive: a source file, a list of entry headers, four
 * option objects and two boolean flags. The constructor gives the entry list and each option
 * object a fresh instance, so their getters return non-null values until a setter stores null. The
 * entry list has no setter; callers change it through the list that getEntries returns. Every
 * field is public, so direct field access and the accessors reach the same state.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArchiveOptions implements Cloneable {

    public long modifiedTime;

    public List<LocalFileHeader> entries;

    public File sourceFile;

    public CompressionOptions compressionOptions;

    public EndOfCentralDirectoryRecord encryptionOptions;

    public ExtraOptions extraOptions;

    public FolderSyncStatus localHeaderOptions;

    public boolean followLinks;

    public boolean encrypt;

    public ArchiveOptions() {
        entries = new ArrayList<>();
        new ArrayList<>();
        new ArchiveRecord();
        compressionOptions = new CompressionOptions();
        encryptionOptions = new EndOfCentralDirectoryRecord();
        extraOptions = new ExtraOptions();
        localHeaderOptions = new FolderSyncStatus();
        encrypt = false;
        // Stays -1 until setModifiedTime stores a value.
        modifiedTime = -1;
    }

    /**
     * Object.clone copies field by field, so a clone shares the same entries list and option
     * objects with this instance; only the primitive fields are independent.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /**
     * Returns the live list rather than a copy, so additions made here change this object's state.
     */
    public List<LocalFileHeader> getEntries() {
        return entries;
    }

    public File getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(File sourceFile) {
        this.sourceFile = sourceFile;
    }

    public CompressionOptions getCompressionOptions() {
        return compressionOptions;
    }

    public void setCompressionOptions(CompressionOptions compressionOptions) {
        this.compressionOptions = compressionOptions;
    }

    public EndOfCentralDirectoryRecord getEncryptionOptions() {
        return encryptionOptions;
    }

    public void setEncryptionOptions(EndOfCentralDirectoryRecord encryptionOptions) {
        this.encryptionOptions = encryptionOptions;
    }

    public ExtraOptions getExtraOptions() {
        return extraOptions;
    }

    public void setExtraOptions(ExtraOptions extraOptions) {
        this.extraOptions = extraOptions;
    }

    public FolderSyncStatus getLocalHeaderOptions() {
        return localHeaderOptions;
    }

    public void setLocalHeaderOptions(FolderSyncStatus localHeaderOptions) {
        this.localHeaderOptions = localHeaderOptions;
    }

    public boolean isFollowLinks() {
        return followLinks;
    }

    public void setFollowLinks(boolean followLinks) {
        this.followLinks = followLinks;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }
}
