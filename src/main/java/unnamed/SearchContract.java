package unnamed;

/**
 * What the search screen asks of its presenter.
 */
public interface SearchContract {
    /**
     * Searches for the pattern, or only re-sends the last results when the pattern is unchanged
     * and no search is forced.
     */
    void setSearchPattern(String searchPattern, boolean isNeedSearch);
}
