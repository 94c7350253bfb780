/*
 * Binds the four widgets of the comments screen to their CommentsView fields by resource id, and
 * clears them again. inject looks up each required view through the ButterKnife finder and casts
 * it to the field's type. The quoted field name is used only in the error raised when an id is
 * missing from the layout.
 */
package com.welvotra.geeksterink.activity.comment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.welvotra.geeksterink.R;

public class CommentsView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CommentsView target, Object source) {
    View view;
    // Each cast needs the layout to hold a view of the matching class under that id.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.recycler_view_progress, "field 'mLoadingProgress'");
    target.mLoadingProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.btn_send_comment, "field 'mBtnSendComment'");
    target.mBtnSendComment = (Button) view;
    view = finder.findRequiredView(source, R.id.etxt_comment, "field 'mCommentETxt'");
    target.mCommentETxt = (EditText) view;
  }

  /**
   * Sets each field bound by inject back to null, so the target keeps no references to the views.
   */
  public static void reset(CommentsView target) {
    target.mRecyclerView = null;
    target.mLoadingProgress = null;
    target.mBtnSendComment = null;
    target.mCommentETxt = null;
  }
}
