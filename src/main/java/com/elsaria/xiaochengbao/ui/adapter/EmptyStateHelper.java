/*
 * Toggles between a content view and a placeholder view, and fills the placeholder's image and tip
 * text for the empty, error, no-result, network-error and message cases. Each show method hides
 * the content view, shows the placeholder, swaps the image_empty drawable and sets tv_empty_tip
 * through the AQuery wrapped around the placeholder. Most of them also attach a click on the tip
 * that calls the RetryListener. showContent reverses the swap.
 */
package com.elsaria.xiaochengbao.ui.adapter;

import android.graphics.Color;
import android.view.View;

import com.androidquery.AQuery;
import com.elsaria.xiaochengbao.R;

public class EmptyStateHelper {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_NO_RESULT = 3;
    public static final int STATE_NETWORK_ERROR = 4;


    public interface RetryListener {
        public void onRetry();
    }


    private int state = STATE_NORMAL;
    /**
     * AQuery bound to the placeholder, so each id() lookup searches only inside emptyView, and the
     * calls chained after it act on the selected child.
     */
    AQuery views;
    RetryListener retryListener;
    View contentView;
    View emptyView;


    /**
     * @param contentView 正常情况要显示的view
     * @param emptyView   空数据或出错时显示的view
     * @param listener    点击重试的回调
     */
    public EmptyStateHelper(View contentView, View emptyView, RetryListener listener) {
        this.contentView = contentView;
        this.emptyView = emptyView;
        this.retryListener = listener;

        // Starting state: the content is shown, and the placeholder is invisible but still takes
        // up its layout space.
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.INVISIBLE);

        views = new AQuery(emptyView);
    }


    public void setState(int state) {
        this.state = state;
    }

    public void showContent() {
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
    }

    public void reset() {

    }

    public void showError(int code, String errMessage) {
        // Stops any animation left on the placeholder image; every show method does this first.
        views.id(R.id.image_empty).getImageView().clearAnimation();

        // Code -101 is handed to showNetworkError, which does its own view switching and shows the
        // network image and text instead of errMessage.
        if (code == -101) {
            showNetworkError();
            return;
        }

        contentView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);

        // Clearing the background to resource 0 leaves only the new drawable visible.
        views.id(R.id.image_empty).image(R.drawable.ic_error_empty).getImageView().setBackgroundResource(0);

        views.id(R.id.tv_empty_tip).text(errMessage);

        // clicked acts on the currently selected view, tv_empty_tip, so tapping the tip text calls
        // retryListener.onRetry.
        views.clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryListener.onRetry();
            }
        }).visible();
    }


    public void showEmpty() {
        views.id(R.id.image_empty).getImageView().clearAnimation();

        contentView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);

        views.id(R.id.image_empty).image(R.drawable.ic_error_empty).getImageView().setBackgroundResource(0);

        views.id(R.id.tv_empty_tip).text(views.getContext().getString(R.string.tip_no_data));

        views.clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryListener.onRetry();
            }
        }).visible();
    }


    public void showNoSearchResult() {
        views.id(R.id.image_empty).getImageView().clearAnimation();

        contentView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);

        views.id(R.id.image_empty).image(R.drawable.ic_error_no_search_result).getImageView().setBackgroundResource(0);

        views.id(R.id.tv_empty_tip).text(views.getContext().getString(R.string.tip_no_serarch_result));

        views.clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryListener.onRetry();
            }
        }).visible();
    }


    public void showNoSearchResultDark() {
        views.id(R.id.image_empty).getImageView().clearAnimation();

        contentView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);

        views.id(R.id.image_empty).image(R.drawable.ic_error_no_search_result_dark).getImageView().setBackgroundResource(0);

        // This text colour is set only here, and no other method resets it, so later show calls
        // keep the grey tip colour.
        views.id(R.id.tv_empty_tip).text(views.getContext().getString(R.string.tip_no_serarch_result)).textColor(Color.parseColor("#666666"));

        views.clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryListener.onRetry();
            }
        }).visible();
    }


    /**
     * Sets no click handler, so a handler attached to the tip by an earlier show call stays
     * active.
     */
    public void showEmptySofa() {
        views.id(R.id.image_empty).getImageView().clearAnimation();

        contentView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);

        views.id(R.id.image_empty).image(R.drawable.ic_empty_sofa).visible().getImageView().setBackgroundResource(0);

        views.id(R.id.tv_empty_tip).text(views.getContext().getString(R.string.tip_empty_sofa));
    }


    /**
     * Like showEmptySofa, leaves any earlier tip click handler in place, and uses the app's
     * launcher icon as the image.
     */
    public void showMessage(String message) {
        views.id(R.id.image_empty).getImageView().clearAnimation();

        contentView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);

        views.id(R.id.image_empty).image(R.mipmap.ic_launcher).getImageView().setBackgroundResource(0);

        views.id(R.id.tv_empty_tip).text(message);

    }


    public void showNetworkError() {
        views.id(R.id.image_empty).getImageView().clearAnimation();

        // Uses GONE rather than INVISIBLE, so the content view gives up its layout space here,
        // unlike in the other show methods.
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);


        views.id(R.id.image_empty).image(R.drawable.ic_error_network).getImageView().setBackgroundResource(0);


        views.id(R.id.tv_empty_tip).text(views.getContext().getString(R.string.tip_network_error));
        views.clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryListener.onRetry();
            }
        }).visible();
    }

}
