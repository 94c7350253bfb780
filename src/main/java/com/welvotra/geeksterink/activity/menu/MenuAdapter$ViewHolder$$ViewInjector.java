/*
 * Binds a menu row's TextView into MenuAdapter.ViewHolder.title: inject looks up the required
 * text_view_menu view under the given source and casts it to TextView, and reset sets the field
 * back to null.
 */
package com.welvotra.geeksterink.activity.menu;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welvotra.geeksterink.R;

public class MenuAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welvotra.geeksterink.activity.menu.MenuAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_view_menu, "field 'title'");
    target.title = (TextView) view;
  }

  public static void reset(com.welvotra.geeksterink.activity.menu.MenuAdapter.ViewHolder target) {
    target.title = null;
  }
}
