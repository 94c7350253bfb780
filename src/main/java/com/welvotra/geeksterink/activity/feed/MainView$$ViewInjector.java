/*
 * Finds the drawer layout and the toolbar of a MainView in source and assigns them to its fields,
 * failing if either id is missing. reset sets both back to null so the views are no longer held.
 */
package com.welvotra.geeksterink.activity.feed;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.welvotra.geeksterink.R;

public class MainView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welvotra.geeksterink.activity.feed.MainView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = (DrawerLayout) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
  }

  public static void reset(com.welvotra.geeksterink.activity.feed.MainView target) {
    target.mDrawerLayout = null;
    target.mToolbar = null;
  }
}
