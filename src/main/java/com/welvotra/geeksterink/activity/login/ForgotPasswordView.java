/*
 * Screen where a user types an email and taps reset. The raw text and this activity, used as the
 * dialog context, go to LoginViewModel.forgotPassword.
 */
package com.welvotra.geeksterink.activity.login;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseView;

public class ForgotPasswordView extends BaseView<LoginViewModel> {

    @InjectView(R.id.etxt_email)
    protected EditText mEditView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inject, because inject looks the views up in it.
        setContentView(R.layout.activity_forgot_password_view);
        ButterKnife.inject(this);
    }

    @OnClick(R.id.btn_reset_password)
    protected void onResetPasswordClick(){
        mViewModel.forgotPassword(getEmail(), this);
    }

    private String getEmail(){
        return mEditView.getText().toString();
    }

}
