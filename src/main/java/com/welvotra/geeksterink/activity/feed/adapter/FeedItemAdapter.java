/*
 * Binds a list of photo posts to RecyclerView rows. Each row shows the image, caption, location,
 * artist, deduplicated tags, the newest three comments and a like count. Three parallel lists
 * (photos, tags and comments) share one index per row. add appends, addNew prepends and clear
 * empties all three together, so a position reaches matching entries in each list. Taps and
 * gestures are forwarded to GAction callbacks that the owner installs through the setters, several
 * of which receive the row's adapter position read at click time. Stable ids come from each
 * photo's object id hash.
 */
package com.welvotra.geeksterink.activity.feed.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseViewHolder;
import com.welvotra.geeksterink.activity.feed.adapter.listener.OnLikeListener;
import com.welvotra.geeksterink.model.GActivity;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GTag;
import com.welvotra.geeksterink.modules.interfaces.GAction;
import com.welvotra.geeksterink.utils.ImageUtils;
import com.welvotra.geeksterink.view.TagSpanFactory;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class FeedItemAdapter extends RecyclerView.Adapter<FeedItemAdapter.ViewHolder> {

    private final Context mContext;
    private LayoutInflater inflater;

    private GAction<String> mOnArtistClickListener;
    private GAction<GTag> mOnTagClickListener;
    /**
     * Receives the adapter position of the row whose like button is pressed. It is also handed to
     * OnLikeListener for gestures on the photo.
     */
    private GAction<Integer> mOnLikeClickListener;
    private GAction<Drawable> mOnShareClickListener;
    private GAction<Integer> mOnCommentClickListener;
    private GAction<Integer> mOnPhotoClickListener;
    /**
     * Holds the most recently scheduled share action so that it can be removed from mHandler once
     * it has run.
     */
    private Runnable mRunnable;
    /**
     * Created with the Looper of the thread that constructs the adapter, so delayed share actions
     * run on that thread.
     */
    private Handler mHandler=new Handler();
    private GAction<Integer> mOnMoreOptionsClickListener;
    private GAction<Integer> mOnPhotoDoubleClickListener;

    /**
     * Entry i of mTags and of mComments belongs to the photo at index i of mPhotos.
     */
    private List<GPhoto> mPhotos;
    private List<List<GTag>> mTags;
    private List<List<GActivity>> mComments;

    private TagSpanFactory mTagSpanFactory;
    private ImageLoader mImageLoader;

    public FeedItemAdapter(Context context, List<GPhoto> photos) {
        mContext = context;
        this.inflater = LayoutInflater.from(context);
        mPhotos = photos;
        mTags = new LinkedList<List<GTag>>();
        mComments = new LinkedList<List<GActivity>>();
        // The factory's callback reads mOnTagClickListener only when a tag is tapped, so that
        // listener can be set after construction but before any tag is clicked.
        mTagSpanFactory = new TagSpanFactory(context, new TagSpanFactory.OnTagClickedListener() {
            @Override
            public void onTagClicked(GTag tag) {
                mOnTagClickListener.call(tag);
            }
        });
        // Ids come from getItemId, which lets RecyclerView keep track of a row when addNew shifts
        // every position.
        setHasStableIds(true);
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Returns at most the last three comments of the row, as a view over the stored list. With
     * five comments it returns subList(2, 5), which holds entries 2, 3 and 4. With three or fewer
     * comments it returns the whole list.
     */
    public List<GActivity> getComments(int position) {
        return mComments.get(position).size() > 3 ? mComments.get(position).subList(mComments.get(position).size() - 3, mComments.get(position).size()) : mComments.get(position);
    }

    public List<GActivity> getAllComments(int position) {
        return mComments.get(position);
    }

    /**
     * Appends a post at the end. Tags are deduplicated through a HashSet by GTag equality, so
     * their order follows the set's iteration order rather than the input order. The comments list
     * is stored as given.
     */
    public void add(GPhoto photo, List<GTag> tags, List<GActivity> comments) {
        mPhotos.add(photo);

        List<GTag> finalTags = new LinkedList<GTag>();
        Set<GTag> set = new HashSet<GTag>(tags);
        finalTags.addAll(set);

        mTags.add(finalTags);
        mComments.add(comments);

        // Notifies only the new last position, for example index 4 once the list holds five posts.
        notifyItemInserted(mPhotos.size() - 1);
    }

    /**
     * Inserts a post at index 0 of all three lists, which moves every existing row down by one.
     * Tags are deduplicated the same way as in add.
     */
    public void addNew(GPhoto photo, List<GTag> tags, List<GActivity> comments) {
        mPhotos.add(0, photo);
        List<GTag> finalTags = new LinkedList<GTag>();
        Set<GTag> set = new HashSet<GTag>(tags);
        finalTags.addAll(set);
        mTags.add(0, finalTags);
        mComments.add(0, comments);

        notifyItemInserted(0);
    }

    /**
     * Each setter only stores its callback. The bound click handlers call it without a null check,
     * so each callback must be set before its matching view can be tapped.
     */
    public void setOnPhotoClickListener(GAction<Integer> clickCallback) {
        mOnPhotoClickListener = clickCallback;
    }

    public void setOnTagClickListener(GAction<GTag> onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setOnArtistClickListener(GAction<String> onArtistClickListener) {
        mOnArtistClickListener = onArtistClickListener;
    }

    public void setOnCommentClickListener(GAction<Integer> clickCallback) {
        mOnCommentClickListener = clickCallback;
    }

    public void setOnLikeClickListener(GAction<Integer> clickCallback) {
        mOnLikeClickListener = clickCallback;
    }

    public void setOnPhotoDoubleClickListener(GAction<Integer> clickCallback) {
        mOnPhotoDoubleClickListener = clickCallback;
    }

    public void setOnShareClickListener(GAction<Drawable> onShareClickListener) {
        mOnShareClickListener = onShareClickListener;
    }

    public void setOnMoreOptionsClickListener(GAction<Integer> onMoreOptionsClickListener) {
        mOnMoreOptionsClickListener = onMoreOptionsClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_feed, viewGroup, false);

        return new ViewHolder(view);

    }

    @Override
    public long getItemId(int position) {
        // The hash of the photo's object id serves as the stable id, so equal object ids give
        // equal ids.
        return mPhotos.get(position).getObjectId().hashCode();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        GPhoto gPhoto = mPhotos.get(position);

        String url = gPhoto.getPhoto().getUrl();
        mImageLoader.displayImage(url, holder.photo, ImageUtils.UIL_FEED_DISPLAY_OPTIONS);
        // LinkMovementMethod lets the clickable tag spans receive taps.
        holder.hashTags.setMovementMethod(LinkMovementMethod.getInstance());
        // A recycled holder keeps the previous row's tags and composeTags only appends, so the
        // text is cleared first.
        holder.hashTags.setText("");
        holder.caption.setText(gPhoto.getCaption());

        holder.location.setText(gPhoto.getLocation());
        // An empty artist string hides the view instead of leaving a blank line.
        if (gPhoto.getArtist().length() > 0) {
            holder.artist.setVisibility(View.VISIBLE);
            holder.artist.setText(gPhoto.getArtist());
        } else {
            holder.artist.setVisibility(View.GONE);
        }

        List<GTag> gTags = mTags.get(position);

        // if tags are not empty
        if (gTags != null && gTags.size() > 0) {
            composeTags(holder, gTags);
        }

        // Up to three comments are drawn, while the total count decides whether the link appears.
        // For example, 7 comments show three lines plus "View 7 comments".
        List<GActivity> currentComments = getComments(position);
        int currentCommentsSize = currentComments.size();
        int allCommentsSize = mComments.get(position).size();
        if (allCommentsSize > 3) {
            holder.viewMoreComments.setVisibility(View.VISIBLE);
            holder.viewMoreComments.setText("View " + allCommentsSize + " comments");
        } else {
            holder.viewMoreComments.setVisibility(View.GONE);
        }

        SpannableStringBuilder finalComment = new SpannableStringBuilder();
        for (int i = 0; i < currentCommentsSize; i++) {
            String username = currentComments.get(i).getUserFrom().getUsername();
            String content = currentComments.get(i).getContent();
            String comment = username + "   " + content;
            finalComment.append(comment);

            // start is where this comment begins inside the builder. With 10 characters already
            // present, appending "bob   hi" makes the length 18, so start is 10 and end is 13, and
            // only "bob" is colored white.
            int start = finalComment.length() - comment.length();
            int end = start + username.length();
            finalComment.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.white)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Every comment, the last one included, is followed by a newline.
            finalComment.append("\n");
        }

        holder.commentsText.setText(finalComment);


        // A count of zero hides the view. Otherwise the text is the number followed by the drips
        // string.
        if (gPhoto.getLikesCount() > 0) {
            holder.likeCount.setVisibility(View.VISIBLE);
            holder.likeCount.setText(gPhoto.getLikesCount() + " " + mContext.getString(R.string.drips));
        } else {
            holder.likeCount.setVisibility(View.GONE);
        }

        // A new detector is built on each bind. OnLikeListener receives the photo click, like and
        // double-click callbacks together with the holder.
        final GestureDetector gestureDetector = new GestureDetector(mContext, new OnLikeListener(mOnPhotoClickListener, mOnLikeClickListener, holder, mOnPhotoDoubleClickListener));

        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than taken from the bound position,
                // which becomes stale once addNew shifts the rows.
                mOnCommentClickListener.call(holder.getAdapterPosition());
            }
        });

        holder.viewMoreComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnCommentClickListener.call(holder.getAdapterPosition());
            }
        });

        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnLikeClickListener.call(holder.getAdapterPosition());
            }
        });

        // Returning true consumes every touch on the photo, so only the detector decides which
        // taps and double taps count.
        holder.photo.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // The icon is set on every bind because a recycled button keeps the previous row's icon.
        if (gPhoto.getIsLiked()) {
            holder.like.setImageResource(R.drawable.btn_drip_checked);
        } else {
            holder.like.setImageResource(R.drawable.btn_drip);
        }

        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Disabling the button blocks further taps until the delayed share runs and
                // enables it again.
                view.setEnabled(false);

                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The drawable is read when the runnable runs, 500 ms after the tap, not
                        // at bind time.
                        mOnShareClickListener.call(holder.photo.getDrawable());
                        mHandler.removeCallbacks(mRunnable);
                        view.setEnabled(true);
                    }
                };

                mHandler.postDelayed(mRunnable, 500);


            }
        });

        holder.moreOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnMoreOptionsClickListener.call(holder.getAdapterPosition());
            }
        });

        holder.artist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the artist text currently displayed, which comes from gPhoto.getArtist()
                // at the last bind.
                mOnArtistClickListener.call(holder.artist.getText().toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPhotos.size();
    }

    /**
     * Appends one span per tag and puts ", " between them. Tags with empty names, and tags for
     * which the factory returns null, are skipped, so tags A, empty and B yield "A, B". The
     * separator check relies on the text having been cleared before this call.
     */
    private void composeTags(ViewHolder holder, List<GTag> tags) {
        for (int i = 0; i < tags.size(); i++) {
            if (!tags.get(i).getName().equals("")) {
                CharSequence tag = mTagSpanFactory.createSpan(tags.get(i));
                if (tag != null) {
                    if (holder.hashTags.length() > 0) {
                        holder.hashTags.append(", ");
                    }
                    holder.hashTags.append(tag);
                }
            }
        }
    }

    /**
     * Empties all three lists together and then redraws every row.
     */
    public void clear() {
        mPhotos.clear();
        mTags.clear();
        mComments.clear();
        notifyDataSetChanged();
    }

    /**
     * Its fields are filled by FeedItemAdapter$CommentViewHolder$$ViewInjector.inject from the two
     * comment text ids.
     */
    class CommentViewHolder extends BaseViewHolder {

        @InjectView(R.id.txt_photo_comment_username)
        TextView userName;

        @InjectView(R.id.txt_photo_comment)
        TextView comment;

        public CommentViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Its fields are filled by FeedItemAdapter$ViewHolder$$ViewInjector.inject, and
     * onBindViewHolder uses all twelve of them.
     */
    class ViewHolder extends BaseViewHolder {
        @InjectView(R.id.img_photo)
        ImageView photo;

        @InjectView(R.id.txt_tatoo_name)
        TextView caption;

        @InjectView(R.id.txt_tatoo_address)
        TextView location;

        @InjectView(R.id.txt_tatoo_hashtags)
        TextView hashTags;

        @InjectView(R.id.txt_artist_name)
        TextView artist;

        @InjectView(R.id.imgb_comment)
        ImageButton comment;

        @InjectView(R.id.imgb_share)
        ImageButton share;

        @InjectView(R.id.imgb_drip)
        ImageButton like;

        @InjectView(R.id.txt_drips_count)
        CheckedTextView likeCount;

        @InjectView(R.id.imgb_more_options)
        ImageButton moreOptions;

        @InjectView(R.id.comments)
        TextView commentsText;

        @InjectView(R.id.view_more_comments)
        TextView viewMoreComments;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
