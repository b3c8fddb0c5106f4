/*
 * Serves http and https Uris as InputStreams by turning each Uri into a GlideUrl and handing it to
 * a GlideUrl loader. The factory obtains that loader from the shared MultiModelLoaderFactory.
 * handles is what limits use to the two schemes.
 */
package unnamed;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/** Loads {@link InputStream}s for http and https {@link android.net.Uri}s by delegating to a URL loader. */
public class UriLoader implements ModelLoader<Uri, InputStream> {
  public static final Set<String> SCHEMES =
    Collections.unmodifiableSet(
        new HashSet<>(Arrays.asList("http", "https")));

  public final ModelLoader<GlideUrl, InputStream> urlLoader;

  public UriLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
    this.urlLoader = urlLoader;
  }

  @Override
  public LoadData<InputStream> buildLoadData(Uri model, int width, int height, Options options) {
    // The whole Uri string, including query and fragment, becomes the URL. Width, height and
    // options pass through unchanged.
    GlideUrl urlModel = new GlideUrl(model.toString());
    return urlLoader.buildLoadData(urlModel, width, height, options);
  }

  @Override
  public boolean handles(Uri model) {
    // Scheme matching is exact and case-sensitive against the set. A Uri without a scheme yields
    // null, which the set does not contain.
    return SCHEMES.contains(model.getScheme());
  }

  /** Factory for loading {@link InputStream}s from {@link Uri}s. */
  public static class UriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory factories) {
      return new UriLoader(factories.build(GlideUrl.class, InputStream.class));
    }

    /**
     * Nothing is held by the factory, so teardown releases nothing.
     */
    @Override
    public void teardown() {
    }
  }
}
