package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Mail domains offered to complete a typed address in the compose screen.
 */
public final class EmailDomains {
    public static final List<String> domains = Collections.unmodifiableList(Arrays.asList(
            "gmail.com", "outlook.com", "hotmail.com", "yahoo.com", "icloud.com", "qq.com", "163.com", "126.com"));

    private EmailDomains() {
    }
}
