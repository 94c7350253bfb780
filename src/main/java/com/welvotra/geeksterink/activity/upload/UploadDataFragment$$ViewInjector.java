/*
 * Binds UploadDataFragment's caption, tag, artist and city fields and its share button, and routes
 * debounced clicks on share and post to OnShareClicked and OnPostClicked. The post button is only
 * looked up to attach its listener, so it has no field, and reset leaves it alone while nulling
 * the five bound fields.
 */
package com.welvotra.geeksterink.activity.upload;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.view.ChipsTextView;

public class UploadDataFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final UploadDataFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etxt_caption, "field 'mCaptionText'");
    target.mCaptionText = (EditText) view;
    view = finder.findRequiredView(source, R.id.etxt_tag, "field 'mTagsText'");
    target.mTagsText = (ChipsTextView) view;
    view = finder.findRequiredView(source, R.id.etxt_artist_name, "field 'mArtistNameText'");
    target.mArtistNameText = (EditText) view;
    view = finder.findRequiredView(source, R.id.etxt_city, "field 'mCityText'");
    target.mCityText = (EditText) view;
    // The share button is both stored and given a click listener.
    view = finder.findRequiredView(source, R.id.btn_share, "field 'share' and method 'OnShareClicked'");
    target.share = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnShareClicked();
        }
      });
    // Looked up only for its click handler; no field receives this view.
    view = finder.findRequiredView(source, R.id.btn_post, "method 'OnPostClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnPostClicked();
        }
      });
  }

  public static void reset(UploadDataFragment target) {
    target.mCaptionText = null;
    target.mTagsText = null;
    target.mArtistNameText = null;
    target.mCityText = null;
    target.share = null;
  }
}
