/*
 * Binds the select-photo button to mSelectPhoto and sends its debounced clicks to
 * onSelectPhotoClicked; reset clears that field.
 */
package com.welvotra.geeksterink.activity.upload;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welvotra.geeksterink.R;

public class SelectPhotoFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final SelectPhotoFragment target, Object source) {
    View view;
    // The description string is reported if the button id is absent from the layout.
    view = finder.findRequiredView(source, R.id.btn_select_photo, "field 'mSelectPhoto' and method 'onSelectPhotoClicked'");
    target.mSelectPhoto = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSelectPhotoClicked();
        }
      });
  }

  public static void reset(SelectPhotoFragment target) {
    target.mSelectPhoto = null;
  }
}
