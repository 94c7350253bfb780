/*
 * Handles the data side of the comments screen. It reads the photo id and position from its
 * bundle, loads comments into a CommentAdapter and posts new ones through the action handler
 * module. initWithContext has to run first, because it sets the handler and photo id that the
 * other methods use. initCommentAdapter has to run before any load or post result arrives, since
 * both callbacks write to the adapter. After a successful post it sends a local broadcast with the
 * comment, the author name and the photo position, and it reports loading state through a single
 * subscribed action.
 */
package com.welvotra.geeksterink.activity.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;

import com.welvotra.geeksterink.activity.base.BaseViewModel;
import com.welvotra.geeksterink.activity.comment.adapter.CommentAdapter;
import com.welvotra.geeksterink.model.GActivity;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.modules.ModuleProvider;
import com.welvotra.geeksterink.modules.interfaces.Action;
import com.welvotra.geeksterink.modules.interfaces.GAction;
import com.welvotra.geeksterink.modules.interfaces.GActionHandler;

import java.util.List;

public class CommentsViewModel extends BaseViewModel {
    public static final String TAG = CommentsViewModel.class.getSimpleName();

    /**
     * writeToParcel writes nothing and the Parcel constructor reads nothing, so a restored
     * instance gets its id, position and handler only from initWithContext.
     */
    public static final Parcelable.Creator<CommentsViewModel> CREATOR = new Parcelable.Creator<CommentsViewModel>() {
        public CommentsViewModel createFromParcel(Parcel source) {
            return new CommentsViewModel(source);
        }

        public CommentsViewModel[] newArray(int size) {
            return new CommentsViewModel[size];
        }
    };
    private GAction<Boolean> mOnLoadStateChanged;
    private GActionHandler mActionHandler;
    private String mObjectId;
    private int mObjectPosition;
    private CommentAdapter mCommentAdapter;

    public CommentsViewModel() {
    }

    @Override
    public void initWithContext(Context context) {
        super.initWithContext(context);
        ModuleProvider moduleProvider = ModuleProvider.get();
        mActionHandler = moduleProvider.getActionHandlerModule();
        // mBundle comes from the superclass. A missing id key gives null, and a missing position
        // key gives 0 from Bundle.getInt.
        mObjectId = mBundle.getString(CommentsView.BUNDLE_PHOTO_ID);
        mObjectPosition = mBundle.getInt(CommentsView.BUNDLE_PHOTO_POSITION);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    private CommentsViewModel(Parcel in) {
    }

    /**
     * Holds only one subscriber, so a later call replaces the earlier action.
     */
    public void subscribeOnLoadingStateChanged(GAction<Boolean> action) {
        mOnLoadStateChanged = action;
    }

    public void postComment(final String comment) {
        // Fetches the photo by id first and then posts the comment on it. A failure at either step
        // goes to the shared onError handler.
        mActionHandler.getObjectById(mObjectId, GPhoto.class, false, new Action<GPhoto>() {
            @Override
            public void call(final GPhoto photo) {
                mActionHandler.postComments(photo, comment, new Action<GActivity>() {
                    @Override
                    public void call(GActivity newComment) {
                        // When the fetched photo is non-null, the new comment goes to the top of
                        // the list and a local broadcast is sent.
                        if (photo != null) {
                            mCommentAdapter.addNewComment(newComment);
                            // Receivers must register for this exact action with
                            // LocalBroadcastManager, and they read the extras under the keys
                            // comment, username and position.
                            Intent intent = new Intent("com.welvotra.geeksterink.refresh_comments");
                            intent.putExtra("comment", comment);
                            intent.putExtra("username", newComment.getUserFrom().getUsername());
                            intent.putExtra("position", mObjectPosition);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }
                }, onError);
            }
        }, onError);
    }

    /**
     * Replaces any earlier adapter, so the list is empty until loadComments refills it.
     */
    public void initCommentAdapter(RecyclerView recyclerView) {
        mCommentAdapter = new CommentAdapter(mContext);
        recyclerView.setAdapter(mCommentAdapter);
    }

    public void setLoading(boolean loading) {
        performAction(mOnLoadStateChanged, loading);
    }

    public void loadComments() {
        setLoading(true);
        mActionHandler.loadComments(mObjectId, 0, 10, true, new Action<List<GActivity>>() {
            @Override
            public void call(List<GActivity> activities) {
                // The adapter is cleared before refilling, so repeated loads do not duplicate
                // rows.
                mCommentAdapter.clear();
                for (GActivity activity : activities) {
                    mCommentAdapter.add(activity);
                }
                setLoading(false);
            }
        }, new Action<String>() {
            @Override
            public void call(String t) {
                // Loading is ended before the toast, so the subscriber also gets false when a load
                // fails.
                setLoading(false);
                ACTION_ERROR_TOAST.call(t);
            }
        });
    }
}
