/*
 * Constants declared in an annotation type are implicitly public static final.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * With SOURCE retention the annotation is dropped after compiling, but its constant fields stay
 * readable at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface FolderNames {
    // A fixed-size list: elements can be replaced, but add and remove throw.
    List<String> defaultFolderNames = Arrays.asList("INBOX", "Star", "Drafts", "Sent", "File", "Spam", "Trash");

    // Built by an anonymous HashMap subclass and wrapped read-only. The name "File" maps to
    // ARCHIVE, and lookups are case-sensitive.
    Map<String, FolderType> folderTypeByName = Collections.unmodifiableMap(
            new HashMap<String, FolderType>() {
                {
                    put("INBOX", FolderType.INBOX);
                    put("Star", FolderType.STAR);
                    put("Drafts", FolderType.DRAFTS);
                    put("Sent", FolderType.SENT);
                    put("File", FolderType.ARCHIVE);
                    put("Spam", FolderType.SPAM);
                    put("Trash", FolderType.TRASH);
                }
            }
    );
}
