/*
 * Base class for the app's activities that adds shared behaviour around the Android lifecycle.
 * Each instance is registered with AppManager in onCreate and removed again in onDestroy. onCreate
 * also builds a full-screen loading dialog that the activity tears down when it is destroyed.
 * Resume and pause are reported to Analytics, and custom transition animations are applied to
 * every start and finish. The home button closes the activity.
 */
package com.elsaria.xiaochengbao.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.WindowManager;

import com.analytics.Analytics;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.AppManager;
import com.elsaria.xiaochengbao.ui.widget.ProgressView;

public abstract class BaseActivity extends AppCompatActivity {
    public static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Created in onCreate, so it is null until super.onCreate has run. onDestroy calls isShowing
     * on it, so it relies on onCreate having completed.
     */
    public LoadingDialog loadingDialog;
    /**
     * Set only in onDestroy and never reset, so wasDestroyed lets late callbacks tell that this
     * activity is gone.
     */
    boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy.
        AppManager.getInstance().pushActivity(this);
        loadingDialog = new LoadingDialog(this, R.style.GetDialogTheme);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // The toolbar home/up button finishes this activity instead of navigating to a parent.
        // Every other item is left to the superclass, and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void finish() {
        super.finish();
        // Called right after finish so these exit animations replace the default transition.
        overridePendingTransition(R.anim.act_finish_in, R.anim.act_finish_out);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.act_start_in, R.anim.fragment_alpha_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.act_start_in, R.anim.fragment_alpha_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Dismissing here keeps a dialog from staying attached to the window of a destroyed
        // activity.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        AppManager.getInstance().removeActivity(this);
    }

    public boolean wasDestroyed() {
        return destroyed;
    }

    /**
     * Inner class so it can use BaseActivity.this as the ProgressView context. The progress
     * animation runs only while the dialog is shown.
     */
    public class LoadingDialog extends Dialog {


        public LoadingDialog(Context context, int themeResId) {
            super(context, themeResId);
            init();
        }


        ProgressView progressView;

        public void init() {
            progressView = new ProgressView(BaseActivity.this);
            this.setContentView(progressView);
            // The window attributes are changed in place to ask for a dialog that fills the
            // screen.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // In Dialog, cancel leads to dismiss, so stop can run twice for one close and must
            // tolerate that.
            this.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressView.stop();
                }
            });
            this.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    progressView.stop();
                }
            });
        }

        @Override
        public void show() {
            super.show();
            // Started after super.show so the view is already attached when it begins animating.
            progressView.start();
        }
    }
}
