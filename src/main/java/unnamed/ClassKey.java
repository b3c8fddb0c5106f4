/*
 * Pairs a MIME type string with a Java Class and decides when two keys match: the type strings
 * must match as parsed MIME types, or be equal ignoring case when either one fails to parse, and
 * the Class objects must be identical. equals relies on this matching, and hashCode relies on the
 * Class alone.
 */
package unnamed;

import jakarta.activation.MimeType;
import jakarta.activation.MimeTypeParseException;

public class ClassKey {

    public String typeName = null;

    public MimeType parsedType = null;

    public Class type = null;

    public ClassKey(Class type, String typeName, String description) {
        this.typeName = typeName;
        this.type = type;
    }

    /**
     * Keys built without a Class get java.io.InputStream, loaded by name. Neither constructor
     * stores the description argument.
     */
    public ClassKey(String typeName, String description) {
        this.typeName = typeName;
        try {
            this.type = Class.forName("java.io.InputStream");
        } catch (ClassNotFoundException e) {
        }
    }

    public String getTypeName() {
        return this.typeName;
    }

    public boolean matchesType(String str) {
        MimeType otherType;
        try {
            // The key's own type is parsed and cached only after a successful parse. A failed
            // parse leaves parsedType null, so every later call tries again and falls back.
            if (this.parsedType == null) {
                this.parsedType = new MimeType(this.typeName);
            }
            otherType = new MimeType(str);
        } catch (MimeTypeParseException e) {
            // Fall back to a plain comparison when a type string cannot be parsed
            return this.typeName.equalsIgnoreCase(str);
        }
        return this.parsedType.match(otherType);
    }

    public boolean matchesKey(ClassKey classKey) {
        return matchesType(classKey.typeName) && classKey.getType() == this.type;
    }

    public Class getType() {
        return this.type;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ClassKey)) {
            return false;
        }
        return matchesKey((ClassKey) obj);
    }

    @Override
    public int hashCode() {
        // Keys that are equal always share the same Class, so hashing the Class alone keeps hashes
        // consistent with equals. A null Class hashes to 0.
        Class cls = this.type;
        if (cls != null) {
            return 0 + cls.hashCode();
        }
        return 0;
    }
}
