/*
 * Shows the search tabs: a pager whose pages come from the view model's adapter, with a tab strip
 * kept in step with it. The adapter is fetched in onCreateView, before the views are bound.
 * onViewCreated then sets it on the pager and adds one tab per page, titled by the adapter's page
 * title. Selecting a tab moves the pager, and a page change selects the matching tab, so the two
 * listeners keep each other in sync.
 */
package com.welvotra.geeksterink.activity.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseSubView;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

/**
 * The search tabs (artists, city, tags) over a pager of {@link SearchRecycleView}s. It shares the
 * profile tabs' layout and hides the user view and the upload button.
 */
public class SearchTabsFragment extends BaseSubView<Object, SearchTabsViewModel>
        implements MaterialTabListener {
    public static final String TAG = SearchTabsFragment.class.getSimpleName();

    @InjectView(R.id.sliding_tabs)
    protected MaterialTabHost mSlidingTabLayout;

    @InjectView(R.id.viewpager)
    protected ViewPager mViewPager;

    @InjectView(R.id.user_view)
    protected View mUserView;

    @InjectView(R.id.fab_upload)
    protected View mUploadButton;

    private PagerAdapter pagerAdapter;

    public static SearchTabsFragment newInstance() {
        return new SearchTabsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The adapter gets the child fragment manager, so its pages are managed inside this
        // fragment. It is stored here because onViewCreated, which runs after this returns, reads
        // it.
        pagerAdapter = mViewModel.getViewPagerAdapter(getChildFragmentManager());
        return inflater.inflate(R.layout.fragment_sliding_base_with_text, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUserView.setVisibility(View.GONE);
        mUploadButton.setVisibility(View.GONE);

        mViewPager.setAdapter(pagerAdapter);
        // ViewPager does not accept a limit below 1, so this keeps the default of one page kept on
        // each side of the current one.
        mViewPager.setOffscreenPageLimit(0);

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes the pager instead of tapping a
                // tab.
                mSlidingTabLayout.setSelectedNavigationItem(position);
            }
        });

        // Tabs are added in adapter order, so tab position i is page i; onTabSelected relies on
        // that match.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            mSlidingTabLayout.addTab(
                    mSlidingTabLayout.newTab()
                            .setText(pagerAdapter.getPageTitle(i))
                            .setTabListener(this));
        }
    }

    @Override
    protected Object createDummyCallback() {
        // Returns no callback object for this fragment.
        return null;
    }

    @Override
    public void onTabSelected(MaterialTab materialTab) {
        mViewPager.setCurrentItem(materialTab.getPosition());
    }

    @Override
    public void onTabReselected(MaterialTab materialTab) {
    }

    @Override
    public void onTabUnselected(MaterialTab materialTab) {
    }
}
