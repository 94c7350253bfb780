/*
 * Binds the toolbar and the three alert switches of a SettingsActivity, casting each found view to
 * its field type. Every id is required, so a missing one fails during inject. reset sets all four
 * fields back to null.
 */
package com.welvotra.geeksterink.activity.settings;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.welvotra.geeksterink.R;

public class SettingsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welvotra.geeksterink.activity.settings.SettingsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    // The cast means these ids must be SwitchCompat views, or a subclass of it, in the layout; any
    // other class throws ClassCastException here.
    view = finder.findRequiredView(source, R.id.switch_likes_alert, "field 'mLikesAlertSwitch'");
    target.mLikesAlertSwitch = (SwitchCompat) view;
    view = finder.findRequiredView(source, R.id.switch_comments_alert, "field 'mCommentsAlertSwitch'");
    target.mCommentsAlertSwitch = (SwitchCompat) view;
    view = finder.findRequiredView(source, R.id.switch_news_alert, "field 'mNewsAlertSwitch'");
    target.mNewsAlertSwitch = (SwitchCompat) view;
  }

  public static void reset(com.welvotra.geeksterink.activity.settings.SettingsActivity target) {
    target.mToolbar = null;
    target.mLikesAlertSwitch = null;
    target.mCommentsAlertSwitch = null;
    target.mNewsAlertSwitch = null;
  }
}
