/*
 * Builds each OpenHelper by first creating one from the wrapped factory with the same config, then
 * wrapping it in a CacheOpenHelper with the stored name, directory and callback version.
 */
package unnamed;

import java.io.File;

public class CacheFactory implements OpenHelper.Factory {
    public final String name;
    public final File directory;
    public final OpenHelper.Factory delegateFactory;

    public CacheFactory(String name,File directory,OpenHelper.Factory factory){
        this.name = name;
        this.directory= directory;
        this.delegateFactory = factory;
    }
    @Override
    public OpenHelper create(OpenHelper.Config data) {
        return new CacheOpenHelper(data.context,name,directory,data.callback.version,delegateFactory.create(data));
    }
}
