/*
 * Holds the state of the profile edit screen and pushes each change to a view through GAction
 * subscriptions. initWithContext must run first, because it sets the image utilities, validator
 * and action handler and fills username, bio, website and avatar from the current Parse user. Each
 * setter stores its value and passes it to the matching subscriber through performAction.
 * saveProfile validates the input and sends it to the action handler, and onActivityResult turns a
 * picked gallery image into the selected image. Only the avatar bitmap survives parcelling.
 */
package com.welvotra.geeksterink.activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.parse.ParseUser;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseViewModel;
import com.welvotra.geeksterink.model.GUser;
import com.welvotra.geeksterink.modules.ModuleProvider;
import com.welvotra.geeksterink.modules.interfaces.Action;
import com.welvotra.geeksterink.modules.interfaces.GAction;
import com.welvotra.geeksterink.modules.interfaces.GActionHandler;
import com.welvotra.geeksterink.modules.interfaces.GValidator;
import com.welvotra.geeksterink.utils.ImageUtils;

public class UserViewModel extends BaseViewModel {


    public static final Parcelable.Creator<UserViewModel> CREATOR = new Parcelable.Creator<UserViewModel>() {
        @Override
        public UserViewModel createFromParcel(Parcel source) {
            return new UserViewModel(source);
        }

        @Override
        public UserViewModel[] newArray(int size) {
            return new UserViewModel[size];
        }
    };
    /**
     * Created in initWithContext; onActivityResult and getImageIntent rely on it being set.
     */
    private ImageUtils mImageUtils;


    private BitmapDrawable mUserAvatar = new BitmapDrawable(Resources.getSystem(), "");
    private BitmapDrawable mSelectedImage = new BitmapDrawable(Resources.getSystem(), "");

    /**
     * Becomes true once setCroppedImage is called and is never reset here.
     */
    private boolean isCropped = false;
    private GValidator mValidator;
    private GActionHandler mActionHandler;
    private String mUsername;
    private String mBio;
    private String mWebsite;
    private GAction<BitmapDrawable> onAvatarChanged;
    private GAction<Boolean> onProfileSaved;
    private GAction<BitmapDrawable> onSelectedImageChanged;


    private static final int PICK_IMAGE = 1;
    private GAction<String> onUsernameChanged;
    private GAction<String> onBioChanged;
    private GAction<String> onWebsiteChanged;

    public UserViewModel() {
    }

    /**
     * Reads back the single bitmap written by writeToParcel. Other fields stay unset until
     * initWithContext runs again.
     */
    public UserViewModel(Parcel in) {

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

        // Assumes a user is logged in and that Parse returns the registered GUser subclass for the
        // current user.
        GUser user = (GUser) ParseUser.getCurrentUser();

        setUsername(user.getUsername());
        setBio(user.getBio());
        setWebsite(user.getWebsite());
        // Loads asynchronously, so the avatar is set and its subscriber notified only after the
        // image arrives, which can be after this method returns.
        imageLoader.loadImage(user.getProfilePictureUrl(), ImageUtils.UIL_PROFILE_DISPLAY_OPTIONS, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                setUserAvatar(new BitmapDrawable(mContext.getResources(), loadedImage));

            }
        });

    }

    public void setUserAvatar(BitmapDrawable bitmap) {
        mUserAvatar = bitmap;
        performAction(onAvatarChanged, bitmap);
    }

    /**
     * Notifies the avatar subscriber with the cropped image but leaves mUserAvatar unchanged, so
     * writeToParcel still saves the previously loaded avatar.
     */
    public void setCroppedImage(BitmapDrawable bitmap) {
        isCropped = true;
        performAction(onAvatarChanged, bitmap);
    }

    public void subscribeOnAvatarChanged(GAction<BitmapDrawable> onAvatarChanged) {
        this.onAvatarChanged = onAvatarChanged;
    }

    public void setProfileSaved(boolean saved) {
        performAction(onProfileSaved, saved);
    }

    /**
     * A value set before subscribing is stored in the field, and whether it is delivered to a
     * later subscriber depends on performAction.
     */
    public void subscribeOnSelectedImageChanged(GAction<BitmapDrawable> onSelectedImageChanged) {
        this.onSelectedImageChanged = onSelectedImageChanged;
    }

    public void setSelectedImage(BitmapDrawable bitmap) {
        mSelectedImage = bitmap;
        performAction(onSelectedImageChanged, bitmap);
    }

    public void subscribeOnProfileSaved(GAction<Boolean> onProfileSaved) {
        this.onProfileSaved = onProfileSaved;
    }

    public void setUsername(String username) {
        mUsername = username;
        performAction(onUsernameChanged, username);
    }

    public void subscribeOnUsernameChanged(GAction<String> onUsernameChanged) {
        this.onUsernameChanged = onUsernameChanged;
    }

    public void setBio(String bio) {
        mBio = bio;
        performAction(onBioChanged, bio);
    }

    public void subscribeOnBioChanged(GAction<String> onBioChanged) {
        this.onBioChanged = onBioChanged;
    }

    public void setWebsite(String website) {
        mWebsite = website;
        performAction(onWebsiteChanged, website);
    }

    public void subscribeOnWebsiteChanged(GAction<String> onWebsiteChanged) {
        this.onWebsiteChanged = onWebsiteChanged;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Saves only the avatar; username, bio, website and the crop flag are reloaded from the
        // user in initWithContext.
        Bitmap bitmap = mUserAvatar.getBitmap();

        dest.writeParcelable(bitmap, flags);

    }

    public void saveProfile(BitmapDrawable bitmap, String username, String bio, String website) {

        // The checks short-circuit at the first failure, and any of the three failing shows the
        // same message with no progress shown and no request sent.
        if (!mValidator.validateUsername(username) || !mValidator.validateBio(bio) || !mValidator.validateWebsite(website)) {
            setErrorMessage("Username can't be empty");
        } else {
            setProgressVisible(true);
            // On success the progress indicator is hidden, a success toast is set and
            // profile-saved subscribers receive true. On failure, the base class's
            // ACTION_ERROR_TOAST handles the error.
            mActionHandler.updateProfile(bitmap.getBitmap(), username, bio, website, new Action<Void>() {
                @Override
                public void call(Void aVoid) {
                    setProgressVisible(false);
                    setToastMessage(mContext.getString(R.string.toast_success));
                    setProfileSaved(true);
                }
            }, ACTION_ERROR_TOAST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the PICK_IMAGE request that carry a URI are handled; a pick that
        // returns no data is ignored.
        if (requestCode == PICK_IMAGE && data != null && data.getData() != null) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                Bitmap bitmap = mImageUtils.getBitmap(selectedImage);
                setSelectedImage(new BitmapDrawable(mContext.getResources(), bitmap));
            }
        }
    }

    /**
     * Start this intent with getSelectPhotoRequestCode so that onActivityResult recognises the
     * returned image.
     */
    public Intent getImageIntent() {
        return mImageUtils.getImageIntent();
    }

    public int getSelectPhotoRequestCode() {
        return PICK_IMAGE;
    }


    public boolean isCropped() {
        return isCropped;
    }
}
