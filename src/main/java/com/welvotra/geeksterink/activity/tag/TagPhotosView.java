/*
 * Fragment showing a three-column photo grid for either a tag id or an artist name taken from its
 * arguments, with the loading delegated to TagPhotoViewModel. On view creation it configures the
 * recycler, subscribes to data changes, starts the first load, and wires pull-to-refresh to reset
 * the page and reload. Its load-state listener hides the progress bar and the refresh spinner once
 * loading ends.
 */
package com.welvotra.geeksterink.activity.tag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.welvotra.geeksterink.activity.base.BaseRecycleView;
import com.welvotra.geeksterink.modules.interfaces.Action;

public class TagPhotosView extends BaseRecycleView<Object, TagPhotoViewModel> {

    public static final String BUNDLE_TAG_ID = "tag_id";
    public static final String BUNDLE_ARTIST_NAME = "artist_name";

    public static TagPhotosView newInstance() {
        return new TagPhotosView();
    }

    @Override
    protected Object createDummyCallback() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments nothing is configured or loaded.
        if (arguments != null) {
            final String tagObjectId = arguments.getString(BUNDLE_TAG_ID);
            final String artistName = arguments.getString(BUNDLE_ARTIST_NAME);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            mViewModel.subscribeOnProfilePhotosChanged(mRecyclerView, new Action<Void>() {
                @Override public void call(Void aVoid) {
                    // The callback can arrive while the fragment is not visible, so the spinner is
                    // only touched when it is.
                    if (isVisible() && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });

            // A tag id wins; the artist name is used only when no tag id was given.
            if(tagObjectId != null) {
                mViewModel.loadTagPhotos(tagObjectId);
            }
            else {
                mViewModel.loadArtistPhotos(artistName);
            }

            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Back to page 1 so a refresh reloads from the start.
                    mViewModel.resetPageNumber();
                    if(tagObjectId != null) {
                        mViewModel.loadTagPhotos(tagObjectId);
                    }
                    else {
                        mViewModel.loadArtistPhotos(artistName);
                    }
                }
            });

            // Set after the first load call, so that call's setLoading(true) goes to whatever
            // listener was stored before; only later state changes reach this one.
            mViewModel.setOnLoadStateChanged(new Action<Boolean>() {
                @Override public void call(Boolean isLoading) {
                    if(isVisible() && !isLoading) {
                        mLoadingProgress.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }
}
