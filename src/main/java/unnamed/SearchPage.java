package unnamed;

import java.util.HashMap;

/**
 * One page of the main search pager: it takes the search word and the loading state, shows the
 * results, and gives the search type and filter values the next search is run with.
 */
public interface SearchPage {

    /** The page was chosen again: it goes back to its first sub-tab. */
    void onSelected();

    int getSearchType();

    void setSearchWord(String word);

    void setLoading(boolean loading);

    void clearResults();

    HashMap<String, Object> getSearchParamsValues();
}
