/*
 * Binds the tab host to sliding_tabs and the pager to viewpager, and makes fab_upload call
 * OnUploadClicked on the target.
 */
package com.welvotra.geeksterink.activity.feed;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welvotra.geeksterink.R;

import it.neokree.materialtabs.MaterialTabHost;

public class FeedTabsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welvotra.geeksterink.activity.feed.FeedTabsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'mSlidingTabLayout'");
    target.mSlidingTabLayout = (MaterialTabHost) view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.fab_upload, "method 'OnUploadClicked'");
    // This listener drops further clicks until the main thread runs its next task, so a quick
    // double tap starts the upload only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.OnUploadClicked();
        }
      });
  }

  /**
   * The upload button has no field, so only the two views are cleared, and its click listener
   * stays on the view.
   */
  public static void reset(com.welvotra.geeksterink.activity.feed.FeedTabsFragment target) {
    target.mSlidingTabLayout = null;
    target.mViewPager = null;
  }
}
