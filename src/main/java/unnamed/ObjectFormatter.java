package unnamed;

public class ObjectFormatter {
    /**
     * Appends the simple class name, an opening brace and the identity hash of the object,
     * or "null" when the object is null.
     */
    public static void appendObjectIdentity(Object obj, StringBuilder result) {
        String objectName;

        if (obj == null) {
            result.append("null");
        }
        else {
            objectName = obj.getClass().getSimpleName();
            // getSimpleName is empty for anonymous classes, so the last segment of the full name
            // is used instead, for example "a.b.Outer$1" becomes "Outer$1".
            if (objectName == null || objectName.length() <= 0) {
                objectName = obj.getClass().getName();
                int pos = objectName.lastIndexOf('.');
                if (pos > 0) {
                    objectName = objectName.substring(pos + 1);
                }
            }
            result.append(objectName);
            // The brace is left open for the caller to close.
            result.append('{');
            result.append(Integer.toHexString(System.identityHashCode(obj)));
        }
    }
}
