/*
 * Feeds a looping image pager with content items and lets setPositions splice advertisement items
 * into the same list. getView binds each item's logo image and a click handler that opens the item
 * and, for advertisements, reports the click to the ad server through reportAdClick. The ad id and
 * position id travel together inside Item.id as "adId-positionId": setPositions writes that format
 * and reportAdClick splits it again. The items list is the caller's own list and is changed in
 * place.
 */
package com.elsaria.xiaochengbao.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.AdApi;
import com.elsaria.xiaochengbao.data.api.AdSubscriber;
import com.elsaria.xiaochengbao.data.entity.CmsAdPublish;
import com.elsaria.xiaochengbao.data.entity.Item;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;
import com.elsaria.xiaochengbao.ui.widget.infinite.InfinitePagerAdapter;

import java.util.List;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class BannerAdapter extends InfinitePagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared with the caller, since setPositions inserts into this same list object; a null list
     * gives a count of 0.
     */
    List<Item> items;

    public BannerAdapter(Context context, List<Item> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Reporting every page as changed makes the pager rebuild all pages when the data set changes,
     * so items inserted ahead of a visible page appear instead of stale pages staying in place.
     */
    @Override
    public int getItemPosition(Object object) {
        // PagerAdapter.POSITION_NONE
        return -2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        // A recycled page already carries its ViewHolder as its tag, so the image view lookup runs
        // only once per inflated page.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_infinite_viewpager, container, false);

            holder = new ViewHolder();

            holder.thumb = (SimpleDraweeView) convertView.findViewById(R.id.image_cell_thumb);
            convertView.setTag(holder);
        }

        final Item item = items.get(position);


        String thumb = item.getLogoUrl();
        System.out.println("thumb:" + thumb);
        if (!TextUtils.isEmpty(thumb)) {
            Uri uri = Uri.parse(thumb);
            holder.thumb.setImageURI(uri);
        } else {
            // An empty URI clears the image a recycled page still shows when this item has no
            // logo.
            holder.thumb.setImageURI("");
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openContentItem(v.getContext(), item);
                //处理广告
                if(item.getContentType().equals(Item.CONTENT_ADVERTISEMENT)) {
                    reportAdClick(item);
                }
            }
        });

        return convertView;
    }


    /**
     * Expects the id format built in setPositions; for example "12-3" yields adId "12" and
     * positionId "3". The request runs on the IO scheduler, and its result is ignored because all
     * three callbacks are empty.
     */
    private void reportAdClick(Item item) {
        String parts[] = item.getId().split("-");
        String adId = parts[0];
        String positionId = parts[1];

        IO.getInstance().setUseCache(true, IO.sMaxAge).execute(AdApi.SERVER, AdApi.class).clickCount(adId, positionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AdSubscriber<AdApi.CommonResult>() {
                    @Override
                    public void onError(int code, String message) {

                    }

                    @Override
                    public void onSuccess(AdApi.CommonResult result) {

                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }


    class ViewHolder {
        SimpleDraweeView thumb;
    }


    private List<AdApi.PositionAd> positions;

    public void setPositions(List<AdApi.PositionAd> positions) {
        this.positions = positions;

        for(AdApi.PositionAd positionAd: positions) {
            // Only the position named "lunbo" that has at least one ad contributes items; every
            // other position is skipped.
            if(positionAd.getPosition().getName().equals("lunbo") && null != positionAd.getAds() && !positionAd.getAds().isEmpty()) {
                List<CmsAdPublish> ads = positionAd.getAds();
                for(CmsAdPublish adPublish: ads) {
                    //广告,插入新的数据
                    Item item = new Item();
                    item.setId(adPublish.getAdId() + "-" + adPublish.getPositionId());
                    item.setTitle("");
                    item.setContentType(Item.CONTENT_ADVERTISEMENT);
                    item.setUrl(adPublish.getUrl());
                    item.setLogoUrl(AdApi.SERVER + adPublish.getImgUrl());


                    // Placement rule: an index past the end appends, zero or negative goes first,
                    // and anything else inserts before the current occupant. With 3 items, pIndex
                    // 5 appends at 3, pIndex 0 goes to 0, and pIndex 2 lands at 2. Ads are
                    // inserted one at a time, so later indexes count the ads already inserted, and
                    // the pager is not notified here.
                    Integer index = adPublish.getpIndex();

                    if(items.size() < index) {
                        items.add(item);
                    } else if(index <= 0) {
                        items.add(0, item);
                    } else {
                        items.add(index, item);
                    }
                }
            }
        }
    }
}
