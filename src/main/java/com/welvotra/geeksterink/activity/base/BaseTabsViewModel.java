/*
 * Base view model for tabbed screens; subclasses supply the pager adapter over the lists of tab
 * fragment classes and view model types.
 */
package com.welvotra.geeksterink.activity.base;

import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import com.welvotra.geeksterink.flow.Flow;
import com.welvotra.geeksterink.flow.trans2.Transition;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabsViewModel extends BaseViewModel {

	public Transition uploadPhotoTransition = new Transition();

	public List<Class<? extends Fragment>> tabsFragmentClasses = new ArrayList<Class<? extends Fragment>>();
	public List<Flow.AppVM> tabsViewModels = new ArrayList<Flow.AppVM>();

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Written in the order the Parcel constructor reads them; tabsViewModels is not parcelled and
	 * comes back empty.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(tabsFragmentClasses);
		dest.writeParcelable(uploadPhotoTransition, 0);
	}

	public BaseTabsViewModel() {

	}

	public BaseTabsViewModel(Parcel parcel) {
		parcel.readList(tabsFragmentClasses, Fragment.class.getClassLoader());
		uploadPhotoTransition = parcel.readParcelable(Transition.class.getClassLoader());
	}

	public abstract PagerAdapter getViewPagerAdapter(FragmentManager fragmentManager);

	public boolean isShowUserView() {
		return false;
	}

	/**
	 * Reads "object_id" from the bundle passed to setBundle; before that call mBundle is null and
	 * this throws.
	 */
	public String getUserId() {
		return mBundle.getString("object_id");
	}
}
