/*
 * Feeds a ranked list of app items into a RecyclerView, followed by one load-more footer row. The
 * count is the number of items plus one, and the last position is always the footer. Binding the
 * footer asks the LoadMoreCallback whether more exists; if so it shows a spinner and triggers
 * loadMore, otherwise it shows the no-more text. Item rows show a rank badge, a tag strip, title,
 * digest, like-ratio score and logo, and open the item on click. The list is held by reference, so
 * whoever appends to it must notify this adapter.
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
import com.elsaria.xiaochengbao.data.api.AdApi;
import com.elsaria.xiaochengbao.data.entity.Item;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;
import com.elsaria.xiaochengbao.util.ResourceUri;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EXTRA = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Static, so every ItemAdapter instance shares it; it holds the last item position bound, not
     * counting the footer.
     */
    public static int lastBoundPosition = 0;
    List<Item> items;
    LoadMoreCallback callback;
    private List<AdApi.PositionAd> ads;

    public ItemAdapter(List<Item> items, LoadMoreCallback callback) {
        this.items = items;
        this.callback = callback;
    }

    @Override public int getItemCount() {
        // A null or empty list gives no rows at all, footer included, so the footer can't trigger
        // loadMore until the first page exists.
        return items == null || items.isEmpty() ? 0 : (items.size() + 1);
    }

    @Override public int getItemViewType(int position) {
        final int type;
        // Example: 10 items give a count of 11; position 10 is the footer and positions 0 to 9 are
        // items.
        if (position + 1 == getItemCount()) {
            type = TYPE_FOOTER;
        } else {
            type = TYPE_ITEM;
        }
        return type;
    }

    public Item getItem(int position) {
        return items.get(position);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            lastBoundPosition = position;
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // This guard keeps a position past the end of the list from reaching get().
            if (items != null && !items.isEmpty() && position < items.size()) {
                itemViewHolder.bind(getItem(position), position);
            }
        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            // Binding the footer is the load trigger: it fires every time the footer is bound
            // while hasMore is true, so the callback has to cope with repeated calls before the
            // next page arrives.
            if (callback.hasMore()) {
                loadMoreViewHolder.showLoading();
                callback.loadMore();
            } else {
                loadMoreViewHolder.showNoMore();
            }
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_app, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_loading_more, parent, false);
            holder = new LoadMoreViewHolder(view);
        }

        return holder;
    }

    public void setAds(List<AdApi.PositionAd> ads) {
        this.ads = ads;
    }

    /**
     * The footer row switches its progress bar and text between the loading and no-more states.
     */
    class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        View itemView;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public void showNoMore() {
            TextView textView = (TextView) itemView.findViewById(R.id.tv_item_loadingmore);
            itemView.findViewById(R.id.progress_item_loadingmore).setVisibility(View.GONE);
            textView.setText(R.string.nomore);
        }

        public void showLoading() {
            TextView textView = (TextView) itemView.findViewById(R.id.tv_item_loadingmore);
            itemView.findViewById(R.id.progress_item_loadingmore).setVisibility(View.VISIBLE);
            textView.setText(R.string.loading_more);
        }
    }

    // 应用Item的ViewHolder
    class ItemViewHolder extends RecyclerView.ViewHolder {

        TagAdapter tagAdapter;
        LinearLayoutManager tagLayoutManager;
        RecyclerView tagRecycler;

        /**
         * Owned by this holder and shared with its TagAdapter; bind refills it in place so the
         * adapter sees the new tags.
         */
        List<String> tags = new ArrayList<>();

        Item item;
        int position;
        AQuery helper;
        View itemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            helper = new AQuery(itemView);

            // The listener reads the item field, so it opens whichever item was bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // 跳转到应用详情页
                    ActivityNavigator.openContentItem(v.getContext(), item);
                }
            });

            tagRecycler = (RecyclerView) itemView.findViewById(R.id.recyclerview);
            tagLayoutManager = new LinearLayoutManager(itemView.getContext());
            tagLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tagAdapter = new TagAdapter(tags);

            tagRecycler.setLayoutManager(tagLayoutManager);
            tagRecycler.setAdapter(tagAdapter);
        }

        public void bind(Item item, int position) {
            this.position = position;
            this.item = item;

            // Ranks 1 to 3 show a gold, silver or copper icon; lower ranks hide the icon and show
            // the 1-based number, so position 5 shows "6". Each branch sets both views, so a
            // recycled holder doesn't keep the other state.
            if (position == 0) {
                helper.id(R.id.image_level_icon)
                    .image(R.drawable.ic_level_gold).visible();
                helper.id(R.id.tv_level_num).invisible();
            } else if (position == 1) {
                helper.id(R.id.image_level_icon)
                    .image(R.drawable.ic_level_silver).visible();
                helper.id(R.id.tv_level_num).invisible();
            } else if (position == 2) {
                helper.id(R.id.image_level_icon)
                    .image(R.drawable.ic_level_copper).visible();
                helper.id(R.id.tv_level_num).invisible();
            } else {
                helper.id(R.id.image_level_icon).invisible();
                helper.id(R.id.tv_level_num).text(
                    (CharSequence) String.valueOf(position + 1)).visible();
            }

            // 绑定标签
            tags.clear();
            tags.addAll(item.getTagList());
            tagAdapter.notifyDataSetChanged();

            // 绑定标题
            String title = item.getName();
            // The title and digest are parsed as HTML, so any markup in them is rendered rather
            // than shown as text.
            helper.id(R.id.tv_item_title)
                .text(Html.fromHtml(title));

            // 绑定摘要
            if (!TextUtils.isEmpty(item.getDescription())) {
                helper.id(R.id.tv_item_digest)
                    .text(Html.fromHtml(item.getDescription()))
                    .visible();
            } else {
                helper.id(R.id.tv_item_digest)
                    .gone();
            }

            // 绑定评分
            int total = item.getLikeCount() + item.getUnlikeCount();
            // The score is the share of likes as a percentage with one decimal: 3 likes and 1
            // dislike give 3*100/4 = 75.0分. With no votes the score is 0分, which avoids dividing
            // by zero.
            String scoreText = total == 0 ? "0分"
                : String.format(Locale.CHINA, "%.1f分", (float) item.getLikeCount() * 100 / total);
            helper.id(R.id.tv_item_score).text((CharSequence) scoreText);

            // 绑定缩略图
            String url = item.getLogoUrl();

            SimpleDraweeView thumb =
                (SimpleDraweeView) helper.id(R.id.image_item_thumb).getView();

            // A null or empty logo URL falls back to the bundled default source drawable.
            if (TextUtils.isEmpty(url)) {
                thumb.setImageURI(
                    ResourceUri.getUri(helper.getContext(), R.drawable.ic_default_source));
            } else {
                thumb.setImageURI(Uri.parse(url));
            }
        }
    }
}
