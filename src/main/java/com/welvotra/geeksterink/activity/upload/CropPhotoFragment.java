/*
 * Shows a bitmap in a crop view with a fixed aspect ratio and passes the cropped result to the
 * host through CropImageCallback when the button is pressed. The source bitmap is taken first from
 * the arguments, then from a file saved in onSaveInstanceState, then from the host callback.
 * onViewCreated throws if none of these produced one. Saving state writes the bitmap to a shared
 * image file and stores its URI, which onCreateView decodes after recreation.
 */
package com.welvotra.geeksterink.activity.upload;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.edmodo.cropper.CropImageView;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseSubView;
import com.welvotra.geeksterink.activity.base.StubVM;
import com.welvotra.geeksterink.flow.Flow;
import com.welvotra.geeksterink.utils.DataUtils;
import com.welvotra.geeksterink.utils.ImageUtils;

import java.io.File;

public class CropPhotoFragment extends BaseSubView<CropImageCallback,StubVM> {

    public static final String BUNDLE_ASPECT_X = "AS_X";
    public static final String BUNDLE_ASPECT_Y = "AS_Y";
    public static final String BUNDLE_IMAGE = "cropped_picture";

    public static final String PATH_SELECTED_IMAGE = "path_selected_image";

    /**
     * Image being cropped; it is set in onCreateView and must be non-null by onViewCreated.
     */
    private Bitmap bitmap;

    public static CropPhotoFragment newInstance() {
        return new CropPhotoFragment();
    }

    @InjectView(R.id.btn_select_photo)
    protected ImageButton mCropButton;

    @InjectView(R.id.crop_image_view)
    protected CropImageView mCropImageView;

    @InjectView(R.id.txt_select_photo)
    protected TextView mCropText;

    /**
     * The bitmap travels in the arguments, so onCreateView prefers it even after recreation; the
     * fragment is also tagged with Flow.AppVM.STUB under "VM".
     */
    public static CropPhotoFragment newInstance(Bitmap image) {
        CropPhotoFragment cropPhotoFragment = new CropPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_IMAGE, image);
        bundle.putSerializable("VM", Flow.AppVM.STUB);
        cropPhotoFragment.setArguments(bundle);
        return cropPhotoFragment;
    }

    /**
     * No image goes into the arguments, so the bitmap comes from saved state or from the host.
     */
    public static CropPhotoFragment newInstance(int aspectX, int aspectY) {
        CropPhotoFragment instance = new CropPhotoFragment();
        Bundle bundle = new Bundle();

        bundle.putInt(BUNDLE_ASPECT_X,aspectX);
        bundle.putInt(BUNDLE_ASPECT_Y,aspectY);
        bundle.putSerializable("VM", Flow.AppVM.STUB);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected CropImageCallback createDummyCallback() {
        return new CropImageCallback() {
            @Override
            public Bitmap getSelectedPhoto() {
                return null;
            }

            @Override
            public void cropPhoto(Bitmap croppedPhoto) {

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // An argument image wins over saved state.
        if(getArguments() != null && getArguments().containsKey(BUNDLE_IMAGE)) {
            bitmap = getArguments().getParcelable(BUNDLE_IMAGE);
        }
        else if(savedInstanceState != null){
            Log.d("mLog","create view");
            ImageUtils imageUtils = new ImageUtils(getActivity());
            // The saved string is the file URI written in onSaveInstanceState, decoded back into a
            // bitmap by ImageUtils.
            bitmap = imageUtils.getBitmap(Uri.parse(savedInstanceState.getString(PATH_SELECTED_IMAGE)));
        }
        else {
            // First creation with no argument image asks the host; the dummy callback returns
            // null, and onViewCreated then throws.
            bitmap = mCallbacks.getSelectedPhoto();
        }
        return inflater.inflate(R.layout.fragment_select_photo, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the image as a file and keeps only its URI string in the state, matching the
        // Uri.parse path in onCreateView.
        outState.putString(PATH_SELECTED_IMAGE,
                Uri.fromFile(new File(DataUtils.saveSharedImage(getActivity(),
                        bitmap))).toString());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("mLog", "view created");
        // The select-photo layout is reused, so its button and label are switched to cropping
        // here.
        mCropButton.setImageDrawable(getResources().getDrawable(R.drawable.crop));
        mCropText.setText(R.string.crop);
        // Null means no source supplied an image, and the fragment fails with the localized error
        // message.
        if(bitmap == null) {
            throw new RuntimeException(getString(R.string.error_crop_no_image));
        }
        mCropImageView.setImageBitmap(bitmap);
        mCropImageView.setFixedAspectRatio(true);
    }

    /**
     * Returns null when the crop view is not bound.
     */
    public Bitmap getCroppedImage() {
        return mCropImageView != null ? mCropImageView.getCroppedImage() : null;
    }

    @OnClick(R.id.btn_select_photo)
    protected void OnCropClicked() {
        mCallbacks.cropPhoto(mCropImageView.getCroppedImage());
    }

}
