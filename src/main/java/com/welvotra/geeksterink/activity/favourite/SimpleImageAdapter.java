/*
 * Shows a list of photos as image cells and reports a tap on a cell together with its photo. Each
 * bind loads the photo's URL asynchronously through the shared ImageLoader at a device-derived
 * size. The holder remembers the URL it is bound to, so late results for a recycled cell are
 * dropped. The list can be replaced, appended to, grown by one or cleared, and each change
 * notifies the RecyclerView.
 */
package com.welvotra.geeksterink.activity.favourite;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseViewHolder;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.modules.interfaces.GAction;
import com.welvotra.geeksterink.utils.DeviceUtil;
import com.welvotra.geeksterink.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class SimpleImageAdapter extends RecyclerView.Adapter<SimpleImageAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<GPhoto> mPhotoList;
    private final GAction<GPhoto> mOnItemClick;
    private ImageLoader mImageLoader;
    private ImageSize mImageSize;


    public SimpleImageAdapter(Context context, GAction<GPhoto> onItemClick) {
        this.inflater = LayoutInflater.from(context);
        mPhotoList = new ArrayList<>();
        mOnItemClick =  onItemClick;
        mImageLoader = ImageLoader.getInstance();
        mImageSize = DeviceUtil.getImageSize(context);
    }

    public void setPhotoList(List<GPhoto> photoList) {
        // The caller's list is kept, not copied, so later addPhoto, addPhotoList and clear change
        // that same list object.
        this.mPhotoList = photoList;
        notifyDataSetChanged();
    }

    public void addPhotoList(List<GPhoto> photoList) {
        mPhotoList.addAll(photoList);
        notifyDataSetChanged();
    }

    public void addPhoto(GPhoto photo){
        mPhotoList.add(photo);
        // The new item is last, so with five photos after the add it is reported at position 4.
        notifyItemInserted(mPhotoList.size() - 1);
    }

    @Override
    public SimpleImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final GPhoto gPhoto = mPhotoList.get(position);
        String url = gPhoto.getPhoto().getUrl();
        // The placeholder is shown only when the cell moves to a different URL, so rebinding the
        // same photo keeps its current image.
        if (url != null && !url.equals(holder.url)){
            holder.photo.setImageResource(R.drawable.bg_select_photo);
        }
        holder.url = url;
        mImageLoader.loadImage(holder.url, mImageSize, ImageUtils.UIL_FEED_DISPLAY_OPTIONS, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // A recycled holder may be rebound before this load completes. For example, if a
                // holder is bound to A and then to B, A's result sees holder.url equal to B and is
                // ignored.
                if (holder.url != null && holder.url.equals(imageUri)){
                    holder.photo.setImageBitmap(loadedImage);
                }
            }
        });

        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gPhoto is captured at bind time, and each rebind installs a new listener
                // carrying the current photo.
                mOnItemClick.call(gPhoto);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPhotoList.size();
    }

    public void clear(){
        mPhotoList.clear();
        notifyDataSetChanged();
    }

    class ViewHolder extends BaseViewHolder {
        @InjectView(R.id.img_photo)
        ImageView photo;
        String url;

        public ViewHolder(View v) {
            super(v);
        }
    }
}
