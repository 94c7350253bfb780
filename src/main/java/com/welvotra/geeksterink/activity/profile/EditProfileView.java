/*
 * Activity for editing the current user's avatar, username, bio and website, driven by a
 * ProfileViewModel. onCreate binds the views and subscribes to the view model's change events, so
 * each value the model sets is pushed into its widget. Tapping the avatar starts an image picker
 * whose result goes to the view model. The view model then emits the selected image, which this
 * screen keeps and asks the model to show in a crop view. The crop fragment calls cropPhoto back,
 * and that updates the avatar and removes the fragment. Save sends the displayed avatar and the
 * field texts to the model, and a true saved event closes the screen.
 */
package com.welvotra.geeksterink.activity.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseView;
import com.welvotra.geeksterink.activity.upload.CropImageCallback;
import com.welvotra.geeksterink.activity.upload.CropPhotoFragment;
import com.welvotra.geeksterink.modules.interfaces.Action;
import com.welvotra.geeksterink.utils.LoginUtils;
import com.welvotra.geeksterink.utils.UIMessage;

public class EditProfileView extends BaseView<ProfileViewModel> implements CropImageCallback{
    @InjectView(R.id.img_my_avatar)
    protected ImageView mAvatarImage;

    @InjectView(R.id.etxt_my_username)
    protected EditText mUsernameText;

    @InjectView(R.id.etxt_my_bio)
    protected EditText mBioText;

    @InjectView(R.id.etxt_my_website)
    protected EditText mWebsiteText;

    private Bitmap mSelectedImage;

    private CropPhotoFragment mCropPhotoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_view);
        // Injection must come after setContentView because the lookups search the inflated layout,
        // and the subscriptions below write into the bound fields.
        ButterKnife.inject(this);
        mViewModel.subscribeOnAvatarChanged(new Action<BitmapDrawable>() {
            @Override
            public void call(BitmapDrawable drawable) {
                mAvatarImage.setImageDrawable(drawable);
            }
        });
        mViewModel.subscribeOnSelectedImageChanged(new Action<BitmapDrawable>() {
            @Override
            public void call(BitmapDrawable drawable) {
                // The bitmap is kept so getSelectedPhoto can hand it to the crop fragment through
                // CropImageCallback.
                mSelectedImage = drawable.getBitmap();
                mViewModel.showCropViewForImage(mSelectedImage);
            }
        });
        mViewModel.subscribeOnProfileSaved(new Action<Boolean>() {
            @Override
            public void call(Boolean saved) {
                if(saved){
                    finish();
                }
            }
        });
        mViewModel.subscribeOnUsernameChanged(new Action<String>() {
            @Override
            public void call(String s) {
                mUsernameText.setText(s);
                // Every username push shows this error while the login-success flag is false. The
                // view model sets that flag only after a successful save, so the error appears
                // until the first save succeeds.
                if (!LoginUtils.isLoginSuccess(EditProfileView.this)) {
                    mUsernameText.setError(getString(R.string.username_already_taken));
                }
            }
        });
        mViewModel.subscribeOnBioChanged(new Action<String>() {
            @Override
            public void call(String s) {
                mBioText.setText(s);
            }
        });
        mViewModel.subscribeOnWebsiteChanged(new Action<String>() {
            @Override
            public void call(String s) {
                mWebsiteText.setText(s);
            }
        });
    }

    private String getUsername() {
        return mUsernameText.getText().toString();
    }

    private String getBio(){
        return mBioText.getText().toString();
    }

    private String getWebsite(){
        return mWebsiteText.getText().toString();
    }
    @OnClick(R.id.img_my_avatar)
    protected void selectPhoto() {
        startActivityForResult(mViewModel.getImageIntent(),
                mViewModel.getSelectPhotoRequestCode());
    }

    @OnClick(R.id.btn_save)
    protected void onSaveClicked(){
        // The picture saved is whatever the avatar view currently shows, so a crop applied through
        // cropPhoto is what gets sent.
        mViewModel.saveProfile((BitmapDrawable) mAvatarImage.getDrawable(), getUsername(), getBio(), getWebsite());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result is passed on unfiltered; the view model checks the request code
        // itself.
        mViewModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void cropPhoto(Bitmap cropped) {
        // The view model emits this drawable on its avatar-changed event, and the avatar
        // subscription above displays it.
        mViewModel.setCroppedImage(new BitmapDrawable(getResources(), cropped));
        // The crop fragment is found by its class-name tag. If no fragment has that tag, nothing
        // is removed.
        Fragment fragment =
                getSupportFragmentManager().findFragmentByTag(CropPhotoFragment.class.getName());
        if(fragment != null){
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public Bitmap getSelectedPhoto() {
        // Holds the last picked bitmap and is null until an image has been picked.
        return mSelectedImage;
    }

    @Override
    public void onBackPressed() {
        // Back navigation is blocked, with a prompt, until a save has succeeded and set the
        // login-success flag.
        if (LoginUtils.isLoginSuccess(this)) {
            super.onBackPressed();
        } else {
            UIMessage.alert(this, getString(R.string.set_username));
        }
    }
}
