/*
 * Shows a list of Item rows followed by one footer row, and asks for the next page when that
 * footer is bound. getItemCount adds the footer, getItemViewType marks the final position as the
 * footer, and onCreateViewHolder picks the holder class from that type. onBindViewHolder either
 * fills an AppItemViewHolder from the Item at that position or sets the footer's text and starts
 * loadMore on the LoadMoreCallback. The Item list and the callback come from the caller and are
 * used as given.
 */
package com.elsaria.xiaochengbao.ui.adapter;

import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.data.entity.Item;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;
import com.elsaria.xiaochengbao.util.DateUtils;
import com.elsaria.xiaochengbao.util.ResourceUri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING_MORE = 2;
    /**
     * Static, so one value is shared by every instance of this adapter; it holds the position of
     * the most recently bound item row and is never set for the footer.
     */
    public static int lastBindPosition = 0;

    /**
     * Read directly, not copied, so rows added or removed by the caller appear after the caller
     * notifies the adapter.
     */
    List<Item> items;
    LoadMoreCallback loadMoreListener;

    /**
     * Id of the final Item, captured in onBindViewHolder when the last item row is bound; it can
     * also be set from outside through setLastItemId.
     */
    private String lastItemId;

    public AppCategoryAdapter(List<Item> itemList, LoadMoreCallback loadMoreListener){
        this.items = itemList;
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemCount() {
        // An empty or null list gives zero rows, so no footer is shown and loadMore cannot be
        // triggered from here.
        if (items == null || items.isEmpty()) {
            return 0;
        }
        // One extra row for the footer: 20 items give 21 rows, with the footer at position 20.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row is the footer: with 21 rows, position 20 gives 20 + 1 == 21.
        return (position + 1) == getItemCount() ? VIEW_TYPE_LOADING_MORE : VIEW_TYPE_ITEM;
    }

    public Item getItem(int position) {
        return items.get(position);
    }

    public String getLastItemId() {
        return lastItemId;
    }

    public void setLastItemId(String lastItemId) {
        this.lastItemId = lastItemId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Runs for the footer position too, but only matches the last item: with 20 items,
        // position 19 stores the id of items.get(19).
        if (position == items.size() - 1) {
            lastItemId = items.get(position).getId();
        }

        if (holder instanceof AppItemViewHolder) {
            lastBindPosition = position;

            AppItemViewHolder itemViewHolder = (AppItemViewHolder)holder;
            // The footer never reaches bind, because its position equals items.size().
            if (items != null && !items.isEmpty() && position < items.size()) {
                itemViewHolder.bind(getItem(position), position);
            }
        } else if (holder instanceof LoadingMoreViewHolder) {
            LoadingMoreViewHolder loadingMoreViewHolder = (LoadingMoreViewHolder)holder;
            // Each time the footer is bound while hasMore is true, loadMore is called again; when
            // hasMore is false only the no-more text is shown.
            if (loadMoreListener.hasMore()) {
                loadingMoreViewHolder.showLoading();
                loadMoreListener.loadMore();

            } else {
                loadingMoreViewHolder.showNoMore();
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_category_app, parent, false);

            viewHolder = new AppItemViewHolder(view);
        } else {
            View loadingView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_loading_more, parent, false);
            viewHolder = new LoadingMoreViewHolder(loadingView);
        }
        return viewHolder;
    }

    /**
     * One holder is reused for many Items; item and position always hold the last bound values.
     */
    class AppItemViewHolder extends RecyclerView.ViewHolder {
        Item item;
        int position;
        View root;
        AQuery views;

        RecyclerView tagList;
        LinearLayoutManager tagLayoutManager;
        List<String> tags = new ArrayList<>();
        TagAdapter tagAdapter;

        public AppItemViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            views = new AQuery(itemView);

            // The listener is set once and reads the item field when tapped, so it opens whichever
            // Item was bound most recently.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityNavigator.openContentItem(view.getContext(), item);
                }
            });

            tagList = (RecyclerView)itemView.findViewById(R.id.recyclerview);
            tagLayoutManager = new LinearLayoutManager(itemView.getContext());
            tagLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // The TagAdapter is built on this holder's own tags list, so bind has to change that
            // list in place rather than replace it.
            tagAdapter = new TagAdapter(tags);
            tagList.setLayoutManager(tagLayoutManager);
            tagList.setAdapter(tagAdapter);
        }

        public void bind(Item item, int position) {
            this.position = position;
            this.item = item;

            // Clearing before addAll keeps tags from an earlier Item out of the recycled row.
            tags.clear();
            tags.addAll(item.getTagList());
            tagAdapter.notifyDataSetChanged();

            String title = item.getName();
            // The name is parsed as HTML, so markup in it is rendered rather than shown as text.
            views.id(R.id.tv_item_title).text(Html.fromHtml(title));
            // An empty description hides the digest view, so the row takes less height.
            if (!TextUtils.isEmpty(item.getDescription())) {
                views.id(R.id.tv_item_digest).text(Html.fromHtml(item.getDescription())).visible();
            } else {
                views.id(R.id.tv_item_digest).gone();
            }

            String date = item.getPublishTime();
            // An empty publish time sets empty text, so a recycled row does not keep the previous
            // Item's date.
            if (!TextUtils.isEmpty(date)) {
                Date rfcDate = DateUtils.parseDateTime(date);
                views.id(R.id.tv_item_date).text(DateUtils.formatRecent(rfcDate));
            } else {
                views.id(R.id.tv_item_date).text("");
            }

            String imageUrl = item.getLogoUrl();
            SimpleDraweeView draweeView = (SimpleDraweeView) views.id(R.id.image_item_thumb).getView();
            // Without a logo URL, the default drawable is loaded through a resource URI built by
            // ResourceUri.
            if (TextUtils.isEmpty(imageUrl)) {
                draweeView.setImageURI(Uri.parse(ResourceUri.getUri(
                        views.getContext(), R.drawable.ic_default_source)));
            } else {
                draweeView.setImageURI(Uri.parse(imageUrl));
                draweeView.setVisibility(View.VISIBLE);
            }
        }
    }

    class LoadingMoreViewHolder extends RecyclerView.ViewHolder {
        View root;

        public LoadingMoreViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
        }

        /**
         * Hides the spinner and shows the nomore string resource.
         */
        public void showNoMore() {
            TextView tvLoadingMore = (TextView)root.findViewById(R.id.tv_item_loadingmore);
            root.findViewById(R.id.progress_item_loadingmore).setVisibility(View.GONE);
            tvLoadingMore.setText(R.string.nomore);
        }

        /**
         * Shows the spinner and the loading_more string resource.
         */
        public void showLoading() {
            TextView tvLoadingMore = (TextView)root.findViewById(R.id.tv_item_loadingmore);
            root.findViewById(R.id.progress_item_loadingmore).setVisibility(View.VISIBLE);
            tvLoadingMore.setText(R.string.loading_more);
        }
    }
}
