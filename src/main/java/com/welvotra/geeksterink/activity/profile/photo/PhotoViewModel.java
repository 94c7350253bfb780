/*
 * Loads a user's profile photos page by page into a three-column grid and opens a photo's details
 * through detailsTransition. initWithContext resets the page to 1, registers a local broadcast
 * receiver for the "com.welvotra.geeksterink.add_post" action, builds the adapter and reads the
 * user id from mBundle; onDestroy unregisters that receiver, so the two calls come as a pair. Each
 * load requests page mPageNumber with PAGE_LIMIT items, gives the result to the adapter, notifies
 * the subscriber and advances the page only for non-cached results. A matching broadcast restarts
 * loading from page 1.
 */
package com.welvotra.geeksterink.activity.profile.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseViewModel;
import com.welvotra.geeksterink.activity.favourite.SimpleImageAdapter;
import com.welvotra.geeksterink.flow.trans2.Transition;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.modules.ModuleProvider;
import com.welvotra.geeksterink.modules.interfaces.Action;
import com.welvotra.geeksterink.modules.interfaces.GAction;
import com.welvotra.geeksterink.modules.interfaces.GActionHandler;

import java.util.List;

public class PhotoViewModel extends BaseViewModel {
    public static final Parcelable.Creator<PhotoViewModel> CREATOR = new Parcelable.Creator<PhotoViewModel>() {
        @Override
        public PhotoViewModel createFromParcel(Parcel source) {
            return new PhotoViewModel(source);
        }

        @Override
        public PhotoViewModel[] newArray(int size) {
            return new PhotoViewModel[size];
        }
    };

    /**
     * The same key that ProfileTabsViewModel.isShowUserView checks in its bundle.
     */
    public static final String BUNDLE_USER_ID = "object_id";
    private static final int PAGE_LIMIT = 20;
    private static final int OFFSET_TO_LOAD = 3;

    private GActionHandler mActionHandler;
    private SimpleImageAdapter mProfilePhotosAdapter;

    private Action<Void> mPhotosDataChanged;
    private GAction<Boolean> mOnLoadStateChanged;

    public Transition detailsTransition = new Transition();

    private int mPageNumber = 1;
    private boolean isLoading;

    private String mUserId;

    public PhotoViewModel() {
    }

    private PhotoViewModel(Parcel in) {
        detailsTransition = in.readParcelable(Transition.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(detailsTransition, i);
    }

    /**
     * On each matching local broadcast the list is reloaded from page 1.
     */
    private BroadcastReceiver mUploadPhotoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mPageNumber = 1;
            loadProfilePhotos();
        }
    };

    @Override
    public void onDestroy() {
        // LocalBroadcastManager keeps a reference to registered receivers, so without this the
        // receiver would keep reloading after the view model is destroyed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mUploadPhotoReceiver);
    }

    @Override
    public void initWithContext(Context context) {
        super.initWithContext(context);
        // A view model that is initialised again starts from the first page.
        mPageNumber = 1;
        LocalBroadcastManager.getInstance(context).registerReceiver(mUploadPhotoReceiver, new IntentFilter("com.welvotra.geeksterink.add_post"));
        mActionHandler = ModuleProvider.get().getActionHandlerModule();
        mProfilePhotosAdapter = new SimpleImageAdapter(mContext, new Action<GPhoto>() {
            @Override
            public void call(GPhoto photo) {
                openDetails(photo);
            }
        });
        mUserId = mBundle.getString(BUNDLE_USER_ID);
    }

    public void initProfilePhotoList(RecyclerView view) {
        view.setAdapter(mProfilePhotosAdapter);
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        view.setLayoutManager(layoutManager);
        view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Same trigger as the drips list: fires when the last item is visible, or on any
                // scroll while the adapter is empty, since both sides are then -1.
                if (!isLoading && layoutManager.findLastVisibleItemPosition() == mProfilePhotosAdapter.getItemCount() - 1) {
                    setLoading(true);
                    loadProfilePhotos();
                    Toast.makeText(mContext, mContext.getString(R.string.start_loading), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void openDetails(GPhoto photo) {
        Bundle args = new Bundle();
        args.putString("bundle_ph_id", photo.getObjectId());
        detailsTransition.addArgs(args);
        detailsTransition.perform();
    }

    /**
     * Stores the callback that runs after each successful load and attaches the adapter again; the
     * layout manager and scroll listener come only from initProfilePhotoList.
     */
    public void subscribeOnProfilePhotosChanged(RecyclerView view, Action<Void> action) {
        mPhotosDataChanged = action;
        view.setAdapter(mProfilePhotosAdapter);
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        performAction(mOnLoadStateChanged, isLoading);
    }

    public void resetPageNumber() {
        mPageNumber = 1;
    }

    public void loadProfilePhotos() {
        setLoading(true);
        boolean loadCached = false;
        // Only page 0 asks the handler for cached data.
        if (mPageNumber == 0) {
            loadCached = true;
        }
        mActionHandler.loadProfilePhotos(mUserId, mPageNumber, PAGE_LIMIT, loadCached, new GActionHandler.OnParseLoadFinished<List<GPhoto>>() {
            @Override
            public void onLoadFinished(List<GPhoto> result, boolean isCache) {
                // The adapter is updated before the subscriber runs, so the subscriber sees the
                // new data.
                mProfilePhotosAdapter.setPhotoList(result);
                performAction(mPhotosDataChanged, null);
                // A cached result does not advance the page, so the next request asks for the same
                // page again.
                if (!isCache) {
                    mPageNumber++;
                }
                setLoading(false);
            }
        }, new Action<String>() {
            @Override
            public void call(String error) {
                // The page number is left unchanged on error, so the next load retries the same
                // page.
                setLoading(false);
                ACTION_ERROR_TOAST.call(error);
            }
        });
    }

    public void setOnLoadStateChanged(GAction<Boolean> onLoadStateChanged) {
        mOnLoadStateChanged = onLoadStateChanged;
    }
}
