/*
 * Shows a list dialog of per-image options and reports the tapped one, together with the image
 * position, to a listener. newInstance stores the position in the fragment arguments, and onAttach
 * reads it back. The list callback maps the tapped index to one of the two OnSelectionCallback
 * methods, whose receiver comes from setOnSelectionCallback.
 */
package com.welvotra.geeksterink.activity.feed.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvotra.geeksterink.R;

public class MoreOptionsDialog extends DialogFragment {

    private static final String BUNDLE_IMAGE_POSITION = "position";

    /**
     * Indexes into R.array.more_options, so that array's entries must keep this order: tapping the
     * second entry (index 1) triggers save.
     */
    private static final int REPORT_INAPPROPRIATE = 0;
    private static final int SAVE = 1;

    /**
     * This is not kept in the arguments, so it must be set again after the dialog is recreated and
     * before any item is tapped.
     */
    private OnSelectionCallback mOnSelectionCallback;
    private int mImagePosition;

    public interface OnSelectionCallback {
        void onOptionReportInappropriateClicked(int position);
        void onOptionSaveClicked(int position);
    }

    public static MoreOptionsDialog newInstance(int position) {
        MoreOptionsDialog fragment = new MoreOptionsDialog();
        Bundle data = new Bundle();
        data.putInt(BUNDLE_IMAGE_POSITION, position);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * The position is read here, before onCreateDialog, so the list callback sees it. The
     * arguments exist only when the dialog was built through newInstance.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mImagePosition = getArguments().getInt(BUNDLE_IMAGE_POSITION);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialDialog.Builder(getActivity())
                .items(getResources().getStringArray(R.array.more_options))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int which, CharSequence charSequence) {
                        // which is the zero-based index of the tapped item. An index beyond the
                        // two known options does nothing.
                        switch (which) {
                            case REPORT_INAPPROPRIATE:
                                mOnSelectionCallback.onOptionReportInappropriateClicked(mImagePosition);
                                break;
                            case SAVE:
                                mOnSelectionCallback.onOptionSaveClicked(mImagePosition);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .build();
    }

    public void setOnSelectionCallback(OnSelectionCallback onSelectionCallback) {
        mOnSelectionCallback = onSelectionCallback;
    }

}
