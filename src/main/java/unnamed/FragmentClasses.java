package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.collection.SimpleArrayMap;

public class FragmentClasses {

    /**
     * Loaded classes cached first by class loader, then by class name. The same name under two
     * loaders therefore stays separate.
     */
    public static final SimpleArrayMap<ClassLoader, SimpleArrayMap<String, Class<?>>> classCache = new SimpleArrayMap<>();

    /**
     * Always throws; subclasses provide the instance.
     */
    public Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String fname) {
        // throw null raises a NullPointerException.
        throw null;
    }

    public static Class<? extends Fragment> loadFragmentClass(ClassLoader classLoader, String className) {
        try {
            // Both failures are rethrown as Fragment.InstantiationException naming the class.
            return (Class<? extends Fragment>) loadClass(classLoader, className);
        } catch (ClassNotFoundException e) {
            throw new Fragment.InstantiationException("Unable to instantiate fragment " + className
                    + ": make sure class name exists", e);
        } catch (ClassCastException e) {
            throw new Fragment.InstantiationException("Unable to instantiate fragment " + className
                    + ": make sure class is a valid subclass of Fragment", e);
        }
    }

    @NonNull
    public static Class<?> loadClass(
            @NonNull ClassLoader classLoader, @NonNull String className)
            throws ClassNotFoundException {
        SimpleArrayMap<String, Class<?>> classCache = FragmentClasses.classCache.get(classLoader);
        if (classCache == null) {
            classCache = new SimpleArrayMap<>();
            FragmentClasses.classCache.put(classLoader, classCache);
        }
        Class<?> clazz = classCache.get(className);
        if (clazz == null) {
            // Class not found in the cache, see if it's real, and try to add it
            clazz = Class.forName(className, false, classLoader);
            classCache.put(className, clazz);
        }
        return clazz;
    }


    /**
     * Check if a given class is a Fragment or not.
     *
     * <p>Returns {@code true} if {@code className} refers to a {@link Fragment}
     * subclass or any of its subclasses.</p>
     *
     * @param loader The class loader to use to load the Fragment class
     * @param className The class to check
     * @return true if the {@code className} is a Fragment subclass
     */
    public static boolean isFragmentClass(
            @NonNull ClassLoader loader, @NonNull String className) {
        try {
            Class<?> clazz = loadClass(loader, className);
            return Fragment.class.isAssignableFrom(clazz);
        } catch (ClassNotFoundException e) {
            // A name that cannot be loaded is reported as not a Fragment instead of throwing.
            return false;
        }
    }
}
