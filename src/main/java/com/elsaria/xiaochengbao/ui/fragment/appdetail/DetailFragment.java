/*
 * Shows an app's description, its QR code image and a horizontal strip of screenshots. The views
 * are bound in onCreateView, so showAppDetail only works after that. Tapping the QR image copies
 * the app's name to the clipboard and then either opens WeChat's launcher screen or shows a toast
 * asking for WeChat to be installed. The screenshot strip is shown only when the entity has
 * thumbnails.
 */
package com.elsaria.xiaochengbao.ui.fragment.appdetail;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.entity.AppItem;
import com.elsaria.xiaochengbao.image.share.WeChatShare;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;
import com.elsaria.xiaochengbao.ui.adapter.ImageAdapter;
import com.elsaria.xiaochengbao.util.ClipboardUtils;

public class DetailFragment extends Fragment {
    private static final String TAG = DetailFragment.class.getSimpleName();
    @BindView(R.id.tv_item_digest)
    TextView tvItemDigest;
    @BindView(R.id.image_item_qrcode)
    SimpleDraweeView imageItemQrcode;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;


    /**
     * Replaced by a new adapter on each showAppDetail call that has screenshots.
     */
    ImageAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_info, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void showAppDetail(Api.AppDetailResult result) {
        final AppItem appItem = result.entity;
        tvItemDigest.setText(appItem.getDescription());
        // With a null or empty URL the image view is left unchanged, so an image from an earlier
        // call stays. The click listener is still set below.
        if (!TextUtils.isEmpty(appItem.getScanCodeUrl())) {
            //二维码的显示
            Uri uri = Uri.parse(appItem.getScanCodeUrl());
            imageItemQrcode.setImageURI(uri);
        }

        //点击二维码的时候
        imageItemQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is copied before the WeChat check, so it lands on the clipboard even
                // when WeChat is missing.
                ClipboardUtils.copyToClipboard(view.getContext(), appItem.getName());
                if (WeChatShare.isWeChatInstalled(view.getContext())) {
                    Intent intent = new Intent();
                    // An explicit component with ACTION_MAIN and the launcher category starts
                    // WeChat's main screen. FLAG_ACTIVITY_NEW_TASK puts it in its own task.
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivityForResult(intent, 0);
                } else {
                    ActivityNavigator.showToast(view.getContext(), "请安装微信");
                    Log.e(TAG, "没有安装微信");
                }
            }
        });

        // 截图
        if (appItem.getThumbList() != null && appItem.getThumbList().size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(0); // horizontal
            recyclerview.setLayoutManager(layoutManager);
            recyclerview.setNestedScrollingEnabled(true);
            adapter = new ImageAdapter(appItem.getThumbList());
            recyclerview.setAdapter(adapter);
            recyclerview.setVisibility(View.VISIBLE);
        } else {
            recyclerview.setVisibility(View.GONE);
        }
    }
}
