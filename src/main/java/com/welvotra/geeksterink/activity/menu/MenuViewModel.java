/*
 * Holds the drawer menu's state: the selected item, the open flag, the signed-in user's name,
 * website, bio and avatar, and the drawer toggle. Each setter stores its value and passes it to
 * that property's single listener through performAction. initWithContext reads the current Parse
 * user, builds the menu adapter and starts an asynchronous avatar load whose bitmap comes back
 * later through setUserAvatar. Subscribing only assigns the listener and never replays the stored
 * value, so a listener registered after a setter call misses that value. setUpDrawer creates the
 * toggle that changeConfiguration and optionItemSelected use, so it must run before them.
 */
package com.welvotra.geeksterink.activity.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.parse.ParseUser;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseViewModel;
import com.welvotra.geeksterink.flow.trans2.Transition;
import com.welvotra.geeksterink.model.GUser;
import com.welvotra.geeksterink.modules.ModuleProvider;
import com.welvotra.geeksterink.modules.interfaces.Action;
import com.welvotra.geeksterink.modules.interfaces.GAction;
import com.welvotra.geeksterink.modules.interfaces.GPreferences;
import com.welvotra.geeksterink.utils.ImageUtils;

public class MenuViewModel extends BaseViewModel {
    /**
     * Each on* field holds one listener; a second subscribe call replaces the first.
     */
    private GAction<Integer> onCurrentMenuItemChanged;
    private GAction<MenuAdapter> onMenuAdapterChanged;
    private GAction<Boolean> onMenuOpenStateChanged;
    private GAction<String> onUsernameChanged;
    private GAction<String> onBioChanged;
    private GAction<String> onWebsiteChanged;
    private GAction<BitmapDrawable> onAvatarChanged;
    private GPreferences mPreferences;
    private String mUsername;
    private String mWebsite;
    private String mBio;
    private BitmapDrawable mUserAvatar = new BitmapDrawable(Resources.getSystem(), "");
    /**
     * Restored from the parcel and announced again by initWithContext.
     */
    private int mCurrentSelectedMenuItem = 0;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Becomes true once the user has closed the drawer, or right away when there is no preferences
     * module; while it is false, setup opens the drawer.
     */
    private boolean mUserLearnedDrawer;

    /**
     * Run by onProfileClicked, and written to the parcel so it survives recreation.
     */
    public Transition editProfileTransition = new Transition();
    private boolean isMenuOpened;

    public MenuViewModel() {
    }

    /**
     * Reads the values in the order writeToParcel writes them: int, flag byte, transition.
     */
    public MenuViewModel(Parcel in) {
        mCurrentSelectedMenuItem = in.readInt();
        isMenuOpened = in.readByte() != 0;
        editProfileTransition = in.readParcelable(Transition.class.getClassLoader());
    }

    @Override
    public void initWithContext(Context context) {
        super.initWithContext(context);
        // Announces the restored selection again so the current listener can react to it.
        setCurrentMenuItem(mCurrentSelectedMenuItem);
        initAdapter();
        // The cast needs the current Parse user to be a GUser.
        GUser user = (GUser) ParseUser.getCurrentUser();
        setUsername(user.getUsername());
        setWebsite(user.getWebsite());
        setBio(user.getBio());

        String url = user.getProfilePictureUrl();
        // The bitmap arrives later through the loader's callback, so only the avatar listener
        // registered at that moment receives it.
        ImageLoader.getInstance().loadImage(url, ImageUtils.UIL_PROFILE_DISPLAY_OPTIONS, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                MenuViewModel.this.setUserAvatar(new BitmapDrawable(mContext.getResources(), loadedImage));
            }
        });
    }

    private void initAdapter() {
        // Only the first three entries get icons and the rest stay 0, which MenuAdapter draws with
        // no icon; the menu array needs at least three entries.
        String[] strMenu = mContext.getResources().getStringArray(R.array.menu);
        int[] drawableRes = new int[strMenu.length];
        drawableRes[0] = R.drawable.icon_feed;
        drawableRes[1] = R.drawable.ic_my_images;
        drawableRes[2] = R.drawable.ic_settings;
        MenuAdapter menuAdapter = new MenuAdapter(mContext, strMenu, drawableRes);
        setMenuAdapter(menuAdapter);
    }

    public void setCurrentMenuItem(int itemId) {
        mCurrentSelectedMenuItem = itemId;
        performAction(onCurrentMenuItemChanged, itemId);
    }

    public void subscribeOnCurrentMenuItemChanged(GAction<Integer> action) {
        this.onCurrentMenuItemChanged = action;
    }

    /**
     * The adapter is not kept here; it only reaches the current listener.
     */
    public void setMenuAdapter(MenuAdapter adapter) {
        performAction(onMenuAdapterChanged, adapter);
    }

    public void subscribeOnMenuAdapterChanged(Action<MenuAdapter> action) {
        this.onMenuAdapterChanged = action;
    }

    public void setMenuOpened(boolean isOpen) {
        this.isMenuOpened = isOpen;
        performAction(onMenuOpenStateChanged, isOpen);
    }

    public void subscribeOnMenuOpenStateChanged(Action<Boolean> action) {
        this.onMenuOpenStateChanged = action;
    }

    public void setUsername(String username) {
        mUsername = username;
        performAction(onUsernameChanged, username);
    }

    public void subscribeOnUsernameChanged(GAction<String> action) {
        this.onUsernameChanged = action;
    }

    public void setBio(String bio) {
        mBio = bio;
        performAction(onBioChanged, bio);
    }

    public void subscribeOnBioChanged(GAction<String> action) {
        this.onBioChanged = action;
    }

    public void setWebsite(String url) {
        mWebsite = url;
        performAction(onWebsiteChanged, url);
    }

    public void subscribeOnWebsiteChanged(GAction<String> action) {
        this.onWebsiteChanged = action;
    }

    public void setUserAvatar(BitmapDrawable drawable) {
        mUserAvatar = drawable;
        performAction(onAvatarChanged, drawable);
    }

    public void subscribeOnAvatarChanged(GAction<BitmapDrawable> action) {
        this.onAvatarChanged = action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the reads in the Parcel constructor.
        dest.writeInt(this.mCurrentSelectedMenuItem);
        // The open flag is written as one byte, 1 or 0, and read back as open when nonzero.
        dest.writeByte(isMenuOpened ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.editProfileTransition, flags);
    }

    public static final Parcelable.Creator<MenuViewModel> CREATOR = new Parcelable.Creator<MenuViewModel>() {
        public MenuViewModel createFromParcel(Parcel source) {
            return new MenuViewModel(source);
        }

        public MenuViewModel[] newArray(int size) {
            return new MenuViewModel[size];
        }
    };

    public void setUpDrawer(final ActionBarActivity activity, DrawerLayout drawerLayout) {
        // With no preferences module the drawer counts as already learned, so it never opens by
        // itself.
        mPreferences = ModuleProvider.get().getPreferencesModule();
        if (mPreferences != null) {
            mUserLearnedDrawer = mPreferences.isUserLearnedDrawer();
        } else {
            mUserLearnedDrawer = true;
        }

        mDrawerToggle = new ActionBarDrawerToggle(
                activity,
                drawerLayout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                // The first close records that the user has seen the drawer; mPreferences is
                // non-null here because the flag starts false only when preferences were found.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    mPreferences.setUserLearnedDrawer(true);
                }
                // Lets the activity rebuild its options menu for the new drawer state.
                activity.supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                activity.supportInvalidateOptionsMenu();
            }
        };

        // A first-time user sees the drawer opened, through the open-state listener.
        if (!mUserLearnedDrawer) {
            setMenuOpened(true);
        }

        drawerLayout.setDrawerListener(mDrawerToggle);

        // Posted so the toggle's indicator syncs after the drawer layout has been laid out and
        // restored its open or closed state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    public void changeConfiguration(Configuration newConfig) {
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * True when the toggle handled the item, for example the home button tap.
     */
    public boolean optionItemSelected(MenuItem item) {
        return mDrawerToggle.onOptionsItemSelected(item);
    }

    public void onProfileClicked() {
        editProfileTransition.perform();
    }
}
