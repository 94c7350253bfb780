/*
 * Fragment that shows a user's dripped photos in a grid through DripsViewModel. onViewCreated
 * first binds the RecyclerView and the data-changed callback, then starts the first load and sets
 * swipe-to-refresh to reload from page one; both callbacks stop the refresh spinner.
 */
package com.welvotra.geeksterink.activity.profile.drips;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.welvotra.geeksterink.activity.base.BaseRecycleView;
import com.welvotra.geeksterink.modules.interfaces.Action;

public class DripsView extends BaseRecycleView<Object, DripsViewModel> {
    public static Fragment newInstance() {
        return new DripsView();
    }

    @Override
    protected Object createDummyCallback() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setHasFixedSize(true);
        // This must come before loadDripsPhoto so the adapter is attached and the callback is
        // stored when the first result arrives.
        mViewModel.subscribeOnFeedDataChangeEvent(mRecyclerView, new Action<Void>() {
            @Override
            public void call(Void aVoid) {
                if (isVisible() && mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        mViewModel.loadDripsPhoto();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before reloading so the request asks for page 1 again.
                mViewModel.resetPageNumber();
                mViewModel.loadDripsPhoto();
            }
        });
        mViewModel.setOnLoadStateChanged(new Action<Boolean>() {
            @Override
            public void call(Boolean isLoading) {
                // Only the false state acts here: it hides the initial progress view and ends the
                // refresh spinner.
                if (mLoadingProgress != null && !isLoading) {
                    mLoadingProgress.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }
}
