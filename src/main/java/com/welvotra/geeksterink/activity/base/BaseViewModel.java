/*
 * Base view model that holds a context, the argument bundle and single-listener channels for
 * progress, general, network, server, authorization and toast messages. Each setter stores the
 * value and calls that channel's listener through performAction, which does nothing when no
 * listener is subscribed. A later subscribe on a channel replaces the earlier listener. Views
 * subscribe to these channels and supply the context and bundle before use.
 */
package com.welvotra.geeksterink.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.welvotra.geeksterink.modules.interfaces.Action;
import com.welvotra.geeksterink.modules.interfaces.GAction;

public abstract class BaseViewModel implements Parcelable {
    private static final String TAG = BaseViewModel.class.getSimpleName();

    protected Context mContext;

    protected Bundle mBundle;

    private boolean isProgressShown;
    private GAction<Boolean> isProgressShownListener;

    protected String mErrorMessage;
    protected GAction<String> onError;

    private String mNetworkErrorMessage;
    private GAction<String> onNetworkError;
    private String mServerErrorMessage;
    private GAction<String> onServerError;
    private String mAuthorizationMessage;
    private GAction<String> onAuthorizationError;

    private String mToastMessage;
    private GAction<String> onMessage;

    public void setProgressVisible(boolean isVisible) {
        this.isProgressShown = isVisible;

        performAction(isProgressShownListener, isVisible);
    }
    public void subscribeOnProgressStateChanged(GAction<Boolean> action) {
        this.isProgressShownListener = action;
    }

    public void setErrorMessage(String errorMessage) {
        this.mErrorMessage  = errorMessage;
        performAction(onError, errorMessage);
    }

    public void setNetworkErrorMessage(String errorMessage) {
        this.mNetworkErrorMessage = errorMessage;
        performAction(onNetworkError, errorMessage);
    }

    public void setAuthorizationMessage(String message) {
        mAuthorizationMessage = message;
        performAction(onAuthorizationError, message);
    }

    public void setServerErrorMessage(String message) {
        mServerErrorMessage = message;
        performAction(onServerError, message);
    }

    public void setToastMessage(String message) {
        mToastMessage = message;
        performAction(onMessage, message);
    }

    /**
     * Ready-made failure callback: hides progress, then calls onGeneralErrorOccured, which by
     * default sets the error message and so calls the onError listener; subclasses can override
     * that hook.
     */
    protected Action<String> ACTION_ERROR_TOAST = new Action<String>() {

        @Override
        public void call(String t) {
            setProgressVisible(false);
            onGeneralErrorOccured(t);
        }
    };

    /**
     * Failure callback that only hides progress and reports nothing.
     */
    protected Action<String> ACTION_ERROR_LOG = new Action<String>() {

        @Override
        public void call(String t) {
            setProgressVisible(false);
        }
    };

    protected <T> void performAction(GAction<T> action, T value) {
        if (action != null) {
            action.call(value);
        }
    }

    /**
     * Views call this on each resume or view creation. Subclasses override it to fetch modules, as
     * MainViewModel does, and calling super keeps mContext set.
     */
    public void initWithContext(Context context) {
        this.mContext = context;
    }

    protected void onGeneralErrorOccured(String errorMessage) {
        setErrorMessage(errorMessage);
    }

    public void subscribeOnErrorMessageChanged(GAction<String> action) {
        this.onError = action;
    }
    
    protected void subscribeOnNetworkError(GAction<String> errorProcessor) {
    	onNetworkError = errorProcessor;
    }

    protected void subscribeOnServerSideError(GAction<String> errorProcessor) {
        onServerError = errorProcessor;
    }

    protected void subscribeOnAuthorizationError(GAction<String> errorProcessor) {
        onAuthorizationError = errorProcessor;
    }

    protected void subscribeOnToastMessage(GAction<String> vmMessage) {
        onMessage = vmMessage;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Sets the same field as initWithContext; the views call it right after creating the model, so
     * mContext is set before the first initWithContext.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setBundle(Bundle bundle) {
        this.mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    /**
     * No-op; BaseSubView calls it when its fragment is destroyed.
     */
    public void onDestroy() {
        
    }

    public void onStop() {
    }
}
