/*
 * Loads the list of app channels and shows one tab per channel, each page being an AppListFragment
 * for that channel id. initViews must run before loadChannels, because the result handler uses
 * pagerAdapter, tabLayout and viewPager. The channels list is shared with the pager adapter and is
 * refilled in place on success, after which the adapter is notified and the tab strip is attached
 * again. A failed load shows a dialog whose retry repeats the request.
 */
package com.elsaria.xiaochengbao.ui.fragment.channel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;
import com.elsaria.xiaochengbao.data.entity.AppChannel;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class ChannelTabFragment extends Fragment {
    ViewPager viewPager;
    SmartTabLayout tabLayout;
    ChannelPagerAdapter pagerAdapter;
    /**
     * Empty until the channels arrive, so the pager starts with no pages.
     */
    List<AppChannel> channels = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_with_tabs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadChannels();
    }

    private void loadChannels() {
        // The cache time is 4 * 7 * 24 * 60 * 60 = 2,419,200 seconds.
        IO.getInstance().setUseCache(true,4*7*24*60*60) //缓存4周
                .execute(Api.class).getAppChannels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onSuccess(Api.CommonResult result) {
                        handleChannels((Api.AppChannelResult) result);
                    }

                    @Override
                    public void onError(int errCode, String reason) {
                        Log.e("HOME", ">>>获取频道失败.." );
                        // Failure opens a dialog whose retry sends the same cached request again,
                        // while the fragment is still on screen.
                        if (isAdded()) showLoadError();
                    }

                    public void handleChannels(Api.AppChannelResult data) {
                        // A null rows list keeps the current channels, while an empty list clears
                        // all tabs.
                        if (data.rows != null) {
                            channels.clear();
                            channels.addAll(data.rows);
                            pagerAdapter.notifyDataSetChanged();
                            // Attaching the pager again lets the tab strip read the new count and
                            // titles.
                            tabLayout.setViewPager(viewPager);
                        }
                    }
                });
    }

    /**
     * The dialog is built on getActivity, which is why the caller checks isAdded first.
     */
    private void showLoadError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.tip).setMessage("load categories error")
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loadChannels();
                    }
                }).create().show();
    }

    private void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        ViewGroup tab = (ViewGroup) view.findViewById(R.id.tab);
        tab.addView(LayoutInflater.from(getActivity()).inflate(
                R.layout.tab_like_a_medium_tag, tab, false));

        tabLayout = (SmartTabLayout) view.findViewById(R.id.viewpagertab);
        // Uses the child fragment manager, so the channel pages belong to this fragment.
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }


    /**
     * Reads the enclosing fragment's channels list directly, so its count and titles follow that
     * list.
     */
    private class ChannelPagerAdapter extends FragmentPagerAdapter {

        public ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the channel's description.
            return channels.get(position).getDescription();
        }

        @Override
        public Fragment getItem(int position) {
            return AppListFragment.newInstance(channels.get(position).getId());
        }

        @Override
        public int getItemPosition(Object object) {
            return -2; // POSITION_NONE: pages are recreated when the channels change
        }
    }

}
