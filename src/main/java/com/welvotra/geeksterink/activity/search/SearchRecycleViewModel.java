/*
 * Holds one tab's search results: a photo adapter, the paging state and the callbacks to its
 * fragment. loadSearched stores the query and key, asks the action handler for one page of
 * PAGE_LIMIT photos, refills the adapter, notifies the search-changed callback and advances the
 * page counter. subscribeOnSearchChanged binds the adapter to a three-column grid whose scroll
 * listener requests the next page when the last item is visible and nothing is loading.
 * initWithContext must run first, because it creates the adapter and the action handler that the
 * other methods use.
 */
package com.welvotra.geeksterink.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.welvotra.geeksterink.activity.base.BaseViewModel;
import com.welvotra.geeksterink.activity.details.NotificationDetails;
import com.welvotra.geeksterink.activity.favourite.SimpleImageAdapter;
import com.welvotra.geeksterink.flow.Flow;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.modules.ModuleProvider;
import com.welvotra.geeksterink.modules.interfaces.Action;
import com.welvotra.geeksterink.modules.interfaces.GAction;
import com.welvotra.geeksterink.modules.interfaces.GActionHandler;

import java.util.List;

public class SearchRecycleViewModel extends BaseViewModel {
    private SimpleImageAdapter mSearchedImagesAdapter;
    /**
     * Page to request on a paged load: one-page loads reset it to 1, and each successful load
     * increments it.
     */
    private int mPageNumber = 1;
    public static final int PAGE_LIMIT = 18;
    private GAction<Void> mOnSearchChanged;
    private GAction<Boolean> mOnLoadStateChanged;
    private GridLayoutManager mLayoutManager;
    /**
     * Guards scroll-triggered loads so that a request already in flight does not start another.
     */
    private boolean isLoading;
    private GActionHandler mActionHandler;
    private String mSearchedString, mKey;

    @Override
    public void initWithContext(Context context) {
        super.initWithContext(context);
        mActionHandler = ModuleProvider.get().getActionHandlerModule();
        // A tap on a photo in the adapter opens its details screen.
        mSearchedImagesAdapter = new SimpleImageAdapter(mContext, new Action<GPhoto>() {
            @Override
            public void call(GPhoto photo) {
                openDetails(photo);
            }
        });
    }

    public SearchRecycleViewModel() {

    }

    public void loadSearched(String searchedString, String key, final boolean onePage) {
        setLoading(true);
        mSearchedString = searchedString;
        mKey = key;
        // When onePage is true, page 1 is always requested; when false, the stored counter is
        // used. For example, after a fresh search succeeds the counter is 2, so scrolling to the
        // end requests page 2, and the counter becomes 3 once that succeeds.
        int pageNumber = 1;
        if (!onePage) {
            pageNumber = mPageNumber;
        } else {
            mPageNumber = 1;
        }
        mActionHandler.loadSearchedPhotos(mSearchedString, key, pageNumber, PAGE_LIMIT, new Action<List<GPhoto>>() {
            @Override
            public void call(List<GPhoto> photos) {
                // The adapter is emptied before setPhotoList receives the new page.
                if (mSearchedImagesAdapter.getItemCount() > 0) {
                    mSearchedImagesAdapter.clear();
                }
                mSearchedImagesAdapter.setPhotoList(photos);
                performAction(mOnSearchChanged, null);
                setLoading(false);
                // The counter moves only on success, so a failed page is requested again on the
                // next attempt.
                mPageNumber++;
            }
        }, new Action<String>() {
            @Override
            public void call(String error) {
                // On failure loading ends and the error is shown through ACTION_ERROR_TOAST, with
                // the page counter left unchanged.
                setLoading(false);
                ACTION_ERROR_TOAST.call(error);
            }
        });
    }

    public void subscribeOnSearchChanged(RecyclerView recyclerView, Action<Void> action) {
        initList(recyclerView);
        mOnSearchChanged = action;
    }

    private void initList(RecyclerView view) {
        view.setAdapter(mSearchedImagesAdapter);
        mLayoutManager = new GridLayoutManager(mContext, 3);
        view.setLayoutManager(mLayoutManager);
        view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With 18 items shown, for instance, reaching position 17 while idle reloads with
                // the stored query and key and the current page counter.
                if (!isLoading && mLayoutManager.findLastVisibleItemPosition() == mSearchedImagesAdapter.getItemCount() - 1) {
                    loadSearched(mSearchedString, mKey, false);
                    Toast.makeText(mContext, "Starting loading...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void openDetails(GPhoto photo) {
        // The object id and view-model marker tell the details screen what to show;
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an Activity.
        Intent showPostIntent = new Intent(mContext, NotificationDetails.class);
        showPostIntent.putExtra("bundle_obj_id", photo.getObjectId());
        showPostIntent.putExtra("VM", Flow.AppVM.NOTIFICATIONS_DETAILS_VM);
        showPostIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(showPostIntent);
    }

    public void setLoading(boolean loading) {
        // The flag is set before listeners are notified, so the scroll guard and the callback see
        // the same state.
        isLoading = loading;
        performAction(mOnLoadStateChanged, loading);
    }

    public void setOnLoadStateChanged(GAction<Boolean> onLoadStateChanged) {
        mOnLoadStateChanged = onLoadStateChanged;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written here and the Parcel constructor reads nothing, so a restored instance
     * carries over no adapter, handler, query or page.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public SearchRecycleViewModel(Parcel in) {

    }

    public static final Parcelable.Creator<SearchRecycleViewModel> CREATOR = new Parcelable.Creator<SearchRecycleViewModel>() {
        public SearchRecycleViewModel createFromParcel(Parcel source) {
            return new SearchRecycleViewModel(source);
        }

        public SearchRecycleViewModel[] newArray(int size) {
            return new SearchRecycleViewModel[size];
        }
    };
}
