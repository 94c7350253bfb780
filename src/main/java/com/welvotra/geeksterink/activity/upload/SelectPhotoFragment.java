/*
 * Shows a single button that asks the host to pick a photo through SelectPhotoCallbacks 500 ms
 * after a click. The Handler is created in onAttach, so clicks depend on the fragment having been
 * attached. The button stays disabled from the click until the delayed runnable has run.
 */
package com.welvotra.geeksterink.activity.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.InjectView;
import butterknife.OnClick;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseSubView;
import com.welvotra.geeksterink.activity.base.StubVM;

public class SelectPhotoFragment extends BaseSubView<SelectPhotoCallbacks,StubVM> {

    public static SelectPhotoFragment newInstance() {
        return new SelectPhotoFragment();
    }

    /**
     * Built in onAttach, so it posts to the looper of the thread that attached the fragment.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    @InjectView(R.id.btn_select_photo)
    protected ImageButton mSelectPhoto;

    @Override
    protected SelectPhotoCallbacks createDummyCallback() {
        return new SelectPhotoCallbacks() {
            @Override
            public void selectPhoto() {

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_photo, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mHandler = new Handler();
    }

    @OnClick(R.id.btn_select_photo)
    protected void onSelectPhotoClicked() {
//      disable the button until the delayed callback runs, so it can't be clicked twice
        mSelectPhoto.setEnabled(false);
        // Kept in a field so run can remove any other pending post of this same runnable before
        // re-enabling the button.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                mCallbacks.selectPhoto();
                mHandler.removeCallbacks(mRunnable);
                mSelectPhoto.setEnabled(true);
            }
        };
        // The host is called 500 ms after the click, not immediately.
        mHandler.postDelayed(mRunnable,500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("", "");
    }
}
