/*
 * Checks a JSON array of agreement sign states and builds legal-page URLs. checkAgreement screens
 * the input, and parseAgreementJson reads the needSign and isAgree flags of entries with agrType
 * 430 and 10195. resolveAgreementCode then maps those two results to a status code.
 * buildAgreementUrl joins a domain from GrsUrlManager with a fixed page path and query parameters
 * for country, language and branch.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PetalMailAgreementUtils {
    private static final String TAG = "PetalMailAgreementUtils";

    private static final String EQUAL = "=";

    private static final String AND = "&";

    public static final String HEIGHT = "code";

    public static final String LANGUAGE = "language";

    public static final String BRANCHID = "branchid";

    public static final String COUNTRY = "country";

    public static final String USER = "userAgreement";

    public static final String NOTICE = "noticeAgreement";

    public static final String CHANGE = "agreementChangeDetail";

    public static final String LIST = "personInfoList";

    private static final String IS_AGREE = "isAgree";

    private static final String NEED_SIGN = "needSign";

    private static final String AGREEMENT_TYPE = "agrType";

    public static final int CHECK_SUCCESS = 0;

    public static final int NOTICE_CHECK_FAIL = 1;

    public static final int THIRD_PARTY_CHECK_FAIL = 2;

    public static final int AGREEMENT_IS_EMPTY = 4;

    /**
     * Returns -1 for a null context or an empty string, and AGREEMENT_IS_EMPTY (4) only for the
     * exact text "[]". Otherwise it returns the parsed code, so " [] " with spaces is parsed and
     * yields -1.
     */
    public static int checkAgreement(Context context, String jsonArrayStr) {
        if (context == null || TextUtils.isEmpty(jsonArrayStr)) {
            Logger3.info(TAG, "input param is null", true);
            return -1;
        } else if (jsonArrayStr.equals("[]")) {
            Logger3.info(TAG, "input param jsonArrayStr is []", true);
            return AGREEMENT_IS_EMPTY;
        } else {
            return parseAgreementJson(jsonArrayStr);
        }
    }

    public static int parseAgreementJson(String str) {
        boolean noticeCheckResult = false;
        boolean thirdPartyCheckResult = false;
        int type;

        try {
            JSONArray jsonArray = new JSONArray(str);
            if (jsonArray.length() > 0) {
                // Entries of other types are ignored, and if a type repeats, the last entry
                // decides its flag. A flag is true only when needSign and isAgree are both true.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    type = jsonObject.getInt(AGREEMENT_TYPE);
                    if (type == 430) {
                        noticeCheckResult = jsonObject.getBoolean(NEED_SIGN)
                                && jsonObject.getBoolean(IS_AGREE);
                    } else if (type == 10195) {
                        thirdPartyCheckResult = jsonObject.getBoolean(NEED_SIGN)
                                && jsonObject.getBoolean(IS_AGREE);
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error, such as a missing agrType or a non-object element, is logged, and the
            // flags gathered before it are kept.
            Logger3.error(TAG, "JSONException " + e.getMessage(), true);
        }

        return resolveAgreementCode(noticeCheckResult, thirdPartyCheckResult);
    }

    /**
     * Example: [{agrType:430, needSign:true, isAgree:true}] gives notice true and third party
     * false, so the result is NOTICE_CHECK_FAIL (1). With both false the result is -1, the same
     * value checkAgreement returns for bad input.
     */
    public static int resolveAgreementCode(boolean noticeCheckResult, boolean thirdPartyCheckResult) {
        if (noticeCheckResult && thirdPartyCheckResult) {
            return CHECK_SUCCESS;
        }

        if (noticeCheckResult) {
            return NOTICE_CHECK_FAIL;
        }

        if (thirdPartyCheckResult) {
            return THIRD_PARTY_CHECK_FAIL;
        }

        return -1;
    }
    public static String buildAgreementUrl(Context context, String urltype, String countrycode) {
        String languageDeviceInfo = LayoutDirectionUtils.getLanguage(context);
        // The code parameter carries the country code, and branchid is always 0. Example:
        // countrycode "FR" with language value "fr" gives code=FR&language=fr&branchid=0.
        String parameters = HEIGHT + EQUAL + countrycode + AND + LANGUAGE
                + EQUAL + languageDeviceInfo + AND + BRANCHID + EQUAL + 0;
        String url = null;

        if (USER.equals(urltype)) {
            url = new StringBuilder()
                    .append(GrsUrlManager.getInstance().getPrivacyDomainUrl(countrycode))
                    .append("/legal/petal-mail/terms.htm?")
                    .append(parameters)
                    .toString();
        } else if (NOTICE.equals(urltype)) {
            url = new StringBuilder()
                    .append(GrsUrlManager.getInstance().getPrivacyDomainUrl(countrycode))
                    .append("/legal/petal-mail/privacy-statement.htm?")
                    .append(parameters)
                    .toString();
        } else if (CHANGE.equals(urltype)) {
            url = new StringBuilder()
                    .append(GrsUrlManager.getInstance().getPrivacyDomainUrl(countrycode))
                    .append("/legal/petal-mail/changme.htm?")
                    .append(parameters)
                    .toString();
        } else if (LIST.equals(urltype)) {
            // This URL uses country= instead of code=, omits branchid, and puts contenttag=di
            // before the country and language.
            StringBuilder countryAndLanguage = new StringBuilder()
                    .append(COUNTRY).append(EQUAL).append(countrycode)
                    .append(AND).append(LANGUAGE).append(EQUAL)
                    .append(languageDeviceInfo);
            url = GrsUrlManager.getInstance().getPrivacyDomainUrl(countrycode) +
                    "/legal/petal-mail/privacy-statement.htm?" +
                    "contenttag=di&" + countryAndLanguage;
        }

        // An unknown urltype returns null.
        return url;
    }
}
