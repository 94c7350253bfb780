/*
 * Shows the navigation drawer: a profile header with avatar, name, bio and website above a list of
 * menu entries, all fed by a MenuViewModel. onCreate registers one listener per view-model
 * property, and each listener writes to an injected view or to the DrawerLayout. onResume reads
 * the current user again, so profile edits made on other screens appear when the drawer comes
 * back. onCreateView announces the fragment to its host before inflating, and the host's setUp
 * must supply the drawer layout and container before onViewCreated and the drawer listeners use
 * them. Tapping an item closes the drawer and reports a MenuItems value to the callbacks.
 */
package com.welvotra.geeksterink.activity.menu;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.parse.ParseUser;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseSubView;
import com.welvotra.geeksterink.activity.feed.controllers.NavigationDrawerCallbacks;
import com.welvotra.geeksterink.model.GUser;
import com.welvotra.geeksterink.modules.interfaces.Action;
import com.welvotra.geeksterink.utils.ImageUtils;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends BaseSubView<NavigationDrawerCallbacks, MenuViewModel> {

    private DrawerLayout mDrawerLayout;
    private ImageLoader mImageLoader;
    private View mFragmentContainerView;
    @InjectView(R.id.img_my_avatar) protected ImageView mAvatarImage;
    @InjectView(R.id.txt_my_name) protected TextView mMyName;
    @InjectView(R.id.txt_my_bio) protected TextView mMyBio;
    @InjectView(R.id.txt_my_website) protected TextView mMyWebsite;
    @InjectView(R.id.list) protected ListView mDrawerListView;

    public static NavigationDrawerFragment newInstance() {
        return new NavigationDrawerFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The shared loader instance used by updateProfile.
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Announces the fragment before inflation so the host can call setUp before onViewCreated
        // uses mDrawerLayout.
        mCallbacks.onAttached(NavigationDrawerFragment.this);
        return inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the header picks up changes to the user's profile.
        updateProfile();
    }

    private void updateProfile() {
        GUser user = (GUser) ParseUser.getCurrentUser();
        mViewModel.setUsername(user.getUsername());
        mViewModel.setWebsite(user.getWebsite());
        mViewModel.setBio(user.getBio());

        String url = user.getProfilePictureUrl();
        mImageLoader.loadImage(url, ImageUtils.UIL_PROFILE_DISPLAY_OPTIONS, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The load can finish after the fragment has detached; with no activity there are
                // no resources for the drawable, so the bitmap is dropped.
                if (getActivity() != null) {
                    mViewModel.setUserAvatar(new BitmapDrawable(getActivity().getResources(), loadedImage));
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Each subscribe call here replaces any earlier listener for the same property on the view
        // model.
        mViewModel.subscribeOnCurrentMenuItemChanged(new Action<Integer>() {
            @Override
            public void call(Integer integer) {
                // On recreation the restored selection is not sent again, so the host does not
                // navigate a second time.
                if (savedInstanceState == null) {
                    selectItem(integer);
                }
            }
        });
        mViewModel.subscribeOnMenuAdapterChanged(new Action<MenuAdapter>() {
            @Override
            public void call(MenuAdapter adapter) {
                // Needs the injected list view to exist when the adapter is announced.
                mDrawerListView.setAdapter(adapter);
            }
        });
        mViewModel.subscribeOnMenuOpenStateChanged(new Action<Boolean>() {
            @Override
            public void call(Boolean arg) {
                if (arg) {
                    // mFragmentContainerView is the view that setUp looked up in the activity.
                    mDrawerLayout.openDrawer(mFragmentContainerView);
                } else {
                    mDrawerLayout.closeDrawer(mFragmentContainerView);
                }
            }
        });

        mViewModel.subscribeOnUsernameChanged(new Action<String>() {
            @Override
            public void call(String s) {
                mMyName.setText(s);
            }
        });

        mViewModel.subscribeOnWebsiteChanged(new Action<String>() {
            @Override
            public void call(String s) {
                mMyWebsite.setText(s);
            }
        });

        mViewModel.subscribeOnBioChanged(new Action<String>() {
            @Override
            public void call(String s) {
                mMyBio.setText(s);
            }
        });

        mViewModel.subscribeOnAvatarChanged(new Action<BitmapDrawable>() {
            @Override
            public void call(BitmapDrawable drawable) {
                // Checked because the avatar can arrive asynchronously after reset has nulled the
                // view fields.
                if (mAvatarImage != null) {
                    mAvatarImage.setImageDrawable(drawable);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // fragmentId names the view that holds this fragment inside the activity; that view is
        // what the drawer opens and closes.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

        // The cast needs the host activity to be an ActionBarActivity.
        mViewModel.setUpDrawer((ActionBarActivity) getActivity(), mDrawerLayout);
    }

    @OnItemClick(R.id.list) protected void selectItem(int position) {
        mDrawerLayout.closeDrawers();
        // Example: tapping row 2 yields SETTINGS; positions must fall within the seven constants.
        mCallbacks.onNavigationDrawerItemSelected(MenuItems.get(position));
    }

    public enum MenuItems {
        MY_PHOTOS(0), MY_DRIPS(1), SETTINGS(2), PRIVACY(3), TERMS_OF_SERVICE(4), GUIDELINES(5), LOG_OUT(6);

        /**
         * Equal to each constant's ordinal; get looks constants up by index in values() and does
         * not read this field, so get(6) returns LOG_OUT.
         */
        int position;

        MenuItems(int position) {
            this.position = position;
        }

        public static MenuItems get(int position) {
            return values()[position];
        }
    }

    @Override
    protected NavigationDrawerCallbacks createDummyCallback() {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passed on so the drawer toggle's indicator matches the new configuration.
        mViewModel.changeConfiguration(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the item first, and only items it leaves unhandled go to the
        // default handling.
        return mViewModel.optionItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.layout_profile)
    protected void onProfileClicked() {
        mViewModel.onProfileClicked();
    }
}
