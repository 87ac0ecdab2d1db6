/*
 * DialogFragment for reporting a comment, whose id comes from the "id" argument. Five options each
 * set the reason to a fixed string. A sixth option slides the option list away and reveals a
 * free-text field. On submit, the typed text is used if the sixth option is checked, otherwise the
 * last preset clicked. An empty reason shows a tip. Otherwise CommentApi.reportComment is called,
 * and on success the dialog shows a toast and dismisses.
 */
package com.elsaria.xiaochengbao.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.androidquery.AQuery;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.CommentApi;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class ReportDialog extends DialogFragment {
    AQuery viewHelper;
    /**
     * Indexes 0 to 4 match rb_report_1 to rb_report_5.
     */
    int[] reasonResIds = new int[]{R.string.report_reason_1,
            R.string.report_reason_2,
            R.string.report_reason_3,
            R.string.report_reason_4,
            R.string.report_reason_5};
    String commentId;
    /**
     * Null until an option is clicked. It keeps the last preset even after the sixth option is
     * chosen.
     */
    String reason;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.GetDialogTheme);
        // Callers must pass an arguments Bundle. Without one, getArguments() returns null and this
        // line throws.
        commentId = getArguments().getString("id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.dialog_report, container, false);
        bindViews(mainView);
        return mainView;
    }


    private void bindViews(View mainView) {
        viewHelper = new AQuery(mainView);
        viewHelper.id(R.id.btn_report_commit).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport();
            }
        });
        viewHelper.id(R.id.rb_report_1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getString resolves in the current locale, so the reason sent is the localized
                // display text.
                reason = getString(reasonResIds[0]);
            }
        });
        viewHelper.id(R.id.rb_report_2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason = getString(reasonResIds[1]);
            }
        });
        viewHelper.id(R.id.rb_report_3).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason = getString(reasonResIds[2]);
            }
        });
        viewHelper.id(R.id.rb_report_4).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason = getString(reasonResIds[3]);
            }
        });
        viewHelper.id(R.id.rb_report_5).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason = getString(reasonResIds[4]);
            }
        });
        viewHelper.id(R.id.rb_report_6).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason list moves up by its own height, for example -400 px for a 400 px
                // list, and fades out over 1500 ms. A translation does not change layout, so the
                // list still takes up its space.
                View toHide = viewHelper.id(R.id.layout_reasons).getView();
                toHide.animate().
                        translationY(-toHide.getHeight())
                        .setInterpolator(new DecelerateInterpolator(2f))
                        .setDuration(1500)
                        .alpha(0)
                        .start()
                ;
                viewHelper.id(R.id.et_report).visible();
            }
        });
    }


    private void submitReport() {
        // When the sixth option is checked, the typed text replaces any preset chosen earlier.
        if (viewHelper.id(R.id.rb_report_6).isChecked()) {
            reason = viewHelper.id(R.id.et_report).getEditable().toString();
        }
        // This catches both a null reason (nothing chosen) and empty text. Typed text is not
        // trimmed, so spaces alone count as a reason.
        if (TextUtils.isEmpty(reason)) {
            ActivityNavigator.showToastResource(getContext(), R.string.tip_empty_report);
        } else {
            IO.getInstance().execute(CommentApi.class).reportComment(commentId, reason).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new GetSubscriber<Api.CommonResult>() {
                        @Override
                        public void onError(int code, String msg) {
                            ActivityNavigator.showToast(ReportDialog.this.getContext(), msg);
                        }

                        @Override
                        public void onSuccess(Api.CommonResult result) {
                            ActivityNavigator.showToastResource(ReportDialog.this.getContext(), R.string.tip_success_report);
                            // The dialog is dismissed only on success, and an error leaves it open
                            // for another try.
                            dismiss();
                        }

                        @Override
                        public void onCompleted() {

                        }
                    })
            ;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Only delegates to DialogFragment.show.
        super.show(manager, tag);
    }
}
