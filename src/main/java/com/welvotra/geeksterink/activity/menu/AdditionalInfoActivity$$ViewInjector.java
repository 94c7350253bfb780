/*
 * Finds the toolbar and the info text view of an AdditionalInfoActivity by id and assigns them to
 * its fields, failing if either is missing from the layout. reset sets both fields back to null.
 */
package com.welvotra.geeksterink.activity.menu;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welvotra.geeksterink.R;

public class AdditionalInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welvotra.geeksterink.activity.menu.AdditionalInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.txt_info, "field 'mInfoView'");
    target.mInfoView = (TextView) view;
  }

  public static void reset(com.welvotra.geeksterink.activity.menu.AdditionalInfoActivity target) {
    target.mToolbar = null;
    target.mInfoView = null;
  }
}
