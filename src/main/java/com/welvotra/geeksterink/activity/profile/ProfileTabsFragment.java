/*
 * Fragment showing a tabbed pager of profile pages, with an optional header carrying a user's
 * avatar and name. onCreateView takes the pager adapter from the view model before inflating the
 * layout. onViewCreated then installs that adapter and creates one tab per page. It keeps the tab
 * host and pager in step both ways: a swipe selects the matching tab, and a tab selection moves
 * the pager. When the view model asks for the header, the fragment subscribes to user changes for
 * the model's user id. It fills the name and loads the avatar through Universal Image Loader. The
 * upload button delegates to the view model.
 */
package com.welvotra.geeksterink.activity.profile;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseSubView;
import com.welvotra.geeksterink.activity.profile.base.ProfileTabsViewModel;
import com.welvotra.geeksterink.model.GUser;
import com.welvotra.geeksterink.modules.interfaces.Action;
import com.welvotra.geeksterink.utils.ImageUtils;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

public class ProfileTabsFragment extends BaseSubView<Object, ProfileTabsViewModel> implements
        MaterialTabListener {
    public static final String TAG = ProfileTabsFragment.class.getSimpleName();

    @InjectView(R.id.sliding_tabs)
    protected MaterialTabHost mSlidingTabLayout;

    @InjectView(R.id.viewpager)
    protected ViewPager mViewPager;

    @InjectView(R.id.user_view)
    protected LinearLayout mUserView;

    @InjectView(R.id.img_avatar)
    protected ImageView mUserAvatar;

    @InjectView(R.id.txt_artist_name)
    protected TextView mUsername;

    private PagerAdapter pagerAdapter;

    private ImageLoader mImageLoader;

    public static ProfileTabsFragment newInstance() {
        return new ProfileTabsFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The image-loader singleton is fetched on attach so the header callback can use it.
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The child fragment manager is passed because the pages are nested fragments owned by
        // this fragment.
        this.pagerAdapter = this.mViewModel.getViewPagerAdapter(getChildFragmentManager());
        return inflater.inflate(R.layout.fragment_sliding_base_with_text, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // GONE removes the header from layout entirely, rather than leaving blank space.
        if (this.mViewModel.isShowUserView()) {
            initUserView();
        } else {
            mUserView.setVisibility(View.GONE);
        }

        this.mViewPager.setAdapter(this.pagerAdapter);
        // The support ViewPager raises any limit below 1 to 1, so adjacent pages are still kept
        // alive.
        this.mViewPager.setOffscreenPageLimit(0);

        // A swipe selects the matching tab.
        this.mViewPager.setOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        ProfileTabsFragment.this.mSlidingTabLayout.setSelectedNavigationItem(position);
                    }
                });

        // Tabs are added in adapter order, so tab position i matches page i. onTabSelected relies
        // on this to map a tab back to its page.
        for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
            this.mSlidingTabLayout.addTab(
                    this.mSlidingTabLayout.newTab()
                            .setText(pagerAdapter.getPageTitle(i))
                            .setTabListener(this));
        }
    }

    private void initUserView(){
        mViewModel.setOnUserChanged(
                mViewModel.getUserId(), new Action<GUser>() {
                    @Override
                    public void call(GUser gUser) {
                        // Updates that arrive while the fragment is not visible are dropped rather
                        // than applied.
                        if(isVisible()){
                            mUsername.setText(gUser.getUsername());
                            mImageLoader.displayImage(gUser.getProfilePictureUrl(), mUserAvatar, ImageUtils.UIL_PROFILE_DISPLAY_OPTIONS);
                        }
                    }
                });
        mUserView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.fab_upload)
    protected void OnUploadClicked() {
        mViewModel.startPhotoUploading();
    }

    @Override
    protected Object createDummyCallback() {
        // The callback type is Object, and null is supplied as the default callback.
        return null;
    }

    @Override
    public void onTabSelected(MaterialTab materialTab) {
        // Moving the pager fires onPageSelected, which selects the same tab again.
        mViewPager.setCurrentItem(materialTab.getPosition());
    }

    @Override
    public void onTabReselected(MaterialTab materialTab) {
    }

    @Override
    public void onTabUnselected(MaterialTab materialTab) {
    }
}
