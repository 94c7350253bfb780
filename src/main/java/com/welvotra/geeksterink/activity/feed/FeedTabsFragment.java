/*
 * Hosts the feed tabs: a view pager whose pages come from the view model's adapter, a tab strip
 * with one icon tab per page, and an upload button. The pager and tabs keep each other in step, so
 * swiping selects the matching tab and picking a tab moves the pager. The adapter is built in
 * onCreateView and attached in onViewCreated, which runs after it.
 */
package com.welvotra.geeksterink.activity.feed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;
import butterknife.OnClick;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseSubView;
import com.welvotra.geeksterink.view.IconicAdapter;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

public class FeedTabsFragment extends BaseSubView<Object, FeedTabsViewModel>
        implements MaterialTabListener {
    public static final String TAG = FeedTabsFragment.class.getSimpleName();

    @InjectView(R.id.sliding_tabs)
    protected MaterialTabHost mSlidingTabLayout;

    @InjectView(R.id.viewpager)
    protected ViewPager mViewPager;

    private PagerAdapter pagerAdapter;

    public FeedTabsFragment() {
        // Required empty public constructor
    }

    public static FeedTabsFragment  newInstance() {
        return new FeedTabsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The child fragment manager makes the page fragments belong to this fragment.
        pagerAdapter = mViewModel.getViewPagerAdapter(getChildFragmentManager());

        return inflater.inflate(R.layout.fragment_sliding_base_with_icons, container, false);
    }

    @Override
    protected Object createDummyCallback() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOffscreenPageLimit(0);

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mSlidingTabLayout.setSelectedNavigationItem(position);
            }
        });

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // The adapter must implement IconicAdapter or this cast fails. Icon i goes on tab i,
            // so tab positions match page positions.
            Drawable icon = ((IconicAdapter) pagerAdapter).getIcon(i);
            mSlidingTabLayout.addTab(
                    mSlidingTabLayout.newTab()
                            .setIcon(icon)
                            .setTabListener(this));
        }
    }

    @OnClick(R.id.fab_upload)
    protected void OnUploadClicked() {
        // Uploading is left to the view model's upload transition.
        mViewModel.startPhotoUploading();
    }

    @Override
    public void onTabSelected(MaterialTab materialTab) {
        // Tab positions equal page indexes because the tabs were added in page order.
        mViewPager.setCurrentItem(materialTab.getPosition());
    }

    @Override
    public void onTabReselected(MaterialTab materialTab) {

    }

    @Override
    public void onTabUnselected(MaterialTab materialTab) {

    }
}
