/*
 * Hosts the main screen, with a toolbar action bar, a navigation drawer and a content container,
 * and leaves navigation to MainViewModel. onCreate inflates the layout, binds the views and
 * subscribes to the logout state, so a logout opens the login screen and closes this activity. The
 * drawer fragment calls onAttached to be set up on this drawer layout.
 * onNavigationDrawerItemSelected maps each menu item's ordinal to a view-model call, and the
 * search item in the toolbar menu opens search.
 */
package com.welvotra.geeksterink.activity.feed;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.welvotra.geeksterink.MainViewModel;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseView;
import com.welvotra.geeksterink.activity.feed.controllers.NavigationDrawerCallbacks;
import com.welvotra.geeksterink.activity.menu.NavigationDrawerFragment;
import com.welvotra.geeksterink.modules.interfaces.Action;

public class MainView extends BaseView<MainViewModel> implements NavigationDrawerCallbacks {

    // drawer items by position (R.array.menu)
    private static final int ITEM_FEED = 0;
    private static final int ITEM_MY_IMAGES = 1;
    private static final int ITEM_SETTINGS = 2;
    private static final int ITEM_PRIVACY_POLICY = 3;
    private static final int ITEM_TERMS_OF_USE = 4;
    private static final int ITEM_COMMUNITY_GUIDELINES = 5;
    /**
     * These values must match the ordinals of NavigationDrawerFragment.MenuItems, because the
     * switch compares item.ordinal(); reordering that enum changes which action each item runs.
     */
    private static final int ITEM_LOG_OUT = 6;

    @InjectView(R.id.drawer_layout)
    protected DrawerLayout mDrawerLayout;

    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_view);
        // Must follow setContentView, because the views are looked up in the inflated layout;
        // before this line mToolbar is null and setSupportActionBar would get nothing.
        ButterKnife.inject(this);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Gets true once the user has logged out. The login screen is started and this activity
        // finished, so it is removed from the back stack; false is ignored.
        mViewModel.subscribeOnLogoutStateChanged(new Action<Boolean>() {
            @Override
            public void call(Boolean isLoggedOut) {
                if (isLoggedOut) {
                    mViewModel.showLogin();
                    finish();
                }
            }
        });

        // The tabs and the menu are shown only on a first start; after a recreation the fragment
        // manager restores the fragments it already held.
        if (savedInstanceState == null) {
            mViewModel.showSlidingTabs();
            mViewModel.showMenu(getSupportFragmentManager());
        }
    }

    @Override
    public void onAttached(NavigationDrawerFragment fragment) {
        // Hands the drawer fragment this activity's drawer layout, with R.id.container_menu as the
        // id passed to its setUp.
        fragment.setUp(R.id.container_menu, mDrawerLayout);
    }

    @Override
    public void onNavigationDrawerItemSelected(NavigationDrawerFragment.MenuItems item) {
        // An ordinal with no matching case does nothing.
        switch (item.ordinal()) {
            case ITEM_FEED:
                // the drawer selects the feed when it starts: keep the tabs already shown
                if (!(getSupportFragmentManager().findFragmentById(R.id.container) instanceof FeedTabsFragment)) {
                    mViewModel.showSlidingTabs();
                }
                break;
            case ITEM_MY_IMAGES:
                mViewModel.showMyPhotos();
                break;
            case ITEM_SETTINGS:
                mViewModel.showSettings();
                break;
            case ITEM_PRIVACY_POLICY:
                mViewModel.showPrivacyPolicy();
                break;
            case ITEM_TERMS_OF_USE:
                mViewModel.showTermsOfService();
                break;
            case ITEM_COMMUNITY_GUIDELINES:
                mViewModel.showCommunityGuidelinesOfService();
                break;
            case ITEM_LOG_OUT:
                mViewModel.logOut();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled here and reported as consumed; any other item, the home
        // button included, goes to the superclass.
        if (item.getItemId() == R.id.search) {
            mViewModel.showSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
