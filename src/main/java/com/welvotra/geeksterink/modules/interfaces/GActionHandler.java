package com.welvotra.geeksterink.modules.interfaces;

import android.app.Activity;
import android.graphics.Bitmap;

import com.parse.ParseObject;
import com.parse.ParseUser;
import com.welvotra.geeksterink.model.GActivity;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GUser;
import com.welvotra.geeksterink.model.response.GFeedResult;
import com.welvotra.geeksterink.model.response.GImageItem;

import java.util.List;

/**
 * Every operation reports its result through onSuccess, or a message string through onError.
 */
public interface GActionHandler {

    void login(String username, String password, GAction<ParseUser> onSuccess, GAction<String> onError);

    void loginFacebook(Activity activity, GAction<ParseUser> onSuccess, GAction<String> onError);

    void logOut();

    void signUp(String username, String password, String email, GAction<Void> onSuccess, GAction<String> onError);

    /**
     * LoadFeedAsyncTask treats a lastUpdatedAt above zero as epoch milliseconds and fetches only
     * photos created after it. Otherwise it skips pageNumber * pageLimit photos.
     */
    void loadFeed(int pageNumber, int pageLimit, long lastUpdatedAt, boolean cacheOnly, OnParseLoadFinished<GFeedResult> onSuccess, GAction<String> onError);

    /**
     * The cacheOnly flag and the OnParseLoadFinished callback let the caller tell a cached result
     * from a network result.
     */
    void loadProfilePhotos(String userId, int pageNumber, int pageLimit, boolean cacheOnly, OnParseLoadFinished<List<GPhoto>> onSuccess, GAction<String> onError);

    void loadDrippedPhotos(String userId, int pageNumber, int pageLimit, boolean cacheOnly, OnParseLoadFinished<List<GPhoto>> onSuccess, GAction<String> onError);

    void loadArtistPhotos(int pageNumber, int pageLimit, String artistName, GAction<List<GPhoto>> onSuccess, GAction<String> onError);

    public void loadTagPhotos(int pageNumber, int pageLimit, String tagObjectId, GAction<List<GPhoto>> onSuccess, GAction<String> onError);

    public void loadSearchedPhotos(String searchedString, String key, int pageNumber, int pageLimit, GAction<List<GPhoto>> onSuccess, GAction<String> onError);

    public void loadComments(String objectId, int pageNumber, int pageLimit, boolean cacheOnly, GAction<List<GActivity>> onSuccess, GAction<String> onError);


    /**
     * In LoadFavoritesAsyncTask, random samples totalCount photos from the pageLimit most liked.
     * Otherwise the newest pageLimit are sorted by likes and cut to totalCount.
     */
    void loadFavourites(int pageLimit, boolean random, int totalCount, boolean cacheOnly, OnParseLoadFinished<List<GPhoto>> onSuccess, GAction<String> onError);

    void uploadPhoto(Bitmap image, String caption, String[] tags, String artistName, String city, GAction<Void> onSuccess, GAction<String> onError);

    public void loadItem(String objectId, boolean cacheOnly, GAction<GImageItem> onSuccess, GAction<String> onError);

    /**
     * Generic fetch by objectId for any ParseObject subclass given as tClass.
     */
    public <T extends ParseObject> void getObjectById(String objectId, Class<T> tClass, boolean cacheOnly, GAction<T> onSuccess, GAction<String> onError);

    void postComments(GPhoto photo, String content, GAction<GActivity> onSuccess, GAction<String> onError);

    void likeImage(GPhoto photo, GAction<GActivity> onSuccess, GAction<String> onError);

    public void updateProfile(Bitmap profileImage, String username, String bio, String website, GAction<Void> onSuccess, GAction<String> onError);

    public void getUserForProfile(String userId, GAction<GUser> onSuccess, GAction<String> onError);

    /**
     * Sends password reset request to specified email address.
     *
     * @param email     A valid email address for a given authenticated user.
     * @param onSuccess A callback to be executed on successful password reset. Does not return value.
     * @param onError   A callback to be executed on unsuccessful password reset.
     */
    void resetPassword(final String email, final GAction<Void> onSuccess, final GAction<String> onError);

    /**
     *  This is the callback interface for loading parsed results.
     *
     *  On result retrieval, the onLoadFinished() method is called with the loaded result and whether it came from the cache.
     */
    public interface OnParseLoadFinished<T> {
        /**
         * loadedFromCache is true when the result was read from the local cache rather than the
         * network.
         */
        void onLoadFinished(T result, boolean loadedFromCache);
    }
}
