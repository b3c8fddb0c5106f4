package unnamed;

import java.util.List;

/**
 * What the search screen asks of each result tab.
 */
public interface SearchFragmentCallback {
    void setSearchString(String str);

    void refreshUI(List<Message2> entityMessages, String str, int flag);
}
