/*
 * Bottom-anchored dialog for typing a reply to a Comment and sending it. showForComment stores the
 * target comment, sets the hint and shows the dialog with the keyboard open. The keyboard's send
 * action trims the text and calls submitComment. That method requires a logged-in user, non-empty
 * text and no request already in flight. It then posts through CommentApi off the main thread and
 * handles the results on the main thread. Success clears the field and dismisses the dialog.
 */
package com.elsaria.xiaochengbao.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.AppConfig;
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.CommentApi;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;
import com.elsaria.xiaochengbao.data.entity.Comment;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentInputDialog extends Dialog {

    /**
     * Null until showForComment sets it, and submitComment dereferences it, so showForComment must
     * run before any send.
     */
    Comment comment;
    AQuery viewHelper;

    public CommentInputDialog(Context context) {
        super(context, R.style.CalendarDialogTheme);
        initViews();
    }

    public void initViews() {
        View mainView = getLayoutInflater().inflate(R.layout.dialog_input_comment, null);
        setContentView(mainView);
        viewHelper = new AQuery(mainView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        // Clearing these flags lets the dialog window take focus so the EditText can open the soft
        // keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The keyboard starts hidden, and the window resizes so the input stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        viewHelper.id(R.id.et_comment).getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action is read, but only IME_ACTION_SEND submits. Other actions
                // return false so the default handling still applies.
                String commentContent = viewHelper.id(R.id.et_comment).getText().toString().trim();
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submitComment(commentContent);
                    handled = true;
                }
                return handled;
            }
        });

    }

    /**
     * Blocks double submission. It is set in onStart before the request runs and cleared on
     * completion, error or success.
     */
    boolean sending = false;

    private void submitComment(String commentContent) {
        if (AppConfig.getInstance().getUser() == null) {
            ActivityNavigator.openLoginPage(getOwnerActivity());
        } else if (!sending) {
            // The text was trimmed, so input made only of spaces, such as "   ", counts as empty
            // and shows the tip.
            if (TextUtils.isEmpty(commentContent)) {
                ActivityNavigator.showToastResource(getContext(), R.string.tip_empty_comment);
            } else {
                // The reply is tied to the stored comment's id under the fixed type
                // "TYPE_COMMENT". subscribeOn and observeOn run the request on the io scheduler
                // and the callbacks on the main thread.
                IO.getInstance().execute(CommentApi.class).addComment(comment.getId(), "TYPE_COMMENT", commentContent).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new GetSubscriber<Api.CommonResult>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // In RxJava 1, onStart runs on the subscribing thread before the
                                // request starts, so the guard is raised immediately.
                                sending = true;
                            }

                            @Override
                            public void onCompleted() {
                                sending = false;
                            }

                            @Override
                            public void onError(int code, String msg) {
                                // Clearing the flag here lets the user retry after a failure. The
                                // dialog stays open and shows the message.
                                sending = false;
                                ActivityNavigator.showToast(CommentInputDialog.this.getContext(), msg);
                            }

                            @Override
                            public void onSuccess(Api.CommonResult result) {
                                sending = false;
                                // The field is cleared so the next showForComment starts empty.
                                viewHelper.id(R.id.et_comment).clear();
                                ActivityNavigator.showToastResource(CommentInputDialog.this.getContext(), R.string.tip_success_add_comment);
                                dismiss();
                            }
                        });

            }
        }
    }

    public void showForComment(Comment comment) {
        this.comment = comment;
        // The hint is the reply string followed by the nickname. With a null or empty nickname it
        // falls back to the generic input hint.
        if (!TextUtils.isEmpty(comment.getNickname())) {
            viewHelper.id(R.id.et_comment).getEditText().setHint(getContext().getString(R.string.reply) + comment.getNickname());
        } else {
            viewHelper.id(R.id.et_comment).getEditText().setHint(getContext().getString(R.string.hint_input_comment));
        }
        // Replaces the hidden state from initViews, so the keyboard opens with the dialog and on
        // later shows; the window still resizes above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.show();
    }

}
