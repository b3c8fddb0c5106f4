/*
 * Hands out one ReflectionProvider per class loader, unless the static instance is set, in which
 * case every caller gets that single object. Subclasses supply the four lookups, and the overloads
 * that take a DataSource ignore it and forward to them.
 */
package unnamed;

import java.util.Map;
import java.util.WeakHashMap;

public  abstract class ReflectionProvider {
    public static ReflectionProvider instance;
    /**
     * Weak keys let a cached provider be dropped once its class loader is no longer reachable.
     */
    public  static Map<ClassLoader, ReflectionProvider> instancesByLoader = new WeakHashMap<>();


    public  abstract FieldRef findField(String name,String typeName);
    public  FieldRef findField(String name,String typeName,DataSource source){
        return findField(name,typeName);
    }
    public  abstract ClassRef findClass(String name);
    public  ClassRef findClass(String name,DataSource source){
        return findClass(name);
    }
    public  abstract FieldRef[] findFields(String type);
    public  FieldRef[] findFields(String type,DataSource source){
        return findFields(type);
    }
    public  abstract FieldRef[] findMethods(String name);
    public  FieldRef[] findMethods(String name,DataSource source){
        return findMethods(name);
    }

    /**
     * Synchronized so that two threads on the same loader cannot each create and store a provider.
     */
    public synchronized static ReflectionProvider getInstance() {
        if(instance!=null){
            return instance;
        }
        ClassLoader classLoader = ClassLoaders.getClassLoader();
        ReflectionProvider reflectionProvider = instancesByLoader.get(classLoader);
        if(reflectionProvider ==null){
            reflectionProvider = new ReflectionProviderImpl();
            instancesByLoader.put(classLoader,reflectionProvider);
        }
        return reflectionProvider;
    }
}
