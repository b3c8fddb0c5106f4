package unnamed;

import android.content.Context;

/**
 * Subclasses register callback classes by integer type and build factories per login type name.
 */
public abstract class LoginProviderFactory {
    /**
     * Registers the login callback class for the given type.
     *
     * @param className
     * @param type
     */
    public abstract void register(String className, int type, String packageParamName, String classParamName);

    public abstract LoginProviderFactory create(Context context, String loginType);
}
