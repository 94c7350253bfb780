/*
 * Backs a photo grid for either a tag or an artist: it owns the grid adapter, requests pages from
 * the action handler, and reports loading state and data changes through callbacks the view
 * registers. initWithContext must run before subscribeOnProfilePhotosChanged or any load, because
 * it creates the adapter and fetches the handler. Each successful load hands the photos to the
 * adapter, fires the data-changed callback, advances the page counter and clears loading. A
 * failure clears loading and shows the error as a toast. Only detailsTransition is written to and
 * read from a Parcel.
 */
package com.welvotra.geeksterink.activity.tag;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import com.welvotra.geeksterink.activity.base.BaseViewModel;
import com.welvotra.geeksterink.activity.favourite.SimpleImageAdapter;
import com.welvotra.geeksterink.flow.trans2.Transition;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.modules.ModuleProvider;
import com.welvotra.geeksterink.modules.interfaces.Action;
import com.welvotra.geeksterink.modules.interfaces.GAction;
import com.welvotra.geeksterink.modules.interfaces.GActionHandler;

import java.util.List;

public class TagPhotoViewModel extends BaseViewModel {
    public static final Parcelable.Creator<TagPhotoViewModel> CREATOR =
            new Parcelable.Creator<TagPhotoViewModel>() {
        public TagPhotoViewModel createFromParcel(Parcel source) {
            return new TagPhotoViewModel(source);
        }

        public TagPhotoViewModel[] newArray(int size) {
            return new TagPhotoViewModel[size];
        }
    };

    /**
     * Sent as the page size on every tag or artist request.
     */
    private static final int PAGE_LIMIT = 10;
    private static final int OFFSET_TO_LOAD = 3;

    private Action<Void> mPhotosDataChanged;
    private SimpleImageAdapter mProfilePhotosAdapter;
    private GAction<Boolean> mOnLoadStateChanged;
    private GActionHandler mActionHandler;
    /**
     * 1-based page counter sent with each request; it advances only after a successful load, so
     * after two successes the next request asks for page 3, and after a failure the same page is
     * asked for again.
     */
    private int mPageNumber = 1;
    private String mObjectId;

    public Transition detailsTransition = new Transition();

    /**
     * Shared failure path for both loads; clearing loading first lets the view hide its spinners
     * before the toast appears.
     */
    private Action<String> mOnLoadError = new Action<String>() {
        @Override public void call(String error) {
            setLoading(false);
            ACTION_ERROR_TOAST.call(error);
        }
    };

    public TagPhotoViewModel() {
    }

    /**
     * Restores only the transition; the adapter, handler and callbacks stay null until
     * initWithContext runs on the restored instance.
     */
    private TagPhotoViewModel(Parcel parcel) {
        detailsTransition = parcel.readParcelable(Transition.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(detailsTransition, i);
    }

    @Override
    public void initWithContext(Context context) {
        super.initWithContext(context);
        mActionHandler = ModuleProvider.get().getActionHandlerModule();
        mProfilePhotosAdapter = new SimpleImageAdapter(mContext, new Action<GPhoto>() {
            @Override public void call(GPhoto photo) {
                openDetails(photo);
            }
        });
    }

    /**
     * The details screen receives the clicked photo's object id under "bundle_ph_id" before the
     * transition is performed.
     */
    public void openDetails(GPhoto photo) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_ph_id", photo.getObjectId());
        detailsTransition.addArgs(bundle);
        detailsTransition.perform();
    }

    /**
     * Uses the adapter created in initWithContext, so that call must come first.
     */
    public void subscribeOnProfilePhotosChanged(RecyclerView rv, Action<Void> photosDataChanged) {
        mPhotosDataChanged = photosDataChanged;
        rv.setAdapter(mProfilePhotosAdapter);

    }

    /**
     * Forwards the state to the listener stored by setOnLoadStateChanged.
     */
    public void setLoading(boolean loading) {
        performAction(mOnLoadStateChanged, loading);
    }

    public void resetPageNumber() {
        mPageNumber = 1;
    }

    public void loadTagPhotos(final String tagObjectId) {
        setLoading(true);
        mActionHandler.loadTagPhotos(mPageNumber, PAGE_LIMIT, tagObjectId, new Action<List<GPhoto>>() {
                    @Override public void call(List<GPhoto> photos) {
                        mProfilePhotosAdapter.setPhotoList(photos);
                        performAction(mPhotosDataChanged, null);
                        // Incremented only here, after the list and the data-changed callback, so
                        // a failed request leaves the page unchanged.
                        mPageNumber++;
                        setLoading(false);
                    }
                }, mOnLoadError
        );
    }

    /**
     * Same flow as loadTagPhotos, keyed by artist name instead of tag id.
     */
    public void loadArtistPhotos(final String artistName) {
        setLoading(true);
        mActionHandler.loadArtistPhotos(mPageNumber, PAGE_LIMIT, artistName, new Action<List<GPhoto>>() {
                    @Override public void call(List<GPhoto> photos) {
                        mProfilePhotosAdapter.setPhotoList(photos);
                        performAction(mPhotosDataChanged, null);
                        mPageNumber++;
                        setLoading(false);
                    }
                }, mOnLoadError
        );
    }

    public void setOnLoadStateChanged(GAction<Boolean> mOnLoadStateChanged) {
        this.mOnLoadStateChanged = mOnLoadStateChanged;
    }
}
