/*
 * Connects the drawer fragment's views. inject finds each required view under source and assigns
 * the list, avatar, name, bio and website fields. It sends list item taps to selectItem with the
 * tapped position, and sends clicks on the profile area to onProfileClicked through a debouncing
 * listener. reset nulls the five view fields but leaves the listeners set on the views.
 */
package com.welvotra.geeksterink.activity.menu;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welvotra.geeksterink.R;

public class NavigationDrawerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welvotra.geeksterink.activity.menu.NavigationDrawerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mDrawerListView' and method 'selectItem'");
    target.mDrawerListView = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // p2 is the tapped row position, which selectItem turns into a MenuItems constant.
          target.selectItem(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.img_my_avatar, "field 'mAvatarImage'");
    target.mAvatarImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_my_name, "field 'mMyName'");
    target.mMyName = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_my_bio, "field 'mMyBio'");
    target.mMyBio = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_my_website, "field 'mMyWebsite'");
    target.mMyWebsite = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_profile, "method 'onProfileClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onProfileClicked();
        }
      });
  }

  /**
   * The profile area has no field, so there is nothing to clear for it.
   */
  public static void reset(com.welvotra.geeksterink.activity.menu.NavigationDrawerFragment target) {
    target.mDrawerListView = null;
    target.mAvatarImage = null;
    target.mMyName = null;
    target.mMyBio = null;
    target.mMyWebsite = null;
  }
}
