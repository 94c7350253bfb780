/*
 * Shows favourite photos in a grid that the view model owns and fills, while the fragment only
 * wires views to it. On view creation it hands the recycler view and a spinner-stopping callback
 * to the view model, then starts a first, non-random load. After that, each pull-to-refresh starts
 * a random load, and the progress indicator is hidden when a load ends.
 */
package com.welvotra.geeksterink.activity.favourite;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.welvotra.geeksterink.activity.base.BaseRecycleView;
import com.welvotra.geeksterink.modules.interfaces.Action;

public class FavouriteFragment extends BaseRecycleView<Object, FavouriteViewModel> {

    public static Fragment newInstance() {
        return new FavouriteFragment();
    }

    @Override
    protected Object createDummyCallback() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView.setHasFixedSize(true);

        // This must come before the first load, because it puts the view model's adapter and grid
        // on the list and stores the callback that ends the refresh spinner, which both the
        // success and failure paths invoke.
        mViewModel.subscribeOnFavouritesChanged(mRecyclerView, new Action<Void>() {
            @Override
            public void call(Void aVoid) {
                if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()){
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });


        mViewModel.loadFavourites(false, true);

      /* SwipeRefreshLayout swipe action means RANDOM favorites search*/
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mViewModel.loadFavourites(true, true);
            }
        });

        mViewModel.setOnLoadStateChanged(new Action<Boolean>() {
            @Override
            public void call(Boolean loading) {
                if (mSwipeRefreshLayout != null){
                    if (!loading) {
                        mLoadingProgress.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

}
