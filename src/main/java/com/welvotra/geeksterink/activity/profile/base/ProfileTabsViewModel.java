/*
 * Builds a two-tab profile pager. initWithContext reads the tab titles from a string-array
 * resource, and getViewPagerAdapter returns an adapter that creates one fragment per class in
 * tabsFragmentClasses when it is needed. Each fragment gets a copy of the shared mBundle plus the
 * matching tabsViewModels entry under "VM", so fragment classes, titles and tabsViewModels must
 * line up by index. Only the fragment class list goes through a Parcel; the titles and the action
 * handler are rebuilt by initWithContext, which must run before page titles are requested or
 * setOnUserChanged is called.
 */
package com.welvotra.geeksterink.activity.profile.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseTabsViewModel;
import com.welvotra.geeksterink.model.GUser;
import com.welvotra.geeksterink.modules.ModuleProvider;
import com.welvotra.geeksterink.modules.interfaces.Action;
import com.welvotra.geeksterink.modules.interfaces.GActionHandler;

import java.util.ArrayList;
import java.util.List;

public class ProfileTabsViewModel extends BaseTabsViewModel {
    private static final String TAG = ProfileTabsViewModel.class.getSimpleName();

    /**
     * Indexes into the profile_tabs string array, which needs at least two entries or
     * initWithContext throws ArrayIndexOutOfBoundsException.
     */
    private static final int MY_PHOTO_POSITION = 0;
    private static final int MY_DRIPS_POSITION = 1;

    public List<String> titles;
    private GActionHandler mActionHandler;

    public List<Class<? extends Fragment>> tabsFragmentClasses = new ArrayList<>();

    public static ProfileTabsViewModel newInstance() {
        return new ProfileTabsViewModel();
    }

    public ProfileTabsViewModel() {
    }

    public ProfileTabsViewModel(Parcel in) {
        // Reads the classes in the order writeToParcel wrote them, filling the list created by the
        // field initializer.
        in.readList(tabsFragmentClasses, Fragment.class.getClassLoader());
    }

    @Override
    public void initWithContext(Context context) {
        super.initWithContext(context);
        mActionHandler = ModuleProvider.get().getActionHandlerModule();
        String[] menu = mContext.getResources().getStringArray(R.array.profile_tabs);
        // titles always holds exactly two entries, so tabsFragmentClasses must hold no more than
        // two classes for getPageTitle to find a title for every page.
        titles = new ArrayList<>();
        titles.add(menu[MY_PHOTO_POSITION]);
        titles.add(menu[MY_DRIPS_POSITION]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(tabsFragmentClasses);
    }

    public static final Parcelable.Creator<ProfileTabsViewModel> CREATOR = new Parcelable.Creator<ProfileTabsViewModel>() {
        @Override
        public ProfileTabsViewModel createFromParcel(Parcel source) {
            return new ProfileTabsViewModel(source);
        }

        @Override
        public ProfileTabsViewModel[] newArray(int size) {
            return new ProfileTabsViewModel[size];
        }
    };

    @Override
    public PagerAdapter getViewPagerAdapter(FragmentManager childFM) {
        return new SamplePagerAdapter(childFM);
    }

    class SamplePagerAdapter extends FragmentPagerAdapter {

        public SamplePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for the position is attached
            // yet; the fragment is then created through its no-argument constructor.
            Class<?> fragmentClass = tabsFragmentClasses.get(position);
            Fragment fragment = null;
            try {
                fragment = (Fragment) fragmentClass.newInstance();
                Bundle args = new Bundle();
                args.putSerializable("VM", tabsViewModels.get(position));
                // Starts from a copy of mBundle so the fragment's "VM" entry overrides any same
                // key without changing the shared mBundle.
                Bundle allArgs = new Bundle(mBundle);
                allArgs.putAll(args);
                fragment.setArguments(allArgs);
            } catch (InstantiationException | IllegalAccessException e) {
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count comes from the class list, not from titles.
            return tabsFragmentClasses.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


    public void startPhotoUploading() {
        uploadPhotoTransition.perform();
    }

    @Override
    public boolean isShowUserView() {
        // True when there is no bundle or "object_id" holds a non-empty string; a bundle with
        // object_id "" or with no such key gives false.
        return mBundle == null || !mBundle.getString("object_id", "").equals("");
    }

    public void setOnUserChanged(String userId, Action<GUser> action) {
        // The lookup result goes to action and any error goes to ACTION_ERROR_TOAST;
        // mActionHandler is set only in initWithContext.
        mActionHandler.getUserForProfile(userId, action, ACTION_ERROR_TOAST);
    }
}
