/*
 * View model for the main screen, in which each show method performs one of the Transition fields.
 * The three document pages first attach a bundle with a raw resource id under "page". Logging out
 * unsubscribes from notifications, logs out of Parse, marks preferences as logged out, notifies
 * the one subscribed GAction, resets stored login data and closes the Facebook session. Eight of
 * the transitions are parcelled in a fixed order that the Parcel constructor reads back.
 */
package com.welvotra.geeksterink;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;

import com.facebook.Session;
import com.parse.ParseUser;
import com.welvotra.geeksterink.activity.base.BaseViewModel;
import com.welvotra.geeksterink.flow.trans2.Transition;
import com.welvotra.geeksterink.modules.ModuleProvider;
import com.welvotra.geeksterink.modules.interfaces.GAction;
import com.welvotra.geeksterink.modules.interfaces.GPreferences;
import com.welvotra.geeksterink.utils.LoginUtils;
import com.welvotra.geeksterink.utils.NotificationsIntentService;

public class MainViewModel extends BaseViewModel {

	private GPreferences mPreferences;
	/**
	 * Single logout listener; subscribeOnLogoutStateChanged replaces any earlier one, and while it
	 * is null nobody is told.
	 */
	private GAction<Boolean> mOnLogOutStateChanged;

	private boolean isLoggedOut = false;

	public Transition slidingTabsTransition = new Transition();
	public Transition myProfileTransition = new Transition();
	public Transition settingsTransition = new Transition();
	public Transition searchTransition = new Transition();
	public Transition menuTransition = new Transition();
	public Transition loginTransition = new Transition();
	public Transition privacyPolicyTransition = new Transition();
	public Transition termsOfServiceTransition = new Transition();
	public Transition communityGuidelinesTransition = new Transition();
	public Transition editProfileTransition = new Transition();

	@Override
	public void initWithContext(Context context) {
		super.initWithContext(context);

		mPreferences = ModuleProvider.get().getPreferencesModule();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the read order in MainViewModel(Parcel). loginTransition and
	 * editProfileTransition are not written, so a restored instance gets new ones from the field
	 * initializers.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(slidingTabsTransition, 0);
		dest.writeParcelable(menuTransition, 0);
		dest.writeParcelable(myProfileTransition, 0);
		dest.writeParcelable(settingsTransition, 0);
		dest.writeParcelable(searchTransition, 0);
		dest.writeParcelable(privacyPolicyTransition, 0);
		dest.writeParcelable(termsOfServiceTransition, 0);
		dest.writeParcelable(communityGuidelinesTransition, 0);
	}

	public MainViewModel() {
	}

	/**
	 * Field initializers run first, then the eight parcelled transitions replace them in write
	 * order: sliding tabs, menu, my profile, settings, search, privacy policy, terms of service,
	 * community guidelines.
	 */
	private MainViewModel(Parcel in) {
		super();
		slidingTabsTransition = in.readParcelable(Transition.class.getClassLoader());
		menuTransition = in.readParcelable(Transition.class.getClassLoader());
		myProfileTransition = in.readParcelable(Transition.class.getClassLoader());
		settingsTransition = in.readParcelable(Transition.class.getClassLoader());
		searchTransition = in.readParcelable(Transition.class.getClassLoader());

		privacyPolicyTransition = in.readParcelable(Transition.class.getClassLoader());
		termsOfServiceTransition = in.readParcelable(Transition.class.getClassLoader());
		communityGuidelinesTransition = in.readParcelable(Transition.class.getClassLoader());
	}

	public void showSlidingTabs() {
		this.slidingTabsTransition.perform();
	}

	public void showMenu(FragmentManager supportFragmentManager) {
		this.menuTransition.perform();
	}

	public void showMyPhotos() {
		this.myProfileTransition.perform();
	}

	public void showSettings() {
		this.settingsTransition.perform();
	}

	public void showSearch() {
		this.searchTransition.perform();
	}

	public void showEditProfile() {
		this.editProfileTransition.perform();
	}

	public void showLogin() {
		this.loginTransition.perform();
	}

	public static final Parcelable.Creator<MainViewModel> CREATOR = new Parcelable.Creator<MainViewModel>() {

		@Override
		public MainViewModel createFromParcel(Parcel source) {
			return new MainViewModel(source);
		}

		@Override
		public MainViewModel[] newArray(int size) {
			return new MainViewModel[size];
		}
	};

	/**
	 * The bundle carries the raw resource id under "page" and is attached with addArgs before
	 * perform, so this transition carries it.
	 */
	public void showPrivacyPolicy() {
		Bundle bundle = new Bundle();
		bundle.putInt("page", R.raw.geeksterink_privacy_policy);
		privacyPolicyTransition.addArgs(bundle);
		privacyPolicyTransition.perform();
	}

	public void showTermsOfService() {
		Bundle bundle = new Bundle();
		bundle.putInt("page", R.raw.geeksterink_terms_of_use);
		termsOfServiceTransition.addArgs(bundle);
		termsOfServiceTransition.perform();
	}

	public void showCommunityGuidelinesOfService() {
		Bundle bundle = new Bundle();
		bundle.putInt("page", R.raw.geeksterink_community_guidelines);
		communityGuidelinesTransition.addArgs(bundle);
		communityGuidelinesTransition.perform();
	}

	/**
	 * Notifications are unsubscribed first, using mContext from initWithContext or setContext.
	 * setLoggedOut notifies the subscriber before login data is reset and Facebook is closed.
	 */
	public void logOut() {
		NotificationsIntentService.subscribeOnNotifications(mContext, false);

		ParseUser.logOut();
		setLoggedOut(true);

		LoginUtils.resetLogin(mContext);
		callFacebookLogout(mContext);
	}

	/**
	 * An active session is closed only if it is still open. With no active session, a new one is
	 * made active and closed at once, which clears any cached Facebook token information.
	 */
	public static void callFacebookLogout(Context context) {
		Session session = Session.getActiveSession();
		if (session != null) {
			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
		} else {
			session = new Session(context);
			Session.setActiveSession(session);
			session.closeAndClearTokenInformation();
		}
	}

	/**
	 * Stores the flag, writes a logged-out state to preferences and then notifies the subscriber;
	 * mPreferences comes from initWithContext, so that call must have happened first.
	 */
	private void setLoggedOut(boolean isLoggedOut) {
		this.isLoggedOut = isLoggedOut;
		mPreferences.setUserLoggedIn(false);
		performAction(mOnLogOutStateChanged, isLoggedOut);
	}

	public void subscribeOnLogoutStateChanged(GAction<Boolean> action) {
		this.mOnLogOutStateChanged = action;
	}
}
