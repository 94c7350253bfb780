/*
 * Binds the holder's photo field to the view with id img_photo inside the given source and clears
 * it again on reset; if that view is missing, inject fails with the quoted field description.
 */
package com.welvotra.geeksterink.activity.favourite;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.welvotra.geeksterink.R;

public class SimpleImageAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welvotra.geeksterink.activity.favourite.SimpleImageAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_photo, "field 'photo'");
    target.photo = (ImageView) view;
  }

  public static void reset(com.welvotra.geeksterink.activity.favourite.SimpleImageAdapter.ViewHolder target) {
    target.photo = null;
  }
}
