package unnamed;

import android.content.Context;

/**
 * 应用程序环境接口
 */
public interface AppEnvironment {
  /**
   * get context
   *
   * @return context
   */
  public abstract Context getContext();

  /**
   * get basic store
   *
   * @return basic store
   */
  public abstract Level getConfigStore();

  /**
   * get user account id
   *
   * @return account id
   */
  String getAccountId();

  /**
   * config 服务
   *
   * @param key key
   * @return value
   */
  String getConfigValue(String key);
  
}
