/*
 * Shows a two-item list dialog for choosing where a photo comes from and forwards the choice to a
 * caller-supplied callback. The host creates the dialog with newInstance, registers an
 * OnSelectionCallback through setOnSelectionCallback, then shows the fragment. When the user taps
 * an item, its list position is mapped to the camera or gallery callback method.
 */
package com.welvotra.geeksterink.activity.upload.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvotra.geeksterink.R;

public class SelectPhotoDialog extends DialogFragment {

    private static final int SELECT_FROM_CAMERA = 0;
    private static final int SELECT_FROM_GALLERY = 1;

    /**
     * Held only in this field and not saved in the fragment's arguments, so it must be set again
     * if the fragment is recreated, and set before any item is chosen.
     */
    private OnSelectionCallback mOnSelectionCallback;

    private static final String BUNDLE_ON_RESULT_FRAGMENT = "on_result_fragment";
    private static final String BUNDLE_TARGET_DIR = "target_dir";
    private static final String BUNDLE_ACTIVITY = "activity";

    public static SelectPhotoDialog newInstance() {
        return new SelectPhotoDialog();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder's show() returns the built MaterialDialog, so the dialog returned here is
        // already displayed.
        return new MaterialDialog.Builder(getActivity())
              .items(getResources().getStringArray(R.array.select_photo_dialog))
              .itemsCallback(new MaterialDialog.ListCallback() {
                  @Override
                  public void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence charSequence) {
                      // Positions follow the order of the R.array.select_photo_dialog items, so
                      // position 0 must be the camera entry and 1 the gallery entry; any other
                      // position is ignored.
                      switch (position) {
                          case SELECT_FROM_CAMERA:
                              mOnSelectionCallback.onSelectFromCameraClicked();
                              break;
                          case SELECT_FROM_GALLERY:
                              mOnSelectionCallback.onSelectFromGalleryClicked();
                              break;
                      }
                  }
              }).show();
    }

    public void setOnSelectionCallback(OnSelectionCallback onSelectionCallback) {
        mOnSelectionCallback = onSelectionCallback;
    }

    public interface OnSelectionCallback {

        void onSelectFromCameraClicked();

        void onSelectFromGalleryClicked();

    }
}
