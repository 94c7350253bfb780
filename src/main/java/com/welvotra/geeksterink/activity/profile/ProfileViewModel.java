/*
 * View model behind the profile edit screen. It holds the avatar, the picked image and the profile
 * text, and pushes each change to one subscriber per event through performAction. initWithContext
 * reads the current Parse user, sets the text values and starts an asynchronous load of the
 * profile picture into the avatar. Picking runs through getImageIntent and the PICK_IMAGE request
 * code. onActivityResult turns the chosen Uri into a bitmap and emits it as the selected image.
 * showCropViewForImage then performs the crop transition, and setCroppedImage reports the crop
 * result. saveProfile validates the username, shows progress and calls the action handler's
 * profile update. On success it sets the login flag, shows a toast and emits the saved event. Only
 * the avatar bitmap is written to and read from a Parcel.
 */
package com.welvotra.geeksterink.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.parse.ParseUser;
import com.welvotra.geeksterink.App;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseViewModel;
import com.welvotra.geeksterink.flow.trans2.Transition;
import com.welvotra.geeksterink.model.GUser;
import com.welvotra.geeksterink.modules.ModuleProvider;
import com.welvotra.geeksterink.modules.interfaces.Action;
import com.welvotra.geeksterink.modules.interfaces.GAction;
import com.welvotra.geeksterink.modules.interfaces.GActionHandler;
import com.welvotra.geeksterink.modules.interfaces.GValidator;
import com.welvotra.geeksterink.utils.ImageUtils;
import com.welvotra.geeksterink.utils.LoginUtils;

public class ProfileViewModel extends BaseViewModel {
    private BitmapDrawable mUserAvatar = new BitmapDrawable(Resources.getSystem(), "");
    private BitmapDrawable mSelectedImage = new BitmapDrawable(Resources.getSystem(), "");
    private String mUsername;
    private String mBio;
    private String mWebsite;
    /**
     * Each event slot holds a single action, so subscribing again replaces the previous
     * subscriber.
     */
    private GAction<BitmapDrawable> onAvatarChanged;
    private GAction<BitmapDrawable> onSelectedImageChanged;
    private GAction<Boolean> onProfileSaved;
    private GAction<String> onUsernameChanged;
    private GAction<String> onBioChanged;
    private GAction<String> onWebsiteChanged;
    private GActionHandler mActionHandler;
    private GValidator mValidator;
    private ImageUtils mImageUtils;
    /**
     * Request code returned by getSelectPhotoRequestCode and matched in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;
    /**
     * Set true by setCroppedImage and never reset here, so it stays true for the rest of this
     * instance's life.
     */
    private boolean isCropped = false;

    public ProfileViewModel(){

    }

    /**
     * Restoring from a Parcel recovers only the avatar. The handler, validator, image utils and
     * text fields stay unset until initWithContext runs.
     */
    public ProfileViewModel(Parcel in){
        Bitmap bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        mUserAvatar = new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    @Override
    public void initWithContext(Context context) {
        super.initWithContext(context);
        ImageLoader imageLoader = ImageLoader.getInstance();
        mImageUtils = new ImageUtils(context);
        mActionHandler = ModuleProvider.get().getActionHandlerModule();
        mValidator = ModuleProvider.get().getValidatorModule();
        // The current Parse user is cast to GUser and dereferenced at once, so a logged-in user is
        // required here.
        GUser user = (GUser) ParseUser.getCurrentUser();
        setUsername(user.getUsername());
        setBio(user.getBio());
        setWebsite(user.getWebsite());
        // The picture loads asynchronously. On completion it goes through setUserAvatar, which
        // stores it and emits avatar-changed.
        imageLoader.loadImage(user.getProfilePictureUrl(),
                ImageUtils.UIL_PROFILE_DISPLAY_OPTIONS,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        setUserAvatar(
                                new BitmapDrawable(mContext.getResources(), loadedImage));
                    }
                });
    }

    public void setUserAvatar(BitmapDrawable drawable){
        mUserAvatar = drawable;
        performAction(onAvatarChanged, drawable);
    }

    /**
     * mUserAvatar is left unchanged, so the crop updates only the displayed avatar and the
     * parcelled avatar remains the loaded picture.
     */
    public void setCroppedImage(BitmapDrawable bitmap){
        isCropped = true;
        performAction(onAvatarChanged, bitmap);
    }

    public void subscribeOnAvatarChanged(GAction<BitmapDrawable> action){
        onAvatarChanged = action;
    }

    public void setProfileSaved(boolean saved){
        performAction(onProfileSaved, saved);
    }

    public void subscribeOnSelectedImageChanged(GAction<BitmapDrawable> action){
        onSelectedImageChanged = action;
    }

    public void setSelectedImage(BitmapDrawable drawable){
        mSelectedImage = drawable;
        performAction(onSelectedImageChanged, drawable);
    }

    public void subscribeOnProfileSaved(GAction<Boolean> action){
        onProfileSaved = action;
    }

    public void setUsername(String username){
        mUsername = username;
        performAction(onUsernameChanged, username);
    }

    public void subscribeOnUsernameChanged(GAction<String> action){
        onUsernameChanged = action;
    }

    public void setBio(String text){
        mBio = text;
        performAction(onBioChanged, text);
    }

    public void subscribeOnBioChanged(GAction<String> action){
        onBioChanged = action;
    }

    public void setWebsite(String text){
        mWebsite = text;
        performAction(onWebsiteChanged, text);
    }

    public void subscribeOnWebsiteChanged(GAction<String> action){
        onWebsiteChanged = action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the avatar bitmap is parcelled; text, subscriptions and modules are not written.
        Bitmap bitmap = mUserAvatar.getBitmap();
        dest.writeParcelable(bitmap, flags);
    }

    public void saveProfile(BitmapDrawable drawable,
                            String username,
                            String bio,
                            String website){
        // If validation fails, an error message is set and no update request is sent.
        if(mValidator.validateUsername(username)) {
            setProgressVisible(true);
            // The success callback sets the login flag before emitting saved, because the activity
            // finishes on that event and its back handling reads the flag.
            mActionHandler.updateProfile(drawable.getBitmap(), username, bio, website,
                    new Action<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            LoginUtils.setLoginSuccess(App.getContext(), true);
                            setProgressVisible(false);
                            setToastMessage(
                                    mContext.getString(R.string.toast_success));
                            setProfileSaved(true);
                        }
                    }, ACTION_ERROR_TOAST);
        }
        else{
            setErrorMessage("Username length should be more than 1");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and the presence of a data Uri are checked, not the result code.
        if (requestCode == PICK_IMAGE && data != null
                && data.getData() != null) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                Bitmap bitmap = mImageUtils.getBitmap(selectedImage);
                setSelectedImage(new BitmapDrawable(mContext.getResources(),
                        bitmap));
            }
        }
    }

    public Intent getImageIntent(){
        return mImageUtils.getImageIntent();
    }

    public int getSelectPhotoRequestCode(){
        return PICK_IMAGE;
    }

    public Transition cropImageTransition = new Transition();

    public boolean isCropped() {
        return isCropped;
    }

    /**
     * Parcelable creator that rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<ProfileViewModel> CREATOR = new Parcelable.Creator<ProfileViewModel>() {
        @Override
        public ProfileViewModel createFromParcel(Parcel source) {
            return new ProfileViewModel(source);
        }

        @Override
        public ProfileViewModel[] newArray(int size) {
            return new ProfileViewModel[size];
        }
    };

    public void showCropViewForImage(Bitmap selectedImage) {
        Bundle args = new Bundle();
        // The selected, still uncropped bitmap is passed under the "cropped_picture" key, so the
        // crop screen must read that same key.
        args.putParcelable("cropped_picture", selectedImage);
        cropImageTransition.addArgs(args);
        cropImageTransition.perform();
    }

}
