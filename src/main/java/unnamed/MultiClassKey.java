/*
 * Value key whose equals and hashCode cover all three classes, with set() letting one instance be
 * refilled. It must not be changed while stored in a hash-based collection, since its hash would
 * change.
 */
package unnamed;

import com.bumptech.glide.util.Util;

/**
 * Key built from three classes; the third may be null.
 */
public class MultiClassKey {
    public Class<?> first;
    public Class<?> second;
    public Class<?> third;

    public MultiClassKey() {
    }

    public MultiClassKey(Class<?> firstClass, Class<?> secondClass, Class<?> thirdClass) {
        set(firstClass, secondClass, thirdClass);
    }

    public void set(Class<?> firstClass, Class<?> secondClass, Class<?> thirdClass) {
        this.first = firstClass;
        this.second = secondClass;
        this.third = thirdClass;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || MultiClassKey.class != o.getClass()) {
            return false;
        }

        MultiClassKey that = (MultiClassKey) o;

        // first and second must be non-null, because equals and hashCode call methods on them
        // directly.
        if (!first.equals(that.first)) {
            return false;
        }
        if (!second.equals(that.second)) {
            return false;
        }
        if (!Util.bothNullOrEqual(third, that.third)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // The hash is 31·(31·h(first)+h(second))+h(third), where a null third counts as 0.
        int result = first.hashCode();
        result = 31 * result + second.hashCode();
        result = 31 * result + (third != null ? third.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MultiClassKey{" + "first=" + first + ", second=" + second + '}';
    }
}
