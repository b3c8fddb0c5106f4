/*
 * Holds a country code that Gson maps to and from the JSON key countryCode.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class CountryInfo {
    @SerializedName("countryCode")
    public String countryCode;
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
