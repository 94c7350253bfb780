/*
 * Assigns the toolbar found by R.id.toolbar in source to a SearchView's mToolbar, failing if the
 * layout lacks it; reset clears the field.
 */
package com.welvotra.geeksterink.activity.search;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.welvotra.geeksterink.R;

public class SearchView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welvotra.geeksterink.activity.search.SearchView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
  }

  public static void reset(com.welvotra.geeksterink.activity.search.SearchView target) {
    target.mToolbar = null;
  }
}
