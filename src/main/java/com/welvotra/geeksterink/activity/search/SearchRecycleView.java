/*
 * Shows one search tab as a photo grid supplied by its view model and drives searches from a
 * toolbar search view. When the view is created it subscribes the recycler view, starts an empty
 * "artist" search and wires pull-to-refresh to repeat that search. The load-state callback hides
 * the progress indicator and stops the refresh spinner once loading ends. A submitted query is
 * mapped to a search key by the tab title taken from the fragment arguments, and clearing the
 * field restarts the empty "artist" search.
 */
package com.welvotra.geeksterink.activity.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseRecycleView;
import com.welvotra.geeksterink.modules.interfaces.Action;

public class SearchRecycleView extends BaseRecycleView<Object, SearchRecycleViewModel> {
    /**
     * mTitle holds the "title" argument read in onAttach and selects the search key;
     * mSearchedString records the last submitted or cleared query.
     */
    private String mTitle, mSearchedString;

    public static Fragment newInstance() {
        return new SearchRecycleView();
    }

    @Override
    protected Object createDummyCallback() {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Needed so that onCreateOptionsMenu is called for this fragment and the search view gets
        // inflated.
        setHasOptionsMenu(true);
        // Arguments must be set before attach; SearchTabsViewModel's pager adapter stores the page
        // title under this same "title" key.
        mTitle = getArguments().getString("title");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setHasFixedSize(true);
        // Subscribing also attaches the adapter and grid layout to the recycler view, so it has to
        // happen before the first load below.
        mViewModel.subscribeOnSearchChanged(mRecyclerView, new Action<Void>() {
            @Override
            public void call(Void aVoid) {
                if (mSwipeRefreshLayout != null) {
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
        // The first load ignores the tab title and always searches an empty query by "artist";
        // passing true resets paging to page 1.
        mViewModel.loadSearched("", "artist", true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mViewModel.loadSearched("", "artist", true);
            }
        });
        // The view model reports true when a load starts and false when it succeeds or fails, and
        // only false is acted on here.
        mViewModel.setOnLoadStateChanged(new Action<Boolean>() {
            @Override
            public void call(Boolean isLoading) {
                if (mSwipeRefreshLayout != null && !isLoading) {
                    mLoadingProgress.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_view, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        android.support.v7.widget.SearchView searchView = (android.support.v7.widget.SearchView)
                MenuItemCompat.getActionView(searchMenuItem);
        // Keeps the search field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // On the "City" tab, for example, submitting "Paris" becomes loadSearched("Paris",
                // "location", true).
                loadPhotos(query);
                mSearchedString = query;
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only an emptied field triggers a reload, so typing does nothing until the query
                // is submitted.
                if (newText.equals("")) {
                    mViewModel.loadSearched("", "artist", true);
                    mSearchedString = newText;
                }
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void loadPhotos(String searchedString) {
        // A title matching none of the cases loads nothing, and a null mTitle makes the string
        // switch throw NullPointerException.
        switch (mTitle) {
            case "Artists":
                mViewModel.loadSearched(searchedString, "artist", true);
                break;
            case "City":
                mViewModel.loadSearched(searchedString, "location", true);
                break;
            case "Tags":
                mViewModel.loadSearched(searchedString, "name", true);
                break;
        }
    }

    /**
     * Uses the same title-to-key mapping as loadPhotos and returns null for an unmatched title.
     */
    private String getKey() {
        String key = null;
        switch (mTitle) {
            case "Artists":
                key = "artist";
                break;
            case "City":
                key = "location";
                break;
            case "Tags":
                key = "name";
                break;
        }
        return key;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
