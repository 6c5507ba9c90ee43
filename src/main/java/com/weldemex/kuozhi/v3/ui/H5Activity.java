/*
 * Shows a web page in an activity and writes a device type into the page's localStorage each time
 * a page starts loading. The login token is written too, but only for pages on recognised hosts.
 * About half a second after each load finishes, it reads a page-set title back from localStorage.
 * When launched with the judge flag, each finished URL is matched against hash routes and handed
 * off to native course, classroom, exam, login or attachment-download screens, after which the
 * activity steps back. The attachment path chains a storage permission request, an article fetch
 * and a download-count lookup. It then either consumes a download or offers a package purchase.
 * The steps share state through fields such as isBoughtAttachments, mArticleTitle and
 * isAttachmentDownload.
 */
package com.weldemex.kuozhi.v3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.utils.LogUtils;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.ArticleApi;
import com.weldemex.kuozhi.clean.api.BuyApi;
import com.weldemex.kuozhi.clean.api.ExamLibraryApi;
import com.weldemex.kuozhi.clean.api.UserApi;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.buy.PackageItem;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.classroom.ClassroomActivity;
import com.weldemex.kuozhi.clean.module.course.CourseProjectActivity;
import com.weldemex.kuozhi.clean.module.order.confirm.ConfirmOrderActivity;
import com.weldemex.kuozhi.clean.utils.AppSettingUtils;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.clean.utils.SingleClickListener;
import com.weldemex.kuozhi.clean.utils.biz.DownloadFileHelper;
import com.weldemex.kuozhi.clean.utils.biz.ShareHelper;
import com.weldemex.kuozhi.clean.widget.ESAlertDialog;
import com.weldemex.kuozhi.clean.widget.component.dialog.GeneralDialog;
import com.weldemex.kuozhi.clean.widget.component.dialog.GeneralDialogUtil;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.listener.PluginRunCallback;
import com.weldemex.kuozhi.v3.model.bal.article.Article;
import com.weldemex.kuozhi.v3.util.AppUtil;
import com.weldemex.kuozhi.v3.util.Const;
import com.weldemex.kuozhi.v3.view.webview.InnerWebView;
import com.google.gson.JsonObject;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.disposables.Disposable;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import utils.GsonUtils;
import utils.RegexUtils;
import utils.SharedPreferencesUtils;
import utils.StringUtils;
import utils.ToastUtils;

public class H5Activity extends AppCompatActivity {

    /**
     * Intent extra keys read back in onCreate; TITLE's value matches the literal "title" used by
     * the four-argument launch.
     */
    public static final String URL = "web_url";
    public static final String TITLE = "title";
    /**
     * When this extra is true, onPageFinished passes each finished URL to judge2Native for
     * possible hand-off to a native screen.
     */
    public static final String IS_NEED_JUDGE_TO_NATIVE = "isNeedJudge2Native";
    private static String TESTPAPER_RESULT_ID = "result_id";
    private static String LIBRARY_ID = "library_id";

    private InnerWebView mWebView;
    private Context mContext;
    private String mUrl;
    private String mTitle;
    private TextView mTitleView;
    /**
     * Both ids default to 0 when the extra is absent; a nonzero library id is what makes the share
     * button visible.
     */
    private int mTestPaperResultId;
    private int mLibraryId;
    private Toolbar mToolbar;
    private TextView mTvShare;
    /**
     * Cleared after the first finished page so the extra reload of mUrl happens only once per
     * activity.
     */
    private boolean isFirstFlag = true;
    private boolean isNeedJudge2Native = false;
    /**
     * Schedules the delayed localStorage title read after each finished page; pending reads are
     * cancelled when a new page starts.
     */
    private UpdateTitleHandler titleHandler;
    private SwipeRefreshLayout srlContent;
    private ImageView mIvSearch;
    /**
     * Built at field initialisation with this activity, before onCreate runs.
     */
    private RxPermissions mRxPermissions = new RxPermissions(this);
    /**
     * Holds the latest permission subscription; each checkPermission call replaces it, and
     * onDestroy disposes whatever is current.
     */
    private Disposable mDisposable;
    /**
     * Only the exact value "1" adds the student-number flag to course list URLs built in
     * redirectCourseList.
     */
    private String showStudentNumEnabled;

    /**
     * No title extra is set here, so the toolbar title can later be filled from the page's
     * localStorage.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    /**
     * Passing a nonzero libraryId shows the share button, and share() sends both ids to the
     * result-share request.
     */
    public static void launchResultShare(Context context, String url, int libraryId, int testPaperResultId) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(URL, url);
        intent.putExtra(LIBRARY_ID, libraryId);
        intent.putExtra(TESTPAPER_RESULT_ID, testPaperResultId);
        context.startActivity(intent);
    }

    public static void launch(Context context, String url, boolean isNeedJudge2Native) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(URL, url);
        intent.putExtra(IS_NEED_JUDGE_TO_NATIVE, isNeedJudge2Native);
        context.startActivity(intent);
    }

    public static void launch(Context context, String url, boolean isNeedJudge2Native, String title) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(URL, url);
        intent.putExtra(IS_NEED_JUDGE_TO_NATIVE, isNeedJudge2Native);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.new_webview_fragment_layout);
        titleHandler = new UpdateTitleHandler();
        isNeedJudge2Native = getIntent().getBooleanExtra(IS_NEED_JUDGE_TO_NATIVE, false);
        mTitle = "";
        // getStringExtra yields null when no title was passed; a null mTitle is the condition
        // under which UpdateTitleHandler may replace the toolbar text.
        mTitle = getIntent().getStringExtra(TITLE);
        mTestPaperResultId = getIntent().getIntExtra(TESTPAPER_RESULT_ID, 0);
        mLibraryId = getIntent().getIntExtra(LIBRARY_ID, 0);
        SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.getInstance(mContext);
        // Read once per creation, so changes to this preference take effect only for newly created
        // activities.
        showStudentNumEnabled = sharedPreferencesUtils.open("course_setting")
                .getString("show_student_num_enabled_key");
        // A missing URL becomes "", so loadUrl, the refresh listener and hostOf(mUrl) never
        // receive null.
        mUrl = getIntent().getStringExtra(URL) != null ? getIntent().getStringExtra(URL) : "";
        // initView looks up mWebView, so it must run before the first loadUrl.
        initView();
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent and stopped before destroy, so the destroyed
        // instance is no longer part of the view hierarchy.
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
        // Disposing the permission subscription keeps a late grant callback from starting article
        // requests after the activity is gone.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history and only finishes when there is none.
        // judge2Native calls this after launching a native screen, so a page with history steps
        // back one entry instead of closing.
        mWebView.stopLoading();
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            this.finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        mToolbar = findViewById(R.id.tb_webview_toolbar);
        mTitleView = findViewById(R.id.tv_toolbar_title);
        mTvShare = findViewById(R.id.share);
        mIvSearch = findViewById(R.id.find_search);

        // The share button is shown only for launches made through launchResultShare; article
        // routes may show it later with a different listener.
        if (mLibraryId != 0) {
            mTvShare.setVisibility(View.VISIBLE);
        }

        if (mTitle != null) {
            mTitleView.setText(mTitle);
        } else {
            mTitleView.setText("");
        }

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setTitle("");
        mToolbar.setNavigationOnClickListener(new SingleClickListener(v -> onBackPressed()));
        srlContent = findViewById(R.id.srl_content);
        // User swipe gestures are disabled; the spinner is still driven in code, shown before the
        // first load and hidden in onPageFinished.
        srlContent.setEnabled(false);
        mWebView = findViewById(R.id.lesson_webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The app cache directory is used as the WebView database path.
        final String dir = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setDatabasePath(dir);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);//关键点
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadWithOverviewMode(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded into this same WebView and reported as handled, so
                // links never leave the activity.
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);
                // Injection runs at the start of every page load, using the URL being loaded to
                // decide whether the token is included.
                setH5Data(url);
                // Cancels a title read still pending from the previous page so it cannot fire
                // while the new page loads.
                titleHandler.removeMessages(0);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.i("onPageFinished\n" + url);
                srlContent.setRefreshing(false);
                if (isNeedJudge2Native) {
                    // 已跳转到原生页面时不再处理
                    if (judge2Native(url)) {
                        return;
                    }
                }
                if (isFirstFlag) {
                    // 首次加载完成后重新加载一次原始地址
                    LogUtils.i("isFirstFlag");
                    // Loads the original address again and reloads it. Clearing the flag
                    // afterwards stops this reload's own onPageFinished from repeating the step.
                    mWebView.loadUrl(mUrl);
                    mWebView.reload();
                    isFirstFlag = false;
                }
                // Message 0 is the only one UpdateTitleHandler acts on; the 500 ms delay comes
                // after the page's own scripts have had the finish event.
                titleHandler.sendEmptyMessageDelayed(0, 500);
            }
        });
        // 设置刷新进度条颜色数
        srlContent.setColorSchemeResources(R.color.primary_color);
        // 首次强制执行刷新
        srlContent.setRefreshing(true);
        srlContent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always returns to the launch URL, not to whatever page the WebView is
                // showing.
                mWebView.loadUrl(mUrl);
                mWebView.reload();
            }
        });

        //H5页面的分享按钮
        mTvShare.setOnClickListener(view -> share());

        //发现页面的搜索栏跳转校友录
        mIvSearch.setOnClickListener(view -> mWebView.loadUrl(Const.H5_SEARCH_SCHOOL_URL));
    }

    public void setH5Data() {
        // Re-injects data for the page currently shown; onResume uses this after login state may
        // have changed.
        setH5Data(mWebView.getUrl());
    }

    /**
     * Builds the same storage writes in two forms: plain script for evaluateJavascript and a
     * javascript: URL used as a fallback. For a page whose host matches mUrl, both forms set
     * device_type and token. For an unrelated host, only device_type is set.
     */
    private void setH5Data(String pageUrl) {
        boolean isAppPage = isAppHost(pageUrl);
        //当前用户 token
        String token = WeldemexApp.app.token;
        //设备类型
        String deviceType = "app";
        // The javascript: form opens an anonymous function here, and the closing "})()" is
        // appended once the optional token write is added.
        String url = new StringBuilder()
                .append("javascript:(function(){ var localStorage = window.localStorage; localStorage.setItem('device_type','")
                .append(deviceType).append("'); ").toString();

        StringBuilder evaluateUrl = new StringBuilder()
                .append("window.localStorage.setItem('device_type','")
                .append(deviceType)
                .append("');");
        if (isAppPage) {
            evaluateUrl.append("window.localStorage.setItem('token','" + token + "');");
            url += "localStorage.setItem('token','" + token + "')";
        }
        url += "})()";

        // On KitKat and later the script is evaluated directly. The javascript: URL is loaded only
        // when the callback receives null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String finalUrl = url;
            mWebView.evaluateJavascript(evaluateUrl.toString(), new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.i("device_type", value);
                    if (value == null) {
                        Toast.makeText(mContext, value, Toast.LENGTH_SHORT).show();
                        mWebView.loadUrl(finalUrl);
                    }
                }
            });
        } else {
            // Older platforms get the javascript: URL followed by a reload of the current page.
            mWebView.loadUrl(url);
            mWebView.reload();
        }
    }

    private boolean isAppHost(String pageUrl) {
        String host = hostOf(pageUrl);
        if (host == null) {
            return false;
        }
        // hostOf returns null for a missing or host-less value, and equalsIgnoreCase(null) is
        // false, so such entries simply never match.
        return host.equalsIgnoreCase(hostOf(mUrl))
                || host.equalsIgnoreCase(hostOf(WeldemexApp.app.schoolHost == null ? null : String.valueOf(WeldemexApp.app.schoolHost)))
                || host.equalsIgnoreCase(hostOf(Const.H5_SEARCH_SCHOOL_URL));
    }

    private static String hostOf(String value) {
        // The null check keeps Uri.parse from receiving null; getHost itself returns null for
        // relative strings.
        return value == null ? null : Uri.parse(value).getHost();
    }

    /**
     * 处理 url 切换跳转至原生页面
     *
     * @param url
     * @return 是否切换成功
     */
    private boolean judge2Native(String url) {
        // The search icon is hidden on every checked page and shown again only for the
        // school-finder routes at the end.
        mIvSearch.setVisibility(View.GONE);
        // Strings that RegexUtils does not accept as URLs are never routed and the page continues
        // normally.
        if (!RegexUtils.isURL(url)) {
            return false;
        } else {
            // The explore route must be tested before the generic "#/course/" route, which it also
            // matches. "#/course/explore?categoryCode=math&sort=new" gives ["categoryCode","math"],
            // and "categoryCode=" gives ["categoryCode",""]. It returns true even when the first
            // key differs, so no reload follows.
            if (url.contains("#/course/explore?")) {
                String categoryCode = url.split("#/course/explore\\?")[1].split("&")[0];
                String[] code = categoryCode.split("=", -1);
                if (code[0].equals("categoryCode")) {
                    // An empty category selects the default normal course list, with categoryId 0
                    // and the parsed code appended.
                    redirectCourseList("", 0, code[1]);
                    onBackPressed();
                }
                return true;
            } else if (url.contains("#/course/")) {
                LogUtils.e("course:" + url);
                // The id is the text between "#/course/" and the first '?', so
                // "#/course/17?from=home" gives 17. A non-numeric segment returns false and the
                // page stays in the WebView.
                String courseIdStr = url.split("#/course/")[1].split("\\?")[0];
                if (!StringUtils.isInteger(courseIdStr)) {
                    return false;
                }
                int courseId = Integer.parseInt(courseIdStr);
                CourseProjectActivity.launch(H5Activity.this, courseId, true);
                onBackPressed();
                return true;
            } else if (url.contains("#/classroom/")) {
                LogUtils.e("classroom:" + url);
                // Parsed the same way as the course route: "#/classroom/8?x=1" gives classroom 8,
                // and a non-numeric id returns false.
                String classroomIdStr = url.split("#/classroom/")[1].split("\\?")[0];
                if (!StringUtils.isInteger(classroomIdStr)) {
                    return false;
                }
                int classroomId = Integer.parseInt(classroomIdStr);
                ClassroomActivity.launch(H5Activity.this, classroomId);
                onBackPressed();
                return true;
            } else if (url.endsWith("/exam")) {
                LogUtils.e("exam:" + url);
                // Opens the default page plugin with an extra asking it to switch to its exam tab.
                WeldemexApp.app.mEngine.runNormalPlugin("DefaultPageActivity", H5Activity.this, new PluginRunCallback() {
                    @Override
                    public void setIntentDate(Intent startIntent) {
                        startIntent.putExtra("switch_exam_tab", true);
                    }
                });
                onBackPressed();
                return true;
            } else if (url.contains("#/login")) {
                LogUtils.e("login:" + url);
                // loginAction reloads when already logged in; otherwise it opens login, and
                // onResume reloads the page after the user returns logged in.
                loginAction();
                onBackPressed();
                return true;
            } else if (url.contains("#/article/attachment/download")) {
                LogUtils.e("download:" + url);
                // This branch sits before the generic "#/article/" test, which these URLs also
                // match. The query must hold at least two key=value pairs in order.
                // "download?id=5&bought=1" gives article id "5" and bought flag "1".
                String attachments = url.split("#/article/attachment/download\\?")[1];
                String[] articleId = attachments.split("&");
                isBoughtAttachments = articleId[1].split("=")[1];
                if (StringUtils.isInteger(articleId[0].split("=")[1])) {
                    // The article request waits for the storage permission, so it may start after
                    // the onBackPressed below has already run.
                    checkPermission(() -> getArticle(Integer.parseInt(articleId[0].split("=")[1])));
                }
                onBackPressed();
                return true;
            } else if (url.contains("#/article/")) {
                // The segment after "#/article/" becomes the id, so "#/article/42?from=x" gives
                // "42". For a numeric id the share button's listener is replaced; false is returned
                // so the page keeps loading normally.
                String articleId = url.split("#/article/")[1].split("\\?")[0];
                if (StringUtils.isInteger(articleId)) {
                    mTvShare.setText(R.string.new_font_share);
                    mTvShare.setVisibility(View.VISIBLE);
                    mTvShare.setOnClickListener(view -> shareArticle(articleId, url));
                }
            } else if (url.contains("#/find/master/school") || url.contains("#/find/bachelor/school")) {
                //H5发现页搜索栏跳转校友录
                mIvSearch.setVisibility(View.VISIBLE);
            }
        }
        // False lets onPageFinished continue with the first-load reload and the delayed title
        // read.
        return false;
    }

    /**
     * Requires no arguments; the result depends only on whether a user object is present on the
     * app instance.
     */
    private void loginAction() {
        if (isLogin()) {
            if (mWebView != null) {
                mWebView.reload();
            }
        } else {
            WeldemexApp.app.mEngine.runNormalPlugin("LoginActivity", this, null);
        }
    }

    /**
     * Chooses a list route by category and fills only categoryId, leaving orderType empty. With
     * category "", id 0 and code "math", the route is
     * "<schoolHost>mobile/main#/courselist/normal/?categoryId=0&orderType=". The extras then add
     * "&categoryCode=math".
     */
    public void redirectCourseList(String category, int categoryId, String categoryCode) {
        String url;
        switch (category) {
            case "live":
                url = "main#/courselist/live/?categoryId=%d&orderType=%s";
                break;
            case "product":
                url = "main#/courselist/product/?categoryId=%d&orderType=%s";
                break;
            case "classroom":
                url = "main#/classroomlist/?categoryId=%d&orderType=%s";
                break;
            default:
                url = "main#/courselist/normal/?categoryId=%d&orderType=%s";
                break;
        }
        // The inner format fills %d with the id and %s with "", and the outer one puts the school
        // host directly before "mobile/".
        url = String.format("%smobile/%s", WeldemexApp.app.schoolHost, String.format(url, categoryId, ""));
        String finalUrl = url;
        WeldemexApp.app.mEngine.runNormalPlugin("WebViewActivity", mContext, new PluginRunCallback() {
            @Override
            public void setIntentDate(Intent startIntent) {
                // The student-number flag is added only for the preference value "1". categoryCode
                // is always appended, even when empty.
                startIntent.putExtra("web_url",
                        finalUrl + (showStudentNumEnabled != null && "1".equals(showStudentNumEnabled) ? "&shouldShowStudentNum=1" : "")
                                + "&categoryCode=" + categoryCode);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume while logged in, including the first one right after onCreate,
        // which repeats the load onCreate just started.
        if (isLogin() && mWebView != null) {
            setH5Data();
            mWebView.loadUrl(mUrl);
            mWebView.reload();
        }
    }

    /**
     * 判断当前用户是否已经登录
     *
     * @return true:已经登录,false:用户没有登录
     */
    private boolean isLogin() {
        // Login state is read from the shared app instance, so a login completed in another
        // activity is seen on the next call.
        return WeldemexApp.app.loginUser != null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with history is consumed here by going back one page. Without history,
        // onBackPressed runs before the event is passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    //分享考试结果
    private void share() {
        // The library and result ids are each passed twice, matching the four parameters of the
        // share-info request.
        HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token)
                .createApi(ExamLibraryApi.class)
                .getResultShareInfo(mLibraryId, mTestPaperResultId, mLibraryId, mTestPaperResultId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        try {
                            // The response's "text" field is used for both title and text. A
                            // missing field throws inside the try and is only printed, so no share
                            // sheet appears.
                            ShareHelper.builder().init(H5Activity.this)
                                    .setTitle(jsonObject.get("text").getAsString())
                                    .setText(jsonObject.get("text").getAsString())
                                    .setUrl(jsonObject.get("link").getAsString())
                                    .setImageUrl(jsonObject.get("cover").getAsString()).build().share();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    private class UpdateTitleHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView.evaluateJavascript("window.localStorage.getItem('title');",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    if (!TextUtils.isEmpty(value) && mTitle == null) {
                                        String newTitle = value.replace("\"", "");
                                        if (!newTitle.startsWith("?") && !newTitle.equals("null")) {
                                            mTitleView.setText(newTitle);
                                        }
                                    }
                                }
                            });
                }
            }
        }
    }

    //获取文章 详情
    private void shareArticle(String articleId, String shareUrl) {
        // Requested without a token header, unlike the attachment path's getArticle; the shared
        // link is the page URL, not one from the server.
        HttpUtils.getInstance()
                .createApi(ArticleApi.class)
                .getArticle(Integer.parseInt(articleId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<Article>() {

                    @Override
                    public void onError(ErrorResult.Error e) {
                        ToastUtils.showLong(e.message);
                    }

                    @Override
                    public void onNext(Article reuslt) {
                        try {
                            ShareHelper.builder().init(H5Activity.this)
                                    .setTitle(reuslt.title)
                                    .setText(AppUtil.removeHtmlSpan(reuslt.body))
                                    .setUrl(shareUrl)
                                    .setImageUrl(reuslt.thumb)
                                    .build().share();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The flag is cleared before the request, so getArticle starts no second count request while
     * one is pending. An empty count shows no dialog. A count above 0 consumes a download;
     * otherwise the package list is offered.
     */
    public void getAttachmentDownloadNums(int articleId) {
        isAttachmentDownload = false;
        HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token)
                .createApi(UserApi.class)
                .getAttachmentDownloadNum()
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<String>() {

                    @Override
                    public void onNext(String data) {
                        // The body is decoded as a JSON string, so a response of "\"3\"" yields
                        // "3". The click then consumes one download, while "0" leads to the
                        // package list.
                        String num = GsonUtils.parseJson(data, String.class);
                        if (!num.isEmpty()) {
                            dialogPay = GeneralDialogUtil.showPayViewDialog(mContext, GeneralDialogUtil.DOWNLOAD_DOCUMENTS_TYPE, true, num,
                                    new SingleClickListener(v -> {
                                        if (Integer.valueOf(num) > 0) {
                                            dialogPay.dismiss();
                                            postConsumeTimes(articleId);
                                        } else {
                                            dialogPay.dismiss();
                                            getPackages();
                                        }
                                        // The flag is restored after either choice, allowing a
                                        // later attachment tap to query the count again.
                                        isAttachmentDownload = true;
                                    }));
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Completion and error both restore the flag, so a failed lookup never
                        // blocks later count requests.
                        isAttachmentDownload = true;
                    }

                    @Override
                    public void onError(String message) {
                        isAttachmentDownload = true;
                    }
                });
    }

    /**
     * Asks the server to consume one download for the article and downloads the returned address
     * with progress, using mArticleTitle as the file name. getArticle sets that title before
     * calling here.
     */
    private void postConsumeTimes(int articleId) {
        HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token)
                .createApi(BuyApi.class)
                .getAttachmentExpend(GeneralDialogUtil.DOWNLOAD_DOCUMENTS_TYPE, articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<String>() {

                    @Override
                    public void onNext(String data) {
                        if (data != null) {
                            // The body is tried as a JSON string first; when that yields null the
                            // raw body is used as the address.
                            String url = GsonUtils.parseJson(data, String.class);
                            if (url == null) {
                                url = data;
                            }
                            DownloadFileHelper downloadFileHelper = new DownloadFileHelper(mContext, url, mArticleTitle);
                            downloadFileHelper.downloadFileWithProgress();
                            isAttachmentDownload = true;
                        }
                    }
                });
    }

    /**
     * Set from the download URL's second query value just before the article request; "1" sends
     * getArticle straight to consumption.
     */
    private String isBoughtAttachments;
    private String mArticleTitle;

    /**
     * Fetches document packages and shows the package dialog unless one is already showing. The
     * item chosen in the dialog reaches packageItem through dialogCallBack. Confirming opens the
     * order screen with that item's id and does nothing when no item was chosen.
     */
    private void getPackages() {
        HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token)
                .createApi(BuyApi.class)
                .getPackages("documents")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<List<PackageItem>>() {

                    @Override
                    public void onNext(List<PackageItem> packageItems) {
                        if (packageItems != null && packageItems.size() > 0) {
                            if (dialogBuy == null || !dialogBuy.isShowing()) {
                                dialogBuy = GeneralDialogUtil.showVideoMenuListDialog(mContext,
                                        GeneralDialogUtil.DOWNLOAD_DOCUMENTS_TYPE, true,
                                        packageItems, dialogCallBack,
                                        new SingleClickListener(view -> {
                                            if (packageItem != null) {
                                                if (dialogBuy != null && dialogBuy.isShowing()) {
                                                    dialogBuy.dismiss();
                                                }
                                                ConfirmOrderActivity.launch(mContext, GeneralDialogUtil.DOWNLOAD_DOCUMENTS_TYPE, packageItem.id);
                                            }
                                        }));
                            }
                        } else {
                            ToastUtils.showShort("视频解释次数出错，请重试");
                        }
                    }
                });
    }

    /**
     * Without a logged-in user, this triggers the login flow and stops, so nothing is downloaded
     * until the link is opened again.
     */
    private void getArticle(int articleId) {
        if (WeldemexApp.app.loginUser == null) {
            loginAction();
            return;
        }

        HttpUtils.getInstance()
                .baseOnApi()
                .addTokenHeader(WeldemexApp.app.token)
                .createApi(ArticleApi.class)
                .getArticle(articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<Article>() {

                    @Override
                    public void onError(ErrorResult.Error e) {
                        ToastUtils.showLong(e.message);
                    }

                    @Override
                    public void onNext(Article article) {
                        mArticleTitle = article.title;
                        // A bought flag of "1" consumes directly. Otherwise an article flagged by
                        // getIsExpend goes through the count dialog, and other articles also
                        // consume directly.
                        if (isBoughtAttachments.equals("1")) {
                            postConsumeTimes(articleId);
                        } else {
                            if (article.getIsExpend()) {
                                // Skipped while a count request or its dialog is still pending, so
                                // repeated taps do not stack dialogs.
                                if (isAttachmentDownload) {
                                    getAttachmentDownloadNums(articleId);
                                }
                            } else {
                                postConsumeTimes(articleId);
                            }
                        }
                    }
                });
    }

    /**
     * True when no download-count request is in flight; starts true so the first attachment tap
     * can query the count.
     */
    private boolean isAttachmentDownload = true;
    /**
     * Last package picked in the buy dialog; it stays set across dialogs until another pick
     * replaces it.
     */
    private PackageItem packageItem;
    private GeneralDialog dialogBuy, dialogPay;
    private GeneralDialogUtil.DialogCallBack dialogCallBack = new GeneralDialogUtil.DialogCallBack() {
        @Override
        public void getData(Object object) {
            if (object instanceof PackageItem) {
                packageItem = (PackageItem) object;
            }
        }
    };

    /**
     * Runs onGranted once the storage permission is granted, which may be after this returns.
     */
    private void checkPermission(Runnable onGranted) {
        mRxPermissions.setLogging(true);
        // requestEach emits one result per permission, and only the storage permission's result is
        // acted on.
        mDisposable = mRxPermissions
                .requestEach("android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(permission -> {
                    if (permission.name.equalsIgnoreCase("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        if (permission.granted) {
                            onGranted.run();
                        } else {
                            // On denial both dialog buttons finish the activity; confirming also
                            // opens the app's permission settings.
                            ESAlertDialog.newInstance("提示", getString(R.string.permission_write_external_storage),
                                    "去设置", "取消")
                                    .setMessageGravity(Gravity.LEFT)
                                    .setCancelListener(dialog -> {
                                        dialog.dismiss();
                                        finish();
                                    })
                                    .setConfirmListener(dialog -> {
                                        dialog.dismiss();
                                        finish();
                                        AppSettingUtils.launchPermissionSetting();
                                    })
                                    .show(getSupportFragmentManager(), "dialog");
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }
}
