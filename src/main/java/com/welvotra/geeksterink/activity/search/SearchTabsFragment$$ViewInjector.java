/*
 * Binds the tab host, view pager, user view and upload button of a SearchTabsFragment. The last
 * two are assigned without a cast because their fields are declared as View. All four ids are
 * required, so the layout must contain the user view and the upload button even though the
 * fragment hides them. reset nulls every field.
 */
package com.welvotra.geeksterink.activity.search;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.welvotra.geeksterink.R;

import it.neokree.materialtabs.MaterialTabHost;

public class SearchTabsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welvotra.geeksterink.activity.search.SearchTabsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'mSlidingTabLayout'");
    target.mSlidingTabLayout = (MaterialTabHost) view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.user_view, "field 'mUserView'");
    target.mUserView = view;
    view = finder.findRequiredView(source, R.id.fab_upload, "field 'mUploadButton'");
    target.mUploadButton = view;
  }

  public static void reset(com.welvotra.geeksterink.activity.search.SearchTabsFragment target) {
    target.mSlidingTabLayout = null;
    target.mViewPager = null;
    target.mUserView = null;
    target.mUploadButton = null;
  }
}
