/*
 * Stand-in for the vendor rest client's header list: name/value pairs, names matched without case.
 */
package com.huawei.hms.framework.network.restclient;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class Headers {
    private final List<String[]> pairs = new ArrayList<>();

    public Headers add(String name, String value) {
        if (name != null && value != null) {
            pairs.add(new String[] {name, value});
        }
        return this;
    }

    public Headers set(String name, String value) {
        pairs.removeIf(pair -> pair[0].equalsIgnoreCase(name));
        return add(name, value);
    }

    /**
     * The last value given for the name, or null.
     */
    public String get(String name) {
        for (int i = pairs.size() - 1; i >= 0; i--) {
            if (pairs.get(i)[0].equalsIgnoreCase(name)) {
                return pairs.get(i)[1];
            }
        }
        return null;
    }

    public Set<String> names() {
        Set<String> names = new LinkedHashSet<>();
        for (String[] pair : pairs) {
            names.add(pair[0]);
        }
        return names;
    }
}
