/*
 * Shows the signed-in user's profile header and a settings list, and handles avatar upload, cache
 * clearing, update checks and navigation to other screens. onCreate reads the stored user into the
 * user field, draws the header through refreshUserInfo and wires each row's click handler; the
 * comment and favorite rows send a signed-out user to the login page instead. Tapping the avatar
 * opens ImagePicker, whose result comes back through onActivityResult, is stored in avatarFile and
 * is handed to uploadAvatar; a successful upload saves the new icon URL and posts a UserIconEvent.
 * The activity stays registered on EventBus from onCreate to onDestroy, so a LoginEvent can
 * replace the user and redraw the header while the screen is open.
 */
package com.elsaria.xiaochengbao.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.androidquery.util.AQUtility;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.event.LoginEvent;
import com.elsaria.xiaochengbao.event.LogoutEvent;
import com.elsaria.xiaochengbao.event.UserIconEvent;
import com.elsaria.xiaochengbao.app.AppConfig;
import com.elsaria.xiaochengbao.app.AppVersion;
import com.elsaria.xiaochengbao.image.ImagePicker;
import com.elsaria.xiaochengbao.util.FileUtils;
import com.elsaria.xiaochengbao.util.ResourceUri;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;
import com.elsaria.xiaochengbao.data.entity.User;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterActivity extends BaseActivity {

    private static final String TAG = UserCenterActivity.class.getSimpleName();
    @BindView(R.id.image_avatar_icon)
    SimpleDraweeView imageAvatarIcon;
    @BindView(R.id.tv_avatar_nickname)
    TextView tvAvatarNickname;
    @BindView(R.id.tv_avatar_desc)
    TextView tvAvatarDesc;
    @BindView(R.id.btn_logout)
    Button btnLogout;
    @BindView(R.id.image_avatar_banner)
    SimpleDraweeView imageAvatarBanner;

    @BindView(R.id.layout_usericon)
    FrameLayout layoutUsericon;
    @BindView(R.id.btn_user_comment)
    FrameLayout btnUserComment;
    @BindView(R.id.btn_user_favorite)
    FrameLayout btnUserFavorite;
    @BindView(R.id.btn_user_clean)
    FrameLayout btnUserClean;
    @BindView(R.id.tv_settings_version)
    TextView tvSettingsVersion;
    @BindView(R.id.btn_user_version)
    FrameLayout btnUserVersion;
    @BindView(R.id.btn_user_about)
    FrameLayout btnUserAbout;
    @BindView(R.id.tv_settings_cache)
    TextView tvSettingsCache;
    /**
     * Last picked image file. It is kept so the retry button in the upload-failed dialog can send
     * it again, and it is deleted once an upload succeeds.
     */
    File avatarFile;
    /**
     * Null while signed out. Every click handler reads this field at click time, so when
     * onLoginEvent replaces it the handlers change behaviour without being rebound.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set after super.onCreate but before setContentView, because the layout
        // takes its styling from the theme in force when it is inflated.
        setTheme(R.style.Welcome);
        setContentView(R.layout.activity_user_center);
        // Must run before any bound field is used, since the views are null until this call.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initToolbar();

        // On API 23 and up the layout extends under the status bar, and the light-status-bar flag
        // makes the status icons dark so they stay visible on the white bar set next.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(0xffffffff);
        }

        user = AppConfig.getInstance().getUser();
        refreshUserInfo();
        // The logout button only makes sense with a stored user; onLoginEvent makes it visible
        // again.
        if (user == null) {
            btnLogout.setVisibility(View.GONE);
        }

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logging out itself is left to LogoutEvent subscribers; this screen only posts
                // the event and closes, and it does not clear its own user field.
                EventBus.getDefault().post(new LogoutEvent());
                finish();
            }
        });
        btnUserAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openWebView(UserCenterActivity.this, "https://app.example/m/aboutUs", getString(R.string.about));
            }
        });

        // Runs on the main thread every time the screen opens, because the cache folder is sized
        // synchronously.
        refreshCacheSize();

        btnUserClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearCacheDialog();
            }
        });
        btnUserComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    ActivityNavigator.openLoginPage(v.getContext());
                } else {
                    ActivityNavigator.openCommentCenter(v.getContext());
                }
            }
        });
        btnUserVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppVersion.getInstance().checkUpdate(v.getContext());
            }
        });
        btnUserFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user == null) {
                    ActivityNavigator.openLoginPage(view.getContext());
                } else {
                    ActivityNavigator.openMyFavorites(view.getContext());
                }
            }
        });

        // For example, a version name of 1.2.0 is shown as v1.2.0.
        tvSettingsVersion.setText("v" + AppVersion.getInstance().getVersionName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImagePicker consumes its own request codes and then calls the callback that
        // refreshUserInfo installed before starting the pick.
        ImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private void uploadAvatar(File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        IO.getInstance().execute(Api.class).uploadUserIcon(requestBody, user.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber() {
                    @Override
                    public void onSuccess(Api.CommonResult object) {
                        // The cast relies on uploadUserIcon emitting an UploadUserIconResult; any
                        // other CommonResult would throw here.
                        handleUploadResult((Api.UploadUserIconResult) object);
                    }

                    @Override
                    public void onError(int statusCode, String message) {
                        // No dialog can be shown once the activity is destroyed, because its
                        // window is gone; in that case the failure is silently dropped.
                        if (!UserCenterActivity.this.wasDestroyed()) {
                            showUploadFailedDialog();
                        }
                    }

                    public void handleUploadResult(Api.UploadUserIconResult object) {
                        // The picked file is deleted as soon as any success result arrives,
                        // whether or not it carries a user.
                        FileUtils.deleteFile(avatarFile);
                        User u = object.entity;
                        if (u != null) {
                            String avatarUrl = u.getFullHeadUrl();
                            // An empty URL leaves the current image in place. The event and the
                            // saved user still get the empty value.
                            if (!TextUtils.isEmpty(avatarUrl)) {
                                imageAvatarIcon.setImageURI(Uri.parse(avatarUrl));
                            }
                            EventBus.getDefault().post(new UserIconEvent(avatarUrl));
                            user.setFullHeadUrl(avatarUrl);
                            // Persisting the user means the next call to AppConfig.getUser, on
                            // this screen or elsewhere, returns the new icon URL.
                            AppConfig.getInstance().saveUser(user);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void showUploadFailedDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.title_dialog_upload_failed)
                .setMessage(R.string.msg_dialog_upload_failed)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Retries with the same avatarFile. If building or starting the
                            // request throws, the error is only printed and the dialog still
                            // closes.
                            uploadAvatar(avatarFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    private void refreshCacheSize() {
        // Adds the AQuery cache folder size to the Fresco main disk cache size in bytes, takes the
        // absolute value so the total is never negative, and formats it as a short size string.
        // For example, 3,000,000 plus 500,000 bytes is shown as a single megabyte figure.
        String formatted = Formatter.formatFileSize(this, Math.abs(FileUtils.getFolderSize(AQUtility.getCacheDir(this)) + Fresco.getImagePipelineFactory().getMainFileCache().getSize()));
        tvSettingsCache.setText(formatted);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Not null at this point, because setSupportActionBar was given the toolbar on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void showClearCacheDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage("点击确定将会清除所有缓存、离线的内容及图片，是否继续？")
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearCache();
                    }
                })
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    private void clearCache() {
        // Cleans the AQuery cache asynchronously with both size limits set to zero, while the
        // Fresco caches are cleared on the next line.
        AQUtility.cleanCacheAsync(this, 0L, 0L);
        Fresco.getImagePipeline().clearCaches();
        // The label is set straight to zero instead of calling refreshCacheSize, because the
        // AQuery clean may still be running when this line executes.
        tvSettingsCache.setText("0B");
    }

    /**
     * Redraws the header from the user field and installs a new avatar click listener on every
     * call, replacing the previous one.
     */
    private void refreshUserInfo() {
        String defaultIcon;
        if (user != null) {
            // An empty head URL leaves whatever image is already showing. After a LoginEvent, this
            // means the default icon can remain in place.
            if (!TextUtils.isEmpty(user.getFullHeadUrl())) {
                imageAvatarIcon.setImageURI(Uri.parse(user.getFullHeadUrl()));
            }
            tvAvatarNickname.setText(user.getNickname());
            tvAvatarDesc.setText(user.getIntroduction());
        } else {
            defaultIcon = ResourceUri.getUri(this, R.drawable.ic_menu_usericon_default);
            imageAvatarIcon.setImageURI(Uri.parse(defaultIcon));
            tvAvatarNickname.setText(R.string.not_login);
            tvAvatarDesc.setText("");
        }
        imageAvatarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    ActivityNavigator.openLoginPage(v.getContext());
                } else {
                    // The callback is stored on the shared ImagePicker instance before pickImage
                    // is called, so the most recent caller's callback receives the result.
                    ImagePicker.getInstance().setCallback(new ImagePicker.PickCallback() {
                        @Override
                        public void onImagePicked(File f) {
                            avatarFile = f;
                            uploadAvatar(f);
                        }
                    }).pickImage(UserCenterActivity.this, true);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Runs on the main thread because of ThreadMode.MAIN, so it can update views directly.
        user = event.getUser();
        refreshUserInfo();
        btnLogout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without unregistering, EventBus would keep this finished activity as a subscriber and
        // deliver later LoginEvents to it.
        EventBus.getDefault().unregister(this);
    }

}
