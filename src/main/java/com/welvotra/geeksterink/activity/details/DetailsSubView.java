/*
 * Fragment that shows one photo's details list and hands every list event to its view model. After
 * the base class has bound the views and mViewModel, it attaches the model's adapter to the
 * recycler view. It then registers one Action per event. Each Action calls back into the same
 * model with the position, tag, artist name or image it receives. The last Action hides the
 * loading progress once loading ends.
 */
package com.welvotra.geeksterink.activity.details;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseRecycleView;
import com.welvotra.geeksterink.model.GTag;
import com.welvotra.geeksterink.modules.interfaces.Action;

public class DetailsSubView extends BaseRecycleView<Object, DetailsViewModel> {

    @InjectView(R.id.img_big_drip) protected ImageView mBigDrip;

    public static DetailsSubView newInstance() {
        return new DetailsSubView();
    }

    @Override
    protected DetailsViewModel createDummyCallback() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The recycler view is told its size does not change with its content.
        mRecyclerView.setHasFixedSize(true);
        // Pull-to-refresh is turned off; the view model loads its item only once, inside
        // initWithContext.
        mSwipeRefreshLayout.setEnabled(false);

        // Needs mRecyclerView, which super.onViewCreated binds. This sets the adapter, the layout
        // manager and the sticky header decoration.
        mViewModel.initListWithFeedData(mRecyclerView);

        mViewModel.setOnFeedPhotoClicked(new Action<Integer>() {
            @Override
            public void call(Integer position) {
                mViewModel.showBigPhoto(position);
            }
        });

        mViewModel.setOnComment(new Action<Integer>() {
            @Override public void call(Integer position) {
                mViewModel.showCommentActivity(position);
            }
        });

        mViewModel.setOnLike(new Action<Integer>() {
            @Override public void call(Integer position) {
                mViewModel.likePhoto(position);
            }
        });

        mViewModel.setOnShowBigDrip(new Action<Integer>() {
            @Override public void call(Integer position) {
                // The position is not used: a double tap only animates the one shared mBigDrip
                // overlay.
                mViewModel.showBigDripOnLikeClick(mBigDrip);
            }
        });

        mViewModel.setOnTagClicked(new Action<GTag>() {
            @Override public void call(GTag tag) {
                mViewModel.showTagFragment(getActivity().getSupportFragmentManager(), tag);
            }
        });

        mViewModel.setOnArtistClicked(new Action<String>() {
            @Override public void call(String artistName) {
                mViewModel.showArtistFragment(getActivity().getSupportFragmentManager(), artistName);
            }
        });

        mViewModel.setOnShareClickListener(new Action<Drawable>() {
            @Override public void call(Drawable image) {
                mViewModel.share(image);
            }
        });

        mViewModel.setOnMoreOptionsClicked(new Action<Integer>() {
            @Override public void call(Integer position) {
                // Unlike the tag and artist handlers, which pass the activity's support fragment
                // manager, the options dialog is shown with this fragment's own fragment manager.
                mViewModel.showMoreOptions(position, DetailsSubView.this.getFragmentManager());
            }
        });

        mViewModel.setOnLoadingStateChanged(new Action<Boolean>() {
            @Override
            public void call(Boolean progress) {
                // Only the end of loading is acted on. A true value leaves the progress as it is,
                // and the null check covers a progress view that was not bound.
                if (mLoadingProgress != null && !progress) {
                    mLoadingProgress.setVisibility(View.GONE);
                }
            }
        });
    }
}
