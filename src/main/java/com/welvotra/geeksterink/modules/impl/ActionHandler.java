/*
 * Implements the app's account and content operations on top of Parse and the Facebook SDK, and
 * reports each outcome through a success or an error GAction callback. Most methods first check
 * NetworkUtils.isNetworkAvailable(). When that check fails they report the network error string
 * and start no work; otherwise they start a Parse background call or one of the task classes.
 * Loaders with a cache flag can start a CACHE_ONLY task before the NETWORK_ONLY one, and both
 * tasks receive the same callbacks. After login or sign-up, initInstalledUser links the user to
 * the device's ParseInstallation.
 */
package com.welvotra.geeksterink.modules.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.model.GActivity;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GUser;
import com.welvotra.geeksterink.model.response.GFeedResult;
import com.welvotra.geeksterink.model.response.GImageItem;
import com.welvotra.geeksterink.modules.interfaces.GAction;
import com.welvotra.geeksterink.modules.interfaces.GActionHandler;
import com.welvotra.geeksterink.modules.tasks.LikePhotoAsyncTask;
import com.welvotra.geeksterink.modules.tasks.LoadArtistPhotosAsyncTask;
import com.welvotra.geeksterink.modules.tasks.LoadCommentAsyncTask;
import com.welvotra.geeksterink.modules.tasks.LoadFavoritesAsyncTask;
import com.welvotra.geeksterink.modules.tasks.LoadFeedAsyncTask;
import com.welvotra.geeksterink.modules.tasks.LoadImageAsyncTask;
import com.welvotra.geeksterink.modules.tasks.LoadLikedPhotosTask;
import com.welvotra.geeksterink.modules.tasks.LoadProfilePhotos;
import com.welvotra.geeksterink.modules.tasks.LoadSearchedPhotosAsyncTask;
import com.welvotra.geeksterink.modules.tasks.LoadSearchedPhotosWithTags;
import com.welvotra.geeksterink.modules.tasks.LoadTagPhotosAsyncTask;
import com.welvotra.geeksterink.modules.tasks.LoadUserForProfile;
import com.welvotra.geeksterink.modules.tasks.PostCommentAsyncTask;
import com.welvotra.geeksterink.modules.tasks.UploadPhotoAsyncTask;
import com.welvotra.geeksterink.utils.ImageUtils;
import com.welvotra.geeksterink.utils.LoginUtils;
import com.welvotra.geeksterink.utils.NetworkUtils;

import java.util.List;
import java.util.UUID;

public class ActionHandler implements GActionHandler {

    private static final String TAG = ActionHandler.class.getSimpleName();
    /**
     * Resolves error string resources and is handed to most of the task classes.
     */
    private final Context mContext;

    public ActionHandler(Context context) {
        mContext = context;
    }

    @Override
    public void login(String username, String password, final GAction<ParseUser> loginSuccessAction,
                      final GAction<String> errorAction) {
        // When the device is offline, only errorAction runs and Parse is never contacted.
        if (!NetworkUtils.isNetworkAvailable()) {
            errorAction.call(mContext.getString(R.string.error_default_network));
        } else {
            ParseUser.logInInBackground(username, password, new LogInCallback() {
                public void done(ParseUser user, ParseException e) {
                    // A non-null user means the login succeeded. The caller is notified first,
                    // then the installation is linked with isNew false, so the stored alert flags
                    // are left untouched.
                    if (user != null) {
                        loginSuccessAction.call(user);
                        initInstalledUser(user, false);
                    } else {
                        errorAction.call(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Fetches the Facebook profile for the current session, builds a display name from it, stores
     * that name as the Parse username and saves the user. loginFacebook calls this for users who
     * are new to Parse, and the save callback reports the final result.
     */
    public void setNameFromFacebookAndRegister(final ParseUser user, final GAction<ParseUser> success, final GAction<String> errorAction) {

        Request.executeMeRequestAsync(ParseFacebookUtils.getSession(), new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser userFacebook, Response response) {
                if (userFacebook != null) {
                    // The name is built from first and last name, joined by a space only when both
                    // are present. For example, first "A" and last "B" give "A B". Only "A" gives
                    // "A", and only "B" gives "B". If neither is present, the username becomes the
                    // empty string.
                    String userName = "";
                    if (userFacebook.getFirstName() != null) {
                        userName = userFacebook.getFirstName();
                    }
                    if (userFacebook.getLastName() != null) {
                        if (userName.length() > 0) {
                            userName += " ";
                        }
                        userName += userFacebook.getLastName();
                    }
                    user.setUsername(userName);

                    user.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException exception) {
                            // Runs with isNew true before the save result is checked. Alerts are
                            // therefore switched off and the installation is linked even when the
                            // save fails.
                            initInstalledUser(user, true);
                            if (exception != null) {
                                exception.printStackTrace();
                                // A taken username still counts as success. The user is passed on,
                                // but LoginUtils.setLoginSuccess receives false first. Any other
                                // save exception goes to errorAction.
                                if (exception.getCode() == ParseException.USERNAME_TAKEN) {
                                    LoginUtils.setLoginSuccess(mContext, false);
                                    success.call(user);
                                } else {
                                    errorAction.call(exception.getMessage());
                                }

                            } else {
                                success.call(user);
                            }
                        }
                    });
                } else {
                    // Without a Graph user, the Facebook response's own error message is
                    // preferred. The generic server error string is used when the response carries
                    // no error object.
                    errorAction.call(response.getError() != null ? response.getError().getErrorMessage()
                            : mContext.getString(R.string.general_server_error_message));
                }
            }
        });

    }


    @Override
    public void loginFacebook(Activity activity, final GAction<ParseUser> success, final GAction<String> error) {
        if (!NetworkUtils.isNetworkAvailable()) {
            error.call(mContext.getString(R.string.error_default_network));
        } else {
            ParseFacebookUtils.logIn(activity, new LogInCallback() {
                @Override
                public void done(final ParseUser user, ParseException e) {
                    // A null user together with a null exception reports nothing, so neither
                    // callback fires in that case.
                    if (user == null) {
                        if (e != null)
                            error.call(e.getMessage());
                    } else if (user.isNew()) {
                        // For a first-time user, success is not called here. It comes later from
                        // the save callback in setNameFromFacebookAndRegister, after the username
                        // has been set.
                        setNameFromFacebookAndRegister(user, success, error);
                    } else {
                        // A returning user is reported at once, then linked to the installation
                        // without resetting alert flags.
                        success.call(user);
                        initInstalledUser(user, false);

                    }
                }
            });
        }
    }

    @Override
    public void logOut() {
        // Runs without a network check and reports no result to the caller.
        ParseUser.logOut();
    }

    @Override
    public void signUp(String username, String password, String email, final GAction<Void> success, final GAction<String> error) {
        if (!NetworkUtils.isNetworkAvailable()) {
            error.call(mContext.getString(R.string.error_default_network));
        } else {
            // Created as a GUser so that the cast in initAlerts, reached through initInstalledUser
            // with isNew true, succeeds for this object.
            final ParseUser user = new GUser();
            user.setUsername(username);
            user.setPassword(password);
            user.setEmail(email);
            user.signUpInBackground(new SignUpCallback() {
                public void done(ParseException e) {
                    if (e == null) {
                        success.call(null);
                        // success receives null because there is nothing to return. The
                        // installation link and alert reset run after the caller is notified.
                        initInstalledUser(user, true);
                    } else {
                        // Every sign-up exception is reported with this same fixed text, whatever
                        // its cause.
                        error.call("Such user has already exists");
                    }
                }
            });
        }
    }

    /**
     * Stores the user under the "user" key of this device's ParseInstallation and saves it in the
     * background with no callback, so the result of that save is never reported. For new users,
     * initAlerts runs before the save.
     */
    public void initInstalledUser(final ParseUser user, boolean isNew) {
        ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
        parseInstallation.put("user", user);
        if (isNew) {
            initAlerts(user);
        }
        parseInstallation.saveInBackground();
    }

    public void initAlerts(ParseUser user) {
        // The cast throws ClassCastException unless the passed ParseUser is a GUser instance.
        GUser currentUser = (GUser) user;
        // All three alert flags start disabled. The user is saved in the background with no
        // callback.
        currentUser.setLikesAlertEnabled(false);
        currentUser.setCommentsAlertEnabled(false);
        currentUser.setNewsAlertEnabled(false);
        currentUser.saveInBackground();
    }

    @Override
    public void resetPassword(String email, final GAction<Void> success, final GAction<String> error) {
        if (!NetworkUtils.isNetworkAvailable()) {
            error.call(mContext.getString(R.string.error_default_network));
        } else {
            ParseUser.requestPasswordResetInBackground(email, new RequestPasswordResetCallback() {
                public void done(ParseException e) {
                    if (e == null) {
                        success.call(null);
                    } else {
                        // Every reset failure is reported with this same fixed network message,
                        // whatever the actual exception.
                        error.call("Network connection is missing");
                    }
                }
            });
        }
    }

    @Override
    public void loadFeed(int pageNum, int pageLimit, long lastUpdatedAt, boolean loadCached,
                         OnParseLoadFinished<GFeedResult> success, GAction<String> error) {
        // With loadCached set, a CACHE_ONLY task starts regardless of connectivity. The
        // NETWORK_ONLY task below still follows when online, so both tasks can deliver to the same
        // callbacks. When offline, the cached task can succeed while error is also called.
        if (loadCached) {
            new LoadFeedAsyncTask(mContext, pageNum, pageLimit, lastUpdatedAt, success, error, ParseQuery.CachePolicy.CACHE_ONLY)
                    .execute();
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            error.call(mContext.getString(R.string.error_default_network));
        } else {
            new LoadFeedAsyncTask(mContext, pageNum, pageLimit, lastUpdatedAt, success, error, ParseQuery.CachePolicy.NETWORK_ONLY)
                    .execute();
        }
    }

    @Override
    public void loadTagPhotos(int pageNum, int pageLimit, String tagObjectId,
                              GAction<List<GPhoto>> success, GAction<String> error) {
        if (!NetworkUtils.isNetworkAvailable()) {
            error.call(mContext.getString(R.string.error_default_network));
        } else {
            // Unlike the cached loaders, this task has no cache policy and runs only when online.
            new LoadTagPhotosAsyncTask(mContext, pageNum, pageLimit, tagObjectId, success, error).execute();
        }
    }

    @Override
    public void loadArtistPhotos(int pageNum, int pageLimit, String artistName,
                                 GAction<List<GPhoto>> success, GAction<String> error) {
        if (!NetworkUtils.isNetworkAvailable()) {
            error.call(mContext.getString(R.string.error_default_network));
        } else {
            new LoadArtistPhotosAsyncTask(mContext, pageNum, pageLimit, artistName, success, error).execute();
        }
    }

    @Override
    public void uploadPhoto(Bitmap image, String imageDescription, String[] tags, String artistName,
                            String artistLocation, GAction<Void> success, GAction<String> error) {
        if (!NetworkUtils.isNetworkAvailable()) {
            error.call(mContext.getString(R.string.error_default_network));
        } else {
            // All upload arguments, including the tags array, go to the task unchanged. No checks
            // are made here.
            new UploadPhotoAsyncTask(mContext, image, imageDescription, tags, artistName,
                    artistLocation, success, error).execute();
        }
    }

    @Override
    public void updateProfile(Bitmap profilePic, String username, String bio, String website,
                              final GAction<Void> success, final GAction<String> error) {
        if (!NetworkUtils.isNetworkAvailable()) {
            error.call(mContext.getString(R.string.error_default_network));
            return;
        }

        // Requires a logged-in current user that is a GUser. The cast and every setter below
        // depend on it.
        GUser user = (GUser) ParseUser.getCurrentUser();

        if (profilePic != null) {

            // A random UUID serves as the file name, so each new picture gets a distinct name. The
            // bytes come from ImageUtils.getBytesFromBitmap. A null profilePic leaves the stored
            // picture as it is.
            ParseFile parseFile = new ParseFile(UUID.randomUUID().toString(),
                    ImageUtils.getBytesFromBitmap(profilePic));
            user.setProfilePicture(parseFile);
        }

        // Username, bio and website are always set from the arguments, even if they are unchanged.
        user.setUsername(username);
        user.setBio(bio);
        user.setWebsite(website);

        // The optional picture and the text fields are saved together in one background save. Its
        // exception message, if any, is passed to error.
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null)
                    success.call(null);
                else
                    error.call(e.getMessage());
            }
        });
    }

    @Override
    public void loadFavourites(int pageLimit, boolean isRandom, int totalCount, boolean loadCached,
                               OnParseLoadFinished<List<GPhoto>> success, GAction<String> error) {
        // Uses the same cache-then-network sequence as loadFeed, with isRandom and totalCount
        // handed to both tasks.
        if (loadCached) {
            new LoadFavoritesAsyncTask(mContext, pageLimit, isRandom, totalCount, ParseQuery.CachePolicy.CACHE_ONLY, success, error)
                    .execute();
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            error.call(mContext.getString(R.string.error_default_network));
        } else {
            new LoadFavoritesAsyncTask(mContext, pageLimit, isRandom, totalCount, ParseQuery.CachePolicy.NETWORK_ONLY, success, error)
                    .execute();
        }
    }

    @Override
    public void loadProfilePhotos(String userObjectId, int pageNumber, int pageLimit, boolean loadCached,
                                  OnParseLoadFinished<List<GPhoto>> success, GAction<String> error) {
        // Uses the same cache-then-network sequence as loadFeed, keyed by userObjectId and page.
        if (loadCached == true) {
            new LoadProfilePhotos(mContext, userObjectId, pageNumber, pageLimit, ParseQuery.CachePolicy.CACHE_ONLY, success, error)
                    .execute();
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            error.call(mContext.getString(R.string.error_default_network));
        } else {
            new LoadProfilePhotos(mContext, userObjectId, pageNumber, pageLimit, ParseQuery.CachePolicy.NETWORK_ONLY, success, error)
                    .execute();
        }
    }

    @Override
    public void loadDrippedPhotos(String userObjectId, int pageNumber, int pageLimit, boolean loadCached,
                                  OnParseLoadFinished<List<GPhoto>> success, GAction<String> error) {
        // Uses the same cache-then-network sequence as loadFeed, with LoadLikedPhotosTask.
        if (loadCached == true) {
            new LoadLikedPhotosTask(mContext, userObjectId, pageNumber, pageLimit, ParseQuery.CachePolicy.CACHE_ONLY, success, error)
                    .execute();
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            error.call(mContext.getString(R.string.error_default_network));
        } else {
            new LoadLikedPhotosTask(mContext, userObjectId, pageNumber, pageLimit, ParseQuery.CachePolicy.NETWORK_ONLY, success, error)
                    .execute();
        }
    }

    @Override
    public void loadItem(String imageObjectId, boolean cacheFirst,
                         GAction<GImageItem> success, GAction<String> error) {
        // Uses the same cache-then-network sequence as loadFeed, fetching one item by
        // imageObjectId. cacheFirst only decides whether the CACHE_ONLY task also runs.
        if (cacheFirst) {
            new LoadImageAsyncTask(mContext, imageObjectId, ParseQuery.CachePolicy.CACHE_ONLY, success, error)
                    .execute();
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            error.call(mContext.getString(R.string.error_default_network));
        } else {
            new LoadImageAsyncTask(mContext, imageObjectId, ParseQuery.CachePolicy.NETWORK_ONLY, success, error)
                    .execute();
        }
    }

    @Override
    public void loadComments(String photoObjectId, int pageNumber, int pageLimit,
                             boolean loadCached, GAction<List<GActivity>> success, GAction<String> error) {
        if (loadCached == true) {
            // Uses the same cache-then-network sequence as loadFeed, for one page of a photo's
            // comments.
            new LoadCommentAsyncTask(mContext, photoObjectId, pageNumber, pageLimit, ParseQuery.CachePolicy.CACHE_ONLY, success, error).execute();
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            error.call(mContext.getString(R.string.error_default_network));
        } else {
            new LoadCommentAsyncTask(mContext, photoObjectId, pageNumber, pageLimit, ParseQuery.CachePolicy.NETWORK_ONLY, success, error).execute();
        }
    }

    @Override
    public void postComments(GPhoto photo, String comment, GAction<GActivity> success, GAction<String> error) {
        if (!NetworkUtils.isNetworkAvailable()) {
            error.call(mContext.getString(R.string.error_default_network));
        } else {
            // Unlike the loaders, this task receives no Context.
            new PostCommentAsyncTask(photo, comment, success, error).execute();
        }
    }

    @Override
    public void likeImage(GPhoto photo, GAction<GActivity> success, GAction<String> error) {
        if (!NetworkUtils.isNetworkAvailable()) {
            error.call(mContext.getString(R.string.error_default_network));
        } else {
            // Like PostCommentAsyncTask, this task receives only the photo and the callbacks.
            new LikePhotoAsyncTask(photo, success, error).execute();
        }
    }

    /**
     * Generic lookup of a single ParseObject subclass by objectId, done without a network check.
     * The callback picks the first result or reports an error.
     */
    @Override
    public <T extends ParseObject> void getObjectById(String objectId, Class<T> cls, boolean fromCache,
                                                      final GAction<T> success, final GAction<String> error) {
        ParseQuery<T> query = ParseQuery.getQuery(cls);
        // Fetches the related "user" object together with each result.
        query.include("user");
        query.whereEqualTo("objectId", objectId);

        // CACHE_THEN_NETWORK can invoke the callback twice, once from the cache and once from the
        // network. success or error may therefore run twice. Without fromCache, Parse's default
        // policy applies.
        if (fromCache)
            query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);

        query.findInBackground(new FindCallback<T>() {
            @Override
            public void done(List<T> photos, ParseException e) {
                // An empty result is reported with the generic server error message. When there
                // are several matches, only the first is returned. The e == null check comes
                // first, because the list is not read when an exception is present.
                if (e == null && !photos.isEmpty()) {
                    success.call(photos.get(0));
                } else {
                    error.call(e != null ? e.getMessage() : mContext.getString(R.string.general_server_error_message));
                }
            }
        });
    }

    @Override
    public void loadSearchedPhotos(String searchedString, String category, int pageNumber, int pageLimit, GAction<List<GPhoto>> success, GAction<String> error) {
        // The category "name" uses the tag-based search, and every other category uses the plain
        // search. category must be non-null because equals is called on it. No network check is
        // made here.
        if (!category.equals("name"))
            new LoadSearchedPhotosAsyncTask(mContext, searchedString, category, pageNumber, pageLimit, success, error).execute();
        else
            new LoadSearchedPhotosWithTags(mContext, searchedString, pageNumber, pageLimit, success, error).execute();
    }

    @Override
    public void getUserForProfile(String userId, final GAction<GUser> success, final GAction<String> error) {
        // Makes no network check. Note the argument order: userId comes before the Context.
        new LoadUserForProfile(userId, mContext, success, error).execute();
    }


}
