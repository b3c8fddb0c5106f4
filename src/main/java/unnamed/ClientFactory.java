/*
 * Creates a TransportImpl from the config's server URL, connect timeout and read timeout.
 */
package unnamed;

public final class ClientFactory implements Transport.Factory {

  @Override
  public Transport create(Transport.Config config) {
    return new TransportImpl(
        config.serverUrl,
        config.connectTimeout,
        config.readTimeout);
  }

}
