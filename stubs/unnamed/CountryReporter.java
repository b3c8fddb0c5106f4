/*
 * Stand-in for the vendor analytics SDK's reporter (one instance per country; the SDK is not
 * served on any registry). There is no analytics server here: each reported event is kept with its
 * parameters until reportAll hands on the events of its type, which here means writing them to
 * the log.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CountryReporter {
    private static final Map<String, CountryReporter> INSTANCES = new ConcurrentHashMap<>();

    private static final List<ApiRequest> PENDING = new ArrayList<>();

    private final String countryCode;

    private CountryReporter(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Null for an empty country code: events need the country that receives them.
     */
    public static CountryReporter getInstance(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return null;
        }
        return INSTANCES.computeIfAbsent(countryCode, CountryReporter::new);
    }

    public void report(ApiRequest event) {
        event.setCountryCode(countryCode);
        synchronized (PENDING) {
            PENDING.add(event);
        }
    }

    /**
     * Hands on every pending event of the given type (the event's version) and forgets them.
     */
    public static void reportAll(int type) {
        List<ApiRequest> sent = new ArrayList<>();
        synchronized (PENDING) {
            for (ApiRequest event : PENDING) {
                if (event.getVersion() == type) {
                    sent.add(event);
                }
            }
            PENDING.removeAll(sent);
        }
        for (ApiRequest event : sent) {
            Logger3.info("CountryReporter", event.getEndpoint() + " " + event.getParams(), false);
        }
    }
}
