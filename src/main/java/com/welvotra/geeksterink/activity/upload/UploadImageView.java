/*
 * Runs a three-step photo upload: choose a photo, crop it, then fill in details and upload. Its
 * view model does the work. The step on screen is kept in activeScreen, saved with the instance
 * state and shown again when the screen is re-created. Listeners on the view model move the flow
 * forward: a new original image opens the crop step, a finished crop opens the upload form, and a
 * finished upload closes the screen. The callback methods forward the child steps' user actions to
 * the view model.
 */
package com.welvotra.geeksterink.activity.upload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseView;
import com.welvotra.geeksterink.activity.upload.dialog.SelectPhotoDialog;
import com.welvotra.geeksterink.modules.interfaces.Action;

public class UploadImageView extends BaseView<UploadImageViewModel>
    implements UploadImageCallback, CropImageCallback, SelectPhotoCallbacks {
  /**
   * Bundle key under which onSaveInstanceState stores activeScreen.
   */
  public static final String ACTIVE_SCREEN = "active_screen";

  /**
   * Step names kept in activeScreen; the restore switch in onCreate matches on these three values.
   */
  public static final String SELECT_PHOTO = "select_photo";
  public static final String CROP_PHOTO = "crop_photo";
  public static final String UPLOAD_PHOTO = "upload_photo";
  /**
   * Bundle key the view model uses for the bitmap handed to the crop step.
   */
  public static final String CROPPED_PICTURE = "cropped_picture";

  private String activeScreen;

  @Override protected void onCreate(
      Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_select_image);

    if (savedInstanceState != null) {
      // a selection dialog restored with the screen answers to this screen's view model
      SelectPhotoDialog dialog =
          (SelectPhotoDialog) getSupportFragmentManager().findFragmentByTag("more_options_dialog");
      if (dialog != null) {
        // The tag looked up here must match the one showSelectPhotoDialog uses, or a restored
        // dialog keeps no callback.
        dialog.setOnSelectionCallback(mViewModel);
      }
      activeScreen = savedInstanceState.getString(ACTIVE_SCREEN);
      // A value other than the three step names matches no case, so no step is shown.
      switch (activeScreen) {
        case SELECT_PHOTO:
          mViewModel.showSelectPhotoView(getSupportFragmentManager());
          break;
        case CROP_PHOTO:
          mViewModel.showCropViewForImage(
              getSupportFragmentManager(), mViewModel.getOriginalDrawableBitmap());
          break;
        case UPLOAD_PHOTO:
          mViewModel.showUploadDataForm(getSupportFragmentManager());
          break;
      }
    } else {
      // First launch always starts at photo selection.
      mViewModel.showSelectPhotoView(getSupportFragmentManager());
      activeScreen = SELECT_PHOTO;
    }

    // Fires from setOriginalDrawable after a picked image is processed; it reads the bitmap back
    // from the view model rather than using the drawable argument.
    mViewModel.subscribeOnDrawableChangedListener(new Action<Drawable>() {
      @Override public void call(Drawable drawable) {
        mViewModel
            .showCropViewForImage(getSupportFragmentManager(),
                mViewModel.getOriginalDrawableBitmap());
        activeScreen = CROP_PHOTO;
      }
    });

    // Fires from setCroppedDrawable through setCropped(true), so the cropped drawable is already
    // stored when the form reads it.
    mViewModel.subscribeOnImageCropped(new Action<Boolean>() {
      @Override public void call(Boolean aBoolean) {
        mViewModel.showUploadDataForm(getSupportFragmentManager());
      }
    });

    mViewModel.subscribeOnUploadFinished(new Action<Boolean>() {
      @Override public void call(Boolean aBoolean) {
        finish();
      }
    });
  }

  @Override
  protected void onActivityResult(
      int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Context setup runs before the result is handled, so a restored view model has its image
    // helpers again.
    mViewModel.initWithContext(this);
    mViewModel.onActivityResult(requestCode, resultCode, data);
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString(ACTIVE_SCREEN, activeScreen);
  }

  @Override public void selectPhoto() {
    mViewModel.showSelectPhotoDialog(getSupportFragmentManager());
  }

  @Override public void cropPhoto(Bitmap cropped) {
    // setCroppedDrawable shows the upload form through the listener above, and only then is the
    // step recorded.
    mViewModel.setCroppedDrawable(new BitmapDrawable(getResources(), cropped));
    activeScreen = UPLOAD_PHOTO;
  }

  /**
   * Null when the original drawable is not a BitmapDrawable.
   */
  @Override public Bitmap getSelectedPhoto() {
    return mViewModel.getOriginalDrawableBitmap();
  }

  @Override public void uploadPhoto(String legend, String[] tags, String artistName, String city) {
    mViewModel.uploadPhoto(legend, tags, artistName, city);
    activeScreen = UPLOAD_PHOTO;
  }
}
