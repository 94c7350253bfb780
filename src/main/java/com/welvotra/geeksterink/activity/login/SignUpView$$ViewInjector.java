/*
 * Binds SignUpView's three text fields and register button. inject finds each view by id in
 * source, casts it to EditText, and attaches a debounced handler that calls onRegisterClick. reset
 * nulls the three field references.
 */
package com.welvotra.geeksterink.activity.login;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welvotra.geeksterink.R;

public class SignUpView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SignUpView target, Object source) {
    View view;
    // Each lookup throws if the id is missing, naming the field or method from the quoted text.
    view = finder.findRequiredView(source, R.id.etxt_email, "field 'mEmailView'");
    target.mEmailView = (EditText) view;
    view = finder.findRequiredView(source, R.id.etxt_username, "field 'mUsernameView'");
    target.mUsernameView = (EditText) view;
    view = finder.findRequiredView(source, R.id.etxt_password, "field 'mPasswordView'");
    target.mPasswordView = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_register, "method 'onRegisterClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRegisterClick();
        }
      });
  }

  public static void reset(SignUpView target) {
    target.mEmailView = null;
    target.mUsernameView = null;
    target.mPasswordView = null;
  }
}
