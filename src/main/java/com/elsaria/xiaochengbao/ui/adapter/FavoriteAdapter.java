/*
 * Shows a user's favorites in a RecyclerView, with a footer after the last row that requests the
 * next page through LoadMoreCallback. FavoriteViewHolder binds each row: it shows the title, a
 * friendly date and a thumbnail, opens the detail screen on tap, and has a delete button that
 * calls deleteFavorite. Deletion posts to the server on an IO thread. On success it removes that
 * favorite from the shared list on the main thread and refreshes the whole list.
 */
package com.elsaria.xiaochengbao.ui.adapter;

import android.content.Context;
import android.net.Uri;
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
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;
import com.elsaria.xiaochengbao.data.db.Favorite;
import com.elsaria.xiaochengbao.data.entity.TopicItem;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;
import com.elsaria.xiaochengbao.util.DateUtils;

import java.util.Date;
import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list; counts and binding read it directly, and deleteFavorite shrinks it in
     * place.
     */
    List<Favorite> favorites;
    LoadMoreCallback loadMore;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING_MORE = 2;


    public FavoriteAdapter(List<Favorite> favorites, LoadMoreCallback loadMore) {
        this.favorites = favorites;
        this.loadMore = loadMore;
    }

    @Override
    public int getItemCount() {
        if (null == favorites || favorites.isEmpty()) {
            return 0;
        }

        // One extra slot holds the footer, and an empty list gets no footer at all; for example, 3
        // favorites give a count of 4.
        return favorites.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last slot is the footer: with 3 favorites, position 3 gets TYPE_LOADING_MORE and
        // positions 0 to 2 get TYPE_ITEM.
        if ((position + 1 == getItemCount())) {
            return TYPE_LOADING_MORE;
        }

        return TYPE_ITEM;
    }

    public Favorite getFavorite(int position) {
        return favorites.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FavoriteViewHolder) {
            FavoriteViewHolder favoriteHolder = (FavoriteViewHolder) holder;
            // Skips binding when the row position lies outside the current list.
            if (null == favorites || favorites.isEmpty() || position >= favorites.size()) {
                return;
            }

            Favorite favorite = getFavorite(position);
            favoriteHolder.bind(favorite, position);
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;

            // Binding the footer, which happens when it scrolls into view, is what triggers the
            // next page request; when hasMore is false the footer only shows the no-more text with
            // the spinner hidden.
            if (loadMore.hasMore()) {
                loadingViewHolder.showLoading();
                loadMore.loadMore();
            } else {
                loadingViewHolder.showNoMore();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite_normal, parent, false);
            viewHolder = new FavoriteViewHolder(view);
        } else if (viewType == TYPE_LOADING_MORE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_more, parent, false);
            viewHolder = new LoadingViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_more, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }

        return viewHolder;
    }


    class LoadingViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }

        public void showNoMore() {
            TextView textView = (TextView) rootView.findViewById(R.id.tv_item_loadingmore);
            View progressBar = rootView.findViewById(R.id.progress_item_loadingmore);
            progressBar.setVisibility(View.GONE);
            textView.setText("没有更多了");
        }

        public void showLoading() {
            TextView textView = (TextView) rootView.findViewById(R.id.tv_item_loadingmore);
            View progressBar = rootView.findViewById(R.id.progress_item_loadingmore);
            progressBar.setVisibility(View.VISIBLE);
            textView.setText("加载中,请稍候...");
        }
    }

    private void deleteFavorite(final Context context, String favoriteId, final int position) {
        final Favorite target = favorites.get(position);
        // The request is subscribed on the IO scheduler and delivered on the main thread, so the
        // list change and the notify in onSuccess run on the UI thread.
        IO.getInstance().execute(Api.class).delFavorite(favoriteId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber<Api.CommonResult>() {
                    @Override
                    public void onSuccess(Api.CommonResult commonResult) {
                        // Removed by identity: an earlier deletion may have shifted the rows.
                        favorites.remove(target);
                        FavoriteAdapter.this.notifyDataSetChanged();
                        ActivityNavigator.showToastResource(context, R.string.tip_success_del_favorite);
                        FavoriteAdapter.this.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int i, String s) {
                        // On failure the list stays untouched, and the server's message is shown
                        // as a toast.
                        ActivityNavigator.showToast(context, s);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }


    class FavoriteViewHolder extends RecyclerView.ViewHolder {
        AQuery views;
        View rootView;
        Favorite favorite;

        /**
         * Copies the bound favorite's id, thumbnail, add time and digest into a TopicItem; it
         * reads the favorite field, so it only works after bind.
         */
        private TopicItem toTopicItem() {
            TopicItem item = new TopicItem();
            item.setId(favorite.getId());
            item.setBanner(favorite.getThumb());
            item.setAddTime(favorite.getAddTime());
            item.setIntroduce(favorite.getDigest());

            return item;
        }

        public FavoriteViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;

            views = new AQuery(itemView);

            // Registered once per holder; it reads the favorite field at tap time, so it opens
            // whichever favorite this recycled holder was last bound to.
            views.id(R.id.layout_item_favorite_news).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openAppDetail(v.getContext(), favorite.getId());
                }
            });
        }


        public void bind(Favorite favorite, final int position) {
            this.favorite = favorite;

            String title = favorite.getTitle();

            // The title is rendered as HTML markup rather than as plain text.
            views.id(R.id.tv_item_title).text(Html.fromHtml(title));
            views.id(R.id.tv_item_digest).gone();

            // Cleared first so a recycled row never keeps an older date when this favorite has
            // none or its date fails to parse; parse errors are caught and only printed.
            views.id(R.id.tv_item_date).text("");
            try {
                if (!TextUtils.isEmpty(favorite.getAddTime())) {
                    Date date = DateUtils.parseDateTime(favorite.getAddTime());
                    String addTime = DateUtils.formatFriendlyDate(date);
                    views.id(R.id.tv_item_date).text(addTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            String thumb = favorite.getThumb();


            // Rows without a thumbnail collapse the image view, and a later bind that has a
            // thumbnail makes it visible again.
            if (TextUtils.isEmpty(thumb)) {
                views.id(R.id.image_item_thumb).gone();
            } else {
                views.id(R.id.image_item_thumb).visible();

                Uri uri = Uri.parse(thumb);
                SimpleDraweeView imageView = (SimpleDraweeView) views.id(R.id.image_item_thumb).getView();
                imageView.setImageURI(uri);
            }

            // Rebuilt on every bind to capture this row's position; at tap time the id sent to the
            // server is read from the list at that position, and deleteFavorite removes the object
            // found there.
            views.id(R.id.btn_item_del).clicked(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                   deleteFavorite(view.getContext(), favorites.get(position).getId(), position);
                }
            });
        }
    }


}
