/*
 * Shows an app's rating summary and its comment preview inside the app detail screen. The view
 * fields are bound in onCreateView, so showScore and showComments must only be called once the
 * view exists and before it is unbound. showScore turns the like and unlike counts of the result's
 * entity into a score, two proportional bars and two percentages. showComments fills the list or
 * hides it. Both the add-comment button and every list row open the full comment list for the same
 * app id.
 */
package com.elsaria.xiaochengbao.ui.fragment.appdetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.CommentApi;
import com.elsaria.xiaochengbao.data.entity.AppItem;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;
import com.elsaria.xiaochengbao.ui.adapter.CommentListAdapter;
import com.elsaria.xiaochengbao.ui.widget.ListViewForScrollView;

import java.util.Locale;

public class CommentFragment extends Fragment {


    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.progress_like)
    ProgressBar progressLike;
    @BindView(R.id.progress_dislike)
    ProgressBar progressDislike;
    @BindView(R.id.btn_add_comment)
    TextView btnAddComment;
    @BindView(R.id.listview_comments)
    ListViewForScrollView listviewComments;
    @BindView(R.id.tv_like_percent)
    TextView tvLikePercent;
    @BindView(R.id.tv_dislike_percent)
    TextView tvDislikePercent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_comment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The score is the like share of all votes with one decimal, e.g. 3 likes and 1 unlike give
     * total 4, 3 * 100f / 4 = 75.0, shown as "75.0" followed by the 分 suffix.
     */
    public void showScore(Api.AppDetailResult result) {
        final AppItem appItem = result.entity;
        // The listeners capture this call's appItem, and each call replaces the listeners from any
        // earlier call.
        btnAddComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openCommentList(view.getContext(), appItem.getId(), "TYPE_XCB_APP");
            }
        });
        listviewComments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ActivityNavigator.openCommentList(view.getContext(), appItem.getId(), "TYPE_XCB_APP");
            }
        });
        int like = appItem.getLikeCount();
        int total = like + appItem.getUnlikeCount();
        String score = "0分";
        // Without this check 0 * 100f / 0 would be NaN and the score would read NaN.
        if(total==0){
            score = "0分";
        }else {
            score = String.format(Locale.CHINA, "%.1f分", like * 100f / total);
        }
        // Both bars share total as their maximum so their lengths compare directly. The maximum is
        // set before the progress because setProgress clamps to the current maximum. With no votes
        // both are 0 and the bars stay empty.
        progressDislike.setMax(total);
        progressLike.setMax(total);
        progressDislike.setProgress(appItem.getUnlikeCount());
        progressLike.setProgress(appItem.getLikeCount());

        if(total>0){
            // Each percentage is rounded on its own, e.g. 1 like and 2 unlikes give "33.3%" and
            // "66.7%".
            String likePercent = String.format(Locale.CHINA, "%.1f", like * 100f / total) + "%";
            String dislikePercent = String.format(Locale.CHINA, "%.1f", appItem.getUnlikeCount() * 100f / total) + "%";
            tvLikePercent.setText(likePercent);
            tvDislikePercent.setText(dislikePercent);
        }else {
            tvLikePercent.setText("0%");
            tvDislikePercent.setText("0%");
        }

        tvScore.setText(score);
    }

    public void showComments(CommentApi.ListResult result) {
        // A null or empty rows list hides the list and leaves whatever adapter it already had.
        if (result.rows != null && !result.rows.isEmpty()) {
            // A new adapter is built on every call with a non-empty result, so the rows replace
            // any earlier ones.
            CommentListAdapter commentAdapter = new CommentListAdapter(getContext(), result.rows);
            listviewComments.setAdapter(commentAdapter);
            listviewComments.setVisibility(View.VISIBLE);
        } else {
            listviewComments.setVisibility(View.GONE);
        }
    }
}
