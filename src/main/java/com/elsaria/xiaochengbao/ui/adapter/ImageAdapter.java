/*
 * Displays a list of image URLs with one SimpleDraweeView per row, all using a single item layout
 * and a single view type.
 */
package com.elsaria.xiaochengbao.ui.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elsaria.xiaochengbao.R;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<String> urls;

    private static final int TYPE_ITEM = 0;


    public ImageAdapter(List<String> urls) {
        this.urls = urls;
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows no rows.
        if(null == urls || urls.isEmpty()) {
            return 0;
        }

        return urls.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public String getUrl(int position) {
        return urls.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

        // Skips binding when the position lies outside the current list.
        if(null == urls || urls.isEmpty() || position >= urls.size()) {
            return;
        }

        String url = getUrl(position);
        imageViewHolder.bind(url, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new ImageViewHolder(view);
    }


    /**
     * Holds the image view, looked up once at creation, plus the url and position from the last
     * bind.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        SimpleDraweeView thumb;
        String url;
        int position;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.thumb = (SimpleDraweeView) itemView.findViewById(R.id.image_item_thumb);
        }

        public void bind(String url, int position) {
            this.position = position;
            this.url = url;

            // An empty URL sets an empty URI, which clears any image a recycled holder still
            // shows.
            if (!TextUtils.isEmpty(url)) {
                thumb.setImageURI(Uri.parse(url));
            } else {
                thumb.setImageURI("");
            }
        }
    }

}
