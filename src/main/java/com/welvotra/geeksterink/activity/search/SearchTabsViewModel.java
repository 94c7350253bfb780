/*
 * Builds the search screen's tab pager. initWithContext loads three tab titles from string
 * resources, and the inner adapter creates each tab's fragment by reflection from
 * tabsFragmentClasses. It passes that fragment the matching entry of tabsViewModels under "VM" and
 * the page title under TITLE. The page count follows tabsFragmentClasses, while titles are looked
 * up in tabsTitles by the same position, so the two lists must line up by index.
 */
package com.welvotra.geeksterink.activity.search;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseTabsViewModel;

import java.util.ArrayList;
import java.util.List;

public class SearchTabsViewModel extends BaseTabsViewModel {
    private static final String TAG = SearchTabsViewModel.class.getSimpleName();
    private List<String> tabsTitles;
    public static final String TITLE = "title";

    @Override
    public void initWithContext(Context context) {
        super.initWithContext(context);
        // The size argument only sets the initial capacity; exactly three titles are added
        // whatever the class count is.
        tabsTitles = new ArrayList<>(tabsFragmentClasses.size());
        Resources resources = mContext.getResources();
        // SearchRecycleView maps the title it receives to a search key, so these resource values
        // decide which key each tab searches by.
        tabsTitles.add(resources.getString(R.string.title_page_artists));
        tabsTitles.add(resources.getString(R.string.title_page_city));
        tabsTitles.add(resources.getString(R.string.title_page_tags));
    }

    public SearchTabsViewModel() {
    }

    public SearchTabsViewModel(Parcel in) {
        super(in);
    }

    @Override
    public PagerAdapter getViewPagerAdapter(FragmentManager childFM) {
        return new SectionsPagerAdapter(childFM);
    }

    class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Class<?> frClass = tabsFragmentClasses.get(position);
            Fragment fragment = null;
            try {
                // This needs a public no-argument constructor; if instantiation fails, the
                // exception is ignored and null is returned.
                fragment = (Fragment)frClass.newInstance();
                Bundle args = new Bundle();
                args.putSerializable("VM", tabsViewModels.get(position));
                // SearchRecycleView.onAttach reads this value as its mTitle.
                args.putString(TITLE, getPageTitle(position).toString());
                fragment.setArguments(args);

            } catch (InstantiationException | IllegalAccessException e) {
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabsFragmentClasses.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabsTitles.get(position);
        }
    }

    public static final Parcelable.Creator<SearchTabsViewModel> CREATOR = new Parcelable.Creator<SearchTabsViewModel>() {
        public SearchTabsViewModel createFromParcel(Parcel source) {
            return new SearchTabsViewModel(source);
        }

        public SearchTabsViewModel[] newArray(int size) {
            return new SearchTabsViewModel[size];
        }
    };
}
