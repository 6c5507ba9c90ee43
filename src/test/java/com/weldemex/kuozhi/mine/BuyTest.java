/*
 * Robolectric tests for the purchase screen, its purchase dialog and the pay dialog wording, run
 * against the server and app state inherited from AppTestCase. Most tests log in, seed or edit
 * server rows, open BuyActivity through openBuy, and then drive the dialog with click. click
 * advances the main looper after each tap, so posted work has run before the next assertion.
 * openDialog expects the buy button to raise a new dialog. text reads a TextView under any root,
 * whether the activity's decor view or a dialog's.
 */
package com.weldemex.kuozhi.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldemex.kuozhi.AppTestCase;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.main.mine.buy.BuyActivity;
import com.weldemex.kuozhi.clean.module.main.mine.record.RecordListActivity;
import com.weldemex.kuozhi.clean.module.order.confirm.ConfirmOrderActivity;
import com.weldemex.kuozhi.clean.widget.component.dialog.GeneralDialogUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BuyTest extends AppTestCase {

    /**
     * The wait needs both an enabled buy button and an order adapter, so callers can read orders
     * and open the dialog right away; a screen whose order request fails never meets it.
     */
    private BuyActivity openBuy(String type) {
        Intent intent = new Intent(app, BuyActivity.class).putExtra("type", type);
        BuyActivity activity = start(BuyActivity.class, intent);
        waitFor(() -> activity.findViewById(R.id.btn_buy).isEnabled()
                && ((ListView) activity.findViewById(R.id.lv_buy_orders)).getAdapter() != null);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        // Advancing the paused main looper by 400 ms runs anything posted with a shorter delay, so
        // view changes caused by the click are visible to the caller.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private View openDialog(Activity activity) {
        click(activity.findViewById(R.id.btn_buy));
        // getLatestDialog returns the most recently shown dialog, so this relies on the buy button
        // showing a new one; the decor view is returned so findViewById reaches the dialog's own
        // views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    private JsonObject user(int id) {
        return server.find("users", id);
    }

    @Test
    public void packagesOrdersAndCountsThenBuyingOpensTheOrder() {
        login("student", "kuozhi123");
        BuyActivity activity = openBuy("packages");
        ListView orders = activity.findViewById(R.id.lv_buy_orders);
        assertEquals(1, orders.getAdapter().getCount());
        assertEquals("视频解析10次  ¥9.90  已支付", orders.getAdapter().getItem(0));
        // The remaining counts are filled separately from the order list, hence a second wait;
        // once the download count is shown, the view count is expected as well.
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.tv_buy_download).equals("剩余下载次数：2"));
        assertEquals("剩余观看次数：3", text(activity.getWindow().getDecorView(), R.id.tv_buy_remain));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.srl_buy)).isRefreshing());

        View dialog = openDialog(activity);
        assertEquals("10次", text(dialog, R.id.button_dialog_menu1));
        assertEquals("30次", text(dialog, R.id.button_dialog_menu2));
        assertEquals("", text(dialog, R.id.button_dialog_menu3));
        // Picking the second package moves the price from 9.90 to 24.90, so the price follows the
        // selected button.
        assertEquals("9.90", text(dialog, R.id.textView_dialog_price));
        click(dialog.findViewById(R.id.button_dialog_menu2));
        assertEquals("24.90", text(dialog, R.id.textView_dialog_price));
        click(dialog.findViewById(R.id.button_dialog_confirm));
        Intent order = nextStarted();
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());

        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, order);
        waitFor(() -> text(confirm.getWindow().getDecorView(), R.id.tv_order_package).startsWith("视频解析30次"));
        click(confirm.findViewById(R.id.btn_order_pay));
        // Payment is refused with a status text, and user 1's server-side remainNum stays at 3, so
        // a failed payment adds no views.
        assertEquals("未支付：应用商店支付不可用，本次未付款", text(confirm.getWindow().getDecorView(), R.id.tv_order_status));
        assertEquals("3", user(1).get("remainNum").getAsString());
    }

    @Test
    public void documentTypeAsksForDocumentsAndItsOrders() {
        login("student", "kuozhi123");
        BuyActivity activity = openBuy(GeneralDialogUtil.DOWNLOAD_DOCUMENTS_TYPE);
        ListView orders = activity.findViewById(R.id.lv_buy_orders);
        assertEquals("附件下载5次  ¥4.90  已支付", orders.getAdapter().getItem(0));
        View dialog = openDialog(activity);
        assertEquals("购买下载次数套餐", text(dialog, R.id.textView_dialog_title));
        assertEquals("5次", text(dialog, R.id.button_dialog_menu1));
    }

    @Test
    public void anOrdersErrorShowsTheErrorAndAToast() {
        login("student", "kuozhi123");
        app.token = "expired";
        // openBuy is not used here because its wait requires an order adapter, which this error
        // path is not expected to set; the token is changed before start so the first request
        // already carries it.
        BuyActivity activity = start(BuyActivity.class, new Intent(app, BuyActivity.class).putExtra("type", "packages"));
        waitFor(() -> activity.findViewById(R.id.tv_content_loading_error).getVisibility() == View.VISIBLE);
        assertEquals("请先登录", lastToast());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.srl_buy)).isRefreshing());
    }

    @Test
    public void aZeroRemainCountKeepsTheLastOne() {
        login("student", "kuozhi123");
        // The server reports zero, yet the screen and app.loginUser keep the earlier 3; a later
        // non-zero 5 does replace it.
        user(1).addProperty("remainNum", "0");
        BuyActivity activity = openBuy("packages");
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.tv_buy_download).equals("剩余下载次数：2"));
        assertEquals("剩余观看次数：3", text(activity.getWindow().getDecorView(), R.id.tv_buy_remain));
        assertEquals("3", app.loginUser.remainNum);
        user(1).addProperty("remainNum", "5");
        BuyActivity again = openBuy("packages");
        waitFor(() -> text(again.getWindow().getDecorView(), R.id.tv_buy_remain).equals("剩余观看次数：5"));
        assertEquals("5", app.loginUser.remainNum);
    }

    @Test
    public void moreThanSixPackagesFillNoButton() {
        login("student", "kuozhi123");
        for (int i = 0; i < 5; i++) {
            // deepCopy gives each insert its own object, so the stored package 1 row is not
            // shared; with these extra packages, the first menu button stays empty and confirming
            // starts no activity.
            JsonObject item = server.find("packages", 1).deepCopy();
            server.insert("packages", item);
        }
        BuyActivity activity = openBuy("packages");
        View dialog = openDialog(activity);
        assertEquals("", text(dialog, R.id.button_dialog_menu1));
        click(dialog.findViewById(R.id.button_dialog_confirm));
        assertNull(nextStarted());
    }

    @Test
    public void payDialogWording() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row holds type, remaining count, title, count label, explanation and confirm label;
        // a count of 0 turns both the explanation and the button into a purchase prompt.
        String[][] cases = {
                {"packages", "3", "付费观看", "您的剩余观看次数", "本次观看需消耗一次付费观看视频解析的次数，是否播放？", "确认播放"},
                {"packages", "0", "付费观看", "您的剩余观看次数", "需购买观看次数后方可观看视频解析，是否购买？", "去购买"},
                {"document", "2", "付费下载", "您的剩余下载次数", "本次下载需消耗一次付费下载附件的次数，是否下载？", "确认下载"},
                {"document", "0", "付费下载", "您的剩余下载次数", "需购买下载次数后方可下载附件，是否购买？", "去购买"},
        };
        for (String[] c : cases) {
            View dialog = GeneralDialogUtil.showPayViewDialog(activity, c[0], true, c[1], null).getWindow().getDecorView();
            assertEquals(c[1], text(dialog, R.id.textView_dialog_residualTimes));
            assertEquals(c[2], text(dialog, R.id.textView_dialog_title));
            assertEquals(c[3], text(dialog, R.id.tv_download_num_label));
            assertEquals(c[4], text(dialog, R.id.textView_dialog_explain));
            assertEquals(c[5], text(dialog, R.id.button_dialog_confirm));
        }
    }

    @Test
    public void recordListStopsItsSpinnerAndHidesLoading() {
        // Runs without logging in and checks that the record list still stops its spinner and
        // hides the loading view.
        RecordListActivity activity = start(RecordListActivity.class);
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.srl_record)).isRefreshing());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
    }
}
