/*
 * Shows one news article. The intent's id starts a presenter load, and the presenter's callbacks
 * fill the header, render the body HTML in a WebView and build the comment list below it. onCreate
 * and onNewIntent both rebuild the whole screen with a fresh presenter, then post the detail load
 * after half a second. The body goes through a Jsoup pass that wires every image to a JavaScript
 * click handler and records its URL in imageUrls, which the JsBridge exposed to the page looks up.
 * Comments live in one list that the presenter, the bottom input dialog and updateCommentSection
 * all modify, and scrolling updates a reading-progress label.
 */
package com.elsaria.xiaochengbao.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.AppConfig;
import com.elsaria.xiaochengbao.app.AppVersion;
import com.elsaria.xiaochengbao.presenter.NewsDetailPresenter;
import com.elsaria.xiaochengbao.util.AssetUtils;
import com.elsaria.xiaochengbao.util.LogUtils;
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.CommentApi;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;
import com.elsaria.xiaochengbao.data.entity.AuthorDetail;
import com.elsaria.xiaochengbao.data.entity.Comment;
import com.elsaria.xiaochengbao.data.entity.NewsDetail;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;
import com.elsaria.xiaochengbao.ui.adapter.CommentAdapter;
import com.elsaria.xiaochengbao.ui.adapter.EmptyStateHelper;

import rx.functions.Func1;
import rx.Observable;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class NewsDetailActivity extends BaseActivity implements NewsDetailPresenter.NewsDetailView {
    private static final String TAG = "NewsDetailActivity";

    long startTime;
    Intent intent;
    /**
     * When true, closing this screen launches the next app screen from onDestroy instead of only
     * returning.
     */
    boolean fromAd = false;
    int scrollThreshold = 0;

    NestedScrollView scrollView;
    CollapsingToolbarLayout collapsingToolbar;
    AQuery viewFinder;
    WebView webView;
    FrameLayout webContainer;
    boolean contentLoaded = false;


    LinearLayoutManager layoutManager;
    String newsId;
    String thumb;
    NewsDetailPresenter presenter;

    /**
     * Set by showNewsDetail; updateCommentSection reads its comment count, so it must be non-null
     * before any comments are shown.
     */
    NewsDetail newsDetail;
    RecyclerView pagerList;
    CommentInputDialog commentDialog;
    RecyclerView commentList;
    LinearLayoutManager commentLayoutManager;
    CommentAdapter commentAdapter;
    EmptyStateHelper commentListHolder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Welcome);
        // All setup lives in onNewIntent, so a first launch and a relaunch with a new intent build
        // the screen the same way.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each intent gets a fresh presenter and content view, so every view reference below is
        // fetched again from the new layout.
        presenter = new NewsDetailPresenter(this, this);
        startTime = System.currentTimeMillis();
        this.intent = intent;
        setContentView(R.layout.activity_news_detail);
        newsId = this.intent.getStringExtra("id");
        thumb = this.intent.getStringExtra("thumb");
        fromAd = this.intent.getBooleanExtra("fromAd", false);
        LogUtils.debug(TAG,"id:"+newsId+",thumb:"+thumb);
        // On API 23+ the status bar is drawn white (-1 is opaque white as an ARGB int) with dark
        // icons, and the layout extends under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置状态栏灰色字体
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            getWindow().setStatusBarColor(-1);
        }
        setupToolbar();
        viewFinder = new AQuery(this);
        initViews();
        // The detail request runs 500 ms after the views are built; the presenter then calls back
        // into the show methods below.
        AQUtility.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadNewsDetail(newsId);

            }
        }, 500L);
    }

    /**
     * Uses the layout's toolbar as the action bar with an up arrow and no title text.
     */
    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void showNewsDetail(NewsDetail detail) {
        // Keeps the detail for updateCommentSection and resets imageUrls; this must happen before
        // showNewsInfo collects the body's image URLs, or the clear would wipe them.
        newsDetail = detail;
        imageUrls.clear();
        detailLoaded = true;
        String title = detail.getTitle();
        // Titles may contain HTML markup, so they are rendered through Html.fromHtml; a null or
        // empty title becomes an empty label.
        viewFinder.id(R.id.tv_detail_title)
                .text(TextUtils.isEmpty(title) ? "":Html.fromHtml(title));
        if (!TextUtils.isEmpty(detail.getDescription())) {
            viewFinder.id(R.id.tv_detail_digest).text((CharSequence) detail.getDescription()).visible();
        }else {
            viewFinder.id(R.id.tv_detail_digest).gone();
        }

        // The default author string is used unless there is exactly one author, in which case that
        // author's nickname is shown; no authors and two or more authors both fall back to the
        // default.
        String authorName = (detail.getAuthorList()==null || detail.getAuthorList().isEmpty()
                ||detail.getAuthorList().size()>1)?getString(R.string.default_author)
                :((AuthorDetail) detail.getAuthorList().get(0)).getNickname();
        viewFinder.id(R.id.tv_detail_author).text(String.format(
                Locale.CHINA,getString(R.string.format_author),
                authorName));
        String addTime = detail.getAddTime();
        // Keeps the first 16 characters, so a value shaped like yyyy-MM-dd HH:mm:ss becomes
        // yyyy-MM-dd HH:mm; addTime must be non-null and at least 16 characters long or this
        // throws.
        String date = addTime.substring(0, 16);
        viewFinder.id(R.id.tv_detail_date).text(date);
    }

    @Override
    public void showNewsInfo(NewsDetail newsInfo) {

        // The page is an asset template whose {content} placeholder is replaced by the article
        // HTML; a null body leaves the slot empty.
        String format = AssetUtils.readAsset(this,"www/template_topic_detail.html");
        String content = newsInfo.getContent();
        content = content == null ? "" : content;
        format = format.replace("{content}",  TextUtils.isEmpty(content)?"":content);

        // The banner is loaded only when a URL is present, and animated images play automatically.
        if (!TextUtils.isEmpty(newsInfo.getBanner())) {
            Uri uri = Uri.parse(newsInfo.getBanner());
            SimpleDraweeView draweeView = (SimpleDraweeView) findViewById(R.id.image_news_banner);
            PipelineDraweeControllerBuilder draweeController = Fresco.newDraweeControllerBuilder();
            draweeController.setUri(uri);
            draweeController.setAutoPlayAnimations(true);
            draweeView.setController(draweeController.build());
        }

        // Because observeOn comes before map, both the Jsoup rewrite and the subscriber run on the
        // main thread.
        Observable.just(format)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(
                        new Func1<String, String>() {
                            @Override
                            public String call(String s) {
                                Document aDocument = Jsoup.parse(s);
                                Elements images = aDocument.select("img");
                                if (images != null) {
                                    for (int i = 0; i < images.size(); i++) {
                                        Element imgElement = images.get(i);
                                        String src = imgElement.attr("src");
                                        // Each image gets an onclick that calls the page's
                                        // openImage with its src escaped by toJsStringLiteral, so
                                        // quotes in the URL stay inside the JavaScript string and
                                        // the decoded value equals the src stored in imageUrls.
                                        imgElement.attr("onclick", "openImage('" + toJsStringLiteral(src) + "')");
                                        // If an image fails to load, the bundled placeholder from
                                        // the app assets is shown in its place.
                                        imgElement.attr("onerror", "this.src='file:///android_asset/www/placeHolder.jpg'");
                                        LogUtils.debug(TAG,"onClick:" + src);
                                        imageUrls.add(src);
                                    }
                                }

                                Elements videos = aDocument.select("video");
                                if (videos != null) {
                                    for (int i = 0; i < videos.size(); i++) {
                                        Element videoEl = videos.get(i);
                                        // Every video gets the same placeholder as its poster,
                                        // replacing any poster the content had.
                                        videoEl.attr("poster", "file:///android_asset/www/placeHolder.jpg");
                                    }
                                }
                                return aDocument.html();
                            }
                        }

                ).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // The result arrives asynchronously, so it is dropped if the activity is finishing
                // or destroyed; onDestroy nulls webView, hence the second check.
                if (!isFinishing() && !wasDestroyed()) {
                    if (webView != null) {
                        // With a null base URL the page's base is about:blank.
                        webView.loadDataWithBaseURL(null, s, "text/html", "UTF-8", null);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                        );
                        layoutParams.gravity = Gravity.FILL_VERTICAL;
                        // The WebView joins its container only now that it has content; a view can
                        // have one parent only, so this must run once per WebView created in
                        // initViews.
                        webContainer.addView(webView, layoutParams);
                    }
                }
            }
        });
    }

    @Override
    public void showLoading() {
        // Guarded so a load that finishes after the activity closes doesn't show a dialog on a
        // dead window.
        if (!wasDestroyed() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onCommentsError() {
        // Shows the helper's network-error state; the retry listener set in prepareContent reloads
        // the comments.
        commentListHolder.showNetworkError();
    }

    @Override
    public void showComments(CommentApi.ListResult commentsResult) {
        // A null rows field leaves the current comments untouched but still refreshes the section,
        // so an empty list then shows the empty state.
        if(commentsResult.rows!=null){
            comments.clear();
            comments.addAll(commentsResult.rows);
        }
        updateCommentSection();
    }

    @Override
    public void showContent() {
        // Recomputes the progress label half a second after content is shown, so the measured
        // scroll range includes whatever the WebView has laid out by then.
        AQUtility.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateReadingProgress();
            }
        }, 500L);
    }

    @Override
    public void prepareContent() {
        // Shows the comment button and section, and creates the comment views on the first call
        // only; it must run before showComments or onCommentsError, which use commentListHolder
        // and commentAdapter.
        viewFinder.id(R.id.btn_et_comment).visible();
        viewFinder.id(R.id.layout_comment).visible();
        if(commentListHolder==null){
            View emptyLayout = findViewById(R.id.emptyLayout);
            commentListHolder = new EmptyStateHelper(
                    findViewById(R.id.layout_comment_list),
                    emptyLayout,new EmptyStateHelper.RetryListener(){

                @Override
                public void onRetry() {
                    presenter.loadNewsComments(newsId);
                }
            });
        }
        if(commentLayoutManager==null){
            commentList = (RecyclerView) findViewById(R.id.recyclerview_comment_list);
            // Nested scrolling is off, so the outer NestedScrollView does all the scrolling.
            commentList.setNestedScrollingEnabled(false);
            commentLayoutManager = new LinearLayoutManager(this);
            commentList.setLayoutManager(commentLayoutManager);
            commentList.setItemAnimator(new DefaultItemAnimator());
            // The adapter is built over the activity's comments list, which showComments and the
            // dialog later modify before calling notifyDataSetChanged.
            commentAdapter = new CommentAdapter(comments,null);
            commentList.setAdapter(commentAdapter);
        }
    }

    @Override
    public void onRetry() {
        // Invisible keeps the button's space in the layout, while gone removes the comment section
        // from the layout entirely.
        viewFinder.id(R.id.btn_et_comment).invisible();
        viewFinder.id(R.id.layout_comment).gone();

    }

    public class JsBridge {

        private Activity activity;

        public JsBridge(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void openImage(String url) {
            if (activity != null && !activity.isFinishing()) {
                int index = imageUrls.indexOf(url);
            }
        }

        @JavascriptInterface
        public void openVideo(String videoUrl) {
            if (activity != null && !activity.isFinishing()) {
            }
        }

        @JavascriptInterface
        public void openWebView(String url) {
            ActivityNavigator.openWebView(activity, url, "");
        }

        @JavascriptInterface
        public void openNews(String id, String type) {
            LogUtils.debug(TAG,"openNews:id:" + id);
            // Starts another NewsDetailActivity for the linked article with id and type;
            // onNewIntent reads only id, thumb and fromAd, so type is not used by this screen.
            if (activity != null && !activity.isFinishing()) {
                Intent intent = new Intent(getApplicationContext(), NewsDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        }
    }

    private void initViews() {
        scrollThreshold = 100;
        scrollView = (NestedScrollView) findViewById(R.id.scrollview);
        // Every scroll event recalculates the reading-progress label.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                updateReadingProgress();
            }
        });
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);

        viewFinder = new AQuery(this);
        webContainer = (FrameLayout) findViewById(R.id.webview_container);

        // The WebView is created in code and stays detached until showNewsInfo adds it along with
        // its content.
        webView = new WebView(this);
        setupWebView();
        // The comment button goes through onCommentClick, which requires a logged-in user.
        viewFinder.id(R.id.btn_et_comment).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCommentClick();
            }
        });
    }

    private void onCommentClick() {
        // Without a logged-in user the login page opens instead; the dialog is created once and
        // reused, so text typed earlier stays until a comment is submitted.
        if (AppConfig.getInstance().getUser() == null) {
            ActivityNavigator.openLoginPage(NewsDetailActivity.this);
        } else {
            if (commentDialog == null) {
                commentDialog = new CommentInputDialog(NewsDetailActivity.this);

            }
            commentDialog.show();
        }


    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.setFocusableInTouchMode(false);
        // JavaScript must be on for the onclick handlers added in showNewsInfo and for calls into
        // JsBridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(this), "injectedObject");
        // Cached resources are used whenever present, even if expired, and the network only on a
        // cache miss.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // A wide viewport with overview mode makes pages wider than the screen start zoomed out to
        // fit its width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient() {

            // JavaScript alerts appear as a short toast and are cancelled; returning true stops
            // the WebView's own dialog.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // Confirm dialogs are answered as cancelled without showing anything, so page code
                // always gets false.
                result.cancel();
                return true;
            }

        });
        // webViewClient is set by a field initializer, so it already exists when setupWebView runs
        // from onCreate.
        webView.setWebViewClient(webViewClient);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        String downloadExtensions[] = new String[]{
                ".jpg", ".png", ".gif", ".tif", ".bmp",
                ".dwg", ".rtf", ".xml", ".zip", ".rar",
                ".psd", ".eml", ".dbx", ".pst", ".xls",
                ".doc", ".docx", ".mdb", ".wpd", ".eps",
                ".ps", ".pdf", ".qdf", ".pwl", ".wav",
                ".avi", ".ram", ".rm", ".mpg", ".mov",
                ".asf", ".mid", ".apk"
        };

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation the page attempts opens in the app's separate web screen, and
            // returning true keeps this WebView on the article.
            ActivityNavigator.openWebView(NewsDetailActivity.this, url, "");
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);

        }
    };


    private void updateReadingProgress() {
        // Progress is the scroll offset over the scrollable range, which is the child's bottom
        // minus the padded viewport height. For example, a 3000 px child in a 1000 px viewport
        // with no padding gives maxScroll 2000, and an offset of 500 shows 25.0%.
        int currentScroll = scrollView.computeVerticalScrollOffset();
        int scrollY = scrollView.getHeight() - scrollView.getPaddingBottom() - scrollView.getPaddingTop();
        maxScroll = Math.max(0,  scrollView.getChildAt(0).getBottom() - scrollY);

        float percent = (currentScroll) * 100.0f / maxScroll;
        // readPercent starts at 10 and is only ever raised here, so it keeps the furthest point
        // reached.
        readPercent = (int) Math.max(readPercent,percent);
        // The label appears only past 1%, so it stays hidden at the top of the article.
        if (percent > 1) {
            viewFinder.id(R.id.tv_completion_percent).text(String.format(Locale.CHINA, "%.1f", percent) + "%").visible();
        } else {
            viewFinder.id(R.id.tv_completion_percent).gone();
        }
    }

    int maxScroll;
    int lastScroll;
    int readPercent = 10;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When opened from an ad, closing the article continues into the app's entry screens.
        if (fromAd) {
            openNextScreen();
        }
        // The WebView is destroyed and nulled; the asynchronous body load checks for null before
        // using it.
        webView.destroy();
        webView = null;
    }

    private void openNextScreen() {
        // A stored version code lower than the running one, e.g. stored 3 and current 4, opens the
        // welcome screen; an equal or higher stored code goes to the main screen.
        int preVersion = AppConfig.getInstance().getVersionCode();
        int cVersion = AppVersion.getInstance().getVersionCode();
        LogUtils.info(TAG,"cVersion:"+cVersion+",preVersion:"+preVersion);
        Intent intent;
        if (preVersion < cVersion) {//如果当前版本号更高
            intent = new Intent(this, WelcomeActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    boolean detailLoaded = false;
    ArrayList<String> imageUrls = new ArrayList<>();

    private static String toJsStringLiteral(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * A dialog for typing a comment; its viewFinder field shadows the activity's, so lookups
     * inside it search the dialog's own view.
     */
    public class CommentInputDialog extends Dialog {
        AQuery viewFinder ;
        public CommentInputDialog(Context context) {
            super(context, R.style.CalendarDialogTheme);
            initView();
        }

        public void initView() {
            View view = getLayoutInflater().inflate(R.layout.dialog_input_comment, null);
            setContentView(view);
            viewFinder = new AQuery(view);

            // The window fills the width, sits at the bottom and clears the not-focusable flags so
            // the edit text can receive the soft keyboard.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // The keyboard starts hidden here; show() switches to visible so it opens each time
            // the dialog appears, and adjust-resize keeps the dialog above it.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            TextView editText = viewFinder.id(R.id.et_comment).getEditText();
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    String s = viewFinder.id(R.id.et_comment).getText().toString().trim();
                    boolean handled = false;
                    // Only the IME send action submits; other actions return false and get the
                    // editor's default handling. The text is trimmed, so whitespace-only input
                    // counts as empty.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        //点击发送时提交评论
                        submitComment(s);
                        handled = true;
                    }
                    return handled;
                }
            });
        }

        @Override
        public void show() {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            super.show();
        }


        /**
         * Blocks a second send while a request is in flight; it is set in onStart and cleared on
         * completion, on error or on success.
         */
        boolean submitting = false;
        private void submitComment(String comment) {

            // Login is checked again at send time, not only when the dialog opens.
            if(AppConfig.getInstance().getUser()==null){
                ActivityNavigator.openLoginPage(NewsDetailActivity.this);
                return;
            }
            if(submitting) return;
            if(TextUtils.isEmpty(comment)){
                ActivityNavigator.showToastResource(getApplicationContext(),R.string.tip_empty_comment);
                return;
            }
            // Posts the comment for this article under the TYPE_NEWS kind; results are delivered
            // on the main thread, where the dialog and list are updated.
            IO.getInstance().execute(CommentApi.class)
                    .addComment(newsId, "TYPE_NEWS", comment)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new GetSubscriber() {
                        @Override
                        public void onStart() {
                            // onStart runs on the subscribing main thread before the request
                            // starts, so the loading dialog and flag are set synchronously.
                            super.onStart();
                            loadingDialog.show();
                            submitting = true;
                        }

                        @Override
                        public void onCompleted() {
                            loadingDialog.dismiss();
                            submitting = false;
                        }

                        public void onError(int status, String msg) {
                            loadingDialog.dismiss();
                            submitting = false;
                            ActivityNavigator.showToast(getApplicationContext(),msg);
                        }

                        public void onSuccess(Api.CommonResult commonResult) {
                            handleAddCommentResult((CommentApi.AddCommentResult) commonResult);
                        }

                        // On success the input is cleared and the dialog closed; a returned entity
                        // is inserted at index 0 so the new comment appears first.
                        public void handleAddCommentResult(CommentApi.AddCommentResult addCommentResult) {
                            submitting = false;
                            viewFinder.id(R.id.et_comment).clear();
                            ActivityNavigator.showToastResource(getApplicationContext(),R.string.tip_success_add_comment);
                            dismiss();
                            if(addCommentResult.entity!=null){
                                comments.add(0,addCommentResult.entity);
                                updateCommentSection();
                            }
                        }
                    });
        }
    }

    /**
     * The one comments list, filled by showComments and by the dialog's success path.
     */
    List<Comment> comments = new ArrayList<>();
    private void updateCommentSection(){
        // Requires prepareContent to have created commentListHolder and commentAdapter, and
        // requires newsDetail to be set.
        if(comments.isEmpty()){
            commentListHolder.showEmpty();
        }else{
            commentListHolder.showContent();
            viewFinder.id(R.id.layout_comment).visible();
            commentAdapter.notifyDataSetChanged();
            // The more button follows the article's total comment count, not the list size: at 4
            // it is hidden, and at 5 or more it opens the full comment list for this article.
            if(newsDetail.getCommentCount()<5){
                viewFinder.id(R.id.btn_more_comments).gone();
            }else{
                viewFinder.id(R.id.btn_more_comments).clicked(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityNavigator.openCommentList(v.getContext(),newsId,"TYPE_NEWS");
                            }
                        }).visible();
            }
        }
    }


}
