/*
 * Loads the text of global_cfg.xml from the bundled assets or the app's private files directory,
 * and parses it with an XmlPullParser into a GlobalConfig. parseVersionCode reads only the
 * version-code attribute of the Infos element, so versions can be compared without a full parse.
 * parseConfigXml walks the start tags and hands the Infos, country, URL whitelist and
 * attachment-limit tags to helpers that write into the shared GlobalConfig. The file readers
 * return an empty string on failure, and the parsers log and swallow errors, so a GlobalConfig
 * keeps whatever was set before a failure.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class GlobalConfigXmlReader {

    private static final String TAG = "GlobalCfgXmlReader";

    private static final String CONFIG_FILE_NAME = "global_cfg.xml";

    /**
     * With isVersionCodeLarger false, the result is the version code of the first Infos start tag.
     * With it true, the result is only returned once an Infos end tag is reached, so a document
     * cut off inside Infos yields 0. An empty tag such as <Infos version-code="12"/> produces both
     * a start and an end event, so either mode returns 12.
     */
    public static int parseVersionCode(String xmlStr, boolean isVersionCodeLarger) {
        if (TextUtils.isEmpty(xmlStr)) {
            Logger.info(TAG, "xmlStr is empty", true);
            return 0;
        }
        int configVersionCode = 0;
        try {
            XmlPullParser xmlPullParser = createParser(xmlStr.getBytes("UTF-8"));
            for (int eventType = xmlPullParser.getEventType();
                 eventType != XmlPullParser.END_DOCUMENT;
                 eventType = xmlPullParser.next()) {
                String name = xmlPullParser.getName();
                // Start to analyse tags
                if (eventType == XmlPullParser.START_TAG && "Infos".equals(name)) {
                    configVersionCode = readVersionCode(xmlPullParser);
                    if (!isVersionCodeLarger) {
                        return configVersionCode;
                    }
                } else if (eventType == XmlPullParser.END_TAG && isVersionCodeLarger && "Infos".equals(name)) {
                    return configVersionCode;
                }
            }
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "UnsupportedEncodingException " + e.getClass().getSimpleName(), true);
        } catch (IOException e) {
            Logger.error(TAG, "IOException " + e.getClass().getSimpleName(), true);
        } catch (XmlPullParserException e) {
            Logger.error(TAG, "XmlPullParserException " + e.getClass().getSimpleName(), true);
        } catch (Exception e) {
            Logger.error(TAG, "Exception " + e.getClass().getSimpleName(), true);
        }
        // Falling through means no Infos element ended the search, either because the document
        // lacked one or because parsing failed, and the result is then 0.
        return isVersionCodeLarger ? 0 : configVersionCode;
    }

    /**
     * The value is read from the current start tag's attributes. It returns 0 when version-code is
     * missing or is not an int, so version-code="abc" gives 0, the same as an absent attribute.
     */
    public static int readVersionCode(XmlPullParser xmlPullParser) {
        for (int i = 0; i < xmlPullParser.getAttributeCount(); ++i) {
            String attrName = xmlPullParser.getAttributeName(i);
            if ("version-code".equals(attrName)) {
                try {
                    return Integer.parseInt(xmlPullParser.getAttributeValue(i));
                } catch (Exception e) {
                    Logger.info(TAG, "parseIntException = " + e.getClass().getSimpleName(), true);
                }
            }
        }
        Logger.info(TAG, "not found versioncode or parseIntException", true);
        return 0;
    }

    /**
     * Returns the asset's text, or "" if it cannot be opened or read. readLine drops line
     * terminators, so the lines are joined with nothing between them: "<a>\n<b/>" becomes
     * "<a><b/>". Attribute values are unaffected by this.
     */
    public static String readAssetConfig(Context context) {
        InputStreamReader bufferedReader = null;
        String line;
        BufferedReader bufferedReader1 = null;
        StringBuilder result = new StringBuilder();
        try {
            bufferedReader = new InputStreamReader(context.getResources().getAssets().open(CONFIG_FILE_NAME),"UTF-8");
            bufferedReader1 = new BufferedReader(bufferedReader);
            while ((line = bufferedReader1.readLine()) != null) {
                result.append(line);
            }
            return result.toString();
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "UnsupportedEncodingException" + e.getClass().getSimpleName(), true);
        } catch (IOException e) {
            Logger.error(TAG, "IOException" + e.getClass().getSimpleName(), true);
        } finally {
            closeStreams(bufferedReader,bufferedReader1,null);
        }
        return "";
    }

    /**
     * Each call builds a new factory and parser over the given bytes, decoded as UTF-8. The
     * factory is not made namespace-aware, so tag and attribute names are matched as written,
     * prefixes included.
     */
    public static XmlPullParser createParser(byte[] input)
            throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(new ByteArrayInputStream(input),
                "UTF-8");
        return xmlPullParser;
    }

    /**
     * Each close sits in its own try, so a failure on one stream still lets the others be closed.
     * Null arguments are skipped, which lets callers pass streams that were never opened.
     */
    public static void closeStreams(
            InputStreamReader bufferedReader,
            BufferedReader bufferedReader1,
            InputStream InputStream) {
        try {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
        } catch (IOException e) {
            Logger.error(TAG, "IOException1 " + e.getClass().getSimpleName(), true);
        }
        try {
            if (bufferedReader1 != null) {
                bufferedReader1.close();
            }
        } catch (IOException e) {
            Logger.info(TAG, "IOException2 " + e.getClass().getSimpleName(), true);
        }
        try {
            if (InputStream != null) {
                InputStream.close();
            }
        } catch (IOException e) {
            Logger.error(TAG, "IOException3 " + e.getClass().getSimpleName(), true);
        }
    }

    /**
     * Keeps keys unique in the pair list as long as pairs are only added here. A key that is
     * already present keeps its position but gets a new Pair, because Pair fields cannot be
     * reassigned; otherwise the pair is appended. TextUtils.equals also matches a null key.
     */
    public static void putPair(GlobalConfig globalConfig, String key, String value) {
        for (int i = 0; i < globalConfig.getPairList().size(); i++) {
            if (TextUtils.equals(key, globalConfig.getPairList().get(i).first)) {
                Pair<String, String> currentPair = new Pair<String, String>(key, value);
                globalConfig.getPairList().set(i, currentPair);
                return;
            }
        }
        Pair<String, String> currentPair = new Pair<String, String>(key, value);
        globalConfig.getPairList().add(currentPair);
    }

    /**
     * Copies version, version-code and update-time as raw strings. An attribute that is missing
     * leaves the earlier GlobalConfig value in place.
     */
    public static void parseInfos(XmlPullParser xmlPullParser, GlobalConfig globalConfig) {
        String attrName;
        for (int i = 0; i < xmlPullParser.getAttributeCount(); ++i) {
            attrName = xmlPullParser.getAttributeName(i);
            if ("version".equals(attrName)) {
                globalConfig.setVersion(xmlPullParser.getAttributeValue(i));
            }
            if ("version-code".equals(attrName)) {
                globalConfig.setVersionCode(xmlPullParser.getAttributeValue(i));
            }
            if ("update-time".equals(attrName)) {
                globalConfig.setUpdateTime(xmlPullParser.getAttributeValue(i));
            }
        }
    }

    /**
     * Every country tag is offered to parseCountry, so when several match currentCounty, the last
     * one overwrites the stored pair. An exception stops the walk at that point, and the fields
     * filled before it are kept.
     */
    public static void parseConfigXml(byte[] input, GlobalConfig globalConfig, String currentCounty) {
        try {
            XmlPullParser xmlPullParser = createParser(input);
            for (int eventType = xmlPullParser.getEventType();
                 eventType != XmlPullParser.END_DOCUMENT;
                 eventType = xmlPullParser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = xmlPullParser.getName();
                        if ("Infos".equals(tagName)) {
                            parseInfos(xmlPullParser, globalConfig);
                        }
                        if ("country".equals(tagName)) {
                           parseCountry(xmlPullParser, globalConfig, currentCounty);
                        }
                        if ("petalmail-user-protocols".equals(tagName)) {
                            parseWebViewWhiteList(xmlPullParser, globalConfig);
                        }

                        if ("petal-mail-attachment-limit-size".equals(tagName)) {
                            parseAttachmentLimit(xmlPullParser, globalConfig);
                        }

                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, "parser xml failed." + e.getMessage(), true);
        }
    }

    /**
     * Attributes are read in document order, and site-id is only known if it comes before
     * iso-2code. For currentCounty "de", <country site-id="7" iso-2code="DE"/> stores the pair
     * ("de", "7"), but if iso-2code came first the pair would be ("de", ""). The key is
     * currentCounty as passed, not the case used in the XML. The method returns true only when a
     * matching tag was found and stored.
     */
    public static boolean parseCountry(XmlPullParser xmlPullParser, GlobalConfig globalConfig, String currentCounty) {
        String curCountry;
        String countryCode = "";
        for (int i = 0; i < xmlPullParser.getAttributeCount(); ++i) {
            curCountry = xmlPullParser.getAttributeName(i);
            if ("site-id".equals(curCountry)) {
                countryCode = xmlPullParser.getAttributeValue(i);
            }
            if ("iso-2code".equals(curCountry)) {
                String isoCode = xmlPullParser.getAttributeValue(i);
                if (isoCode.equalsIgnoreCase(currentCounty)) {
                    putPair(globalConfig, currentCounty, countryCode);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads global_cfg.xml from getFilesDir(). A missing file raises FileNotFoundException, an
     * IOException, so the result is "". The streams are closed inner reader first, then the
     * buffered reader, then the file stream.
     */
    public static String readLocalConfigFile(Context context) {
        FileInputStream bufferedReader = null;
        String line;
        BufferedReader bufferedReader1 = null;
        InputStreamReader bufferedReader2 = null;
        StringBuilder result = new StringBuilder();
        try {
            String filePath = context.getFilesDir().getAbsolutePath() + "/";
            bufferedReader = new FileInputStream(filePath + CONFIG_FILE_NAME);
            bufferedReader2 = new InputStreamReader(bufferedReader, "UTF-8");
            bufferedReader1 = new BufferedReader(bufferedReader2);
            while ((line = bufferedReader1.readLine()) != null) {
                result.append(line);
            }
            return result.toString();
        } catch (UnsupportedEncodingException e) {
            Logger.warn(TAG, "UnsupportedEncodingException" + e.getClass().getSimpleName(), true);
        } catch (IOException e) {
            Logger.warn(TAG, "getFromDataFile IOException" + e.getClass().getSimpleName(), true);
        } finally {
            closeStreams(bufferedReader2,bufferedReader1,bufferedReader);
        }
        return "";
    }

    /**
     * Slot 0 holds the value attribute and slot 1 holds unit-only. A slot stays null when its
     * attribute is absent, while a null attribute value is stored as "". setValues is called even
     * when the tag has neither attribute.
     */
    public static void parseAttachmentLimit(XmlPullParser xmlPullParser, GlobalConfig globalConfig) {
        Logger.info(TAG, "startParserXmlGetAttachmentConfig", true);
        String attrName;
        String[] configValue = new String[2];
        for (int i = 0; i < xmlPullParser.getAttributeCount(); ++i) {
            attrName = xmlPullParser.getAttributeName(i);
            String value = xmlPullParser.getAttributeValue(i) == null ? "" : xmlPullParser.getAttributeValue(i);
            if ("value".equals(attrName)) {
                configValue[0] = value;
            } else if ("unit-only".equals(attrName)) {
                configValue[1] = value;
            }
        }
        globalConfig.setValues(configValue);
    }

    /**
     * The urls attribute must hold a JSON array of strings: urls='["a","b"]' gives keys {"a",
     * "b"}. If the attribute is absent or not a JSON array, keys stays null, and setKeys still
     * receives that null.
     */
    public static void parseWebViewWhiteList(XmlPullParser xmlPullParser, GlobalConfig globalConfig) {
        Logger.info(TAG, "startParserXmlGetWebViewWhiteList", true);
        String attrName;
        String[] keys = null;
        for (int i = 0; i < xmlPullParser.getAttributeCount(); ++i) {
            attrName = xmlPullParser.getAttributeName(i);
            String value = xmlPullParser.getAttributeValue(i) == null ? "" : xmlPullParser.getAttributeValue(i);
            if ("urls".equals(attrName)) {
                try {
                    JSONArray valueArray = new JSONArray(value);
                    keys = new String[valueArray.length()];
                    for (int index = 0; index < valueArray.length(); index++) {
                        keys[index] = valueArray.getString(index);
                    }
                } catch (JSONException e) {
                    Logger.warn(TAG, "startParserXmlGetWebViewWhiteList JSONException", true);
                }
            }
        }
        globalConfig.setKeys(keys);
    }

}
