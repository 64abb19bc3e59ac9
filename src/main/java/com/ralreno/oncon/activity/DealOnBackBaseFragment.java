package com.ralreno.oncon.activity;

import androidx.fragment.app.FragmentManager;

/**
 * A fragment that may take over the Back key from its activity: while handlesBack is set, the
 * host's onBackPressed calls handleBack instead of its own handling.
 */
public abstract class DealOnBackBaseFragment extends BaseFragment {

    /** Set while the fragment handles Back itself, for example inside a sub-list. */
    public boolean handlesBack = false;

    /**
     * Goes one step back inside the fragment: the last child page is popped; with none left the
     * fragment gives Back to its activity again.
     */
    public void handleBack() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
        if (fm.getBackStackEntryCount() <= 1) {
            handlesBack = false;
        }
    }

    /** Leaves the fragment's search and shows its whole list again; fragments with a search override it. */
    public void resetSearch() {
    }

    /** Ends search mode; by default the same as resetSearch. */
    public void exitSearch() {
        resetSearch();
    }
}
