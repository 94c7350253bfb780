package com.welvotra.geeksterink.activity.search;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseView;

/**
 * Search screen: the tabs (artists, city, tags) in {@code R.id.container}; the search field is in
 * the options menu of the tabs' fragments, shown in this toolbar.
 */
public class SearchView extends BaseView<SearchViewModel> {

    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_view);
        ButterKnife.inject(this);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        // After recreation the fragment manager restores the tabs; adding them again would
        // duplicate them.
        if (savedInstanceState == null) {
            mViewModel.showSlidingTabs(getSupportFragmentManager());
        }
    }
}
