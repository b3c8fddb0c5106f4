package unnamed;

/**
 * The search screen as its presenter and result fragments see it.
 */
public interface SearchListener {
    /**
     * Delivers the results of one search, for all three tabs.
     */
    void updateMailList(SearchResult result);

    /**
     * A result row was tapped.
     */
    void onItemClick(Message2 message);
}
