/*
 * Binds the three list views of a BaseRecycleView from source into its fields, casting each to its
 * field type. Every id goes through findRequiredView, so a layout lacking any of them fails during
 * inject instead of leaving a field null.
 */
package com.welvotra.geeksterink.activity.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.welvotra.geeksterink.R;

public class BaseRecycleView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welvotra.geeksterink.activity.base.BaseRecycleView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.recycler_view_progress, "field 'mLoadingProgress'");
    target.mLoadingProgress = (ProgressBar) view;
  }

  /**
   * Clears the three fields so the view no longer holds the list views after they are torn down.
   */
  public static void reset(com.welvotra.geeksterink.activity.base.BaseRecycleView target) {
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mLoadingProgress = null;
  }
}
