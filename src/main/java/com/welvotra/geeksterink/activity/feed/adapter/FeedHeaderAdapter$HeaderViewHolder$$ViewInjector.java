/*
 * Looks up the header row's avatar image and its username and time texts by id, then assigns them
 * to a HeaderViewHolder; reset clears them again.
 */
package com.welvotra.geeksterink.activity.feed.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welvotra.geeksterink.R;

public class FeedHeaderAdapter$HeaderViewHolder$$ViewInjector
{
    /**
     * Each findRequiredView call fails with the quoted field description if the id is absent. Each
     * cast requires the matching view to be an ImageView or a TextView.
     */
    public static void inject(ButterKnife.Finder finder, final com.welvotra.geeksterink.activity.feed.adapter.FeedHeaderAdapter.HeaderViewHolder target, Object source)
    {
        View avatar = finder.findRequiredView(source, R.id.img_avatar, "field 'avatar'");
        target.avatar = (ImageView) avatar;
        View username = finder.findRequiredView(source, R.id.txt_artist_name, "field 'username'");
        target.username = (TextView) username;
        View time = finder.findRequiredView(source, R.id.txt_time, "field 'time'");
        target.time = (TextView) time;
    }

    /**
     * Nulling the fields keeps the holder from holding on to the views after unbinding.
     */
    public static void reset(com.welvotra.geeksterink.activity.feed.adapter.FeedHeaderAdapter.HeaderViewHolder target)
    {
        target.avatar = null;
        target.username = null;
        target.time = null;
    }
}
