/*
 * Assigns the username and comment TextViews, found by id in source, to a CommentViewHolder. reset
 * nulls both fields again.
 */
package com.welvotra.geeksterink.activity.feed.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welvotra.geeksterink.R;

public class FeedItemAdapter$CommentViewHolder$$ViewInjector
{
    /**
     * findRequiredView fails with the quoted field description if either id is missing from
     * source.
     */
    public static void inject(ButterKnife.Finder finder, final com.welvotra.geeksterink.activity.feed.adapter.FeedItemAdapter.CommentViewHolder target, Object source)
    {
        View userName = finder.findRequiredView(source, R.id.txt_photo_comment_username, "field 'userName'");
        target.userName = (TextView) userName;
        View comment = finder.findRequiredView(source, R.id.txt_photo_comment, "field 'comment'");
        target.comment = (TextView) comment;
    }

    public static void reset(com.welvotra.geeksterink.activity.feed.adapter.FeedItemAdapter.CommentViewHolder target)
    {
        target.userName = null;
        target.comment = null;
    }
}
