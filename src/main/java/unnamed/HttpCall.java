/*
 * Declares an HTTP call built on OkHttp's Request and Response that can be run synchronously
 * through execute or asynchronously through enqueue with an HttpCallback, and can be cancelled;
 * Factory creates calls from requests.
 */
package unnamed;

import java.io.IOException;
import okhttp3.Request;
import okhttp3.Response;
import okio.Timeout;

public abstract interface HttpCall
  extends Cloneable
{
  public abstract void cancel();
  
  public abstract void enqueue(HttpCallback paramCallback2);
  
  public abstract Response execute()
    throws IOException;
  
  public abstract boolean isCanceled();
  
  public abstract Request request();
  
  public abstract Timeout timeout();
  
  public static abstract interface Factory
  {
    public abstract HttpCall newCall(Request paramRequest);
  }
}
