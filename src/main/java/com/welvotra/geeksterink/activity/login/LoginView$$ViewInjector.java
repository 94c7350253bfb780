/*
 * Binds the two text fields of a LoginView and wires four clickable views to its handler methods:
 * the login button, the second login button, the sign-up text and the forgot-password text. Each
 * listener is a DebouncingOnClickListener, which ignores clicks that follow one another in quick
 * succession, so a fast double tap reaches the handler once.
 */
package com.welvotra.geeksterink.activity.login;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welvotra.geeksterink.R;

public class LoginView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LoginView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etxt_username, "field 'mUsernameView'");
    target.mUsernameView = (EditText) view;
    view = finder.findRequiredView(source, R.id.etxt_password, "field 'mPasswordView'");
    target.mPasswordView = (EditText) view;
    // The id is required even though no field is stored for it, so the layout must contain this
    // button or inject fails.
    view = finder.findRequiredView(source, R.id.btn_login, "method 'onLoginClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLoginClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_login_facebook, "method 'onFacebookLoginClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFacebookLoginClick();
        }
      });
    view = finder.findRequiredView(source, R.id.txt_sign_up, "method 'onSignUpClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSignUpClick();
        }
      });
    view = finder.findRequiredView(source, R.id.txt_forgot_password, "method 'onForgotPasswordClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onForgotPasswordClick();
        }
      });
  }

  /**
   * Only the two fields are cleared; the click listeners set in inject stay on their views.
   */
  public static void reset(LoginView target) {
    target.mUsernameView = null;
    target.mPasswordView = null;
  }
}
