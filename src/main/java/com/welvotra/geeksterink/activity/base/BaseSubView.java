/*
 * Base fragment that takes the host activity as its callback interface when attached. It builds
 * its view model from the "VM" argument through LoginFlow and routes toast and error messages to a
 * Toast. The view model is a StubVM until onAttach runs. Between onDetach and the next onAttach,
 * the callbacks fall back to the dummy from createDummyCallback.
 */
package com.welvotra.geeksterink.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.welvotra.geeksterink.flow.Flow;
import com.welvotra.geeksterink.flow.LoginFlow;
import com.welvotra.geeksterink.modules.interfaces.Action;

public abstract class BaseSubView<C, VM extends BaseViewModel> extends Fragment {

	private static final String TAG = BaseSubView.class.getSimpleName();
	protected VM mViewModel = (VM) new StubVM();

	/**
	 * Built during field initialization, before subclass fields are set, so createDummyCallback
	 * must not depend on them.
	 */
	private final C DUMMY_CALLBACKS = createDummyCallback();

	protected C mCallbacks = DUMMY_CALLBACKS;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.mCallbacks = (C) activity;
		} catch (ClassCastException e) {
			throw new RuntimeException("Cant cast activity yo callbacks");
		}
		// The fragment must be created with arguments holding a Flow.AppVM under "VM"; the same
		// bundle is then handed to the view model.
		if (getArguments() == null) {
			throw new RuntimeException();
		}
		Flow.AppVM vmType = (Flow.AppVM) getArguments().getSerializable("VM");
		mViewModel = LoginFlow.getViewModel(vmType, getActivity(), getActivity().getSupportFragmentManager(), getActivity());
		mViewModel.setContext(getActivity());
		mViewModel.setBundle(getArguments());
		mViewModel.subscribeOnToastMessage(new Action<String>() {
			@Override
			public void call(String t) {
				Toast.makeText(getActivity(), t, Toast.LENGTH_SHORT).show();
			}
		});
		mViewModel.subscribeOnErrorMessageChanged(new Action<String>() {
			@Override
			public void call(String t) {
				Toast.makeText(getActivity(), t, Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected abstract C createDummyCallback();

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.inject(this, view);
		// Runs after ButterKnife injection each time the view is created, so the view model is
		// re-initialized with the activity on every view creation.
		mViewModel.initWithContext(getActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		mCallbacks = DUMMY_CALLBACKS;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mViewModel.onDestroy();
	}

}
