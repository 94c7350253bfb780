/*
 * Fragment that shows a user's profile photos in a grid through PhotoViewModel. When it has
 * arguments, onViewCreated binds the list, stores the data-changed callback, starts the first load
 * and sets swipe-to-refresh to reload from page one; without arguments none of this runs.
 */
package com.welvotra.geeksterink.activity.profile.photo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.welvotra.geeksterink.activity.base.BaseRecycleView;
import com.welvotra.geeksterink.modules.interfaces.Action;

public class ProfilePhotoView extends BaseRecycleView<Object, PhotoViewModel> {

    /**
     * Holds "user_id", while PhotoViewModel reads the user id under BUNDLE_USER_ID, which is
     * "object_id".
     */
    public static final String OBJECT_ID = "user_id";

    public static Fragment newInstance() {
        return new ProfilePhotoView();
    }

    @Override
    protected Object createDummyCallback() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the list gets no adapter, layout or scroll listener and no load
        // starts.
        if (arguments != null) {
            // Sets the layout manager and scroll listener, which subscribeOnProfilePhotosChanged
            // does not.
            mViewModel.initProfilePhotoList(mRecyclerView);
            mViewModel.subscribeOnProfilePhotosChanged(mRecyclerView, new Action<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (isVisible() && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
            mViewModel.loadProfilePhotos();
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Reset before reloading so the request asks for page 1 again.
                    mViewModel.resetPageNumber();
                    mViewModel.loadProfilePhotos();
                }
            });
            mViewModel.setOnLoadStateChanged(new Action<Boolean>() {
                @Override
                public void call(Boolean isLoading) {
                    // Acts only when loading has ended and the fragment is visible: it hides the
                    // initial progress view and ends the refresh spinner.
                    if (isVisible() && !isLoading) {
                        mLoadingProgress.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }
}
