/*
 * Base activity that builds its view model from the "VM" intent extra through LoginFlow and passes
 * it this activity as context and the intent extras as its bundle. Every error and toast channel
 * goes to a single Toast action, and the progress channel shows or dismisses a ProgressDialog. The
 * view model is re-initialized with this activity on each resume. The fragment helpers tag each
 * fragment with its class name, so one instance per class is kept and reused.
 */
package com.welvotra.geeksterink.activity.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.flow.Flow;
import com.welvotra.geeksterink.flow.LoginFlow;
import com.welvotra.geeksterink.modules.interfaces.Action;

public abstract class BaseView<T extends BaseViewModel> extends ActionBarActivity {
	
	protected T mViewModel;
	protected ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The toolbar is found only if the subclass set its content view before calling
		// super.onCreate; otherwise the lookup returns null and this step is skipped.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		
		Flow.AppVM vmType = (Flow.AppVM) getIntent().getSerializableExtra("VM");
		mViewModel = LoginFlow.getViewModel(vmType, this, getSupportFragmentManager(), this);
		mViewModel.setContext(this);
		mViewModel.setBundle(getIntent().getExtras());
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(null);
		mProgressDialog.setMessage("Please, wait");
		
		// One action serves all five message channels. Each channel keeps a single listener, so a
		// later subscribe on the same channel replaces this one.
		Action<String> showErrorToastAction = new Action<String>() {
			@Override
			public void call(String t) {
				Toast.makeText(BaseView.this, t, Toast.LENGTH_SHORT).show();
			}
		};
		
		mViewModel.subscribeOnErrorMessageChanged(showErrorToastAction);
		mViewModel.subscribeOnAuthorizationError(showErrorToastAction);
		mViewModel.subscribeOnServerSideError(showErrorToastAction);
		mViewModel.subscribeOnNetworkError(showErrorToastAction);	
		
		mViewModel.subscribeOnToastMessage(showErrorToastAction);
		
		mViewModel.subscribeOnProgressStateChanged(new Action<Boolean>() {
			@Override
			public void call(Boolean isVisible) {
				if (isVisible) {
					mProgressDialog.show();
				} else {
					mProgressDialog.dismiss();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mViewModel.initWithContext(this);
	}
	
	protected void showErrorMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	protected void showNetworkErrorMessage() {
		showErrorMessage(getString(R.string.error_default_network));
	}
	
	protected void showAuthorizationError() {
		showErrorMessage(getString(R.string.error_default_authorization));
	}
	
	protected void showServerError() {
		showErrorMessage(getString(R.string.error_default_server));
	}
	
	/**
	 * An existing fragment with the same class-name tag takes the place of the passed instance,
	 * and nothing happens if it is already added. commitAllowingStateLoss lets this run after
	 * state is saved, but the change can be lost if the activity is restored.
	 */
	private void addFragment(int containerId, Fragment fragment, boolean addToBackStack) {
		Fragment fragment1 = getSupportFragmentManager().findFragmentByTag(fragment.getClass().getName());
		if (fragment1 != null) {
			fragment = fragment1;
		}
		if (fragment.isAdded()) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(containerId, fragment, fragment.getClass().getName());
		if (addToBackStack) {
			transaction.addToBackStack(fragment.getClass().getName());
		}
		transaction.commitAllowingStateLoss();
	}
	
	protected void addFragmentAndAddToBackStack(int containerId, Fragment fragment) {
		addFragment(containerId, fragment, true);
	}
	
	protected void addFragment(int containerId, Fragment fragment) {
		addFragment(containerId, fragment, false);
	}
	
	/**
	 * Uses commit, which throws if called after the activity has saved its state.
	 */
	protected void removeFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.remove(fragment);
		transaction.commit();
	}
	
	/**
	 * Reuses a fragment already tagged with the class name; unlike addFragment, it does not return
	 * early when that fragment is already added.
	 */
	private void replaceFragment(int containerId, Fragment fragment, boolean addToBackStack) {
		Fragment fragment1 = getSupportFragmentManager().findFragmentByTag(fragment.getClass().getName());
		if (fragment1 != null) {
			fragment = fragment1;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(containerId, fragment, fragment.getClass().getName());
		if (addToBackStack) {
			transaction.addToBackStack(fragment.getClass().getName());
		}
		transaction.commitAllowingStateLoss();
	}
	
	protected void replaceFragmentAndAddToBackStack(int containerId, Fragment fragment) {
		replaceFragment(containerId, fragment, true);
	}
	
	protected void replaceFragment(int containerId, Fragment fragment) {
		replaceFragment(containerId, fragment, false);
	}
}
