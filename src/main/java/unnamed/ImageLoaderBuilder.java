/*
 * Collects optional components for an ImageLoader, and build fills each unset one with a default
 * before constructing the loader. The order of defaults matters: memorySizeCalculator is created
 * before the memory cache, bitmap pool and array pool, which take their sizes from it. The array
 * pool, disk cache factory and executors must exist before the LoadEngine that receives them.
 * build writes its defaults back into these public fields, so a second build reuses the same
 * executors, caches and engine.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.request.RequestOptions;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ImageLoaderBuilder {
    public final Map<Class<?>, Transcoder<?, ?>> transcoderRegistry = new ArrayMap<>();
    public TaskExecutor sourceExecutor;
    public TaskExecutor diskCacheExecutor;
    public TaskExecutor animationExecutor;
    public MemorySizeCalculator memorySizeCalculator;
    public BitmapPool bitmapPool;
    public MemoryCache memoryCache;
    public ArrayPool arrayPool;
    public DiskCache.Factory diskCacheFactory;
    public RequestManagerSupplier.RequestManagerFactory requestManagerFactory;
    public LoadEngine engine;
    public List<RequestListener<Object>> requestListeners;
    public ConnectivityMonitorFactoryBase connectivityMonitorFactory;
    public boolean logRequestOrigins;
    public boolean preferRgb565;
    public int logLevel = 4;
    public boolean resourceRetained;
    /**
     * The default factory returns a fresh RequestOptions on every call.
     */
    public ImageLoader.RequestOptionsFactory requestOptionsFactory = new ImageLoader.RequestOptionsFactory() {
        @Override
        public RequestOptions build() {
            return new RequestOptions();
        }
    };

    public void setRequestManagerFactory(final RequestManagerSupplier.RequestManagerFactory requestManagerFactory) {
        this.requestManagerFactory = requestManagerFactory;
    }

    public ImageLoader build(final Context context) {
        if (this.sourceExecutor == null) {
            this.sourceExecutor = TaskExecutor.newSourceExecutor();
        }
        if (this.diskCacheExecutor == null) {
            this.diskCacheExecutor = TaskExecutor.newDiskCacheExecutor();
        }
        if (this.animationExecutor == null) {
            this.animationExecutor = TaskExecutor.newAnimationExecutor();
        }
        if (this.memorySizeCalculator == null) {
            this.memorySizeCalculator = new MemorySizeCalculator.Builder(context).build();
        }
        if (this.connectivityMonitorFactory == null) {
            this.connectivityMonitorFactory = new ConnectivityMonitorFactory();
        }
        if (this.memoryCache == null) {
            // A positive value becomes the LRU memory cache capacity. A value of 0 or less selects
            // MemoryCacheAdapter instead.
            final int b = this.memorySizeCalculator.b();
            if (b > 0) {
                this.memoryCache = new LruMemoryCache(b);
            } else {
                this.memoryCache = new MemoryCacheAdapter();
            }
        }
        if (this.bitmapPool == null) {
            // The bitmap pool is sized from the same calculator, so the calculator must be set
            // before this point.
            this.bitmapPool = new LruBitmapPool(this.memorySizeCalculator.a());
        }
        if (this.arrayPool == null) {
            this.arrayPool = new LruArrayPool(this.memorySizeCalculator.c());
        }
        if (this.diskCacheFactory == null) {
            this.diskCacheFactory = new InternalCacheDiskCacheFactory(context);
        }
        if (this.engine == null) {
            // The unlimited source executor is created here and not stored, so it exists only
            // inside the engine built on this call.
            this.engine = new LoadEngine(this.arrayPool, this.diskCacheFactory, this.diskCacheExecutor, this.sourceExecutor, TaskExecutor.newUnlimitedSourceExecutor(), this.animationExecutor, this.resourceRetained);
        }
        List<RequestListener<Object>> requestListeners;
        // A null list becomes an empty list. Otherwise the list is wrapped read-only and written
        // back, so a repeated build wraps the wrapper again.
        if (this.requestListeners == null) {
            requestListeners = Collections.emptyList();
        } else {
            requestListeners = Collections.unmodifiableList(this.requestListeners);
        }
        this.requestListeners = requestListeners;
        // requestManagerFactory is passed as is and stays null if setRequestManagerFactory was
        // never called.
        final RequestManagerSupplier requestManagerSupplier = new RequestManagerSupplier(this.requestManagerFactory);
        return new ImageLoader(context, this.engine, this.arrayPool, this.memoryCache, this.bitmapPool, requestManagerSupplier, this.connectivityMonitorFactory, this.logLevel, this.requestOptionsFactory, this.transcoderRegistry, this.requestListeners, this.logRequestOrigins, this.preferRgb565);
    }
}
