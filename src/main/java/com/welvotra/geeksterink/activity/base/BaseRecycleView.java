package com.welvotra.geeksterink.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.InjectView;

import com.welvotra.geeksterink.R;

/**
 * A sub view showing a list: a {@link RecyclerView} inside a {@link SwipeRefreshLayout}, with a
 * loading progress over it. The view models set the adapter and the layout manager.
 */
public abstract class BaseRecycleView<C, VM extends BaseViewModel> extends BaseSubView<C, VM> {

    /**
     * These three ids must all be in R.layout.fragment_recycler_base, since every lookup in the
     * injector is required.
     */
    @InjectView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @InjectView(R.id.swipe_refresh)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @InjectView(R.id.recycler_view_progress)
    protected ProgressBar mLoadingProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with attachToParent false because the fragment manager adds the returned view
        // to the container itself. Attaching here would add it twice.
        return inflater.inflate(R.layout.fragment_recycler_base, container, false);
    }
}
