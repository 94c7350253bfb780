/*
 * Host hooks for NavigationDrawerFragment: the selected menu item, and the fragment itself once
 * attached.
 */
package com.welvotra.geeksterink.activity.feed.controllers;

import com.welvotra.geeksterink.activity.menu.NavigationDrawerFragment;

public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(NavigationDrawerFragment.MenuItems item);
    void onAttached(NavigationDrawerFragment fragment);
}
