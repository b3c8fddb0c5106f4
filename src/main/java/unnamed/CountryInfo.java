package unnamed;

/**
 * countryCode is public, so the setter is not the only writer.
 */
public class CountryInfo {
    @q00("countryCode")
    public String countryCode;
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
