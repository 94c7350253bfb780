/*
 * Host hook invoked when the user asks to pick a photo.
 */
package com.welvotra.geeksterink.activity.upload;

public interface SelectPhotoCallbacks {
   void selectPhoto();
}
