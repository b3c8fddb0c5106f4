package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Country codes (upper-case ISO 3166 alpha-2) of the device and of the current account.
 */
public final class AccountUtils {
    private AccountUtils() {
    }

    /**
     * The region the phone's system is set to.
     */
    public static String getRomCountryCode() {
        return Locale.getDefault().getCountry().toUpperCase(Locale.ROOT);
    }

    /**
     * The country of the SIM card, else of the mobile network, else the system's region.
     */
    public static String getCountryCode() {
        Context context = AppContextHolder.getInstance().getContext();
        TelephonyManager telephony = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            if (!TextUtils.isEmpty(telephony.getSimCountryIso())) {
                return telephony.getSimCountryIso().toUpperCase(Locale.ROOT);
            }
            if (!TextUtils.isEmpty(telephony.getNetworkCountryIso())) {
                return telephony.getNetworkCountryIso().toUpperCase(Locale.ROOT);
            }
        }
        return getRomCountryCode();
    }

    /**
     * The registration country of the current account, else the device's country.
     */
    public static String getCurrentCountry() {
        AccountCache account = AccountManager.getInstance().getCurrentAccountInfo();
        if (account != null && !TextUtils.isEmpty(account.getRegCountry())) {
            return account.getRegCountry();
        }
        return getCountryCode();
    }
}
