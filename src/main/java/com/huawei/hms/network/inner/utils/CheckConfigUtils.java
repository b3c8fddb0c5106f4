/*
 * Checks a configuration value against a rule picked by its key and reports whether the value may
 * be used. checkIsCorrect turns the value into text, then applies a boolean, integer-bound or
 * JSON-object check. The numeric bounds come from the nested Constants class. Keys without a rule
 * are accepted.
 */
package com.huawei.hms.network.inner.utils;

import android.text.TextUtils;

import com.huawei.hms.framework.common.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckConfigUtils {
    public static boolean checkIsCorrect(String key, Object value) {
        String config;
        if (value instanceof String) {
            config = (String) value;
        } else {
            // String.valueOf turns a null value into the text "null", which the boolean and map
            // checks both reject.
            config = String.valueOf(value);
        }
        boolean result = true;
        switch (key) {
            case "core_enable_httpdns":
            case "core_enable_privacy_policy":
            case "core_enable_plaintext_url_path":
            case "core_connect_empty_body":
            case "core_enable_concurrent_connect":
            case "core_disable_weaknetwork_retry":
                result = isBoolean(config);
                break;
            case "core_call_timeout":
                // Each numeric rule passes -1 as the fallback to stringToInteger, and every
                // numeric rule here rejects -1.
                int callTimeOut = StringUtils.stringToInteger(config, Constants.ZERO - 1);
                // Zero is accepted as its own case, so 0 and 20 pass while 5 fails.
                result = callTimeOut == Constants.ZERO || callTimeOut >= Constants.MIN_CALL_TIMEOUT;
                break;
            case "core_connect_timeout":
                result = StringUtils.stringToInteger(config, Constants.ZERO - 1) >= Constants.MIN_CONNECT_TIMEOUT;
                break;
            case "core_connect_pool_size":
            case "core_connect_keep_alive_duration":
            case "core_read_timeout":
            case "core_write_timeout":
                // These keys need a strictly positive number, so 0 fails here.
                result = StringUtils.stringToInteger(config, Constants.ZERO - 1) > Constants.ZERO;
                break;
            case "core_retry_time":
            case "core_ping_interval":
                // Unlike the case above, 0 passes for these keys.
                result = StringUtils.stringToInteger(config, Constants.ZERO - 1) >= Constants.ZERO;
                break;
            case "core_metrics_data":
                result = isMap(config);
                break;
            case "core_concurrent_connect_delay":
                int connectDelay = StringUtils.stringToInteger(config, Constants.ZERO - 1);
                // Both bounds are inclusive, so 100 and 2000 pass while 99 and 2001 fail.
                result = connectDelay >= Constants.MIN_CONNECTION_ATTEMPT_DELAY && connectDelay <= Constants.MAX_CONNECTION_ATTEMPT_DELAY;
                break;
            default:
                break;
        }
        return result;
    }

    public static boolean isBoolean(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // Case and surrounding whitespace are ignored, so " TRUE " passes, but "1" or "yes" does
        // not.
        return value.trim().equalsIgnoreCase("false") || value.trim().equalsIgnoreCase("true");
    }

    public static boolean isMap(String map) {
        if (TextUtils.isEmpty(map)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(map);
            // "{}" parses but fails because it has no keys; malformed text or a JSON array fails
            // through the exception.
            return jsonObject.keys().hasNext();
        } catch (JSONException e) {
            return false;
        }
    }

    public static final class Constants {
        public static final int MIN_CONNECTION_ATTEMPT_DELAY = 100;

        public static final int MAX_CONNECTION_ATTEMPT_DELAY = 2000;

        public static final int ZERO = 0;

        public static final int MIN_CALL_TIMEOUT = 20;

        public static final int MIN_CONNECT_TIMEOUT = 1000;
    }
}
