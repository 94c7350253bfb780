/*
 * Host contract for the crop screen: supplies the photo to crop and receives the cropped bitmap.
 */
package com.welvotra.geeksterink.activity.upload;

import android.graphics.Bitmap;

public interface CropImageCallback {
    Bitmap getSelectedPhoto();
    void cropPhoto(Bitmap croppedPhoto);
}
