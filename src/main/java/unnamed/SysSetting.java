package unnamed;

/**
 * One app-wide setting, a row of the sys_setting table.
 */
public class SysSetting {
    public long id;
    public String settingKey;
    public String settingValue;
    public String settingDescribe;
    public int name;
    public long updateTime;
    public long lastUpdateTime;
}
