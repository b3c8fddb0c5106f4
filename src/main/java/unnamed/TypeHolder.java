/*
 * Holds a Class reference in a public field, also readable through a getter.
 */
package unnamed;

public class TypeHolder {
    public Class<?> clazz;

    public Class<?> getClazz() {
        return clazz;
    }
}
