/*
 * Loads favourite photos through the action handler and shows them in a three-column grid, opening
 * a details screen when one is tapped. initWithContext creates the handler and the adapter, so it
 * must run before subscribeOnFavouritesChanged or loadFavourites. Each load reports its start and
 * end through the load-state callback and fires the favourites-changed callback on success or
 * failure. A tap travels from the adapter to openDetails and then to detailsTransition. Only
 * detailsTransition goes into a parcel, so the callbacks and adapter must be set up again after a
 * restore.
 */
package com.welvotra.geeksterink.activity.favourite;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.welvotra.geeksterink.activity.base.BaseViewModel;
import com.welvotra.geeksterink.flow.trans2.Transition;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.modules.ModuleProvider;
import com.welvotra.geeksterink.modules.interfaces.Action;
import com.welvotra.geeksterink.modules.interfaces.GAction;
import com.welvotra.geeksterink.modules.interfaces.GActionHandler;

import java.util.List;

public class FavouriteViewModel extends BaseViewModel {

    /**
     * Sent as the first argument of every favourites load.
     */
    public static final int FAV_COUNT = 100;
    /**
     * Sent as the third argument of every favourites load.
     */
    public static final int FAV_TO_SHOW_COUNT = 12;
    public Transition detailsTransition = new Transition();

    private GActionHandler mActionHandler;

    private GAction<Void> mOnFavouritesChanged;
    private GAction<Boolean> mOnLoadStateChanged;

    private SimpleImageAdapter mSimpleImageAdapter;



    public FavouriteViewModel() {
    }

    @Override
    public void initWithContext(Context context) {
        super.initWithContext(context);
        mActionHandler = ModuleProvider.get().getActionHandlerModule();
        // The adapter's click callback sends every tapped photo to openDetails.
        mSimpleImageAdapter = new SimpleImageAdapter(mContext, new Action<GPhoto>() {
            @Override
            public void call(GPhoto gPhoto) {
                openDetails(gPhoto);
            }
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(detailsTransition, flags);
    }

    public FavouriteViewModel(Parcel in) {
        detailsTransition = in.readParcelable(Transition.class.getClassLoader());
    }

    public static final Parcelable.Creator<FavouriteViewModel> CREATOR = new Parcelable.Creator<FavouriteViewModel>() {
        public FavouriteViewModel createFromParcel(Parcel source) {
            return new FavouriteViewModel(source);
        }

        public FavouriteViewModel[] newArray(int size) {
            return new FavouriteViewModel[size];
        }
    };


    public void loadFavourites(boolean random, boolean notifyOnLoadFinished){
        setLoading(true);
        mActionHandler.loadFavourites(FAV_COUNT,
                random,
                FAV_TO_SHOW_COUNT,
                notifyOnLoadFinished,
                new GActionHandler.OnParseLoadFinished<List<GPhoto>>() {
            @Override
            public void onLoadFinished(List<GPhoto> gPhotos, boolean fromCache) {
                // Empties the adapter's current list before setPhotoList swaps in the new one.
                if (mSimpleImageAdapter.getItemCount() > 0) {
                    mSimpleImageAdapter.clear();
                }
                mSimpleImageAdapter.setPhotoList(gPhotos);
                // The changed callback runs before loading turns false, so the grid already holds
                // the new photos when the refresh spinner stops.
                performAction(mOnFavouritesChanged, null);
                setLoading(false);
            }
        }, new Action<String>() {
            @Override
            public void call(String t) {
                setLoading(false);
                // On failure the changed callback still fires, so a pull-to-refresh spinner stops
                // even though the list is unchanged; the message is then shown.
                performAction(mOnFavouritesChanged, null);
                ACTION_ERROR_TOAST.call(t);
            }
        });
    }

    public void subscribeOnFavouritesChanged(final RecyclerView view, Action<Void> action) {
        initListWithFavourites(view);
        // Only one callback is kept, and a later subscription replaces it.
        mOnFavouritesChanged = action;
    }

    private void initListWithFavourites(RecyclerView view) {
        view.setAdapter(mSimpleImageAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        view.setLayoutManager(gridLayoutManager);
    }

    public void openDetails(GPhoto photo) {
        Bundle b = new Bundle();
        // The details screen receives only the photo's object id, under the key bundle_ph_id.
        b.putString("bundle_ph_id", photo.getObjectId());
        detailsTransition.addArgs(b);
        detailsTransition.perform();
    }

    public void setLoading(boolean isLoading){
        performAction(mOnLoadStateChanged, isLoading);
    }

    public void setOnLoadStateChanged(GAction<Boolean> onLoadStateChanged) {
        mOnLoadStateChanged = onLoadStateChanged;
    }
}
