/*
 * Loads one photo by id and drives its details screen. initWithContext reads the id from mBundle,
 * builds a feed adapter over mPhotos, and wires each adapter event to an Action that the view
 * supplies through the setters. It then starts the load. The handlers answer those events in
 * several ways: filling a Bundle and performing a Transition, starting share or download requests,
 * toggling likes, filing reports, or animating the drip overlay. A local REFRESH_COMMENTS
 * broadcast appends a comment to an item; its receiver is registered in initWithContext and
 * removed in onDestroy.
 */
package com.welvotra.geeksterink.activity.details;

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
import com.welvotra.geeksterink.model.response.GImageItem;
import com.welvotra.geeksterink.modules.ModuleProvider;
import com.welvotra.geeksterink.modules.interfaces.Action;
import com.welvotra.geeksterink.modules.interfaces.GActionHandler;
import com.welvotra.geeksterink.utils.DataUtils;
import com.welvotra.geeksterink.utils.NetworkUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class DetailsViewModel extends BaseViewModel implements MoreOptionsDialog.OnSelectionCallback {

    public static final String BUNDLE_PHOTO_ID = "bundle_ph_id";
    /**
     * Local broadcast action for adding a comment; the receiver reads its extras under POSITION,
     * COMMENT and USERNAME.
     */
    public static final String REFRESH_COMMENTS = "com.welvotra.geeksterink.refresh_comments";

    public static final String POSITION = "position";
    public static final String COMMENT = "comment";
    public static final String USERNAME = "username";

    /**
     * Navigation targets: each show method fills a Bundle, passes it in through addArgs and then
     * calls perform.
     */
    public Transition bigPhotoTransition = new Transition();
    public Transition commentsTransition = new Transition();
    public Transition userTransition = new Transition();
    public Transition tagsTransition = new Transition();
    public Transition artistTransition = new Transition();

    /**
     * Holds the bitmap from the most recent share call, which is the image written to the shared
     * file.
     */
    private Bitmap selectedImage;

    /**
     * Actions set by the view. The adapter listeners forward the first four events (photo,
     * comment, like, double tap) through performAction. Tag, artist, share and more-options are
     * called directly, so those four must be set before the adapter fires them.
     */
    private Action<Drawable> mOnShare;
    private Action<Integer> mOnPhotoClicked;
    private Action<Integer> mOnComment;
    private Action<Integer> mOnLike;
    private Action<Integer> mOnShowBigDrip;
    private Action<GTag> mOnTagClicked;
    private Action<String> mOnArtistClicked;
    private Action<Boolean> mOnLoadingStateChanged;
    private Action<Integer> mOnMoreOptionsClicked;

    private FeedItemAdapter mFeedAdapter;
    private FeedHeaderAdapter mFeedHeaderAdapter;
    private List<GPhoto> mPhotos;
    private GActionHandler mActionHandler;
    private boolean isLoading;
    /**
     * showBigDripOnLikeClick replaces both sets on each double tap, so these initial instances are
     * never started.
     */
    private AnimatorSet setToShowDrip = new AnimatorSet();
    private AnimatorSet setToCloseDrip = new AnimatorSet();
    private OvershootInterpolator mOvershootInterpolator = new OvershootInterpolator();

    @Override
    public void initWithContext(Context context) {
        super.initWithContext(context);

        // Unregistering first stops a repeated initWithContext from adding the same receiver a
        // second time.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mRefreshCommentsReceiver);
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(mRefreshCommentsReceiver,
                        new IntentFilter(REFRESH_COMMENTS));

        // The photo id is required; without it setup stops with a RuntimeException before the
        // adapters are built or any load starts.
        final String objectId = mBundle.getString(BUNDLE_PHOTO_ID, null);

        if (objectId == null) {
            throw new RuntimeException("Object id is null");
        }

        mActionHandler = ModuleProvider.get().getActionHandlerModule();

        // mPhotos is handed to both adapters, and the handlers below index it by the position each
        // event reports.
        mPhotos = new LinkedList<>();

        mFeedAdapter = new FeedItemAdapter(mContext, mPhotos);
        // The adapter's events are relayed to the view's Actions rather than handled here, so the
        // view decides what each tap does.
        mFeedAdapter.setOnPhotoClickListener(new Action<Integer>() {
            @Override public void call(Integer position) {
                performAction(mOnPhotoClicked, position);
            }
        });
        mFeedAdapter.setOnCommentClickListener(new Action<Integer>() {
            @Override public void call(Integer position) {
                performAction(mOnComment, position);
            }
        });
        mFeedAdapter.setOnLikeClickListener(new Action<Integer>() {
            @Override public void call(Integer position) {
                performAction(mOnLike, position);
            }
        });
        mFeedAdapter.setOnPhotoDoubleClickListener(new Action<Integer>() {
            @Override public void call(Integer position) {
                performAction(mOnShowBigDrip, position);
            }
        });

        mFeedAdapter.setOnTagClickListener(new Action<GTag>() {
            @Override public void call(GTag tag) {
                mOnTagClicked.call(tag);
            }
        });

        mFeedAdapter.setOnArtistClickListener(new Action<String>() {
            @Override public void call(String artistName) {
                mOnArtistClicked.call(artistName);
            }
        });

        mFeedAdapter.setOnShareClickListener(new Action<Drawable>() {
            @Override public void call(Drawable drawable) {
                mOnShare.call(drawable);
            }
        });

        mFeedAdapter.setOnMoreOptionsClickListener(new Action<Integer>() {
            @Override public void call(Integer position) {
                mOnMoreOptionsClicked.call(position);
            }
        });

        mFeedHeaderAdapter = new FeedHeaderAdapter(mContext, mPhotos);

        // Loading is flagged before the request is made; the success callback and the error
        // callback each clear it.
        setLoading(true);
        mActionHandler.loadItem(objectId, true, new Action<GImageItem>() {
            @Override public void call(GImageItem imageItem) {
                // The adapter is cleared before the loaded photo, its tags and its comments are
                // added as one entry.
                mFeedAdapter.clear();
                mFeedAdapter.add(imageItem.getPhoto(), imageItem.getTags(), imageItem.getComments());

                setLoading(false);
            }
        }, new Action<String>() {
            @Override public void call(String t) {
                setLoading(false);
                ACTION_ERROR_TOAST.call(t);
            }
        });
    }

    /**
     * Stores the flag and reports it to the view; DetailsSubView reacts only when it turns false.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        performAction(mOnLoadingStateChanged, loading);
    }

    /**
     * Takes the photo URL at position and passes it under BigPhotoView.BUNDLE_PHOTO_URL, the key
     * BigPhotoView reads in onCreate.
     */
    public void showBigPhoto(int position) {
        Bundle b = new Bundle();
        b.putString(BigPhotoView.BUNDLE_PHOTO_URL, mPhotos.get(position).getPhoto().getUrl());
        bigPhotoTransition.addArgs(b);
        bigPhotoTransition.perform();
    }

    public void setOnFeedPhotoClicked(Action<Integer> action) {
        mOnPhotoClicked = action;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Only the big-photo and comments transitions are written, in that order, and the Parcel
     * constructor reads them back in the same order. The other transitions start as new instances
     * from their field initializers, and the remaining state comes from initWithContext.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bigPhotoTransition, flags);
        dest.writeParcelable(commentsTransition, flags);
    }

    public DetailsViewModel(Parcel in) {
        this.bigPhotoTransition = in.readParcelable(Transition.class.getClassLoader());
        this.commentsTransition = in.readParcelable(Transition.class.getClassLoader());
    }

    public DetailsViewModel() {}

    public static final Parcelable.Creator<DetailsViewModel> CREATOR = new Parcelable.Creator<DetailsViewModel>() {
        @Override public DetailsViewModel createFromParcel(Parcel source) {
            return new DetailsViewModel(source);
        }

        @Override public DetailsViewModel[] newArray(int size) {
            return new DetailsViewModel[size];
        }
    };

    public void setOnShareClickListener(Action<Drawable> onShareClickListener) {
        mOnShare = onShareClickListener;
    }

    public void share(Drawable imageDrawable) {
        selectedImage = ((BitmapDrawable) imageDrawable).getBitmap();

        String selectedImagePath = DataUtils.saveSharedImage(mContext, selectedImage);
        Uri bmpUri = Uri.fromFile(new File(selectedImagePath));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.share_text));
        shareIntent.setType("image/*");
        mContext.startActivity(shareIntent);
    }

    /**
     * Sets the feed adapter and a LinearLayoutManager (vertical by default) on the list. It then
     * adds a sticky header decoration built from the header adapter, whose header taps open the
     * user behind that header.
     */
    public void initListWithFeedData(RecyclerView view) {
        view.setAdapter(mFeedAdapter);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        view.setLayoutManager(layoutManager);

        StickyHeadersItemDecoration decoration = new StickyHeadersBuilder()
                .setAdapter(mFeedAdapter)
                .setRecyclerView(view)
                .setStickyHeadersAdapter(mFeedHeaderAdapter, false)
                .setOnHeaderClickListener(new OnHeaderClickListener() {

                    @Override public void onHeaderClick(View view, long id) {
                        // The tapped header view's tag must hold its HeaderViewHolder, or the cast
                        // throws; the user's object id is read from that holder.
                        FeedHeaderAdapter.HeaderViewHolder viewHolder = (FeedHeaderAdapter.HeaderViewHolder) view.getTag();
                        showUser(viewHolder.mObjectId);
                    }
                })
                .build();

        view.addItemDecoration(decoration);
    }

    /**
     * Passes the user's id under the key object_id to userTransition.
     */
    public void showUser(String objectId) {
        Bundle b = new Bundle();
        b.putString("object_id", objectId);
        userTransition.addArgs(b);
        userTransition.perform();
    }

    public void showMoreOptions(int position, FragmentManager fragmentManager) {
        MoreOptionsDialog moreOptionsDialog = MoreOptionsDialog.newInstance(position);
        // The dialog reports the chosen option back to this model, through onOptionSaveClicked or
        // onOptionReportInappropriateClicked.
        moreOptionsDialog.setOnSelectionCallback(this);
        moreOptionsDialog.show(fragmentManager, "more_options_dialog");
    }

    public void setOnComment(Action<Integer> onComment) {
        mOnComment = onComment;
    }

    public void setOnLike(Action<Integer> onLike) {
        mOnLike = onLike;
    }

    public void setOnShowBigDrip(Action<Integer> onShowBigDrip) {
        mOnShowBigDrip = onShowBigDrip;
    }

    public void setOnTagClicked(Action<GTag> onTagClicked) {
        mOnTagClicked = onTagClicked;
    }

    public void setOnArtistClicked(Action<String> onArtistClicked) {
        mOnArtistClicked = onArtistClicked;
    }

    public void setOnMoreOptionsClicked(Action<Integer> action) {
        mOnMoreOptionsClicked = action;
    }

    /**
     * Passes the tag's object id under tag_id to tagsTransition.
     */
    public void showTagFragment(FragmentManager fragmentManager, GTag tag) {
        Bundle data = new Bundle();
        data.putString("tag_id", tag.getObjectId());
        tagsTransition.addArgs(data);
        tagsTransition.perform();
    }

    /**
     * Passes the artist name under artist_name to artistTransition.
     */
    public void showArtistFragment(FragmentManager fragmentManager, String artistName) {
        Bundle data = new Bundle();
        data.putString("artist_name", artistName);
        artistTransition.addArgs(data);
        artistTransition.perform();
    }

    /**
     * Sends the object id of the photo at position, and that position itself, to the comments
     * screen.
     */
    public void showCommentActivity(int position) {
        Bundle b = new Bundle();
        b.putString("photo_id", mPhotos.get(position).getObjectId());
        b.putInt("photo_position", position);
        commentsTransition.addArgs(b);
        commentsTransition.perform();
    }

    /**
     * Without a network nothing changes and a short error toast appears. Otherwise the like flag
     * is flipped on the local GPhoto before likeImage is called. For example, a liked photo
     * becomes unliked at once. Its row is redrawn when likeImage reports success; errors go to the
     * error toast.
     */
    public void likePhoto(final int position) {
        if (NetworkUtils.isNetworkAvailable()) {
            GPhoto gPhoto = mPhotos.get(position);
            gPhoto.setIsLiked(gPhoto.getIsLiked() ? false : true);

            mActionHandler.likeImage(gPhoto, new Action<GActivity>() {
                @Override public void call(GActivity activity) {
                    mFeedAdapter.notifyItemChanged(position);
                }
            }, ACTION_ERROR_TOAST);
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.error_default_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Plays the drip in two phases. The first scales it from 0 to 1 while fading to alpha 0.5 over
     * 500 ms. When that ends, a new set scales it from 1 back to 0 while fading to alpha 0, again
     * over 500 ms.
     */
    public void showBigDripOnLikeClick(final ImageView bigDrip) {
        setToShowDrip = new AnimatorSet();
        setAnimatorToShowAndCloseDrip(setToShowDrip, bigDrip, 0f, 1f, 0.5f, 500L);
        setToShowDrip.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                setToCloseDrip = new AnimatorSet();
                setAnimatorToShowAndCloseDrip(setToCloseDrip, bigDrip, 1f, 0f, 0f, 500L);
            }
        });
    }

    /**
     * Scales X and Y from property to value together with a fade to alpha, then starts the set at
     * once. The overshoot interpolator makes each scale run past its target before settling. Since
     * alpha gets a single value, the fade starts from the view's current alpha.
     */
    private void setAnimatorToShowAndCloseDrip(AnimatorSet set, ImageView bigDrip, float property, float value, float alpha, long duration) {
        set.play(ObjectAnimator.ofFloat(bigDrip, View.SCALE_X, property, value))
           .with(ObjectAnimator.ofFloat(bigDrip, View.SCALE_Y, property, value))
           .with(ObjectAnimator.ofFloat(bigDrip, View.ALPHA, alpha));
        set.setDuration(duration);
        set.setInterpolator(mOvershootInterpolator);
        set.start();
    }

    @Override public void onOptionSaveClicked(int position) {
        // Queues the photo at position with the system DownloadManager, allowing Wi-Fi or mobile
        // data. The file goes into the public Downloads folder, named geeksterink plus the current
        // time in milliseconds plus .jpg, so repeated saves get different names.
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        final String imageUrl = mPhotos.get(position).getPhoto().getUrl();
        // Creates the public Downloads folder if it is not there yet, before the request names it
        // as the destination.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        Uri uri = Uri.parse(imageUrl);

        DownloadManager.Request request = new DownloadManager.Request(uri);

        // Lets the media scanner index the finished file.
        request.allowScanningByMediaScanner();
        downloadManager.enqueue(request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "geeksterink" + System.currentTimeMillis() + ".jpg"));
    }

    @Override public void onOptionReportInappropriateClicked(int position) {
        // Files a report as a ReportedPhoto Parse object holding the photo's object id and the
        // current user's name, saved in the background.
        ParseObject reportedPhoto = new ParseObject("ReportedPhoto");
        reportedPhoto.put("photo", mPhotos.get(position).getObjectId());
        reportedPhoto.put("reporter", ParseUser.getCurrentUser().getUsername());
        reportedPhoto.saveInBackground();
    }

    private BroadcastReceiver mRefreshCommentsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing position extra falls back to 0, the first item.
            final int position = intent.getIntExtra(POSITION, 0);
            String comment = intent.getStringExtra(COMMENT);
            String username = intent.getStringExtra(USERNAME);
            refreshComments(position, comment, username);
        }
    };

    /**
     * Builds a comment entry from the broadcast's text and user name. It appends the entry to the
     * comment list the adapter holds for that position, then redraws that row.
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

    @Override
    public void onDestroy() {
        // Removes the receiver that initWithContext registered.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mRefreshCommentsReceiver);
    }

    public void setOnLoadingStateChanged(Action<Boolean> action) {
        mOnLoadingStateChanged = action;
    }
}
