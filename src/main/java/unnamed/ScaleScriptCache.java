/*
 * Loads viewport-scaling JavaScript from the app's assets, wraps each file in a script tag, and
 * keeps the results in a static map keyed by asset file name. The singleton's constructor preloads
 * eight fixed assets; getScaleScript serves from the map and, only when asset scaling is allowed,
 * reads and caches any other asset on first request. Empty or unreadable assets are never cached,
 * so a later allowed request reads them again.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class ScaleScriptCache {
    private static final String ASSET_VIEWPORT = "hw_scale_viewport.js";
    private static final String ASSET_VIEWPORT_DARK = "hw_scale_viewport_dark.js";
    private static final String ASSET_VIEWPORT_DARK_RTL = "hw_scale_viewport_dark_rtl.js";
    private static final String ASSET_VIEWPORT_DARK_RTL_TRANSLATE = "hw_scale_viewport_dark_rtl_translate.js";
    private static final String ASSET_VIEWPORT_DARK_TRANSLATE = "hw_scale_viewport_dark_translate.js";
    private static final String ASSET_VIEWPORT_RTL = "hw_scale_viewport_rtl.js";
    private static final String ASSET_VIEWPORT_RTL_TRANSLATE = "hw_scale_viewport_rtl_translate.js";
    private static final String ASSET_VIEWPORT_TRANSLATE = "hw_scale_viewport_translate.js";
    private static final String TAG = "HwScaleEmailDetailController";
    public static ScaleScriptCache instance = null;
    /**
     * Static, so every instance shares it; values are already wrapped in script tags.
     */
    public static Map<String, String> scriptCache = new HashMap();
    /**
     * Taken once at construction; when null every read returns "" and nothing is cached.
     */
    public Context context = AppContextHolder.getInstance().getContext();

    /**
     * The first call builds the instance, and its constructor reads all eight assets, so that call
     * does asset I/O.
     */
    public static ScaleScriptCache getInstance() {
        if (instance == null) {
            synchronized (ScaleScriptCache.class) {
                if (instance == null) {
                    instance = new ScaleScriptCache();
                }
            }
        }
        return instance;
    }

    public ScaleScriptCache() {
        loadScripts();
    }

    /**
     * Reads line by line and ends every line with "\n", so "a\r\nb" becomes
     * "<script>\na\nb\n</script>\n". Any exception yields "" and is logged.
     */
    public final String readAssetScript(String fileName) {
        String assetScript = "";
        if (this.context == null) {
            return assetScript;
        }
        AssetManager assetManager = this.context.getAssets();
        InputStream in = null;
        try {
            in = assetManager.open(fileName);
            if (in != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(in);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String content = "";
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    content = content + line + "\n";
                }
                bufferedReader.close();
                inputStreamReader.close();
                // Only a fully read script is used
                assetScript = content;
            }
        } catch (Exception e) {
            Logger3.error(TAG, "readAssetScaleJs read exception " + e.getMessage(), true);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e3) {
                    Logger3.error(TAG, "readAssetScaleJs close is iosException", true);
                }
            }
        }
        // An asset with no lines stays "" and gets no tags.
        if (!TextUtils.isEmpty(assetScript)) {
            return "<script>\n" + assetScript + "</script>\n";
        }
        return assetScript;
    }

    /**
     * Empty input returns ""; a cached name returns its script; an uncached name with asset
     * scaling off returns "" without logging.
     */
    public String getScaleScript(String script, boolean isSupportAssetScale) {
        String scaleScript = "";
        if (TextUtils.isEmpty(script)) {
            Logger3.info(TAG, "getScaleScriptByLocalPath path is null", true);
            return "";
        }
        if (scriptCache.containsKey(script)) {
            scaleScript = scriptCache.get(script);
        } else if (isSupportAssetScale) {
            scaleScript = readAssetScript(script);
            if (!TextUtils.isEmpty(scaleScript)) {
                scriptCache.put(script, scaleScript);
            }
            Logger3.info(TAG, "getScaleScriptByLocalPath from asset", true);
        }
        return scaleScript;
    }

    /**
     * Each of the eight assets is cached only when its read produced text.
     */
    public final void loadScripts() {
        String scaleScript = readAssetScript(ASSET_VIEWPORT);
        if (!TextUtils.isEmpty(scaleScript)) {
            scriptCache.put(ASSET_VIEWPORT, scaleScript);
        }
        String scaleScript2 = readAssetScript(ASSET_VIEWPORT_DARK);
        if (!TextUtils.isEmpty(scaleScript2)) {
            scriptCache.put(ASSET_VIEWPORT_DARK, scaleScript2);
        }
        String scaleScript3 = readAssetScript(ASSET_VIEWPORT_RTL);
        if (!TextUtils.isEmpty(scaleScript3)) {
            scriptCache.put(ASSET_VIEWPORT_RTL, scaleScript3);
        }
        String scaleScript4 = readAssetScript(ASSET_VIEWPORT_DARK_RTL);
        if (!TextUtils.isEmpty(scaleScript4)) {
            scriptCache.put(ASSET_VIEWPORT_DARK_RTL, scaleScript4);
        }
        String scaleScript5 = readAssetScript(ASSET_VIEWPORT_TRANSLATE);
        if (!TextUtils.isEmpty(scaleScript5)) {
            scriptCache.put(ASSET_VIEWPORT_TRANSLATE, scaleScript5);
        }
        String scaleScript6 = readAssetScript(ASSET_VIEWPORT_DARK_TRANSLATE);
        if (!TextUtils.isEmpty(scaleScript6)) {
            scriptCache.put(ASSET_VIEWPORT_DARK_TRANSLATE, scaleScript6);
        }
        String scaleScript7 = readAssetScript(ASSET_VIEWPORT_RTL_TRANSLATE);
        if (!TextUtils.isEmpty(scaleScript7)) {
            scriptCache.put(ASSET_VIEWPORT_RTL_TRANSLATE, scaleScript7);
        }
        String scaleScript8 = readAssetScript(ASSET_VIEWPORT_DARK_RTL_TRANSLATE);
        if (!TextUtils.isEmpty(scaleScript8)) {
            scriptCache.put(ASSET_VIEWPORT_DARK_RTL_TRANSLATE, scaleScript8);
        }
    }
}
