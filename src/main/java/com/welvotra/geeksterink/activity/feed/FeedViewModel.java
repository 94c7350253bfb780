/*
 * Backs the photo feed screen. It keeps one list of loaded photos, shared by an item adapter and a
 * sticky-header adapter, and turns adapter clicks into callbacks that the view supplies. It also
 * drives paging, pull-to-refresh, likes, sharing, saving and reporting. initWithContext must run
 * first, because it builds the list, the adapters and the action handler that the other methods
 * use. subscribeOnFeedDataChangeEvent then binds a RecyclerView, whose scroll listener requests
 * further pages through loadFeed. Loading state reaches the view through setLoading, and a local
 * broadcast appends a comment to a shown photo.
 */
package com.welvotra.geeksterink.activity.feed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.eowise.recyclerview.stickyheaders.OnHeaderClickListener;
import com.eowise.recyclerview.stickyheaders.StickyHeadersBuilder;
import com.eowise.recyclerview.stickyheaders.StickyHeadersItemDecoration;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseViewModel;
import com.welvotra.geeksterink.activity.feed.adapter.FeedHeaderAdapter;
import com.welvotra.geeksterink.activity.feed.adapter.FeedItemAdapter;
import com.welvotra.geeksterink.activity.feed.dialogs.MoreOptionsDialog;
import com.welvotra.geeksterink.flow.trans2.Transition;
import com.welvotra.geeksterink.model.GActivity;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GTag;
import com.welvotra.geeksterink.model.GUser;
import com.welvotra.geeksterink.model.response.GFeedResult;
import com.welvotra.geeksterink.modules.ModuleProvider;
import com.welvotra.geeksterink.modules.interfaces.Action;
import com.welvotra.geeksterink.modules.interfaces.GAction;
import com.welvotra.geeksterink.modules.interfaces.GActionHandler;
import com.welvotra.geeksterink.utils.DataUtils;
import com.welvotra.geeksterink.utils.NetworkUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class FeedViewModel extends BaseViewModel implements MoreOptionsDialog.OnSelectionCallback {
    public static final String USERNAME = "username";
    public static final String COMMENT = "comment";
    public static final String POSITION = "position";
    public static final String REFRESH_COMMENTS = "com.welvotra.geeksterink.refresh_comments";
    /**
     * Passed as the updated-at argument for paged loads; refresh passes mLastUpdatedAt in its
     * place.
     */
    private static final int DEFAULT_UPDATE_AT = 0;
    private static final int IMAGES_PER_PAGE_LIMIT = 10;
    /**
     * With 20 rows in the adapter, the next page is requested once the first visible position
     * reaches 16.
     */
    private static final int OFFSET_TO_LOAD = 4;

    /**
     * Page index sent with each paged load. It moves forward only after a non-cached result and
     * goes back to 0 in setDefaults. refresh always asks for page 0 and leaves this value alone.
     */
    private int mPageNumber = 0;

    /**
     * The same list instance goes to both adapters, and the methods below index it with adapter
     * positions.
     */
    private List<GPhoto> mPhotos;
    private GActionHandler mActionHandler;

    private FeedItemAdapter mFeedAdapter;
    private FeedHeaderAdapter mFeedHeaderAdapter;
    /**
     * Creation time in milliseconds of the first photo from the last non-empty refresh result;
     * setLastUpdatedAt can also set it from outside.
     */
    private long mLastUpdatedAt;
    private RecyclerView mRecyclerView;
    private GAction<Boolean> mOnLoadStateChanged;

    private Action<Integer> mOnLike;
    private Action<Integer> mOnComment;
    private Action<Integer> mShowBigDrip;
    private Action<GTag> mOnTagClicked;
    private Action<String> mOnArtistClicked;
    private Action<Drawable> mOnShare;
    private Action<Integer> mOnMoreOptionsClicked;
    private Action<Integer> mOnPhotoClicked;
    private Action<Void> mOnFeedDataChanged;

    /**
     * Each show method fills its transition with a Bundle of arguments and then performs it.
     */
    public Transition bigPhotoTransition = new Transition();
    public Transition commentsTransition = new Transition();
    public Transition tagTransition = new Transition();
    public Transition artistTransition = new Transition();
    public Transition userTransition = new Transition();

    /**
     * Stops the scroll listener from starting a second page load while one is still running.
     */
    private boolean isLoading;

    /**
     * Both sets are replaced with new instances on every double-tap animation.
     */
    private AnimatorSet setToShowDrip = new AnimatorSet();
    private AnimatorSet setToCloseDrip = new AnimatorSet();
    private OvershootInterpolator mOvershootInterpolator = new OvershootInterpolator();

    public FeedViewModel() {
    }

    @Override
    public void initWithContext(Context context) {
        super.initWithContext(context);
        // Unregistering first keeps a repeated initWithContext from leaving the receiver
        // registered twice.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mRefreshCommentsReceiver);
        LocalBroadcastManager.getInstance(context).registerReceiver(mRefreshCommentsReceiver, new IntentFilter(REFRESH_COMMENTS));
        mActionHandler = ModuleProvider.get().getActionHandlerModule();
        // A new list is made on each init, so photos loaded earlier are dropped and both adapters
        // are rebuilt around the empty list.
        mPhotos = new LinkedList<>();
        mFeedAdapter = new FeedItemAdapter(mContext, mPhotos);
        // Photo, comment, like and double-click events go through the base class's performAction.
        mFeedAdapter.setOnPhotoClickListener(new Action<Integer>() {
            @Override
            public void call(Integer integer) {
                performAction(mOnPhotoClicked, integer);
            }
        });
        mFeedAdapter.setOnCommentClickListener(new Action<Integer>() {
            @Override
            public void call(Integer integer) {
                performAction(mOnComment, integer);
            }
        });
        mFeedAdapter.setOnLikeClickListener(new Action<Integer>() {
            @Override
            public void call(Integer integer) {
                performAction(mOnLike, integer);
            }
        });

        mFeedAdapter.setOnPhotoDoubleClickListener(new Action<Integer>() {
            @Override
            public void call(Integer integer) {
                performAction(mShowBigDrip, integer);
            }
        });

        // Tag, artist, share and more-options events call their fields directly, so those setters
        // must run before the adapter reports such a click.
        mFeedAdapter.setOnTagClickListener(new Action<GTag>() {
            @Override
            public void call(GTag tag) {
                mOnTagClicked.call(tag);
            }
        });

        mFeedAdapter.setOnArtistClickListener(new Action<String>() {
            @Override
            public void call(String artistName) {
                mOnArtistClicked.call(artistName);
            }
        });

        mFeedAdapter.setOnShareClickListener(new Action<Drawable>() {
            @Override
            public void call(Drawable drawable) {
                mOnShare.call(drawable);
            }
        });

        mFeedAdapter.setOnMoreOptionsClickListener(new Action<Integer>() {
            @Override
            public void call(Integer integer) {
                mOnMoreOptionsClicked.call(integer);
            }
        });

        // The header adapter gets the same list, so the sticky headers follow the photo rows.
        mFeedHeaderAdapter = new FeedHeaderAdapter(mContext, mPhotos);
    }

    public void setOnFeedPhotoClicked(Action<Integer> action){
        mOnPhotoClicked = action;
    }

    public void setOnCommentsClicked(Action<Integer> action) {
        mOnComment = action;
    }

    public void setOnLikeClicked(Action<Integer> action) {
        mOnLike = action;
    }

    public void setOnPhotoDoubleClicked(Action<Integer> action) {
        mShowBigDrip = action;
    }

    public void setOnTagClicked(Action<GTag> onTagClicked){
        mOnTagClicked = onTagClicked;
    }

    public void setOnArtistClicked(Action<String> onArtistClicked){
        mOnArtistClicked = onArtistClicked;
    }

    public void setOnShareClicked(Action<Drawable> action) {
        mOnShare = action;
    }

    public void setOnMoreOptionsClicked(Action<Integer> action){
        mOnMoreOptionsClicked = action;
    }

    /**
     * The dialog reports the chosen option back through onOptionSaveClicked or
     * onOptionReportInappropriateClicked, with the same position.
     */
    public void showMoreOptions(int position, FragmentManager fragmentManager){
        MoreOptionsDialog moreOptionsDialog = MoreOptionsDialog.newInstance(position);
        moreOptionsDialog.setOnSelectionCallback(this);
        moreOptionsDialog.show(fragmentManager, "more_options_dialog");
    }

    /**
     * Sends only the photo's URL to the big photo screen, under the "big_ph_b" key.
     */
    public void showBigPhoto(int position){
        Bundle b = new Bundle();
        String url = mPhotos.get(position).getPhoto().getUrl();
        b.putString("big_ph_b", url);
        bigPhotoTransition.addArgs(b);
        bigPhotoTransition.perform();
    }

    /**
     * The tag screen gets only the tag's object id; the fragmentManager argument is not read here.
     */
    public void showTagFragment(FragmentManager fragmentManager, GTag tag){
        Bundle data = new Bundle();
        data.putString("tag_id", tag.getObjectId());
        tagTransition.addArgs(data);
        tagTransition.perform();
    }

    public void showArtistFragment(FragmentManager fragmentManager, String artistName){
        Bundle data = new Bundle();
        data.putString("artist_name", artistName);
        artistTransition.addArgs(data);
        artistTransition.perform();
    }

    /**
     * Sends both the photo's object id and its list position to the comments screen.
     */
    public void showCommentActivity(int position){
        Bundle b = new Bundle();
        b.putString("photo_id", mPhotos.get(position).getObjectId());
        b.putInt("photo_position", position);
        commentsTransition.addArgs(b);
        commentsTransition.perform();
    }

    public void showUser(String objectId) {
        Bundle b = new Bundle();
        b.putString("object_id", objectId);
        userTransition.addArgs(b);
        userTransition.perform();
    }

    /**
     * The local like flag is flipped before the request is made. When the handler reports back,
     * the row is redrawn. Without a network, only a toast is shown and the flag stays as it was.
     */
    public void likePhoto(final int position) {
        if (NetworkUtils.isNetworkAvailable()) {
            GPhoto gPhoto = mPhotos.get(position);
            gPhoto.setIsLiked(!gPhoto.getIsLiked());
            mActionHandler.likeImage(gPhoto, new Action<GActivity>() {
                @Override
                public void call(GActivity activity) {
                    mFeedAdapter.notifyItemChanged(position);
                }
            }, ACTION_ERROR_TOAST);
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.error_default_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Plays in two stages. First both scales go from 0 to 1 while alpha moves to 0.5. When that
     * ends, both scales go from 1 to 0 and alpha moves to 0. Each stage lasts 500 ms with an
     * overshoot.
     */
    public void showBigDripOnLikeClick(final ImageView bigDrip) {
        setToShowDrip = new AnimatorSet();
        setAnimatorToShowAndCloseDrip(setToShowDrip, bigDrip, 0.0f, 1.0f, 0.5f, 500);
        setToShowDrip.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setToCloseDrip = new AnimatorSet();
                setAnimatorToShowAndCloseDrip(setToCloseDrip, bigDrip, 1.0f, 0.0f, 0.0f, 500);
            }
        });
    }

    /**
     * property and value are the start and end scale for both axes. alpha gets only an end value,
     * so ObjectAnimator starts it from the view's current alpha.
     */
    private void setAnimatorToShowAndCloseDrip(final AnimatorSet set, final ImageView bigDrip,
                                               float property,
                                               float value,
                                               float alpha,
                                               long duration) {
        set.play(ObjectAnimator.ofFloat(bigDrip, View.SCALE_X, property, value))
                .with(ObjectAnimator.ofFloat(bigDrip, View.SCALE_Y, property, value))
                .with(ObjectAnimator.ofFloat(bigDrip, View.ALPHA, alpha));
        set.setDuration(duration);
        set.setInterpolator(mOvershootInterpolator);
        set.start();
    }

    public void share(Drawable imageDrawable) {
        if (imageDrawable == null) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_picture), Toast.LENGTH_SHORT).show();
        } else {
            Bitmap selectedImage = ((BitmapDrawable) imageDrawable).getBitmap();
            String imagePath = DataUtils.saveSharedImage(mContext, selectedImage);
            Uri bmpUri = Uri.fromFile(new File(imagePath));

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.share_text));
            shareIntent.setType("image/*");
            mContext.startActivity(shareIntent);
        }
    }

    /**
     * Keeps the view so refresh can scroll it. Then it attaches the adapter, a touch listener that
     * intercepts nothing, a linear layout manager, the paging scroll listener and the sticky
     * header decoration.
     */
    private void initListWithFeedData(RecyclerView view) {
        mRecyclerView = view;
        view.setAdapter(mFeedAdapter);
        view.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        view.setLayoutManager(layoutManager);
        view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the first visible item is OFFSET_TO_LOAD items or fewer from the end
                if (!isLoading && layoutManager.findFirstVisibleItemPosition() >= mFeedAdapter.getItemCount() - OFFSET_TO_LOAD) {
                    // cacheFirst is false here, so loadFeed never clears the adapter for a next
                    // page.
                    setToastMessage(mContext.getString(R.string.start_loading));
                    loadFeed(false);
                }
            }
        });

        StickyHeadersItemDecoration decoration = new StickyHeadersBuilder()
                .setAdapter(mFeedAdapter)
                .setRecyclerView(view)
                .setStickyHeadersAdapter(mFeedHeaderAdapter, false)
                .setOnHeaderClickListener(new OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(View header, long headerId) {
                        // The header view's tag holds its HeaderViewHolder, and the object id read
                        // from it opens the user screen.
                        FeedHeaderAdapter.HeaderViewHolder viewHolder = (FeedHeaderAdapter.HeaderViewHolder) header.getTag();
                        showUser(viewHolder.mObjectId);
                    }
                })
                .build();
        view.addItemDecoration(decoration);
    }

    public void subscribeOnFeedDataChanged(Action<Void> action) {
        mOnFeedDataChanged = action;
    }

    /**
     * Stores the flag that the scroll listener checks, then reports the new state to the
     * subscriber.
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        performAction(mOnLoadStateChanged, isLoading);
    }

    public void subscribeOnLoadingStateChanged(GAction<Boolean> action) {
        mOnLoadStateChanged = action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the big photo and comments transitions are written. Every other field comes from its
     * initializer or is null until initWithContext runs on the restored object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.bigPhotoTransition, flags);
        dest.writeParcelable(this.commentsTransition, flags);
    }

    /**
     * Reads the two transitions in the same order writeToParcel wrote them.
     */
    private FeedViewModel(Parcel in) {
        this.bigPhotoTransition = in.readParcelable(Transition.class.getClassLoader());
        this.commentsTransition = in.readParcelable(Transition.class.getClassLoader());
    }

    public static final Parcelable.Creator<FeedViewModel> CREATOR = new Parcelable.Creator<FeedViewModel>() {
        @Override
        public FeedViewModel createFromParcel(Parcel source) {
            return new FeedViewModel(source);
        }

        @Override
        public FeedViewModel[] newArray(int size) {
            return new FeedViewModel[size];
        }
    };

    /**
     * When cacheFirst is true and a non-cached result arrives, the adapter is cleared first, so it
     * replaces rows added from a cached result. Example: page 0 comes from cache and mPageNumber
     * stays 0; page 0 then arrives non-cached, the rows are rebuilt, and mPageNumber becomes 1.
     */
    public void loadFeed(final boolean cacheFirst) {
        setLoading(true);
        mActionHandler.loadFeed(mPageNumber, IMAGES_PER_PAGE_LIMIT, DEFAULT_UPDATE_AT, cacheFirst, new GActionHandler.OnParseLoadFinished<GFeedResult>() {
            @Override
            public void onLoadFinished(GFeedResult gFeedResult, boolean cached) {
                // The three lists line up by index: tags.get(i) and comments.get(i) belong to
                // photos.get(i).
                final LinkedList<GPhoto> photos = new LinkedList<GPhoto>(gFeedResult.getPhotoList());
                final LinkedList<List<GTag>> tags = new LinkedList<List<GTag>>(gFeedResult.getTags());
                final LinkedList<List<GActivity>> comments = new LinkedList<List<GActivity>>(gFeedResult.getComments());
                if (cacheFirst && !cached) {
                    mFeedAdapter.clear();
                }
                for (int i = 0; i < photos.size(); i++) {
                    // a pull's newer photos on top move the pages down: skip those already shown
                    if (!mPhotos.contains(photos.get(i))) {
                        mFeedAdapter.add(photos.get(i), tags.get(i), comments.get(i));
                    }
                }
                // A cached result does not advance the page or send data-changed, so the following
                // non-cached result asks for the same page again.
                if (!cached) {
                    mPageNumber++;
                    performAction(mOnFeedDataChanged, null);
                }
                setLoading(false);
            }
        }, ACTION_LOAD_ERROR);
    }

    // a failed load ends the loading and the pull
    private Action<String> ACTION_LOAD_ERROR = new Action<String>() {
        @Override
        public void call(String t) {
            // Loading is cleared before the toast, so the scroll listener can try the next page
            // again.
            setLoading(false);
            performAction(mOnFeedDataChanged, null);
            ACTION_ERROR_TOAST.call(t);
        }
    };

    public void setLastUpdatedAt(long updatedAt){
        mLastUpdatedAt = updatedAt;
    }

    /**
     * Asks for page 0 with mLastUpdatedAt and false for cacheFirst. The result is walked from last
     * to first through addNew. The first photo's creation time then becomes the new
     * mLastUpdatedAt, and an empty result keeps the old one. mRecyclerView must be set through
     * subscribeOnFeedDataChangeEvent before this callback runs.
     */
    public void refresh() {
        setLoading(true);
        mActionHandler.loadFeed(0, IMAGES_PER_PAGE_LIMIT, mLastUpdatedAt, false, new GActionHandler.OnParseLoadFinished<GFeedResult>() {
            @Override
            public void onLoadFinished(GFeedResult gFeedResult, boolean fromCache) {
                final LinkedList<GPhoto> photos = new LinkedList<GPhoto>(gFeedResult.getPhotoList());
                final LinkedList<List<GTag>> tags = new LinkedList<List<GTag>>(gFeedResult.getTags());
                final LinkedList<List<GActivity>> comments = new LinkedList<>(gFeedResult.getComments());
                for (int i = photos.size() - 1; i >= 0; i--) {
                    mFeedAdapter.addNew(photos.get(i), tags.get(i), comments.get(i));
                }
                if (photos.size() > 0) {
                    mLastUpdatedAt = photos.get(0).getCreatedAt().getTime();
                }
                performAction(mOnFeedDataChanged, null);
                setLoading(false);
                mRecyclerView.scrollToPosition(0);
            }
        }, ACTION_LOAD_ERROR);
    }

    /**
     * Binds the list before storing the callback that loads and refreshes report to.
     */
    public void subscribeOnFeedDataChangeEvent(RecyclerView recyclerView, Action<Void> onDataChanged) {
        initListWithFeedData(recyclerView);
        subscribeOnFeedDataChanged(onDataChanged);
    }

    /**
     * Asks DownloadManager to fetch the photo's URL into the public downloads folder over Wi-Fi or
     * mobile data. The name is "geeksterink" plus the current milliseconds plus ".jpg". mkdirs
     * makes sure the folder exists before the request is queued.
     */
    @Override
    public void onOptionSaveClicked(int position) {
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        String uri = mPhotos.get(position).getPhoto().getUrl();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        Uri downloadUri = Uri.parse(uri);
        DownloadManager.Request request = new DownloadManager.Request(
                downloadUri);
        request.allowScanningByMediaScanner();
        downloadManager.enqueue(request
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS, "geeksterink"
                                + System.currentTimeMillis() + ".jpg"));
    }

    @Override
    public void onOptionReportInappropriateClicked(int position) {
        // Saves a ReportedPhoto object with the photo's object id and the current user's username,
        // in the background and with no callback.
        ParseObject obj = new ParseObject("ReportedPhoto");
        obj.put("photo", mPhotos.get(position).getObjectId());
        obj.put("reporter", ParseUser.getCurrentUser().getUsername());
        obj.saveInBackground();
    }

    private BroadcastReceiver mRefreshCommentsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a position extra falls back to row 0.
            int position = intent.getIntExtra(POSITION, 0);
            String comment = intent.getStringExtra(COMMENT);
            String username  = intent.getStringExtra(USERNAME);
            refreshComments(position, comment, username);
        }
    };

    /**
     * Builds a local activity holding only the comment text and a user with just a username. It
     * appends this to the adapter's comment list for that row and redraws the row; nothing is
     * saved to the server here.
     */
    public void refreshComments(int position, String comment, String username) {
        GActivity gActivity = new GActivity();
        GUser gUser = new GUser();
        gUser.setUsername(username);
        gActivity.setContent(comment);
        gActivity.setFromUser(gUser);
        mFeedAdapter.getComments(position).add(gActivity);
        mFeedAdapter.notifyItemChanged(position);
    }

    /**
     * Resets only the page index; loaded photos and mLastUpdatedAt stay as they are.
     */
    public void setDefaults(){
        mPageNumber = 0;
    }

    @Override
    public void onDestroy() {
        // Removes the receiver that initWithContext registered, using the same context.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mRefreshCommentsReceiver);
    }
}
