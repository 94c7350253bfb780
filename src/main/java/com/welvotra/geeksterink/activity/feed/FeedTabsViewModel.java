/*
 * Supplies the feed tabs' pager adapter and the icon for each tab. The adapter builds each page
 * fragment from the page class list and passes the matching page view model to it. initWithContext
 * fills the icons, so it must run before getIcon is used, while the parcel constructor leaves all
 * state to the base class.
 */
package com.welvotra.geeksterink.activity.feed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseTabsViewModel;
import com.welvotra.geeksterink.view.IconicAdapter;

import java.util.ArrayList;
import java.util.List;

public class FeedTabsViewModel extends BaseTabsViewModel {
    private static final String TAG = FeedTabsViewModel.class.getSimpleName();

    private List<Drawable> tabsIcons;

    @Override
    public void initWithContext(Context context) {
        super.initWithContext(context);

        // Icons are added by index, so the first icon pairs with the first page class and the
        // second with the second.
        tabsIcons = new ArrayList<>(tabsFragmentClasses.size());

        Resources res = mContext.getResources();
        tabsIcons.add(res.getDrawable(R.drawable.ic_home));
        tabsIcons.add(res.getDrawable(R.drawable.ic_popular));
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public FeedTabsViewModel(){}

    public FeedTabsViewModel(Parcel in) {
        super(in);
    }


    @Override
    public PagerAdapter getViewPagerAdapter(FragmentManager childFM) {
        return new SamplePagerAdapter(childFM);
    }

    public void startPhotoUploading() {
        uploadPhotoTransition.perform();
    }

    class SamplePagerAdapter extends FragmentPagerAdapter implements IconicAdapter {

        public SamplePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when its manager has no fragment for the position
         * yet; otherwise the existing fragment is reused.
         */
        @Override
        public Fragment getItem(int position) {
            // The page class and its view model share an index, so page i receives entry i of
            // tabsViewModels.
            Class<?> frClass = tabsFragmentClasses.get(position);
            Fragment f = null;
            try {
                // Reflective creation needs an accessible no-argument constructor on each page
                // class.
                f = (Fragment) frClass.newInstance();
                Bundle b = new Bundle();
                // The page's view model is handed over in the fragment arguments under the key VM.
                b.putSerializable("VM", tabsViewModels.get(position));
                f.setArguments(b);
            } catch (java.lang.InstantiationException | IllegalAccessException e) {
            }
            return f;
        }

        @Override
        public int getCount() {
            return tabsFragmentClasses.size();
        }

        @Override
        public Drawable getIcon(int position) {
            return tabsIcons.get(position);
        }
    }

    public static final Parcelable.Creator<FeedTabsViewModel> CREATOR = new Parcelable.Creator<FeedTabsViewModel>() {
        public FeedTabsViewModel createFromParcel(Parcel source) {
            return new FeedTabsViewModel(source);
        }

        public FeedTabsViewModel[] newArray(int size) {
            return new FeedTabsViewModel[size];
        }
    };

}
