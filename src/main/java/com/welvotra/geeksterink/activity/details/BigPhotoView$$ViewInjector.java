/*
 * Binds and unbinds BigPhotoView's one view field. inject looks up the required image view by id
 * and casts it into mImageView, and reset sets that field back to null.
 */
package com.welvotra.geeksterink.activity.details;

import android.view.View;

import butterknife.ButterKnife;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.view.TouchImageView;

public class BigPhotoView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BigPhotoView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_big_photo, "field 'mImageView'");
    target.mImageView = (TouchImageView) view;
  }

  public static void reset(BigPhotoView target) {
    target.mImageView = null;
  }
}
