/*
 * Binds CropPhotoFragment's button, crop view and label by id, and routes clicks on the button
 * through a debouncing listener to OnCropClicked. reset nulls the same three fields.
 */
package com.welvotra.geeksterink.activity.upload;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.edmodo.cropper.CropImageView;
import com.welvotra.geeksterink.R;

public class CropPhotoFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final CropPhotoFragment target, Object source) {
    View view;
    // The description string ends up in the error findRequiredView raises if the id is missing
    // from the layout.
    view = finder.findRequiredView(source, R.id.btn_select_photo, "field 'mCropButton' and method 'OnCropClicked'");
    target.mCropButton = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnCropClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.crop_image_view, "field 'mCropImageView'");
    target.mCropImageView = (CropImageView) view;
    view = finder.findRequiredView(source, R.id.txt_select_photo, "field 'mCropText'");
    target.mCropText = (TextView) view;
  }

  /**
   * Clears every bound view reference so the fragment holds none after its view is gone.
   */
  public static void reset(CropPhotoFragment target) {
    target.mCropButton = null;
    target.mCropImageView = null;
    target.mCropText = null;
  }
}
