/*
 * Loads a user's dripped photos page by page into a three-column grid and opens a photo's details
 * through detailsTransition when it is tapped. initWithContext must run first: it gets the action
 * handler, builds the adapter and reads the user id from mBundle under "object_id". loadDripsPhoto
 * requests page mPageNumber with PAGE_LIMIT items, puts the result in the adapter, notifies the
 * data-changed subscriber and advances the page only for non-cached results. isLoading stops the
 * scroll listener from starting a load while one is running, and every change of it goes to
 * mOnLoadStateChanged. Only detailsTransition is parcelled.
 */
package com.welvotra.geeksterink.activity.profile.drips;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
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

public class DripsViewModel extends BaseViewModel {
    public static final Parcelable.Creator<DripsViewModel> CREATOR = new Parcelable.Creator<DripsViewModel>() {
        @Override
        public DripsViewModel createFromParcel(Parcel source) {
            return new DripsViewModel(source);
        }

        @Override
        public DripsViewModel[] newArray(int size) {
            return new DripsViewModel[size];
        }
    };
    private static final int PAGE_LIMIT = 20;
    private static final int OFFSET_TO_LOAD = 4;

    private SimpleImageAdapter mDrippedPhotosAdapter;

    public Transition detailsTransition = new Transition();
    private GActionHandler mActionHandler;

    private Action<Void> mOnDrippedDataChanged;
    private GAction<Boolean> mOnLoadStateChanged;

    /**
     * Sent with each request; starts at 1, rises by one after each non-cached result and goes back
     * to 1 through resetPageNumber.
     */
    private int mPageNumber = 1;
    private boolean isLoading;

    private String mUserId;

    public DripsViewModel() {
    }

    private DripsViewModel(Parcel in) {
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

    @Override
    public void initWithContext(Context context) {
        super.initWithContext(context);
        mActionHandler = ModuleProvider.get().getActionHandlerModule();
        mDrippedPhotosAdapter = new SimpleImageAdapter(mContext, new Action<GPhoto>() {
            @Override
            public void call(GPhoto gPhoto) {
                openPhoto(gPhoto);
            }
        });
        mUserId = mBundle.getString("object_id");
    }

    /**
     * Uses the adapter built in initWithContext, so it must be called after that.
     */
    public void initProfilePhotoList(RecyclerView view) {
        view.setAdapter(mDrippedPhotosAdapter);
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        view.setLayoutManager(layoutManager);
        view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires when the last adapter item is visible, for example position 19 with 20
                // items; with an empty adapter both sides are -1 (RecyclerView.NO_POSITION), so a
                // scroll also starts a load.
                if (!isLoading && layoutManager.findLastVisibleItemPosition() == mDrippedPhotosAdapter.getItemCount() - 1) {
                    // Set before the request so further scroll events in the same pass do not
                    // start a second one.
                    setLoading(true);
                    loadDripsPhoto();
                    Toast.makeText(mContext, mContext.getString(R.string.start_loading), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void subscribeOnDripsDataChanged(Action<Void> action) {
        mOnDrippedDataChanged = action;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        performAction(mOnLoadStateChanged, isLoading);
    }

    public void resetPageNumber() {
        mPageNumber = 1;
    }

    public void loadDripsPhoto() {
        setLoading(true);
        boolean loadCached = false;
        // Only page 0 asks the handler for cached data.
        if (mPageNumber == 0) {
            loadCached = true;
        }
        mActionHandler.loadDrippedPhotos(mUserId, mPageNumber, PAGE_LIMIT, loadCached, new GActionHandler.OnParseLoadFinished<List<GPhoto>>() {
            @Override
            public void onLoadFinished(List<GPhoto> result, boolean isCache) {
                // Clearing first means the adapter holds only the latest result instead of adding
                // each page to the previous ones.
                if (mDrippedPhotosAdapter.getItemCount() > 0) {
                    mDrippedPhotosAdapter.clear();
                }
                mDrippedPhotosAdapter.addPhotoList(result);
                performAction(mOnDrippedDataChanged, null);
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
                // The page number is left unchanged on error, so the next load requests the same
                // page.
                setLoading(false);
                ACTION_ERROR_TOAST.call(error);
            }
        });
    }

    public void openPhoto(GPhoto photo) {
        Bundle args = new Bundle();
        // The details screen receives the photo's object id under "bundle_ph_id".
        args.putString("bundle_ph_id", photo.getObjectId());
        detailsTransition.addArgs(args);
        detailsTransition.perform();
    }

    public void subscribeOnFeedDataChangeEvent(RecyclerView recyclerView, Action<Void> subscribeOnDataChangeEvent) {
        initProfilePhotoList(recyclerView);
        subscribeOnDripsDataChanged(subscribeOnDataChangeEvent);
    }

    public void setOnLoadStateChanged(GAction<Boolean> action) {
        mOnLoadStateChanged = action;
    }
}
