/*
 * Joins scope strings with single spaces, dropping repeats but keeping first-seen order, so [a, b,
 * a] gives "a b"; null or empty scopes throw.
 */
package unnamed;

import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;
import net.openid.appauth.Preconditions;

public final class ScopeJoiner {

    public static String joinScopes(Iterable<String> scopes) {
        if (scopes == null) return null;

        Set<String> joinedScopes = new LinkedHashSet<>();
        for (String scope : scopes) {
            Preconditions.checkArgument(!TextUtils.isEmpty(scope), "individual scopes cannot be null or empty");
            joinedScopes.add(scope);
        }

        // An empty input gives null, not an empty string.
        if (joinedScopes.isEmpty()) return null;
        return TextUtils.join(" ", joinedScopes);
    }
}
