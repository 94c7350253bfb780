/*
 * Binds the profile tabs fragment's tab host, pager, user header, avatar image and username text
 * from a view source, each as a required view looked up by id. A debouncing click listener on the
 * upload button forwards taps to OnUploadClicked. reset nulls the five view fields, and the upload
 * button keeps its listener.
 */
package com.welvotra.geeksterink.activity.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.welvotra.geeksterink.R;

public class ProfileTabsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welvotra.geeksterink.activity.profile.ProfileTabsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'mSlidingTabLayout'");
    target.mSlidingTabLayout = (it.neokree.materialtabs.MaterialTabHost) view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView(source, R.id.user_view, "field 'mUserView'");
    target.mUserView = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'mUserAvatar'");
    target.mUserAvatar = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_artist_name, "field 'mUsername'");
    target.mUsername = (android.widget.TextView) view;
    // The upload button is looked up only to attach its listener; no field holds it.
    view = finder.findRequiredView(source, R.id.fab_upload, "method 'OnUploadClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnUploadClicked();
        }
      });
  }

  public static void reset(com.welvotra.geeksterink.activity.profile.ProfileTabsFragment target) {
    target.mSlidingTabLayout = null;
    target.mViewPager = null;
    target.mUserView = null;
    target.mUserAvatar = null;
    target.mUsername = null;
  }
}
