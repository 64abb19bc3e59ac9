package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * Drives the search bar of a screen whose layout includes layout/search_bar_view: a back
 * button, the keyword box and two buttons (cancel and search, each a text and/or an icon). The
 * box's editor action goes to the given listener; searchType tells the screen's searches apart.
 */
public class SearchBarView {

    /** The whole bar; searchLayout and searchContainer are the same view. */
    public View searchLayout;
    public View searchContainer;
    /** The keyword box; searchInput and inputEdit are the same view. */
    public EditText searchInput;
    public EditText inputEdit;
    public View backButton;
    public TextView cancelButton;
    public TextView searchButton;
    public int searchType;

    public SearchBarView(View bar) {
        searchLayout = bar;
        searchContainer = bar;
        searchInput = (EditText) bar.findViewById(R.id.search_bar_input);
        inputEdit = searchInput;
        backButton = bar.findViewById(R.id.search_bar_back);
        cancelButton = (TextView) bar.findViewById(R.id.search_bar_cancel);
        searchButton = (TextView) bar.findViewById(R.id.search_bar_search);
    }

    public static SearchBarView from(Activity activity) {
        return new SearchBarView(activity.findViewById(R.id.search_bar_view));
    }

    public static SearchBarView attach(Activity activity) {
        return from(activity);
    }

    public void setup(View.OnClickListener backListener, String hint, String cancelText, String searchText,
                      int cancelIcon, int searchIcon, View.OnClickListener cancelListener,
                      View.OnClickListener searchListener, TextView.OnEditorActionListener editorListener,
                      int searchType) {
        this.searchType = searchType;
        backButton.setOnClickListener(backListener);
        searchInput.setHint(hint);
        searchInput.setOnEditorActionListener(editorListener);
        cancelButton.setText(cancelText);
        cancelButton.setCompoundDrawablesWithIntrinsicBounds(cancelIcon, 0, 0, 0);
        cancelButton.setOnClickListener(cancelListener);
        searchButton.setText(searchText);
        searchButton.setCompoundDrawablesWithIntrinsicBounds(searchIcon, 0, 0, 0);
        searchButton.setOnClickListener(searchListener);
    }

    /** The typed keyword without surrounding blanks. */
    public String getKeyword() {
        return searchInput.getText().toString().trim();
    }

    /** Runs the search as a tap on the search button would. */
    public void performSearch() {
        searchButton.performClick();
    }

    public void show() {
        searchLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        searchLayout.setVisibility(View.GONE);
    }

    /** Folds the bar away (the screen shows its title bar instead). */
    public void collapse() {
        hide();
    }
}
