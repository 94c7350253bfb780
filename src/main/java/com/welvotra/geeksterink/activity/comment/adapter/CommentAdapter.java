/*
 * Keeps the comments for a RecyclerView in an in-memory list and renders each as a row with the
 * author's photo, name, relative time and text. Loaded comments are appended one at a time. A
 * newly posted comment is placed at the top and also triggers a Parse push to the photo's owner.
 * Each list change is followed by a notify call, so the view's positions match the list.
 */
package com.welvotra.geeksterink.activity.comment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseViewHolder;
import com.welvotra.geeksterink.model.GActivity;
import com.welvotra.geeksterink.model.GTag;
import com.welvotra.geeksterink.model.GUser;
import com.welvotra.geeksterink.utils.ImageUtils;
import com.welvotra.geeksterink.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    private static final String TAG = CommentAdapter.class.getSimpleName();
    private final Context mContext;
    private LayoutInflater inflater;
    private List<GActivity> mComments;
    private ImageLoader mImageLoader;

    public CommentAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        mComments = new ArrayList<>();
        mImageLoader = ImageLoader.getInstance();
    }

    public void add(GActivity photo) {
        mComments.add(photo);
        // Reports the last index, where add just placed the item. For example, a list that reaches
        // three items reports position 2.
        notifyItemInserted(mComments.size() - 1);
    }

    public void addNewComment(GActivity photo) {
        // Inserting at 0 shifts the existing rows down, and the insert is reported only after the
        // push has been started.
        mComments.add(0, photo);
        sendNotification(photo);
        notifyItemInserted(0);
    }

    /**
     * Sends a push only when the target user has comment alerts on and is not the current user.
     * The push goes to installations whose user matches that user's object id.
     */
    private void sendNotification(GActivity photo) {
        GUser userTo = photo.getUserTo();
        final String postedUserId = userTo.getObjectId();
        String currentUserId = ParseUser.getCurrentUser().getObjectId();
        if (userTo.isCommentsAlertEnabled() && !postedUserId.equals(currentUserId)) {
            ParseQuery<ParseUser> userQuery = ParseUser.getQuery();
            userQuery.whereEqualTo("objectId", postedUserId);

            ParseQuery<ParseInstallation> pushQuery = ParseInstallation.getQuery();
            // Matching installations through the user query makes the push reach every
            // installation linked to that user.
            pushQuery.whereMatchesQuery("user", userQuery);

            ParsePush push = new ParsePush();
            push.setQuery(pushQuery);

            JSONObject data = new JSONObject();
            try {
                data.put("alert", ParseUser.getCurrentUser().getUsername() + " commented on your photo");
                // The payload carries the alert text and, under the key p, the object id of the
                // commented photo.
                data.put("p", photo.getPhoto().getObjectId());
            } catch (JSONException e) {
                // A JSON failure is only logged, and the push is still sent with whatever fields
                // were added.
                Log.e(TAG, "", e);
            }
            push.setData(data);
            push.sendInBackground();
        }
    }

    @Override
    public CommentAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_comment, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Derives the long id from the String hashCode of the comment's object id.
        return mComments.get(position).getObjectId().hashCode();
    }

    @Override
    public void onBindViewHolder(CommentAdapter.ViewHolder holder, int position) {
        GActivity comment = mComments.get(position);
        GUser user = comment.getUserFrom();
        String url = user.getProfilePictureUrl();
        // The profile picture loads asynchronously into the row's image view using the shared
        // profile display options.
        mImageLoader.displayImage(url, holder.userPhoto, ImageUtils.UIL_PROFILE_DISPLAY_OPTIONS);
        holder.userName.setText(user.getUsername());
        holder.comment.setText(comment.getContent());
        // TimeUtils is handed the time view itself, together with the comment's update time.
        TimeUtils.getTimeDifference(comment.getUpdatedAt(), holder.commentTime);
    }

    @Override
    public int getItemCount() {
        return mComments.size();
    }

    /**
     * Appends each tag name followed by a comma and space, so the result keeps a trailing
     * separator: tags a and b give "a, b, ".
     */
    private String composeTags(List<GTag> tags) {
        String res = "";
        for (GTag g : tags) {
            res += g.getName() + ", ";
        }
        return res;
    }

    /**
     * The four fields are package-private so that the injector class in the same package can
     * assign them.
     */
    class ViewHolder extends BaseViewHolder {
        @InjectView(R.id.img_comment_user)
        ImageView userPhoto;
        @InjectView(R.id.txt_comment_user_name)
        TextView userName;
        @InjectView(R.id.txt_comment_time)
        TextView commentTime;
        @InjectView(R.id.txt_comment)
        TextView comment;


        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Empties the list and redraws everything at once, as loadComments does before refilling.
     */
    public void clear() {
        mComments.clear();
        notifyDataSetChanged();
    }
}
