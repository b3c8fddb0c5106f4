/*
 * Removes named entries from an archive by copying each kept entry's bytes into a temporary file
 * and skipping the removed ones, then having the HeaderWriter finalize the new file with the
 * updated headers. Entries are walked in order; for each one the span up to the next entry's
 * offset is either copied or skipped, and for a skipped span the later entry offsets, the end
 * record's directory size and its counts are lowered by that span. cleanupFile runs in every case,
 * told whether finalizeZipFile completed.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class RemoveFilesFromZip extends ArchiveModifyTask<RemoveFilesFromZip.RemoveParameters> {
    public HeaderWriter progressMonitor;
    public ArchiveOptions zipFile;

    public RemoveFilesFromZip(ArchiveOptions archiveOptions, HeaderWriter zipHeaderWriter, ExecutableTask.Builder executeTaskBuilder) {
        super(executeTaskBuilder);
        this.zipFile = archiveOptions;
        this.progressMonitor = zipHeaderWriter;
    }

    @Override
    public long getWorkLength(RemoveParameters parameters) {
        // Progress is measured over every byte of the source file, not only the removed entries.
        return this.zipFile.getSourceFile().length();
    }

    @Override
    public TaskMonitor.TaskType getTaskType() {
        return TaskMonitor.TaskType.REMOVE_ENTRY;
    }

    @Override
    public void removeFiles(RemoveParameters removeParameters, TaskMonitor taskMonitor) throws IOException {
        if (this.zipFile.isEncrypt()) {
            throw new StreamException("This is a split archive. Zip file format does not allow updating split/spanned files");
        }
        // Names not found in the archive are dropped; when none remain the method returns before
        // any temporary file is created.
        List<String> validFiles = filterExistingFiles(RemoveParameters.getFileNames(removeParameters));
        if (validFiles.isEmpty()) {
            return;
        }
        File newFile = getTemporaryFile(this.zipFile.getSourceFile().getPath());
        boolean successFlag = false;
        try {
            try (CountableStream splitOutputStream = new CountableStream(newFile);
                 RandomAccessFile raf = new RandomAccessFile(this.zipFile.getSourceFile(), AccessMode.READ.getValue())) {
                List<FileHeader> filteredEntries = getOrderedEntries(this.zipFile.getCompressionOptions().getEntries());
                long offsetDiff = 0;
                for (FileHeader entry : filteredEntries) {
                    // The span runs from the current output position to the next entry's offset,
                    // and offsetDiff grows by each span whether it is copied or skipped.
                    long filePos = getOffsetOfNextEntry(filteredEntries, entry, this.zipFile) - splitOutputStream.getPosition();
                    if (isEntryToRemove(entry, validFiles)) {
                        // Headers are adjusted before the entry leaves the list, so later entries
                        // are shifted by this span; failing to remove it throws and cleanupFile
                        // gets false.
                        updateCentralDirectory(filteredEntries, entry, filePos);
                        if (!this.zipFile.getCompressionOptions().getEntries().remove(entry)) {
                            throw new StreamException("Could not remove entry from list of central directory headers");
                        }
                        offsetDiff += filePos;
                    } else {
                        super.copyFile(raf, splitOutputStream, offsetDiff, filePos, taskMonitor);
                        offsetDiff += filePos;
                    }
                    // Called once per entry, after that entry's bytes are handled.
                    checkCancelled();
                }
                // successFlag is only set once finalizeZipFile returns, so any earlier exception
                // reaches cleanupFile with false.
                this.progressMonitor.finalizeZipFile(this.zipFile, splitOutputStream, removeParameters.charset);
                successFlag = true;
            }
        } finally {
            cleanupFile(successFlag, this.zipFile.getSourceFile(), newFile);
        }
    }

    /**
     * Prefix match only for names ending in "/": "dir/" removes every entry under it, other names match exactly.
     */
    public final boolean isEntryToRemove(FileHeader entry, List<String> expectedEntryFileNames) {
        for (String fileName : expectedEntryFileNames) {
            if (fileName.endsWith("/") ? entry.getFileName().startsWith(fileName) : entry.getFileName().equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shifts later entries back by offsetDiff and shrinks the directory size by the same amount;
     * for example a 120-byte span turns a size of 1000 into 880. numberOfDisks always drops by
     * one, totalEntries only while positive, and with isFollowLinks the local-header offset, count
     * and extra size are lowered too.
     */
    public final void updateCentralDirectory(List<FileHeader> entries, FileHeader entry, long offsetDiff) throws StreamException {
        updateSubsequentOffsets(entries, this.zipFile, entry, negate(offsetDiff));
        EndOfCentralDirectoryRecord recordEndRecord = this.zipFile.getEncryptionOptions();
        long cDirSize = recordEndRecord.getCentralDirectorySize();
        recordEndRecord.setCentralDirectorySize(cDirSize - offsetDiff);
        recordEndRecord.setNumberOfDisks(recordEndRecord.getNumberOfDisks() - 1);
        if (recordEndRecord.getTotalEntries() > 0) {
            recordEndRecord.setTotalEntries(recordEndRecord.getTotalEntries() - 1);
        }
        if (this.zipFile.isFollowLinks()) {
            this.zipFile.getLocalHeaderOptions().setOffset(this.zipFile.getLocalHeaderOptions().getOffset() - offsetDiff);
            this.zipFile.getLocalHeaderOptions().setCount(this.zipFile.getLocalHeaderOptions().getCount() - 1);
            this.zipFile.getExtraOptions().setSize(this.zipFile.getExtraOptions().getSize() - offsetDiff);
        }
    }

    /**
     * Keeps the input order and any duplicate names that exist in the archive.
     */
    public final List<String> filterExistingFiles(List<String> fileNamesToRemove) throws StreamException {
        List<String> existingFiles = new ArrayList<>();
        for (String fileName : fileNamesToRemove) {
            FileHeader fileHeader = HeaderUtils.findFileHeader(this.zipFile, fileName);
            if (fileHeader != null) {
                existingFiles.add(fileName);
            }
        }
        return existingFiles;
    }

    /**
     * Long.MIN_VALUE has no positive counterpart, so plain negation would return it unchanged; it
     * throws instead.
     */
    public final long negate(long offset) {
        if (offset == Long.MIN_VALUE) {
            throw new ArithmeticException("long overflow");
        }
        return -offset;
    }

    public static class RemoveParameters extends CharsetHolder {
        public List<String> fileNames;

        public RemoveParameters(List<String> fileNames, Charset charset) {
            super(charset);
            this.fileNames = fileNames;
        }

        /**
         * Returns the raw list held by the parameters.
         */
        public static List getFileNames(RemoveParameters parameters) {
            return parameters.fileNames;
        }
    }
}
