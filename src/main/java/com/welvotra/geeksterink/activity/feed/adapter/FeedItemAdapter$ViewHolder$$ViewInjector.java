/*
 * Wires the twelve views of a feed row into FeedItemAdapter.ViewHolder. inject looks up each id in
 * source and casts the result to the field's widget type. reset sets every one of those fields
 * back to null. The field names here and in the holder correspond one to one, because each field
 * is assigned by name.
 */
package com.welvotra.geeksterink.activity.feed.adapter;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welvotra.geeksterink.R;

public class FeedItemAdapter$ViewHolder$$ViewInjector
{
    /**
     * Every lookup is required, so a layout that lacks any of these ids makes inject fail with the
     * quoted field description. A view of the wrong class fails the cast instead. likeCount must
     * be a CheckedTextView, and comment, share, like and moreOptions must be ImageButtons.
     */
    public static void inject(ButterKnife.Finder finder, final com.welvotra.geeksterink.activity.feed.adapter.FeedItemAdapter.ViewHolder target, Object source)
    {
        View photo = finder.findRequiredView(source, R.id.img_photo, "field 'photo'");
        target.photo = (ImageView) photo;
        View caption = finder.findRequiredView(source, R.id.txt_tatoo_name, "field 'caption'");
        target.caption = (TextView) caption;
        View location = finder.findRequiredView(source, R.id.txt_tatoo_address, "field 'location'");
        target.location = (TextView) location;
        View hashTags = finder.findRequiredView(source, R.id.txt_tatoo_hashtags, "field 'hashTags'");
        target.hashTags = (TextView) hashTags;
        View artist = finder.findRequiredView(source, R.id.txt_artist_name, "field 'artist'");
        target.artist = (TextView) artist;
        View comment = finder.findRequiredView(source, R.id.imgb_comment, "field 'comment'");
        target.comment = (ImageButton) comment;
        View share = finder.findRequiredView(source, R.id.imgb_share, "field 'share'");
        target.share = (ImageButton) share;
        View like = finder.findRequiredView(source, R.id.imgb_drip, "field 'like'");
        target.like = (ImageButton) like;
        View likeCount = finder.findRequiredView(source, R.id.txt_drips_count, "field 'likeCount'");
        target.likeCount = (CheckedTextView) likeCount;
        View moreOptions = finder.findRequiredView(source, R.id.imgb_more_options, "field 'moreOptions'");
        target.moreOptions = (ImageButton) moreOptions;
        View commentsText = finder.findRequiredView(source, R.id.comments, "field 'commentsText'");
        target.commentsText = (TextView) commentsText;
        View viewMoreComments = finder.findRequiredView(source, R.id.view_more_comments, "field 'viewMoreComments'");
        target.viewMoreComments = (TextView) viewMoreComments;
    }

    /**
     * Clearing all twelve references lets the row's views be released while the holder object
     * itself stays alive.
     */
    public static void reset(com.welvotra.geeksterink.activity.feed.adapter.FeedItemAdapter.ViewHolder target)
    {
        target.photo = null;
        target.caption = null;
        target.location = null;
        target.hashTags = null;
        target.artist = null;
        target.comment = null;
        target.share = null;
        target.like = null;
        target.likeCount = null;
        target.moreOptions = null;
        target.commentsText = null;
        target.viewMoreComments = null;
    }
}
