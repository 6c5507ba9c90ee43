/*
 * Robolectric tests for the mine tab of the main page: logged-out and logged-in layouts, VIP panel
 * rules, toolbar changes on scroll, and the screens each row opens. openTab starts
 * DefaultPageActivity, taps the mine tab and stores the activity and the fragment's root view in
 * fields. text, shown and clickRow all read from the page of the latest openTab, so they must
 * follow it. clickRow taps a view and returns the next started intent. Tests check that intent by
 * class name or extras, or start the target and compare its list through rows.
 */
package com.weldemex.kuozhi.mine;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.weldemex.kuozhi.AppTestCase;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.main.exam.ExamLibraryActivity;
import com.weldemex.kuozhi.clean.module.main.mine.NewMineFragment;
import com.weldemex.kuozhi.clean.module.main.mine.attachment.AttachmentRecordActivity;
import com.weldemex.kuozhi.clean.module.main.mine.buy.BuyActivity;
import com.weldemex.kuozhi.clean.module.vip.main.VIPMainActivity;
import com.weldemex.kuozhi.clean.widget.FragmentPageActivity;
import com.weldemex.kuozhi.v3.ui.DefaultPageActivity;
import com.weldemex.kuozhi.v3.ui.H5Activity;
import com.weldemex.kuozhi.v3.ui.LoginActivity;
import com.weldemex.kuozhi.v3.ui.fragment.NotLoginFragment;
import com.weldemex.kuozhi.v3.util.AppUtil;
import com.weldemex.kuozhi.v3.util.CommonUtil;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTabTest extends AppTestCase {

    private DefaultPageActivity activity;
    private View page;

    private NewMineFragment openTab() {
        activity = start(DefaultPageActivity.class);
        click(activity.findViewById(R.id.tab_mine));
        // The lookup by tag assumes the tab switch has committed the fragment, which the looper
        // advance inside click allows.
        NewMineFragment fragment = (NewMineFragment) activity.getSupportFragmentManager().findFragmentByTag("NewMineFragment");
        page = fragment.getView();
        return fragment;
    }

    private void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Intent clickRow(int id) {
        click(page.findViewById(id));
        return nextStarted();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void loggedOutOffersLogin() {
        openTab();
        assertEquals("点击登录", text(R.id.tv_name));
        assertEquals(R.drawable.new_default_avatar,
                shadowOf(((android.widget.ImageView) page.findViewById(R.id.iv_avatar)).getDrawable()).getCreatedFromResId());
        // Logged out, only the not-login area is visible, and both the VIP panel and the user menu
        // are hidden.
        assertTrue(!shown(R.id.rl_vip_panel) && !shown(R.id.ll_mine_layout) && shown(R.id.not_login_layout));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.not_login_layout) instanceof NotLoginFragment);
        assertEquals(LoginActivity.class.getName(), screen(clickRow(R.id.rlayout_user_info)));
        assertEquals(LoginActivity.class.getName(), screen(clickRow(R.id.iv_avatar)));
    }

    @Test
    public void loggedInShowsTheUserAndCounts() {
        login("student", "kuozhi123");
        openTab();
        // The attachment count and VIP name load after the page opens, so both are awaited before
        // the name and video count are read.
        waitFor(() -> text(R.id.textView_attachmentCount).equals("2") && text(R.id.tv_vip_name).equals("还不是会员"));
        assertEquals("小明", text(R.id.tv_name));
        assertEquals("3", text(R.id.textView_videoCount));
        assertTrue(shown(R.id.ll_mine_layout) && !shown(R.id.not_login_layout) && shown(R.id.rl_vip_panel));
        View avatar = page.findViewById(R.id.iv_avatar);
        // The avatar starts as the default drawable and is replaced once the user's image loads,
        // so the wait is for the resource id to change.
        waitFor(() -> shadowOf(((android.widget.ImageView) avatar).getDrawable()).getCreatedFromResId() != R.drawable.new_default_avatar);
        assertEquals(VIPMainActivity.class.getName(), screen(clickRow(R.id.tv_vip_name)));
        Intent web = clickRow(R.id.iv_avatar);
        assertEquals(H5Activity.class.getName(), screen(web));
        // Logged in, an avatar tap opens the user's info web page under the school host; logged
        // out, the same tap opens the login screen.
        assertEquals(app.schoolHost + "mobile/main#/myinfo", web.getStringExtra(H5Activity.URL));
    }

    @Test
    public void vipLevelNameAndExpiredName() {
        login("vip", "vip123");
        openTab();
        waitFor(() -> text(R.id.tv_vip_name).equals("黄金会员"));
        login("expired", "old123");
        openTab();
        // The second login and openTab replace the stored page, so the expired label is read from
        // a newly opened tab.
        waitFor(() -> text(R.id.tv_vip_name).equals("黄金会员（已过期）"));
    }

    @Test
    public void nonVipPanelFollowsLevelsAndSchoolSetting() {
        login("student", "kuozhi123");
        openTab();
        waitFor(() -> text(R.id.tv_vip_name).equals("还不是会员"));
        // Index 1 is removed before index 0 so the second removal still hits the first level as
        // listed; the reverse order would shift the list and remove the wrong one. With no levels
        // left, the non-VIP panel is hidden once the login_success message refreshes the page.
        server.list("vipLevels").remove(1);
        server.list("vipLevels").remove(0);
        app.sendMessage("login_success", null);
        waitFor(() -> !shown(R.id.rl_vip_panel));
        // VIP off: the panel goes even for a VIP user whose level is shown
        server.db.getAsJsonObject("school").addProperty("vipEnabled", false);
        login("vip", "vip123");
        openTab();
        waitFor(() -> !shown(R.id.rl_vip_panel));
    }

    @Test
    public void loginAndLogoutRebuildThePage() {
        openTab();
        // Logging in after the tab is open does not change the page by itself; the page is rebuilt
        // only when login_success is sent.
        login("student", "kuozhi123");
        app.sendMessage("login_success", null);
        waitFor(() -> text(R.id.textView_attachmentCount).equals("2"));
        assertEquals("小明", text(R.id.tv_name));
        assertTrue(shown(R.id.ll_mine_layout) && !shown(R.id.not_login_layout));
        assertEquals(H5Activity.class.getName(), screen(clickRow(R.id.iv_avatar)));
        // loginUser is cleared before logout_success so the rebuilt page finds no user and returns
        // to the logged-out layout.
        app.loginUser = null;
        app.sendMessage("logout_success", null);
        idle();
        assertEquals("点击登录", text(R.id.tv_name));
        assertTrue(!shown(R.id.ll_mine_layout) && shown(R.id.not_login_layout));
        assertEquals(LoginActivity.class.getName(), screen(clickRow(R.id.iv_avatar)));
    }

    @Test
    public void toolbarChangesOnlyWhileTheTabIsCurrent() {
        NewMineFragment fragment = openTab();
        // collapsed is the full 148 dp toolbar offset in pixels, negated; one pixel short of it
        // (collapsed + 1) brings back the empty title and white text.
        int collapsed = -AppUtil.dp2px(activity, 148);
        fragment.onOffsetChanged(null, collapsed);
        assertEquals("我", activity.getTitle().toString());
        assertEquals(activity.getResources().getColor(R.color.primary_font_color), activity.tvSitting.getCurrentTextColor());
        fragment.onOffsetChanged(null, collapsed + 1);
        assertEquals("", activity.getTitle().toString());
        assertEquals(Color.WHITE, activity.tvSitting.getCurrentTextColor());
        // After switching to another tab the fragment is no longer current, so a fully collapsed
        // offset leaves the title and colour unchanged.
        click(activity.findViewById(R.id.tab_questions));
        fragment.onOffsetChanged(null, collapsed);
        assertEquals("", activity.getTitle().toString());
        assertEquals(Color.WHITE, activity.tvSitting.getCurrentTextColor());
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        login("student", "kuozhi123");
        openTab();
        assertEquals(ExamLibraryActivity.class.getName(), screen(clickRow(R.id.btn_my_spacial)));
        // substring drops the host prefix so only the path and fragment are compared; this assumes
        // the URL begins with app.host.
        assertEquals("/h5/index.html#/my/exam/checkin", clickRow(R.id.btn_my_record).getStringExtra(H5Activity.URL).substring(app.host.length()));
        assertEquals("/h5/index.html#/my/article/histories", clickRow(R.id.btn_my_browse).getStringExtra(H5Activity.URL).substring(app.host.length()));
        Intent buy = clickRow(R.id.textView_new_mine_buy);
        assertEquals(BuyActivity.class.getName(), screen(buy));
        assertEquals("packages", buy.getStringExtra("type"));
        assertEquals("document", clickRow(R.id.textView_new_attachment_buy).getStringExtra("type"));

        assertRows(clickRow(R.id.btn_my_order), "视频解析10次  ¥9.90  已支付", "附件下载5次  ¥4.90  已支付");
        assertRows(clickRow(R.id.btn_my_notice), "欢迎来到扩知学校\n2024-03-01 09:00", "焊接基础课程已更新\n2024-03-05 18:30");
        // Course 901 and a membership for user 1 are added before the tap, so the course list is
        // expected to include it once loaded.
        server.list("courses").add(JsonParser.parseString("{\"id\": 901, \"title\": \"焊接安全\"}"));
        server.list("courseMembers").add(JsonParser.parseString("{\"userId\": 1, \"courseId\": 901}"));
        Intent courses = clickRow(R.id.btn_my_course);
        assertEquals(FragmentPageActivity.class.getName(), screen(courses));
        FragmentPageActivity coursePage = start(FragmentPageActivity.class, courses);
        waitFor(() -> rows(coursePage).contains("焊接安全"));
        assertEquals("我的课程", coursePage.getTitle().toString());
    }

    @Test
    public void attachmentRecordsAndVipLevels() throws Exception {
        login("student", "kuozhi123");
        openTab();
        // A one-byte file in the attachment directory is enough for the records screen to list it
        // by file name, literal backslash included.
        Files.write(new File(CommonUtil.getAttachmentFileDir(), "焊工考试大纲\\_exam-outline.txt").toPath(), new byte[]{1});
        Intent records = clickRow(R.id.btn_attachment_record);
        // The list is read straight after start with no wait, so the records must already be
        // listed.
        assertEquals("[焊工考试大纲\\_exam-outline.txt]", rows(start(AttachmentRecordActivity.class, records)));
        VIPMainActivity vip = start(VIPMainActivity.class);
        waitFor(() -> rows(vip).equals("[黄金会员, 白金会员]"));
    }

    private void assertRows(Intent intent, String... expected) {
        assertEquals(FragmentPageActivity.class.getName(), screen(intent));
        FragmentPageActivity page = start(FragmentPageActivity.class, intent);
        // Arrays.toString joins expected as "[a, b]", the same format rows builds, so the whole
        // list is compared in order.
        waitFor(() -> rows(page).equals(java.util.Arrays.toString(expected)));
    }

    /**
     * Returns "" while the list view or its adapter is null, so waits that compare against a list
     * keep failing until the adapter is set. Otherwise the items' toString values are joined as
     * "[a, b]".
     */
    private static String rows(android.app.Activity activity) {
        ListView list = activity.findViewById(R.id.lv_mine_list);
        if (list == null || list.getAdapter() == null) {
            return "";
        }
        StringBuilder rows = new StringBuilder("[");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(i > 0 ? ", " : "").append(list.getAdapter().getItem(i));
        }
        return rows.append("]").toString();
    }
}
