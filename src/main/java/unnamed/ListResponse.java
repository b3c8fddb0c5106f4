/*
 * Carries FAQ list items; the results field is tagged with the name listResult.
 */
package unnamed;

import java.util.List;

public class ListResponse {
    @JsonName("listResult")
    public List<FaqListItem> results;
}
