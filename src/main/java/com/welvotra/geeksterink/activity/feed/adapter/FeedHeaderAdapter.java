package com.welvotra.geeksterink.activity.feed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eowise.recyclerview.stickyheaders.StickyHeadersAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GUser;
import com.welvotra.geeksterink.utils.ImageUtils;
import com.welvotra.geeksterink.utils.TimeUtils;

import java.util.Date;
import java.util.List;

/**
 * Supplies one sticky header per feed item, showing the poster's avatar, name and post time.
 */
public class FeedHeaderAdapter implements StickyHeadersAdapter<FeedHeaderAdapter.HeaderViewHolder> {

    private LayoutInflater inflater;
    /**
     * Keeps the caller's list reference, so positions here must index the same list the item
     * adapter shows.
     */
    private List<GPhoto> mPhotoList;
    private Context mContext;
    private ImageLoader mImageLoader;

    public FeedHeaderAdapter(Context context, List<GPhoto> photos){
        this.inflater = LayoutInflater.from(context);
        this.mPhotoList = photos;
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
    }


    /**
     * Creates the viewholder.
     *
     * @param parent
     * The ViewGroup into which the new View will be added after it is bound to an adapter position.
     * @return A new ViewHolder that holds a View of the given view type.
     */
    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = inflater.inflate(R.layout.header_feed,parent, false);
        HeaderViewHolder vh = new HeaderViewHolder(v);
        // Stores the holder on its own view so code that has only the view can reach the bound
        // fields.
        v.setTag(vh);//save viewHolder
        return vh;
    }

    /**
     * Binds the data to the ViewHolder.
     *
     * @param viewholder
     * The view holder.
     * @param position
     * The position of the element in the list.
     */
    @Override
    public void onBindViewHolder(HeaderViewHolder viewholder, int position) {
        GPhoto photo = mPhotoList.get(position);
        GUser user = photo.getUser();
        viewholder.username.setText(user.getUsername());
        mImageLoader.displayImage(user.getProfilePictureUrl(), viewholder.avatar, ImageUtils.UIL_PROFILE_DISPLAY_OPTIONS);
        Date date= photo.getCreatedAt();
        // Receives the target TextView rather than returning a string, so the time text is written
        // there.
        TimeUtils.getTimeDifference(date,viewholder.time);
        // Kept per bind so the header's user id follows the item it is currently showing.
        viewholder.mObjectId=user.getObjectId();
    }

    /**
     *
     * @return ID of the header which the item is in.
     */
    @Override
    public long getHeaderId(int position) {
        return mPhotoList.get(position).getObjectId().hashCode();
    }


    /**
     * Fields are filled by ButterKnife.inject, so they must keep the ids and types declared here.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder{

        @InjectView(R.id.img_avatar)
        ImageView avatar;
        @InjectView(R.id.txt_artist_name)
        TextView username;
        @InjectView(R.id.txt_time)
        TextView time;

        public String mObjectId;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
