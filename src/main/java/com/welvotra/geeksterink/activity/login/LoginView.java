/*
 * Login screen that reads the username and password from its text fields and passes them, or the
 * chosen sign-in path, to LoginViewModel. ButterKnife.inject in onCreate binds the fields and the
 * click handlers below. The activity finishes itself when the view model reports a logged-in
 * state.
 */
package com.welvotra.geeksterink.activity.login;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseView;
import com.welvotra.geeksterink.modules.interfaces.Action;

public class LoginView extends BaseView<LoginViewModel> {

    @InjectView(R.id.etxt_username)
    protected EditText mUsernameView;

    @InjectView(R.id.etxt_password)
    protected EditText mPasswordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_view);
        ButterKnife.inject(this);
        // the view model opens the main view itself once the user is logged in
        mViewModel.subscribeOnLoginStateChanged(new Action<Boolean>() {
            @Override
            public void call(Boolean isLoggedIn) {
                // False is ignored, so the screen stays open after a failed attempt.
                if (isLoggedIn) {
                    finish();
                }
            }
        });
    }

    @OnClick(R.id.btn_login)
    protected void onLoginClick() {
        // Both values are read when the button is clicked and passed exactly as typed, empty
        // strings included; nothing is checked here.
        mViewModel.login(getUsername(), getPassword());
    }

    @OnClick(R.id.btn_login_facebook)
    protected void onFacebookLoginClick() {
        mViewModel.loginFacebook(this);
    }

    @OnClick(R.id.txt_sign_up)
    protected void onSignUpClick() {
        mViewModel.signUp();
    }

    @OnClick(R.id.txt_forgot_password)
    protected void onForgotPasswordClick() {
        mViewModel.forgotPassword();
    }

    private String getUsername() {
        // getText is never null for an EditText, so an empty field gives an empty string.
        return mUsernameView.getText().toString();
    }

    private String getPassword() {
        return mPasswordView.getText().toString();
    }

}
