/*
 * Binds ForgotPasswordView's email field and reset button. inject looks up both views in source,
 * stores the field, and attaches a debounced click handler. reset clears the field reference.
 */
package com.welvotra.geeksterink.activity.login;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welvotra.geeksterink.R;

public class ForgotPasswordView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ForgotPasswordView target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, and the quoted text names the member in that
    // error.
    view = finder.findRequiredView(source, R.id.etxt_email, "field 'mEditView'");
    target.mEditView = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_reset_password, "method 'onResetPasswordClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onResetPasswordClick();
        }
      });
  }

  public static void reset(ForgotPasswordView target) {
    target.mEditView = null;
  }
}
