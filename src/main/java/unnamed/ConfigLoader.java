package unnamed;

import android.content.Context;

/**
 * Loads the cloud configuration the app runs with.
 */
public class ConfigLoader {
    /**
     * At start: the area configuration (terms areas, web whitelist) of the device's country.
     */
    public static void load() {
        Context context = AppContextHolder.getInstance().getContext();
        GlobalCfgManager.getInstance(context).requestGlobalCfgInBackground(AccountUtils.getRomCountryCode());
    }

    /**
     * After a sign-in: the client configuration of the account's country.
     */
    public static void loadConfig(String address) {
        ClientCfgManager.syncClientConfig(address);
    }
}
