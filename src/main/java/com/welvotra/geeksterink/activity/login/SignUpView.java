/*
 * Sign-up screen that collects email, username and password and hands them to
 * LoginViewModel.signUp. It registers finish() as the sign-up-finished action, so it closes when
 * registration succeeds.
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

public class SignUpView extends BaseView<LoginViewModel> {

    @InjectView(R.id.etxt_email)
    protected EditText mEmailView;

    @InjectView(R.id.etxt_username)
    protected EditText mUsernameView;

    @InjectView(R.id.etxt_password)
    protected EditText mPasswordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_view);
        ButterKnife.inject(this);
        // Registered in onCreate, so the listener exists before any register tap can reach the
        // success path that invokes it.
        mViewModel.subscribeOnSignUpFinished(new Action<Void>() {
            @Override
            public void call(Void param) {
                finish();
            }
        });
    }

    @OnClick(R.id.btn_register)
    protected void onRegisterClick(){
        // The raw, untrimmed field text goes to signUp, which does the validation.
        mViewModel.signUp(getEmail(), getUsername(), getPassword());
    }

    private String getEmail(){
        return mEmailView.getText().toString();
    }

    private String getUsername(){
        return mUsernameView.getText().toString();
    }

    private String getPassword(){
        return mPasswordView.getText().toString();
    }

}
