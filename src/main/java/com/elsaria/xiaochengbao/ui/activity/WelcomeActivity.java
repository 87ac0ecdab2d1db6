/*
 * Splash screen that plays an intro animation and then opens MainActivity. The logo and slogan
 * fade and slide in. When the slogan animation ends, a message is sent to the handler, which
 * starts MainActivity and finishes this screen. Every key press is swallowed meanwhile. The static
 * resumed flag is true from onResume until onDestroy. Fade transitions override the base class
 * animations.
 */
package com.elsaria.xiaochengbao.ui.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.animation.DecelerateInterpolator;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.StatusBarHelper;

public class WelcomeActivity extends BaseActivity {

    private static final String TAG10 = WelcomeActivity.class.getSimpleName();
    /**
     * Created with the activity on the main thread, so handleMessage runs there. It ignores the
     * message's what, so any message it receives leads to goToMain.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            goToMain();
        }
    };

    /**
     * Static and shared across instances. It is cleared only in onDestroy, not on pause.
     */
    public static boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // 设置透明的状态栏
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        viewHelper = new AQuery(this);
        startAnimations();
    }

    AQuery viewHelper;

    private void startAnimations() {
        // getDimension returns the dimension resource in pixels.
        float px300 = getResources().getDimension(R.dimen.px_300);
        float px350 = getResources().getDimension(R.dimen.px_350);

        // The logo fades to full opacity and moves up by px_300 over 1500 ms.
        viewHelper.id(R.id.image_welcome_logo).getView().animate().alpha(1).
                translationY(-px300).
                setInterpolator(new DecelerateInterpolator(1f)).
                setDuration(1500)
                .start()
        ;
        viewHelper.id(R.id.layout_slogan).getView().animate().alpha(1).setDuration(1500).start();
        // The slogan waits 1500 ms and then animates for 2000 ms, so it ends about 3500 ms after
        // onCreate. Its end listener drives the move to the main screen.
        viewHelper.id(R.id.image_welcome_slogan).getView().animate().alpha(1).
                translationY(-px350).
                setDuration(2000).
                setStartDelay(1500).
                setInterpolator(new DecelerateInterpolator(2f)).
                setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Goes through the handler instead of calling goToMain directly.
                        handler.sendEmptyMessage(MSG_GO_MAIN);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).start();
    }


    // Key events are swallowed while the splash screen is shown
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This also applies to the back key, so the user cannot leave before the animation
        // finishes.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

    private static final int MSG_GO_MAIN = 0;

    private void goToMain() {
        // Uses this class's startActivity override, so the transition is a fade.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result sends the user on to the main screen, and a second finish is posted
        // 200 ms later through AQUtility.
        handler.sendEmptyMessage(MSG_GO_MAIN);
        AQUtility.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WelcomeActivity.resumed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset here so the static flag does not outlive this screen.
        WelcomeActivity.resumed = false;
    }

    @Override
    public void finish() {
        super.finish();
        // BaseActivity.finish has already set its own transition, and this second call overrides
        // it with a fade.
        overridePendingTransition(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out);
    }


}
