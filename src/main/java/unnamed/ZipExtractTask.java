/*
 * Adapts the shared archive task base to a parameter object that bundles a file list, entry
 * parameters and a charset. extractArchive reports the total size computed from those files.
 * extractFiles first validates the entry parameters and then processes the files with the given
 * progress tracker and charset.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

public class ZipExtractTask extends AbstractArchiveTask<ZipExtractTask.ExtractParameters> {

    public ZipExtractTask(ArchiveOptions archiveOptions, char[] password,
        HeaderCodec headerCodec, ExecutableTask.Builder builder) {
        super(archiveOptions, password, headerCodec, builder);
    }

    @Override
    public long extractArchive(ExtractParameters taskParameters)
        throws StreamException {
        // Does no extraction itself; the result is the combined size that computeTotalSize derives
        // from the files and entry parameters.
        return computeTotalSize(taskParameters.fileList,
            taskParameters.zipParameters);
    }

    @Override
    public ProgressTracker.Stage getProgressMonitor() {
        return super.getProgressMonitor();
    }

    @Override
    public void extractFiles(ExtractParameters taskParameters,
        ProgressTracker result) throws IOException {
        // Validation runs before any file is touched, so invalid parameters stop the task before
        // processing begins.
        validateParameters(taskParameters.zipParameters);
        processFiles(taskParameters.fileList, result,
            taskParameters.zipParameters, taskParameters.charset);
    }

    /**
     * fileList is private but still readable by the enclosing task, as Java allows for nested
     * classes.
     */
    public static class ExtractParameters extends CharsetHolder {

        public EntryParameters zipParameters;

        private List<File> fileList;

        public ExtractParameters(List<File> fileList, EntryParameters zipParameters, Charset charset) {
            super(charset);
            this.fileList = fileList;
            this.zipParameters = zipParameters;
        }
    }
}
