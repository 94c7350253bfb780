/*
 * Collects caption, tags, artist name and city for a cropped image, then shares it with an intent
 * or uploads it through UploadImageCallback. onAttach reads the bitmap from the "cropped_image"
 * argument and saves it to a shared file whose URI the share intent uses. Both actions first
 * require a non-empty caption and artist name. Posting waits 500 ms and disables the share button
 * meanwhile.
 */
package com.welvotra.geeksterink.activity.upload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseSubView;
import com.welvotra.geeksterink.activity.base.StubVM;
import com.welvotra.geeksterink.utils.DataUtils;
import com.welvotra.geeksterink.view.ChipsTextView;

import java.io.File;

public class UploadDataFragment extends BaseSubView<UploadImageCallback,StubVM> {

    public static UploadDataFragment newInstance() {
        return new UploadDataFragment();
    }

    /**
     * File URI of the saved image, built in onAttach and used only by the share intent.
     */
    private Uri mPhoto;
    private Handler mHandler;
    private Runnable mRunnable;

    @InjectView(R.id.etxt_caption)
    protected EditText mCaptionText;

    @InjectView(R.id.etxt_tag)
    protected ChipsTextView mTagsText;

    @InjectView(R.id.etxt_artist_name)
    protected EditText mArtistNameText;

    @InjectView(R.id.etxt_city)
    protected EditText mCityText;

    @InjectView(R.id.btn_share)
    protected ImageButton share;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upload_data, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mHandler = new Handler();
        // Requires arguments holding the bitmap under "cropped_image"; getArguments() is
        // dereferenced without a check.
        Bitmap image = getArguments().getParcelable("cropped_image");
        mPhoto = Uri.fromFile(new File(DataUtils.saveSharedImage(getActivity().getApplicationContext(),
                image)));
    }

    @Override
    protected UploadImageCallback createDummyCallback() {
        return new UploadImageCallback() {
            @Override
            public void uploadPhoto(String caption, String[] tags, String artistName, String cityName) {

            }
        };
    }

    @OnClick(R.id.btn_share)
    protected void OnShareClicked() {
        // checkIsEmpty returns true when a required field is blank; city and tags may be empty.
        if(!checkIsEmpty()) {
            startActivity(DataUtils.makeShareIntent(mPhoto,
                    getCaption(),
                    getTagsString(),
                    getArtistName(),
                    getCity()));
        }
    }

    @OnClick(R.id.btn_post)
    protected void OnPostClicked() {
//      disable the share button until the delayed upload runs, so it can't be triggered twice
        share.setEnabled(false);
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Validation runs when the runnable fires, so it sees the text as it is 500 ms
                // after the click.
                if(!checkIsEmpty()) {
                    mCallbacks.uploadPhoto(getCaption(), getTags(), getArtistName(), getCity());
                }
                mHandler.removeCallbacks(mRunnable);
                // Re-enabled whether or not the upload went ahead.
                share.setEnabled(true);
            }
        };
        mHandler.postDelayed(mRunnable,500);
    }

    /**
     * Returns true if caption or artist name is empty. Each empty field gets an error marker and
     * its own toast, so with both fields empty two toasts are shown.
     */
    public boolean checkIsEmpty() {
        boolean emptyEditText = false;
        if(TextUtils.isEmpty(getCaption()) || TextUtils.isEmpty(getArtistName())) {
            if(TextUtils.isEmpty(getCaption())) {
                mCaptionText.setError(getActivity().getString(R.string.empty_etxt));
                Toast.makeText(getActivity().getApplicationContext(),
                        getResources().getString(R.string.enter_all_required_data),
                        Toast.LENGTH_SHORT).show();
            }
            if(TextUtils.isEmpty(getArtistName())) {
                mArtistNameText.setError(getActivity().getString(R.string.empty_etxt));
                Toast.makeText(getActivity().getApplicationContext(),
                        getResources().getString(R.string.enter_all_required_data),
                        Toast.LENGTH_SHORT).show();
            }
            emptyEditText = true;
        }
        return emptyEditText;
    }

    public String getCaption() {
        return mCaptionText.getText().toString();
    }

    public String getCity() {
        return mCityText.getText().toString();
    }

    public String getArtistName() {
        return mArtistNameText.getText().toString();
    }

    /**
     * Plain comma split with no trimming: "a, b" gives ["a", " b"], and empty text gives a
     * one-element array holding "".
     */
    public String[] getTags() {
        return mTagsText.getText().toString().split(",");
    }

    /**
     * Raw comma-separated text, used by the share intent.
     */
    public String getTagsString() {
        return mTagsText.getText().toString();
    }
}
