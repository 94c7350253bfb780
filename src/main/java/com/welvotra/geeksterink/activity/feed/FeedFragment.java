/*
 * Shows the photo feed in a list whose data and actions live in the view model. The fragment hands
 * the recycler view to the view model and routes each item action (photo, comments, like, double
 * click, tag, artist, share, more options) back into a view-model method. Along the way it adds
 * what only the fragment has: the big drip view and the fragment managers. It then seeds the
 * update time and defaults and loads the feed. It reloads on pull and on a local add-post
 * broadcast while visible, and hides the progress indicator when loading ends.
 */
package com.welvotra.geeksterink.activity.feed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseRecycleView;
import com.welvotra.geeksterink.model.GTag;
import com.welvotra.geeksterink.modules.interfaces.Action;

public class FeedFragment extends BaseRecycleView<Object, FeedViewModel> {

    /**
     * A local broadcast action that makes a visible feed reload.
     */
    public static final String ADD_POST_EVENT = "com.welvotra.geeksterink.add_post";

    @InjectView(R.id.img_big_drip)
    protected ImageView mBigDrip;

    public static FeedFragment newInstance() {
        return new FeedFragment();
    }

    @Override
    protected Object createDummyCallback() {
        return null;
    }


    private BroadcastReceiver mAddPostReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives while the feed is hidden is ignored, so no reload happens
            // then.
            if (isVisible()){
                mViewModel.refresh();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered here and removed in onDestroy, which runs before onDetach, so getActivity
        // still returns the activity at that point.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(mAddPostReceiver,
                        new IntentFilter(ADD_POST_EVENT));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAddPostReceiver);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setHasFixedSize(true);


        mViewModel.subscribeOnFeedDataChangeEvent(mRecyclerView, new Action<Void>() {
            @Override
            public void call(Void aVoid) {
                // isVisible guards against a callback that arrives after the fragment is hidden or
                // detached.
                if (isVisible() && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        mViewModel.setOnFeedPhotoClicked(new Action<Integer>() {
            @Override
            public void call(Integer pos) {
                mViewModel.showBigPhoto(pos);
            }
        });

        mViewModel.setOnCommentsClicked(new Action<Integer>() {
            @Override
            public void call(Integer pos) {
                mViewModel.showCommentActivity(pos);
            }
        });

        mViewModel.setOnLikeClicked(new Action<Integer>() {
            @Override
            public void call(Integer pos) {
                mViewModel.likePhoto(pos);
            }
        });

        mViewModel.setOnPhotoDoubleClicked(new Action<Integer>() {
            @Override
            public void call(Integer pos) {
                // The position is ignored; a double click only animates the big drip view, which
                // the fragment passes in because the view model holds no views.
                mViewModel.showBigDripOnLikeClick(mBigDrip);
            }
        });

        mViewModel.setOnTagClicked(new Action<GTag>() {
            @Override
            public void call(GTag tag) {
                // Tag and artist screens go through the activity's fragment manager, while more
                // options below uses the manager this fragment was added to.
                mViewModel.showTagFragment(getActivity().getSupportFragmentManager(), tag);
            }
        });


        mViewModel.setOnArtistClicked(new Action<String>() {
            @Override
            public void call(String s) {
                mViewModel.showArtistFragment(getActivity().getSupportFragmentManager(), s);
            }
        });

        mViewModel.setOnShareClicked(new Action<Drawable>() {
            @Override
            public void call(Drawable drawable) {
                mViewModel.share(drawable);
            }
        });
        mViewModel.setOnMoreOptionsClicked(new Action<Integer>() {
            @Override
            public void call(Integer pos) {
                mViewModel.showMoreOptions(pos, getFragmentManager());
            }
        });

        //Prepare initial data;
        mViewModel.setLastUpdatedAt(System.currentTimeMillis());
        // Every callback is registered above before this first load, so the data-change callback
        // is in place when results arrive.
        mViewModel.setDefaults();
        mViewModel.loadFeed(true);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the same way the add-post broadcast does.
                mViewModel.refresh();
            }
        });

        mViewModel.subscribeOnLoadingStateChanged(new Action<Boolean>() {
            @Override
            public void call(Boolean loading) {
                if (isVisible()) {
                    if (!loading) {
                        mLoadingProgress.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

}
