/*
 * Binds the four views of one comment row (user photo, user name, time and text) to the matching
 * CommentAdapter.ViewHolder fields by id, and casts each view to its field type. reset sets the
 * same four fields back to null.
 */
package com.welvotra.geeksterink.activity.comment.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welvotra.geeksterink.R;

public class CommentAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CommentAdapter.ViewHolder target, Object source) {
    View view;
    // The quoted field name appears only in the error the finder raises when this id is absent
    // from the row layout.
    view = finder.findRequiredView(source, R.id.img_comment_user, "field 'userPhoto'");
    target.userPhoto = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_comment_user_name, "field 'userName'");
    target.userName = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_comment_time, "field 'commentTime'");
    target.commentTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_comment, "field 'comment'");
    target.comment = (TextView) view;
  }

  public static void reset(CommentAdapter.ViewHolder target) {
    target.userPhoto = null;
    target.userName = null;
    target.commentTime = null;
    target.comment = null;
  }
}
