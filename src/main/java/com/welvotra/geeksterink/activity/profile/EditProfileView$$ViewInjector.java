/*
 * Binds the edit-profile screen's views and click handlers from a view source, and clears those
 * bindings again. inject looks up each view by id as a required view, casts it into the target's
 * field, and attaches debouncing click listeners that forward avatar taps to selectPhoto and save
 * taps to onSaveClicked. reset nulls only the four view fields, so the click listeners stay
 * attached to their views.
 */
package com.welvotra.geeksterink.activity.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.welvotra.geeksterink.R;

public class EditProfileView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welvotra.geeksterink.activity.profile.EditProfileView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_my_avatar, "field 'mAvatarImage' and method 'selectPhoto'");
    target.mAvatarImage = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.selectPhoto();
        }
      });
    // The username field has no click binding, so its lookup is cast straight into the field
    // without going through the shared view variable.
    target.mUsernameText = (android.widget.EditText) finder.findRequiredView(source, R.id.etxt_my_username, "field 'mUsernameText'");
    view = finder.findRequiredView(source, R.id.etxt_my_bio, "field 'mBioText'");
    target.mBioText = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.etxt_my_website, "field 'mWebsiteText'");
    target.mWebsiteText = (android.widget.EditText) view;
    // The save button is looked up only to attach its listener; no field keeps a reference to it.
    view = finder.findRequiredView(source, R.id.btn_save, "method 'onSaveClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSaveClicked();
        }
      });
  }

  public static void reset(com.welvotra.geeksterink.activity.profile.EditProfileView target) {
    target.mAvatarImage = null;
    target.mUsernameText = null;
    target.mBioText = null;
    target.mWebsiteText = null;
  }
}
