/*
 * Holds the upload flow's state: the picked original image, the cropped image and two flags. It
 * also drives the step changes. Picking goes from SelectPhotoDialog callbacks to ImageRetriever.
 * The result comes back in onActivityResult, is rotated by ImageUtils and stored with
 * setOriginalDrawable. Each setter fires one subscribed listener, so a later subscribe replaces
 * the earlier one. Steps are shown by three Transition objects, which receive bitmaps in bundles
 * before perform. The state is parcelable. initWithContext must run after construction or
 * restoration, because mImageUtils and mActionHandler are set only there.
 */
package com.welvotra.geeksterink.activity.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseViewModel;
import com.welvotra.geeksterink.activity.upload.dialog.SelectPhotoDialog;
import com.welvotra.geeksterink.flow.trans2.Transition;
import com.welvotra.geeksterink.modules.ModuleProvider;
import com.welvotra.geeksterink.modules.interfaces.Action;
import com.welvotra.geeksterink.modules.interfaces.GAction;
import com.welvotra.geeksterink.modules.interfaces.GActionHandler;
import com.welvotra.geeksterink.utils.ImageRetriever;
import com.welvotra.geeksterink.utils.ImageUtils;
import com.welvotra.geeksterink.utils.MediaAttachment;

import java.io.File;

public class UploadImageViewModel extends BaseViewModel
    implements SelectPhotoDialog.OnSelectionCallback{

  public static final String CROPPED_IMAGE = "cropped_image";
  private static final String TAG = UploadImageViewModel.class.getSimpleName();

  /**
   * Returned by getSelectPhotoRequestCode; onActivityResult checks the retriever's own request
   * codes instead.
   */
  private static final int PICK_IMAGE = 1;
  private ImageUtils mImageUtils;

  /**
   * Each listener slot holds at most one subscriber, and performAction is called on it even when
   * nothing has subscribed.
   */
  private GAction<Drawable> onDrawableChanged;
  private GAction<Drawable> onCroppedDrawableChanged;
  private GAction<Boolean> onImageCroppedListener;

  private Drawable mOriginalDrawable =
      new BitmapDrawable(Resources.getSystem(), "");

  private Drawable mCroppedDrawable =
      new BitmapDrawable(Resources.getSystem(), "");

  public ImageRetriever mImageRetriever;

  private boolean isCropped;
  private boolean isUploadFinished;
  private GAction<Boolean> onUploadFinished;

  private GActionHandler mActionHandler;

  /**
   * Written to and read from the parcel, so the step transitions survive re-creation along with
   * the images.
   */
  public Transition selectPhotoTransition = new Transition();
  public Transition cropPhotoTransition = new Transition();
  public Transition uploadDataTransition = new Transition();

  /**
   * The retriever is given the public Downloads directory as its file location.
   */
  public UploadImageViewModel(Activity activity) {
    File file =
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            .toString());
    mImageRetriever = new ImageRetriever(activity, null, file);
  }

  @Override public void initWithContext(Context context) {
    super.initWithContext(context);
    mImageUtils = new ImageUtils(context);
    mActionHandler = ModuleProvider.get().getActionHandlerModule();
    // rebuilt from a parcel: the retriever is made for the screen that shows this view model
    if (mImageRetriever == null) {
      mImageRetriever = new ImageRetriever((Activity) context, null, new File(
          Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()));
    }
  }

  public void subscribeOnDrawableChangedListener(GAction<Drawable> listener) {
    onDrawableChanged = listener;
  }

  public void setOriginalDrawable(Drawable drawable) {
    mOriginalDrawable = drawable;
    // In UploadImageView this listener opens the crop step.
    performAction(onDrawableChanged, mOriginalDrawable);
  }

  public Bitmap getOriginalDrawableBitmap() {
    return mOriginalDrawable instanceof BitmapDrawable
        ? ((BitmapDrawable) mOriginalDrawable).getBitmap() : null;
  }

  public void subscribeOnCroppedDrawableChanged(
      Action<Drawable> listener) {onCroppedDrawableChanged = listener;}

  public void setCroppedDrawable(Drawable drawable) {
    mCroppedDrawable = drawable;
    // The cropped listener fires before setCropped, so listeners of both see the new drawable
    // already stored.
    performAction(onCroppedDrawableChanged, mCroppedDrawable);
    setCropped(true);
  }

  public void subscribeOnImageCropped(GAction<Boolean> listener){ onImageCroppedListener = listener; }

  public void setCropped(boolean isCropped) {
    this.isCropped = isCropped;
    // Fires with whatever value is passed, false included.
    performAction(onImageCroppedListener, isCropped);
  }

  public void subscribeOnUploadFinished(GAction<Boolean> listener){
    onUploadFinished = listener;
  }

  public void setUploadFinished(boolean isUploadFinished) {
    this.isUploadFinished = isUploadFinished;
    // The finished listener runs, and then the add_post broadcast goes out whatever the flag's
    // value.
    performAction(onUploadFinished, isUploadFinished);

    // Let other screens know a new post was added
    Intent uploadDoneIntent = new Intent("com.welvotra.geeksterink.add_post");
    LocalBroadcastManager.getInstance(mContext).sendBroadcast(uploadDoneIntent);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode,
      Intent data) {
    // Results whose request code the retriever does not claim are ignored.
    if (mImageRetriever.isMineRequestCode(requestCode)) {
      if (resultCode == Activity.RESULT_CANCELED) {
        Log.d(UploadImageViewModel.class.getSimpleName(), "onResult image picking canceled");
        return;
      } else {
        Log.d(UploadImageViewModel.class.getSimpleName(), "onResult image picked ");
        MediaAttachment imageAttachment =
            mImageRetriever.processResultImage(requestCode, resultCode, data);
        // A null attachment leaves the current original image and step unchanged.
        if (imageAttachment != null) {
          Uri selectedImage = imageAttachment.getUri();

          // Rotated by ImageUtils before it becomes the original drawable, which also starts the
          // crop step.
          Bitmap selectedImgBitmap = mImageUtils.getRotatedBitmap(selectedImage);
          setOriginalDrawable(new BitmapDrawable(mContext.getResources(), selectedImgBitmap));
        }
      }
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Written order: original bitmap, cropped bitmap, isCropped, isUploadFinished, then the three
   * transitions. The private constructor reads the same order, so change both together.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {

    Bitmap originalBitmap = ((BitmapDrawable) mOriginalDrawable).getBitmap();
    dest.writeParcelable(originalBitmap, flags);

    Bitmap croppedBitmap = ((BitmapDrawable)mCroppedDrawable).getBitmap();
    dest.writeParcelable(croppedBitmap, flags);

    // Each boolean takes one byte, 1 for true and 0 for false.
    dest.writeByte(isCropped ? (byte) 1 : (byte) 0);
    dest.writeByte(isUploadFinished ? (byte) 1 : (byte) 0);

    dest.writeParcelable(selectPhotoTransition, flags);
    dest.writeParcelable(cropPhotoTransition, flags);
    dest.writeParcelable(uploadDataTransition, flags);
  }

  /**
   * Listeners, mImageUtils and mActionHandler are not restored, and the retriever stays null until
   * initWithContext rebuilds it. Both drawables are wrapped with system resources.
   */
  private UploadImageViewModel(Parcel in) {
    Bitmap originalBitmap = in.readParcelable(Bitmap.class.getClassLoader());
    mOriginalDrawable =
        new BitmapDrawable(Resources.getSystem(), originalBitmap);

    Bitmap croppedBitmap = in.readParcelable(Bitmap.class.getClassLoader());
    mCroppedDrawable =
        new BitmapDrawable(Resources.getSystem(), croppedBitmap);

    // Any nonzero byte reads as true.
    isCropped = in.readByte() != 0;
    isUploadFinished = in.readByte() != 0;

    selectPhotoTransition = in.readParcelable(Transition.class.getClassLoader());
    cropPhotoTransition = in.readParcelable(Transition.class.getClassLoader());
    uploadDataTransition = in.readParcelable(Transition.class.getClassLoader());
  }

  public static final Parcelable.Creator<UploadImageViewModel> CREATOR =
      new Parcelable.Creator<UploadImageViewModel>() {
        @Override public UploadImageViewModel createFromParcel(Parcel source) {
          return new UploadImageViewModel(source);
        }

        @Override public UploadImageViewModel[] newArray(int size) {
          return new UploadImageViewModel[size];
        }
      };

  public Intent getImageIntent() {
    return mImageUtils.getImageIntent();
  }

  public int getSelectPhotoRequestCode() {
    return PICK_IMAGE;
  }

  public void uploadPhoto(String legend, String[] tags, String artistName, String city) {
    // The progress indicator stays on until the success callback hides it, shows the success toast
    // and marks the upload finished, which closes the screen. Failures go to ACTION_ERROR_TOAST.
    setProgressVisible(true);
    Bitmap bitmap = ((BitmapDrawable)mCroppedDrawable).getBitmap();

    mActionHandler.uploadPhoto(bitmap,
        legend, tags, artistName, city, new Action<Void>() {
      @Override public void call(Void aVoid) {
        setProgressVisible(false);
        setToastMessage(mContext.getString(R.string.toast_success));
        setUploadFinished(true);
      }
    }, ACTION_ERROR_TOAST);
  }

  public void showCropViewForImage(FragmentManager fragmentManager,
      Bitmap bitmap) {
    Bundle args = new Bundle();
    // The original bitmap travels to the crop step under UploadImageView.CROPPED_PICTURE through
    // the transition's arguments.
    args.putParcelable(UploadImageView.CROPPED_PICTURE, bitmap);
    cropPhotoTransition.addArgs(args);
    cropPhotoTransition.perform();
  }

  public void showUploadDataForm(FragmentManager fragmentManager) {
    Bundle args = new Bundle();
    // The form gets the cropped bitmap, not the original, under CROPPED_IMAGE.
    Bitmap croppedImage = ((BitmapDrawable) mCroppedDrawable).getBitmap();
    args.putParcelable(CROPPED_IMAGE, croppedImage);
    uploadDataTransition.addArgs(args);
    uploadDataTransition.perform();
  }

  public void showSelectPhotoView(FragmentManager fragmentManager) {
    selectPhotoTransition.perform();
  }

  public void showSelectPhotoDialog(FragmentManager fragmentManager) {
    SelectPhotoDialog selectPhotoDialog = SelectPhotoDialog.newInstance();
    selectPhotoDialog.setOnSelectionCallback(this);
    // UploadImageView finds a restored dialog by this tag to reattach its callback.
    selectPhotoDialog.show(fragmentManager,"more_options_dialog");
  }

  @Override public void onSelectFromCameraClicked() {
    // The captured or chosen image comes back through onActivityResult.
    mImageRetriever.getImageFromCamera();
  }

  @Override public void onSelectFromGalleryClicked() {
    mImageRetriever.getImageFromGallery();
  }
}
