package unnamed;

/**
 * One per-account setting, a row of the settings table: sync count and frequency, signatures.
 */
public class SyncConfig {
    public Long id;
    public String key;
    public String value;
    public String describe;
    public String name;
    public long updateTime;
    public long lastUpdateTime;
}
