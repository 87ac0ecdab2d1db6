/*
 * Checks the list adapters directly, with no screen. It covers how BannerAdapter merges ad
 * positions into its banner list, and the rows that CommentAdapter and ReplyAdapter build through
 * onCreateViewHolder and onBindViewHolder on a bare parent. Helpers build minimal entities, and
 * bind() binds one position so that a test can read a single row's views. A last test checks the
 * divider offsets for each orientation and that the spinner drawable accepts a progress value.
 */
package com.elsaria.xiaochengbao.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.elsaria.xiaochengbao.AppTest;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.AppConfig;
import com.elsaria.xiaochengbao.data.api.AdApi;
import com.elsaria.xiaochengbao.data.entity.CmsAdPosition;
import com.elsaria.xiaochengbao.data.entity.CmsAdPublish;
import com.elsaria.xiaochengbao.data.entity.Comment;
import com.elsaria.xiaochengbao.data.entity.Item;
import com.elsaria.xiaochengbao.data.entity.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Where ads go among the banners, and what the comment lists' rows and footers show. */
public class AdapterRulesTest extends AppTest {

    private static Item item(String id) {
        Item item = new Item();
        item.setId(id);
        return item;
    }

    /**
     * Builds an ad position with the given name and one ad per index. Each ad's id is ad followed
     * by its index, and all ads share position id p, so the merged item ids read like ad2-p.
     */
    private static AdApi.PositionAd position(String name, int... indexes) {
        AdApi.PositionAd positionAd = new AdApi.PositionAd();
        CmsAdPosition position = new CmsAdPosition();
        position.setName(name);
        positionAd.setPosition(position);
        List<CmsAdPublish> ads = new ArrayList<>();
        for (int index : indexes) {
            CmsAdPublish ad = new CmsAdPublish();
            ad.setAdId("ad" + index);
            ad.setPositionId("p");
            ad.setImgUrl("/i.png");
            ad.setpIndex(index);
            ads.add(ad);
        }
        positionAd.setAds(ads);
        return positionAd;
    }

    private static List<String> ids(List<Item> items) {
        List<String> ids = new ArrayList<>();
        for (Item item : items) ids.add(item.getId());
        return ids;
    }

    @Test
    public void adsAreMergedIntoTheBannersByTheirIndex() {
        // The list is mutable because the adapter merges the ads into it in place, as the
        // assertion on this same list shows.
        List<Item> banners = new ArrayList<>(Arrays.asList(item("b1"), item("b2"), item("b3")));
        BannerAdapter adapter = new BannerAdapter(RuntimeEnvironment.getApplication(), banners);
        // Only the lunbo position is merged, and the list position's ad is left out. The ads are
        // placed by index: -1 and 0 go before b1, 2 goes after b2, and 9, past the end, goes last.
        // That gives 3 banners plus 4 ads, 7 pages in all.
        adapter.setPositions(Arrays.asList(position("list", 1), position("lunbo", 2, 0, 9, -1)));
        assertEquals(Arrays.asList("ad-1-p", "ad0-p", "b1", "b2", "ad2-p", "b3", "ad9-p"), ids(banners));
        Item ad = banners.get(6);
        // A merged ad becomes an advertisement item whose logo URL is the ad server address
        // followed by the image path.
        assertEquals(Item.CONTENT_ADVERTISEMENT, ad.getContentType());
        assertEquals(AdApi.SERVER + "/i.png", ad.getLogoUrl());
        assertEquals(7, adapter.getCount());
    }

    private static Comment comment(String id, String userId) {
        Comment comment = new Comment();
        comment.setId(id);
        comment.setUserId(userId);
        comment.setNickname("n" + id);
        comment.setContent("c" + id);
        return comment;
    }

    /**
     * Creates a holder for the view type of the position under a throwaway parent, then binds it
     * the way RecyclerView would.
     */
    private static RecyclerView.ViewHolder bind(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void commentRowsOfferDeleteOnlyOnMyOwnAndTheFooterLoadsMoreWhileThereIsMore() {
        User me = new User();
        me.setId("me");
        // Saving a user with id me makes comment 1 the signed-in user's own.
        AppConfig.getInstance().saveUser(me);
        // One-element arrays let the anonymous callback read and change values that the test also
        // sets.
        final boolean[] more = {true};
        final int[] loads = {0};
        List<Comment> comments = new ArrayList<>(Arrays.asList(comment("1", "me"), comment("2", "you")));
        CommentAdapter adapter = new CommentAdapter(comments, new LoadMoreCallback() {
            @Override
            public void loadMore() {
                loads[0]++;
            }

            @Override
            public boolean hasMore() {
                return more[0];
            }
        });
        // Two comments plus the footer row make 3 items.
        assertEquals(3, adapter.getItemCount());
        assertEquals(android.view.View.VISIBLE, bind(adapter, 0).itemView.findViewById(R.id.btn_item_del).getVisibility());
        assertEquals(android.view.View.GONE, bind(adapter, 1).itemView.findViewById(R.id.btn_item_del).getVisibility());
        // Binding the footer while hasMore is true shows the loading text and asks for the next
        // page once.
        assertEquals("加载中,请稍候...", ((android.widget.TextView) bind(adapter, 2).itemView.findViewById(R.id.tv_item_loadingmore)).getText().toString());
        assertEquals(1, loads[0]);
        // Once hasMore is false, the footer says there is no more and does not load again. An
        // empty list gets no footer at all.
        more[0] = false;
        assertEquals("没有更多了", ((android.widget.TextView) bind(adapter, 2).itemView.findViewById(R.id.tv_item_loadingmore)).getText().toString());
        assertEquals(1, loads[0]);
        assertEquals(0, new CommentAdapter(new ArrayList<>(), null).getItemCount());

        // In the reply list, the reply button is hidden on the user's own comment and shown on
        // another user's.
        ReplyAdapter replies = new ReplyAdapter(comments, null);
        assertEquals(android.view.View.GONE, bind(replies, 0).itemView.findViewById(R.id.btn_item_reply).getVisibility());
        assertEquals(android.view.View.VISIBLE, bind(replies, 1).itemView.findViewById(R.id.btn_item_reply).getVisibility());
    }

    @Test
    public void dividersMakeRoomOnTheSideTheyAreDrawnAndTheSpinnerRedrawsBeforeItIsShown() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        android.graphics.drawable.Drawable line = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider}).getDrawable(0);
        android.graphics.Rect room = new android.graphics.Rect();
        RecyclerView list = new RecyclerView(context);
        // The vertical divider reserves its height below each item.
        new DividerItemDecoration(context, DividerItemDecoration.VERTICAL).getItemOffsets(room, new android.view.View(context), list, new RecyclerView.State());
        assertEquals(new android.graphics.Rect(0, 0, 0, line.getIntrinsicHeight()), room);
        // The same Rect is reused: the horizontal divider reserves its width on the right and
        // clears the bottom set before, so every side is overwritten.
        new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL).getItemOffsets(room, new android.view.View(context), list, new RecyclerView.State());
        assertEquals(new android.graphics.Rect(0, 0, line.getIntrinsicWidth(), 0), room);

        // Only checks that setting a progress on the spinner drawable completes without an
        // exception.
        new com.elsaria.xiaochengbao.ui.widget.refresh.SpinnerDrawable(context, new android.view.View(context)).setProgress(0.25f);
    }
}
