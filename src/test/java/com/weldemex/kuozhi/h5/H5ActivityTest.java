/*
 * Drives the web page screen through Robolectric's WebView shadow: pages are opened by each launch
 * method from a plain activity, page loads are simulated by calling the screen's client with
 * chosen URLs, and the JavaScript the screen evaluates is read and answered by hand. Routes
 * finished in a judging page either open native screens and finish the page or stay in it; article
 * and finder routes change the share and search controls; the attachment download route goes
 * through storage permission, login, pay and package dialogs against the server's users.
 */
package com.weldemex.kuozhi.h5;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldemex.kuozhi.AppTestCase;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.widget.ESAlertDialog;
import com.weldemex.kuozhi.v3.ui.H5Activity;
import com.weldemex.kuozhi.v3.util.CommonUtil;
import com.weldemex.kuozhi.v3.util.Const;
import com.weldemex.kuozhi.v3.view.webview.InnerWebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class H5ActivityTest extends AppTestCase {

    /** The screen the pages are launched from. */
    private Activity from;

    @Before
    public void launcher() {
        // Each test launches from a fresh plain activity kept in from.
        from = start(Activity.class);
    }

    private H5Activity open(Runnable launch) {
        launch.run();
        // The launch runs from the plain activity; the intent it started is then started as the
        // page.
        return start(H5Activity.class, nextStarted());
    }

    static WebView web(H5Activity activity) {
        // The layout holds an InnerWebView wrapper whose getView is cast to a WebView to reach its
        // shadow.
        return (WebView) ((InnerWebView) activity.findViewById(R.id.lesson_webview)).getView();
    }

    static void finishPage(H5Activity activity, String url) {
        // Calls the client the screen installed, as if the given url had finished loading.
        shadowOf(web(activity)).getWebViewClient().onPageFinished(web(activity), url);
    }

    private String title(H5Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString();
    }

    /** Lets the title read run and answers it as the page's localStorage would. */
    private void pageTitle(H5Activity activity, String json) {
        // The title read is expected within 500 ms; the assert checks the exact script the screen
        // evaluated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowWebView shadow = shadowOf(web(activity));
        assertEquals("window.localStorage.getItem('title');", shadow.getLastEvaluatedJavascript());
        // The answer is the script's JSON result: a quoted string sets the title, "null" leaves
        // the title as it was.
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(json);
    }

    private String page() {
        return app.host + "/h5/index.html";
    }

    @Test
    public void eachLaunchFormLoadsItsUrlWithTitleFromExtraElsePage() {
        H5Activity plain = open(() -> H5Activity.launch(from, page()));
        assertEquals(page(), shadowOf(web(plain)).getLastLoadedUrl());
        // A plain launch has an empty title until the page's stored title answers.
        assertEquals("", title(plain));
        finishPage(plain, page());
        pageTitle(plain, "\"扩知学校\"");
        assertEquals("扩知学校", title(plain));
        pageTitle(plain, "null");
        assertEquals("扩知学校", title(plain));

        // A title given at launch wins over the page's, and this form hides share.
        H5Activity titled = open(() -> H5Activity.launch(from, page(), true, "课程"));
        assertEquals("课程", title(titled));
        finishPage(titled, page());
        pageTitle(titled, "\"别的\"");
        assertEquals("课程", title(titled));
        assertEquals(View.GONE, titled.findViewById(R.id.share).getVisibility());

        // The form with true is the judging one used by route; launchResultShare shows share.
        H5Activity judged = open(() -> H5Activity.launch(from, page(), true));
        assertEquals(page(), shadowOf(web(judged)).getLastLoadedUrl());
        H5Activity result = open(() -> H5Activity.launchResultShare(from, page(), 1, 1));
        assertEquals(View.VISIBLE, result.findViewById(R.id.share).getVisibility());
    }

    @Test
    public void localStorageGetsTheTokenOnlyOnAppHosts() {
        login("student", "kuozhi123");
        H5Activity activity = open(() -> H5Activity.launch(from, page()));
        WebView web = web(activity);
        // On the school host's mobile/main the injected script sets device_type and the token; on
        // another host only device_type, with no "token" anywhere in it.
        shadowOf(web).getWebViewClient().onPageStarted(web, app.schoolHost + "mobile/main", null);
        String script = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(script.contains("setItem('device_type','app')"));
        assertTrue(script.contains("setItem('token','" + app.token + "')"));
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://other.example/page", null);
        script = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(script.contains("setItem('device_type','app')"));
        assertFalse(script.contains("token"));
    }

    @Test
    public void backWalksTheWebHistoryFirst() {
        H5Activity activity = open(() -> H5Activity.launch(from, page()));
        // A volume key does not finish the page.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());
        ShadowWebView web = shadowOf(web(activity));
        web.pushEntryToHistory(page());
        web.pushEntryToHistory(page() + "#/second");
        Toolbar toolbar = activity.findViewById(R.id.tb_webview_toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        // Clicks the toolbar's navigation button; with two history entries it goes back once in
        // the web view instead of finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumeReloadsTheStartPageOnlyWhenLoggedIn() {
        H5Activity.launch(from, page());
        ActivityController<H5Activity> controller = Robolectric.buildActivity(H5Activity.class, nextStarted()).setup();
        ShadowWebView web = shadowOf(web(controller.get()));
        // Counted before resuming; logged out, pause and resume add no reload.
        int reloads = web.getReloadInvocations();
        controller.pause().resume();
        assertEquals(reloads, web.getReloadInvocations());

        login("student", "kuozhi123");
        // Logged in and elsewhere, resume loads the start page again and reloads once.
        web(controller.get()).loadUrl(page() + "#/elsewhere");
        controller.pause().resume();
        assertEquals(page(), web.getLastLoadedUrl());
        assertEquals(reloads + 1, web.getReloadInvocations());
    }

    /** Opens a judging page (with web history when asked) that then finishes at the route. */
    private H5Activity route(String hash, boolean history) {
        H5Activity activity = open(() -> H5Activity.launch(from, page(), true));
        if (history) {
            shadowOf(web(activity)).pushEntryToHistory(page());
            shadowOf(web(activity)).pushEntryToHistory(page() + "#/article/1");
        }
        // The route is the hash on the school host's mobile/main URL.
        finishPage(activity, app.schoolHost + "mobile/main" + hash);
        return activity;
    }

    private Intent routed(String hash) {
        // Asserts the page finished, then returns the intent it started.
        assertTrue(route(hash, false).isFinishing());
        return nextStarted();
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void judgedRoutesOpenNativeScreens() {
        // Numeric course and classroom ids open native screens; exam opens the default page with
        // switch_exam_tab, and login the login screen.
        assertTrue(started(routed("#/course/12?from=find")).endsWith(".CourseProjectActivity"));
        assertTrue(started(routed("#/classroom/3")).endsWith(".ClassroomActivity"));
        Intent exam = routed("#/exam");
        assertTrue(started(exam).endsWith(".DefaultPageActivity"));
        assertTrue(exam.getBooleanExtra("switch_exam_tab", false));
        assertTrue(started(routed("#/login")).endsWith(".LoginActivity"));
        // Course explore opens a new web page at the course list URL carrying only categoryCode,
        // so sort is dropped and an empty code stays empty.
        Intent list = routed("#/course/explore?categoryCode=weld");
        assertEquals(H5Activity.class.getName(), started(list));
        assertEquals(app.schoolHost + "mobile/main#/courselist/normal/?categoryId=0&orderType=&categoryCode=weld",
                list.getStringExtra(H5Activity.URL));
        assertTrue(routed("#/course/explore?categoryCode=weld&sort=new").getStringExtra(H5Activity.URL).endsWith("&categoryCode=weld"));
        assertTrue(routed("#/course/explore?categoryCode=").getStringExtra(H5Activity.URL).endsWith("&categoryCode="));
        // A non-numeric id stays in the page.
        assertFalse(route("#/course/abc", false).isFinishing());
        assertFalse(route("#/classroom/x1", false).isFinishing());
        // Neither non-numeric route started anything.
        assertNull(nextStarted());

        login("student", "kuozhi123");
        H5Activity activity = open(() -> H5Activity.launch(from, page(), true));
        // Logged in, the login route reloads the page once and starts nothing.
        int reloads = shadowOf(web(activity)).getReloadInvocations();
        finishPage(activity, app.schoolHost + "mobile/main#/login");
        assertNull(nextStarted());
        assertEquals(reloads + 1, shadowOf(web(activity)).getReloadInvocations());
    }

    @Test
    public void articlePageSharesTheArticleAndFinderPagesSearch() {
        // The article route shows share with the new_font_share label; the sent subject is the
        // article title and the text starts with its summary and page URL and ends with the image
        // URL.
        H5Activity activity = route("#/article/1", false);
        TextView share = activity.findViewById(R.id.share);
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals(app.getString(R.string.new_font_share), share.getText().toString());
        share.performClick();
        Intent sent = shared();
        assertEquals("焊接工艺评定入门", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("焊接工艺评定是焊接质量控制的基础。\n" + app.schoolHost + "mobile/main#/article/1\n"));
        assertTrue(text, text.endsWith(app.host + "/files/article1.png"));
        // A query after the article route still shares the same article.
        finishPage(activity, app.schoolHost + "mobile/main#/article/1?from=find");
        share.performClick();
        assertEquals("焊接工艺评定入门", shared().getStringExtra(Intent.EXTRA_SUBJECT));

        View search = activity.findViewById(R.id.find_search);
        assertEquals(View.GONE, search.getVisibility());
        // The finder school route shows search, which loads the fixed school search URL on
        // 127.0.0.1.
        finishPage(activity, app.schoolHost + "mobile/main#/find/bachelor/school");
        assertEquals(View.VISIBLE, search.getVisibility());
        search.performClick();
        assertEquals(Const.H5_SEARCH_SCHOOL_URL, shadowOf(web(activity)).getLastLoadedUrl());
        assertEquals("127.0.0.1", Uri.parse(Const.H5_SEARCH_SCHOOL_URL).getHost());
    }

    /** Waits for the share chooser and returns the intent it offers. */
    private Intent shared() {
        // Waits until an activity was started, then checks it is a chooser wrapping an ACTION_SEND
        // intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        return sent;
    }

    @Test
    public void examResultShareSharesTheServersText() {
        login("student", "kuozhi123");
        // The subject is the server's text starting with the exam name; the text is the subject,
        // the result page URL with libraryId and testpaperResultId, and the share image URL, one
        // per line.
        H5Activity activity = open(() -> H5Activity.launchResultShare(from, page(), 1, 1));
        activity.findViewById(R.id.share).performClick();
        Intent sent = shared();
        String text = sent.getStringExtra(Intent.EXTRA_SUBJECT);
        assertTrue(text, text.startsWith("我在《建设工程法规模拟卷一》中得了"));
        assertEquals(text + "\n" + app.host + "/h5/index.html#/exam/result?libraryId=1&testpaperResultId=1\n"
                + app.host + "/files/exam_share_1.png", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void downloadAsksForStoragePermissionThenLogin() {
        // Without the permission the dialog shows the storage rationale; its positive button
        // finishes the page and opens this package's details settings.
        H5Activity activity = route("#/article/attachment/download?articleId=2&isBought=0", true);
        idle();
        ESAlertDialog alert = (ESAlertDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        TextView message = alert.getDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.permission_write_external_storage), message.getText().toString());
        ((AlertDialog) alert.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // With the permission granted but logged out, the same route opens the login screen.
        shadowOf(app).grantPermissions(STORAGE);
        route("#/article/attachment/download?articleId=2&isBought=0", true);
        assertTrue(started(nextStarted()).endsWith(".LoginActivity"));
    }

    private File saved(String title, String name) {
        // Attachments are saved as title + "\_" + name, and the latest dialog's progress bar must
        // reach 100.
        File file = new File(CommonUtil.getAttachmentFileDir(), title + "\\_" + name);
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        ProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.pb_download_device_info);
        assertEquals(100, bar.getProgress());
        assertTrue(file.getPath(), file.length() > 0);
        return file;
    }

    @Test
    public void boughtAttachmentIsSavedWithProgress() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        login("vip", "vip123");
        route("#/article/attachment/download?articleId=1&isBought=1", true);
        File file = saved("焊接工艺评定入门", "wps-guide.txt");
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("焊接工艺评定入门\n"));
        // Article 1 is bought, so the vip user's download count stays "0".
        assertEquals("0", server.find("users", 2).get("downloadNum").getAsString());
    }

    /** The page whose download the last payDialog answered. */
    private H5Activity paying;

    /**
     * Opens the unbought article 2 download with permission granted, checks the remaining count on
     * the pay dialog and confirms it; the page is kept in paying.
     */
    private Dialog payDialog(String count) {
        shadowOf(app).grantPermissions(STORAGE);
        paying = route("#/article/attachment/download?articleId=2&isBought=0", true);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals(count, ((TextView) pay.findViewById(R.id.textView_dialog_residualTimes)).getText().toString());
        pay.findViewById(R.id.button_dialog_confirm).performClick();
        return pay;
    }

    @Test
    public void expendedAttachmentSpendsOneDownload() {
        login("student", "kuozhi123");
        payDialog("2");
        saved("焊工考试大纲", "exam-outline.txt");
        // The student starts with 2 downloads; confirming spends one, leaving "1".
        assertEquals("1", server.find("users", 1).get("downloadNum").getAsString());
    }

    @Test
    public void noDownloadsLeftOffersThePackages() {
        login("vip", "vip123");
        Dialog pay = payDialog("0");
        // With 0 left, confirming brings a second dialog whose confirm starts the order screen,
        // and the count stays "0".
        waitFor(() -> ShadowDialog.getLatestDialog() != pay);
        Dialog packages = ShadowDialog.getLatestDialog();
        packages.findViewById(R.id.button_dialog_confirm).performClick();
        assertTrue(started(nextStarted()).endsWith(".ConfirmOrderActivity"));
        assertEquals("0", server.find("users", 2).get("downloadNum").getAsString());

        // tapped again, the download asks for the count again
        shadowOf(web(paying)).pushEntryToHistory(page() + "#/article/2");
        // Finishing the download route again on the same page must bring up a dialog other than
        // the packages one.
        finishPage(paying, app.schoolHost + "mobile/main#/article/attachment/download?articleId=2&isBought=0");
        waitFor(() -> ShadowDialog.getLatestDialog() != packages);
    }
}
