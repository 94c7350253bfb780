/*
 * Full-screen activity that shows one photo. It inflates its layout, binds the zoomable image view
 * through ButterKnife, then has the shared image loader display the URL passed in the launching
 * intent.
 */
package com.welvotra.geeksterink.activity.details;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.utils.ImageUtils;
import com.welvotra.geeksterink.view.TouchImageView;

public class BigPhotoView extends ActionBarActivity {

    public static final String BUNDLE_PHOTO_URL = "big_ph_b";

    @InjectView(R.id.img_big_photo) protected TouchImageView mImageView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_big_photo);
        // Must come after setContentView, because the injector looks the required image view up in
        // the inflated layout.
        ButterKnife.inject(this);

        ImageLoader imageLoader = ImageLoader.getInstance();
        String url = getIntent().getStringExtra(BUNDLE_PHOTO_URL);
        imageLoader.displayImage(url, mImageView, ImageUtils.UIL_FEED_DISPLAY_OPTIONS);
    }
}
