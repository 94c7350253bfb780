/*
 * Builds the app's navigation by wiring each screen's view model to Action<Bundle> callbacks that
 * either start an activity or put a fragment into a container. start() opens the login screen.
 * Each screen is handed an AppVM key under "VM", in intent extras or in fragment arguments.
 * getViewModel turns such a key into a new view model whose transitions are bound to the given
 * Context, FragmentManager or Activity. Fragment transitions all go through showFragment, which
 * tags every fragment with its class name, so a screen that is already present is either left
 * alone or replaced rather than added a second time.
 */
package com.welvotra.geeksterink.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welvotra.geeksterink.MainViewModel;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseViewModel;
import com.welvotra.geeksterink.activity.base.StubVM;
import com.welvotra.geeksterink.activity.comment.CommentsView;
import com.welvotra.geeksterink.activity.comment.CommentsViewModel;
import com.welvotra.geeksterink.activity.details.BigPhotoView;
import com.welvotra.geeksterink.activity.details.DetailsSubView;
import com.welvotra.geeksterink.activity.details.DetailsViewModel;
import com.welvotra.geeksterink.activity.details.NotificationDetailsViewModel;
import com.welvotra.geeksterink.activity.favourite.FavouriteFragment;
import com.welvotra.geeksterink.activity.favourite.FavouriteViewModel;
import com.welvotra.geeksterink.activity.feed.FeedFragment;
import com.welvotra.geeksterink.activity.feed.FeedTabsFragment;
import com.welvotra.geeksterink.activity.feed.FeedTabsViewModel;
import com.welvotra.geeksterink.activity.feed.FeedViewModel;
import com.welvotra.geeksterink.activity.feed.MainView;
import com.welvotra.geeksterink.activity.login.ForgotPasswordView;
import com.welvotra.geeksterink.activity.login.LoginView;
import com.welvotra.geeksterink.activity.login.LoginViewModel;
import com.welvotra.geeksterink.activity.login.SignUpView;
import com.welvotra.geeksterink.activity.menu.AdditionalInfoActivity;
import com.welvotra.geeksterink.activity.menu.MenuViewModel;
import com.welvotra.geeksterink.activity.menu.NavigationDrawerFragment;
import com.welvotra.geeksterink.activity.profile.EditProfileView;
import com.welvotra.geeksterink.activity.profile.ProfileTabsFragment;
import com.welvotra.geeksterink.activity.profile.ProfileViewModel;
import com.welvotra.geeksterink.activity.profile.base.ProfileTabsViewModel;
import com.welvotra.geeksterink.activity.profile.drips.DripsView;
import com.welvotra.geeksterink.activity.profile.drips.DripsViewModel;
import com.welvotra.geeksterink.activity.profile.photo.PhotoViewModel;
import com.welvotra.geeksterink.activity.profile.photo.ProfilePhotoView;
import com.welvotra.geeksterink.activity.search.SearchRecycleView;
import com.welvotra.geeksterink.activity.search.SearchRecycleViewModel;
import com.welvotra.geeksterink.activity.search.SearchTabsFragment;
import com.welvotra.geeksterink.activity.search.SearchTabsViewModel;
import com.welvotra.geeksterink.activity.search.SearchView;
import com.welvotra.geeksterink.activity.search.SearchViewModel;
import com.welvotra.geeksterink.activity.settings.SettingsActivity;
import com.welvotra.geeksterink.activity.tag.TagPhotoViewModel;
import com.welvotra.geeksterink.activity.tag.TagPhotosView;
import com.welvotra.geeksterink.activity.upload.CropPhotoFragment;
import com.welvotra.geeksterink.activity.upload.SelectPhotoFragment;
import com.welvotra.geeksterink.activity.upload.UploadDataFragment;
import com.welvotra.geeksterink.activity.upload.UploadImageView;
import com.welvotra.geeksterink.activity.upload.UploadImageViewModel;
import com.welvotra.geeksterink.modules.interfaces.Action;

/**
 * Flow's entry point is start(), the only member that uses the stored context. Everything else is
 * static and works only on the Context or FragmentManager passed to it.
 */
public class LoginFlow implements Flow {
    /**
     * Context from which start() launches the login screen. It is set once in the constructor.
     */
    private Context mContext;
    private static final String TAG = "LoginFLow";

    public LoginFlow(Context context) {
        this.mContext = context;
    }

    @Override
    public void start() {
        // The login screen gets only the "VM" key, with no other extras, so it starts from
        // LOGIN_VM alone.
        Intent intent = new Intent(mContext, LoginView.class);
        intent.putExtra("VM", AppVM.LOGIN_VM);
        mContext.startActivity(intent);
    }

    /**
     * The bundle's extras are copied first and MAIN_VM is written after them. If the bundle also
     * carries a "VM" key, the MAIN_VM value replaces it.
     */
    private static Action<Bundle> getMainTransitionAction(final Context context) {
        return new Action<Bundle>() {
            @Override
            public void call(Bundle aBundle) {
                Intent intent = new Intent(context, MainView.class);
                attachBundle(intent, aBundle);
                attachViewModel(intent, Flow.AppVM.MAIN_VM);
                context.startActivity(intent);
            }
        };
    }

    /**
     * The sign-up screen is given LOGIN_VM, the same key as the login screen, so getViewModel
     * builds it the same login view model with its three transitions.
     */
    private static Action<Bundle> getSignUpTransitionAction(final Context context) {
        return new Action<Bundle>() {
            @Override
            public void call(Bundle aBundle) {
                Intent intent = new Intent(context, SignUpView.class);
                attachBundle(intent, aBundle);
                attachViewModel(intent, Flow.AppVM.LOGIN_VM);
                context.startActivity(intent);
            }
        };
    }

    /**
     * Like sign-up, the forgot-password screen reuses LOGIN_VM. Its bundle is applied before the
     * key, so the key wins on a clash.
     */
    private static Action<Bundle> getForgotPasswordTransitionAction(final Context context) {
        return new Action<Bundle>() {
            @Override
            public void call(Bundle aBundle) {
                Intent intent = new Intent(context, ForgotPasswordView.class);
                attachBundle(intent, aBundle);
                attachViewModel(intent, Flow.AppVM.LOGIN_VM);
                context.startActivity(intent);
            }
        };
    }

    /**
     * Shows the feed tabs in R.id.container with update on and no back stack entry. An existing
     * FeedTabsFragment is replaced by this fresh instance and its new arguments.
     */
    private static Action<Bundle> getSlidingTabsTransitionAction(final FragmentManager fragmentManager) {
        return new Action<Bundle>() {
            @Override
            public void call(Bundle aBundle) {
                FeedTabsFragment feedTabsFragment = FeedTabsFragment.newInstance();
                attachViewModel(feedTabsFragment, AppVM.FEED_TABS_VM);
                attachBundle(feedTabsFragment, aBundle);
                showFragmentWithUpdate(R.id.container, fragmentManager, feedTabsFragment);
            }
        };
    }

    /**
     * Same pattern as the feed tabs, but for the search tabs screen, which gets the SEARCH_TABS_VM
     * key.
     */
    private static Action<Bundle> getSearchSlidingTabsTransitionAction(final FragmentManager fragmentManager) {
        return new Action<Bundle>() {
            @Override
            public void call(Bundle aBundle) {
                SearchTabsFragment searchTabsFragment = SearchTabsFragment.newInstance();
                attachViewModel(searchTabsFragment, AppVM.SEARCH_TABS_VM);
                attachBundle(searchTabsFragment, aBundle);
                showFragmentWithUpdate(R.id.container, fragmentManager, searchTabsFragment);
            }
        };
    }

    /**
     * Adds the drawer to R.id.container_menu with update off. Once a NavigationDrawerFragment is
     * tagged in the manager, later calls change nothing, and the bundle they pass is dropped.
     */
    private static Action<Bundle> getMenuTransitionAction(final FragmentManager fragmentManager) {
        return new Action<Bundle>() {
            @Override
            public void call(Bundle aBundle) {
                NavigationDrawerFragment navigationDrawerFragment = NavigationDrawerFragment.newInstance();
                attachViewModel(navigationDrawerFragment, AppVM.MENU_VM);
                attachBundle(navigationDrawerFragment, aBundle);
                showFragment(R.id.container_menu, fragmentManager, navigationDrawerFragment);
            }
        };
    }

    /**
     * The edit-profile activity receives PROFILE_VM, which getProfileViewModel builds with a
     * crop-image transition.
     */
    private static Action<Bundle> getEditProfileTransitionAction(final Context context) {
        return new Action<Bundle>() {
            @Override
            public void call(Bundle aBundle) {
                Intent editProfileIntent = new Intent(context, EditProfileView.class);
                attachBundle(editProfileIntent, aBundle);
                attachViewModel(editProfileIntent, AppVM.PROFILE_VM);
                context.startActivity(editProfileIntent);
            }
        };
    }

    /**
     * The privacy policy, terms of service and community guidelines actions all open
     * AdditionalInfoActivity with no "VM" extra. Only the bundle supplied by the caller can tell
     * them apart.
     */
    private static Action<Bundle> getPrivacyPolicyTransitionAction(final Context context) {
        return new Action<Bundle>() {
            @Override
            public void call(Bundle aBundle) {
                Intent intent = new Intent(context, AdditionalInfoActivity.class);
                attachBundle(intent, aBundle);
                context.startActivity(intent);
            }
        };
    }

    private static Action<Bundle> getTermsOfServiceTransitionAction(final Context context) {
        return new Action<Bundle>() {
            @Override
            public void call(Bundle aBundle) {
                Intent intent = new Intent(context, AdditionalInfoActivity.class);
                attachBundle(intent, aBundle);
                context.startActivity(intent);
            }
        };
    }

    private static Action<Bundle> getCommunityGuidelinesTransitionAction(final Context context) {
        return new Action<Bundle>() {
            @Override
            public void call(Bundle aBundle) {
                Intent intent = new Intent(context, AdditionalInfoActivity.class);
                attachBundle(intent, aBundle);
                context.startActivity(intent);
            }
        };
    }

    /**
     * Settings gets only the caller's extras. No "VM" key is added.
     */
    private static Action<Bundle> getSettingsTransitionAction(final Context context) {
        return new Action<Bundle>() {
            @Override
            public void call(Bundle aBundle) {
                Intent intent = new Intent(context, SettingsActivity.class);
                attachBundle(intent, aBundle);
                context.startActivity(intent);
            }
        };
    }

    /**
     * Unlike the main action, "VM" is written before the bundle here. A "VM" entry in the bundle
     * would therefore replace SEARCH_VM.
     */
    private static Action<Bundle> getSearchTransitionAction(final Context context) {
        return new Action<Bundle>() {
            @Override
            public void call(Bundle aBundle) {
                Intent intent = new Intent(context, SearchView.class);
                intent.putExtra("VM", AppVM.SEARCH_VM);
                attachBundle(intent, aBundle);
                context.startActivity(intent);
            }
        };
    }

    /**
     * Replaces whatever is in R.id.container with a new ProfileTabsFragment and records a back
     * stack entry named after the class. The feed and details view models reuse this action for
     * their user links.
     */
    private static Action<Bundle> getProfileTransitionAction(final FragmentManager fragmentManager) {
        return new Action<Bundle>() {
            @Override
            public void call(Bundle aBundle) {
                ProfileTabsFragment profileTabsFragment = ProfileTabsFragment.newInstance();
                attachViewModel(profileTabsFragment, AppVM.PROFILE_TABS_VM);
                attachBundle(profileTabsFragment, aBundle);
                showFragmentWithUpdateAndAddToBackStack(R.id.container, fragmentManager, profileTabsFragment);
            }
        };
    }


    /**
     * The big-photo activity gets only the caller's extras and no "VM" key.
     */
    private static Action<Bundle> getBigPhotoTransitionAction(final Context context) {
        return new Action<Bundle>() {
            @Override
            public void call(Bundle aBundle) {
                Intent intent = new Intent(context, BigPhotoView.class);
                attachBundle(intent, aBundle);
                context.startActivity(intent);
            }
        };
    }

    /**
     * The comments screen gets COMMENTS_VM, which getViewModel turns into a bare CommentsViewModel
     * with no transitions.
     */
    private static Action<Bundle> getCommentsTransitionAction(final Context context) {
        return new Action<Bundle>() {
            @Override
            public void call(Bundle aBundle) {
                Intent intent = new Intent(context, CommentsView.class);
                attachBundle(intent, aBundle);
                attachViewModel(intent, AppVM.COMMENTS_VM);
                context.startActivity(intent);
            }
        };
    }

    /**
     * The tag and artist actions build the same TagPhotosView with TAG_VM. This one records no
     * back stack entry. Both actions tag the fragment with the same class name, so either one
     * replaces the other.
     */
    private static Action<Bundle> getTagTransitionAction(final FragmentManager fragmentManager) {
        return new Action<Bundle>() {
            @Override
            public void call(Bundle aBundle) {
                TagPhotosView tagPhotosView = TagPhotosView.newInstance();
                attachViewModel(tagPhotosView, AppVM.TAG_VM);
                attachBundle(tagPhotosView, aBundle);
                showFragmentWithUpdate(R.id.container, fragmentManager, tagPhotosView);
            }
        };
    }

    /**
     * Identical to the tag action except that the replacement is added to the back stack.
     */
    private static Action<Bundle> getArtistTransitionAction(final FragmentManager fragmentManager) {
        return new Action<Bundle>() {
            @Override
            public void call(Bundle aBundle) {
                TagPhotosView tagPhotosView = TagPhotosView.newInstance();
                attachViewModel(tagPhotosView, AppVM.TAG_VM);
                attachBundle(tagPhotosView, aBundle);
                showFragmentWithUpdateAndAddToBackStack(R.id.container, fragmentManager, tagPhotosView);
            }
        };
    }

    /**
     * addToBackStack picks between the two fragment helpers. The favourite, photo, drips and tag
     * view models pass true, while the notification details view model passes false.
     */
    private static Action<Bundle> getDetailsTransitionAction(final Context context, final FragmentManager fragmentManager, final boolean addToBackStack) {
        return new Action<Bundle>() {
            @Override
            public void call(Bundle aBundle) {
                DetailsSubView detailsSubView = DetailsSubView.newInstance();
                attachViewModel(detailsSubView, AppVM.DETAILS_VM);
                attachBundle(detailsSubView, aBundle);
                if (addToBackStack) {
                    showFragmentWithUpdateAndAddToBackStack(R.id.container, fragmentManager, detailsSubView);
                } else {
                    showFragmentWithUpdate(R.id.container, fragmentManager, detailsSubView);
                }
            }
        };
    }

    /**
     * The view model key goes in first and the bundle after it, so the bundle's entries take
     * precedence on a "VM" clash.
     */
    private static Action<Bundle> getUploadPhotoTransitionAction(final Context context) {
        return new Action<Bundle>() {
            @Override
            public void call(Bundle aBundle) {
                Intent intent = new Intent(context, UploadImageView.class);
                attachViewModel(intent, AppVM.UPLOAD_IMAGE_VM);
                attachBundle(intent, aBundle);
                context.startActivity(intent);
            }
        };
    }

    /**
     * Checks whether this step already exists before showing it, so that repeated navigation
     * reuses the existing entry instead of stacking duplicates.
     */
    private static Action<Bundle> getUploadDataTransitionAction(final FragmentManager fragmentManager) {
        return new Action<Bundle>() {
            @Override
            public void call(Bundle aBundle) {
                UploadDataFragment uploadDataFragment = UploadDataFragment.newInstance();
                attachViewModel(uploadDataFragment, AppVM.STUB);
                attachBundle(uploadDataFragment, aBundle);
                // This name is also the fragment tag and the back stack entry name that
                // showFragment uses, which is what lets the next two lookups match.
                String backStateName = uploadDataFragment.getClass().getName();
                // Flag 0 keeps the named entry and pops only the entries above it. The call
                // returns true when something was popped.
                boolean fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0);
                // A new back stack entry is added only when nothing was popped and no fragment
                // with this tag exists. In the else branch, showFragment adds the fragment only if
                // the tag is missing; otherwise this fresh instance and its bundle are not shown.
                if (!fragmentPopped && fragmentManager.findFragmentByTag(backStateName) == null) {
                    showFragmentWithBackStack(R.id.container, fragmentManager, uploadDataFragment);
                } else {
                    showFragment(R.id.container, fragmentManager, uploadDataFragment);
                }
            }
        };
    }

    /**
     * Uses the same pop-or-add logic as the upload-data step. Example: after the select, crop and
     * upload-data steps, calling this pops the upload-data entry and returns true. The else branch
     * then finds the tagged CropPhotoFragment and leaves it in place.
     */
    private static Action<Bundle> getCropPhotoTransitionAction(final FragmentManager fragmentManager) {
        return new Action<Bundle>() {
            @Override
            public void call(Bundle aBundle) {
                CropPhotoFragment cropPhotoFragment = CropPhotoFragment.newInstance();
                attachViewModel(cropPhotoFragment, AppVM.STUB);
                attachBundle(cropPhotoFragment, aBundle);
                String backStateName = cropPhotoFragment.getClass().getName();
                boolean fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0);
                if (!fragmentPopped && fragmentManager.findFragmentByTag(backStateName) == null) {
                    showFragmentWithBackStack(R.id.container, fragmentManager, cropPhotoFragment);
                } else {
                    showFragment(R.id.container, fragmentManager, cropPhotoFragment);
                }
            }
        };
    }

    /**
     * Adds the picker without a back stack entry and with update off. If a SelectPhotoFragment is
     * already tagged, the call does nothing.
     */
    private static Action<Bundle> getSelectPhotoTransitionAction(final FragmentManager fragmentManager) {
        return new Action<Bundle>() {
            @Override
            public void call(Bundle aBundle) {
                SelectPhotoFragment selectPhotoFragment = SelectPhotoFragment.newInstance();
                attachViewModel(selectPhotoFragment, AppVM.STUB);
                attachBundle(selectPhotoFragment, aBundle);
                showFragment(R.id.container, fragmentManager, selectPhotoFragment);
            }
        };
    }

    /**
     * Each fragment is identified by its class name, used both as tag and as back stack name. With
     * no tagged match, the fragment is added. With a match and update on, the container is
     * replaced. With a match and update off, nothing changes.
     */
    private static void showFragment(int containerId, FragmentManager fragmentManager, Fragment fragment, boolean update, boolean isAddToBackStack) {
        // View.NO_ID is rejected before any transaction starts, so no partial change is committed.
        if (containerId == View.NO_ID) {
            throw new RuntimeException("No container specified");
        }
        // The lookup is by class, not by instance. Two different fragments of the same class count
        // as the same screen.
        Fragment f = fragmentManager.findFragmentByTag(fragment.getClass().getName());
        if (f == null) {
            f = fragment;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // add places the fragment alongside whatever is already in the container, without
            // removing it.
            fragmentTransaction.add(containerId, f, fragment.getClass().getName());
            if (isAddToBackStack) {
                // The entry name matches what popBackStackImmediate(backStateName, 0) searches for
                // in the upload and crop actions.
                fragmentTransaction.addToBackStack(fragment.getClass().getName());
            }
            // commit() schedules the transaction rather than running it at once. A lookup by tag
            // made right after this may not see the fragment yet.
            fragmentTransaction.commit();
        } else if (update) {
            try {
                f = fragment.getClass().newInstance();
                f.setArguments(fragment.getArguments());
            } catch (InstantiationException ignored) {
            } catch (IllegalAccessException ignored) {
            }
            // the passed fragment replaces the existing one in any case
            f = fragment;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace removes the fragments currently in the container and adds this one under the
            // same class-name tag.
            fragmentTransaction.replace(containerId, f, fragment.getClass().getName());
            if (isAddToBackStack) {
                fragmentTransaction.addToBackStack(fragment.getClass().getName());
            }
            fragmentTransaction.commit();
        }
    }

    /**
     * Add-only variant: no update and no back stack entry.
     */
    private static void showFragment(int containerId, FragmentManager fragmentManager, Fragment fragment) {
        showFragment(containerId, fragmentManager, fragment, false, false);
    }

    /**
     * Add-only variant that also records a back stack entry, used by the upload and crop actions
     * when their step is new.
     */
    private static void showFragmentWithBackStack(int containerId, FragmentManager fragmentManager, Fragment fragment) {
        showFragment(containerId, fragmentManager, fragment, false, true);
    }

    /**
     * Replaces an existing fragment of the same class without recording history.
     */
    private static void showFragmentWithUpdate(int containerId, FragmentManager fragmentManager, Fragment fragment) {
        showFragment(containerId, fragmentManager, fragment, true, false);
    }

    /**
     * Replaces or adds the fragment and records a back stack entry. It is used for profile, artist
     * and details screens.
     */
    private static void showFragmentWithUpdateAndAddToBackStack(int containerId, FragmentManager fragmentManager, Fragment fragment) {
        showFragment(containerId, fragmentManager, fragment, true, true);
    }

    /**
     * The fragment must already hold an arguments bundle. Every caller runs attachViewModel first,
     * which sets one; otherwise getArguments() would be null here. Keys in aBundle overwrite
     * existing ones, including "VM".
     */
    private static void attachBundle(Fragment fragment, Bundle aBundle) {
        if (aBundle != null)
            fragment.getArguments().putAll(aBundle);
    }

    /**
     * A null bundle is skipped. Any other bundle has every entry copied into the intent's extras.
     */
    private static void attachBundle(Intent intent, Bundle aBundle) {
        if (aBundle != null)
            intent.putExtras(aBundle);
    }

    /**
     * setArguments replaces any previous arguments with a bundle holding only "VM". That is why it
     * always runs before attachBundle; the reverse order would discard the caller's bundle.
     */
    private static void attachViewModel(Fragment f, AppVM vm) {
        Bundle b = new Bundle();
        b.putSerializable("VM", vm);
        f.setArguments(b);
    }

    /**
     * Same "VM" key that start() and the search action write directly with putExtra.
     */
    private static void attachViewModel(Intent i, AppVM vm) {
        i.putExtra("VM", vm);
    }

    /**
     * Maps an AppVM key to a freshly built view model. A null key makes the enum switch throw
     * NullPointerException. The unchecked cast means a wrong T shows up as a ClassCastException
     * where the caller assigns the result.
     */
    public static <T extends BaseViewModel> T getViewModel(AppVM vm, Context context, FragmentManager fragmentManager, Activity activity) {
        BaseViewModel viewModel;
        switch (vm) {
            case LOGIN_VM:
                viewModel = getLoginVM(context);
                break;
            case MAIN_VM:
                viewModel = getMainVM(context, fragmentManager);
                break;
            case MENU_VM:
                viewModel = getMenuViewModel(context);
                break;
            case UPLOAD_IMAGE_VM:
                viewModel = getUploadImageViewModel(activity, fragmentManager);
                break;
            case DETAILS_VM:
                viewModel = getDetailsViewModel(context, fragmentManager);
                break;
            case COMMENTS_VM:
                viewModel = getCommentsViewModel();
                break;
            case FEED_VM:
                viewModel = getFeedViewModel(context, fragmentManager);
                break;
            case FAV_VM:
                viewModel = getFavouriteViewModel(context, fragmentManager);
                break;
            // The artist, city and tag search tabs all get the same plain SearchRecycleViewModel.
            // The three tabs differ only by the key itself.
            case ARTIST_VM:
                viewModel = getSearchRecycleViewModel(context, fragmentManager);
                break;
            case CITY_VM:
                viewModel = getSearchRecycleViewModel(context, fragmentManager);
                break;
            case TAGS_VM:
                viewModel = getSearchRecycleViewModel(context, fragmentManager);
                break;
            case FEED_TABS_VM:
                viewModel = getFeedTabsViewModel(context);
                break;
            case SEARCH_TABS_VM:
                viewModel = getTabsSearchViewModel(context);
                break;
            case PROFILE_TABS_VM:
                viewModel = getMyPhotoTabsViewModel(context);
                break;
            case PHOTO_VM:
                viewModel = getPhotoViewModel(context, fragmentManager);
                break;
            case DRIPS_VM:
                viewModel = getDripsViewModel(context, fragmentManager);
                break;
            case PROFILE_VM:
                viewModel = getProfileViewModel(fragmentManager);
                break;
            // STUB is used by the upload, crop and select-photo fragments. Any key without its own
            // case also falls through to a StubVM.
            case STUB:
                viewModel = new StubVM();
                break;
            case TAG_VM:
                viewModel = getTagViewModel(context, fragmentManager);
                break;
            case NOTIFICATIONS_DETAILS_VM:
                viewModel = getNotificationDetailsVM(context, fragmentManager);
                break;
            case SEARCH_VM:
                viewModel = getSearchViewModel(context, fragmentManager);
                break;
            default:
                viewModel = new StubVM();
        }
        return (T) viewModel;
    }

    /**
     * Binds the sign-up, forgot-password and main transitions to actions that start activities
     * from this context.
     */
    public static <T extends BaseViewModel> T getLoginVM(Context context) {
        LoginViewModel vm = new LoginViewModel();
        vm.signUpTransition.initWithAction(getSignUpTransitionAction(context));
        vm.forgotTransition.initWithAction(getForgotPasswordTransitionAction(context));
        vm.mainTransition.initWithAction(getMainTransitionAction(context));
        return (T) vm;
    }

    /**
     * Activity-level transitions use the context, while the tabs, menu and profile transitions use
     * the fragment manager.
     */
    public static <T extends BaseViewModel> T getMainVM(Context context, FragmentManager fragmentManager) {
        MainViewModel vm = new MainViewModel();
        vm.slidingTabsTransition.initWithAction(getSlidingTabsTransitionAction(fragmentManager));
        vm.editProfileTransition.initWithAction(getEditProfileTransitionAction(context));
        vm.menuTransition.initWithAction(getMenuTransitionAction(fragmentManager));
        vm.myProfileTransition.initWithAction(getProfileTransitionAction(fragmentManager));
        vm.settingsTransition.initWithAction(getSettingsTransitionAction(context));
        vm.searchTransition.initWithAction(getSearchTransitionAction(context));
        vm.privacyPolicyTransition.initWithAction(getPrivacyPolicyTransitionAction(context));
        vm.termsOfServiceTransition.initWithAction(getTermsOfServiceTransitionAction(context));
        vm.communityGuidelinesTransition.initWithAction(getCommunityGuidelinesTransitionAction(context));
        // Logging back in builds a new LoginFlow on the same context, which again starts the login
        // activity with LOGIN_VM.
        vm.loginTransition.initWithAction(new Action<Bundle>() {
            @Override
            public void call(Bundle args) {
                new LoginFlow(context).start();
            }
        });
        return (T) vm;
    }

    /**
     * The two lists are filled in step: index 0 pairs FeedFragment with FEED_VM, and index 1 pairs
     * FavouriteFragment with FAV_VM. Adding to one list without the other would misalign them.
     */
    public static <T extends BaseViewModel> T getFeedTabsViewModel(Context context) {
        FeedTabsViewModel feedTabsViewModel = new FeedTabsViewModel();
        feedTabsViewModel.uploadPhotoTransition.initWithAction(getUploadPhotoTransitionAction(context));
        feedTabsViewModel.tabsFragmentClasses.add(FeedFragment.class);
        feedTabsViewModel.tabsViewModels.add(AppVM.FEED_VM);
        feedTabsViewModel.tabsFragmentClasses.add(FavouriteFragment.class);
        feedTabsViewModel.tabsViewModels.add(AppVM.FAV_VM);
        return (T) feedTabsViewModel;
    }

    /**
     * Three SearchRecycleView tabs paired with ARTIST_VM, CITY_VM and TAGS_VM in that order.
     * getViewModel maps all three to the same builder.
     */
    public static <T extends BaseViewModel> T getTabsSearchViewModel(Context context) {
        SearchTabsViewModel searchTabsViewModel = new SearchTabsViewModel();
        searchTabsViewModel.tabsFragmentClasses.add(SearchRecycleView.class);
        searchTabsViewModel.tabsViewModels.add(AppVM.ARTIST_VM);
        searchTabsViewModel.tabsFragmentClasses.add(SearchRecycleView.class);
        searchTabsViewModel.tabsViewModels.add(AppVM.CITY_VM);
        searchTabsViewModel.tabsFragmentClasses.add(SearchRecycleView.class);
        searchTabsViewModel.tabsViewModels.add(AppVM.TAGS_VM);
        return (T) searchTabsViewModel;
    }

    /**
     * Tag links show the tag screen without history, while artist and user links add a back stack
     * entry.
     */
    public static <T extends BaseViewModel> T getFeedViewModel(Context context, FragmentManager fragmentManager) {
        FeedViewModel feedViewModel = new FeedViewModel();
        feedViewModel.bigPhotoTransition.initWithAction(getBigPhotoTransitionAction(context));
        feedViewModel.commentsTransition.initWithAction(getCommentsTransitionAction(context));
        feedViewModel.tagTransition.initWithAction(getTagTransitionAction(fragmentManager));
        feedViewModel.artistTransition.initWithAction(getArtistTransitionAction(fragmentManager));
        feedViewModel.userTransition.initWithAction(getProfileTransitionAction(fragmentManager));
        return (T) feedViewModel;
    }

    /**
     * Details open as a back-stacked fragment in R.id.container.
     */
    public static <T extends BaseViewModel> T getFavouriteViewModel(Context context, FragmentManager fragmentManager) {
        FavouriteViewModel vm = new FavouriteViewModel();
        vm.detailsTransition.initWithAction(getDetailsTransitionAction(context, fragmentManager, true));
        return (T) vm;
    }

    /**
     * Both parameters are ignored. The view model is returned with no transitions wired.
     */
    public static <T extends BaseViewModel> T getSearchRecycleViewModel(Context context, FragmentManager fragmentManager) {
        return (T) new SearchRecycleViewModel();
    }

    /**
     * Only the sliding-tabs transition is wired. It puts the search tabs fragment into
     * R.id.container of the given manager.
     */
    public static <T extends BaseViewModel> T getSearchViewModel(Context context, FragmentManager fragmentManager) {
        SearchViewModel searchViewModel = new SearchViewModel();
        searchViewModel.slidingTabsTransition.initWithAction(getSearchSlidingTabsTransitionAction(fragmentManager));
        return (T) searchViewModel;
    }

    /**
     * Wires the same five kinds of link as the feed view model, so links from a details screen
     * behave the same as links from the feed.
     */
    public static <T extends BaseViewModel> T getDetailsViewModel(Context context, FragmentManager fragmentManager) {
        DetailsViewModel detailsViewModel = new DetailsViewModel();
        detailsViewModel.bigPhotoTransition.initWithAction(getBigPhotoTransitionAction(context));
        detailsViewModel.commentsTransition.initWithAction(getCommentsTransitionAction(context));
        detailsViewModel.userTransition.initWithAction(getProfileTransitionAction(fragmentManager));
        detailsViewModel.tagsTransition.initWithAction(getTagTransitionAction(fragmentManager));
        detailsViewModel.artistTransition.initWithAction(getArtistTransitionAction(fragmentManager));
        return (T) detailsViewModel;
    }

    /**
     * The menu can only open the edit-profile activity.
     */
    public static <T extends BaseViewModel> T getMenuViewModel(Context context) {
        MenuViewModel menuViewModel = new MenuViewModel();
        menuViewModel.editProfileTransition.initWithAction(getEditProfileTransitionAction(context));
        return (T) menuViewModel;
    }

    /**
     * Photo, drips and tag view models all open details with a back stack entry.
     */
    public static <T extends BaseViewModel> T getPhotoViewModel(Context context, FragmentManager fragmentManager) {
        PhotoViewModel vm = new PhotoViewModel();
        vm.detailsTransition.initWithAction(getDetailsTransitionAction(context, fragmentManager, true));
        return (T) vm;
    }

    /**
     * Same details wiring as the photo tab, which sits beside it in the profile tabs.
     */
    public static <T extends BaseViewModel> T getDripsViewModel(Context context, FragmentManager fragmentManager) {
        DripsViewModel vm = new DripsViewModel();
        vm.detailsTransition.initWithAction(getDetailsTransitionAction(context, fragmentManager, true));
        return (T) vm;
    }

    /**
     * Pairs ProfilePhotoView with PHOTO_VM at index 0 and DripsView with DRIPS_VM at index 1. It
     * also wires the upload-photo activity.
     */
    public static <T extends BaseViewModel> T getMyPhotoTabsViewModel(Context context) {
        ProfileTabsViewModel vm = new ProfileTabsViewModel();
        vm.tabsFragmentClasses.add(ProfilePhotoView.class);
        vm.tabsViewModels.add(AppVM.PHOTO_VM);
        vm.tabsFragmentClasses.add(DripsView.class);
        vm.tabsViewModels.add(AppVM.DRIPS_VM);
        vm.uploadPhotoTransition.initWithAction(getUploadPhotoTransitionAction(context));
        return (T) vm;
    }

    /**
     * The activity is passed to the view model's constructor. The three upload steps swap
     * fragments through the given manager.
     */
    public static <T extends BaseViewModel> T getUploadImageViewModel(Activity activity, FragmentManager fragmentManager) {
        UploadImageViewModel uploadImageViewModel = new UploadImageViewModel(activity);
        uploadImageViewModel.uploadDataTransition.initWithAction(getUploadDataTransitionAction(fragmentManager));
        uploadImageViewModel.cropPhotoTransition.initWithAction(getCropPhotoTransitionAction(fragmentManager));
        uploadImageViewModel.selectPhotoTransition.initWithAction(getSelectPhotoTransitionAction(fragmentManager));
        return (T) uploadImageViewModel;
    }

    /**
     * The comments view model has no transitions and needs no context.
     */
    public static <T extends BaseViewModel> T getCommentsViewModel() {
        return (T) new CommentsViewModel();
    }

    /**
     * The profile view model reuses the crop step from the upload flow, with the same pop-or-add
     * logic.
     */
    public static <T extends BaseViewModel> T getProfileViewModel(FragmentManager manager) {
        ProfileViewModel profileViewModel = new ProfileViewModel();

        profileViewModel.cropImageTransition.initWithAction(getCropPhotoTransitionAction(manager));
        return (T) profileViewModel;
    }

    /**
     * Photos on a tag screen open details with a back stack entry.
     */
    public static <T extends BaseViewModel> T getTagViewModel(Context context, FragmentManager fragmentManager) {
        TagPhotoViewModel vm = new TagPhotoViewModel();
        vm.detailsTransition.initWithAction(getDetailsTransitionAction(context, fragmentManager, true));
        return (T) vm;
    }

    /**
     * The only details transition wired with addToBackStack set to false. The details screen
     * replaces the container content without recording history.
     */
    public static <T extends BaseViewModel> T getNotificationDetailsVM(Context context, FragmentManager fragmentManager) {
        NotificationDetailsViewModel vm = new NotificationDetailsViewModel();
        vm.notificationTransition.initWithAction(getDetailsTransitionAction(context, fragmentManager, false));
        return (T) vm;
    }

}
