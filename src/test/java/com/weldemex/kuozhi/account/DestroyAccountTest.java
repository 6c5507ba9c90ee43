/*
 * Walks the account-destruction screen against the stub server. Opening the screen shows a loading
 * dialog until the status request ends. In step one, the agreement box must be checked, and its
 * link opens the server's agreement HTML. In step two, the user picks a reason and confirms the
 * password in a dialog fragment, which records an application on the server. Tests seed or remove
 * applications in the server's db to cover the already-applied layout, its cancel path, a failed
 * cancel, a failed status request without login, and another user's application.
 */
package com.weldemex.kuozhi.account;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldemex.kuozhi.AppTestCase;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.main.setting.destroy.account.DestroyAccountActivity;
import com.weldemex.kuozhi.v3.ui.WebViewDataActivity;
import com.weldemex.kuozhi.v3.view.dialog.LoadDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DestroyAccountTest extends AppTestCase {

    /**
     * Set by open or directly by a test; shown, click, validateDialog and confirmPassword all read
     * it, so it must be assigned first.
     */
    private DestroyAccountActivity page;

    private DestroyAccountActivity open() {
        page = start(DestroyAccountActivity.class);
        // The dialog is taken right after setup, while the status request is still in flight;
        // waitFor then polls until the answer hides it, whichever layout that answer chose.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadDialog);
        assertEquals("加载中…", text(loading.findViewById(R.id.tv_loading_message)));
        waitFor(() -> !loading.isShowing());
        return page;
    }

    private boolean shown(int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        page.findViewById(id).performClick();
        // Running the main looper applies the click's posted work and re-enables the click
        // debouncer, so consecutive clicks are not dropped.
        idle();
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private DialogFragment validateDialog() {
        // Returns null when the password dialog was never shown or has been dismissed; tests use
        // this to check the dialog is gone.
        return (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("account_validate_dialog");
    }

    private void confirmPassword(String password) {
        // getView returns the fragment's own content, so the password field and confirm button are
        // looked up inside the dialog, not in the activity.
        View dialog = validateDialog().getView();
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText(password);
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle();
    }

    private void apply(int userId) {
        JsonObject application = new JsonObject();
        application.addProperty("userId", userId);
        application.addProperty("reason", "释放手机号");
        // Inserts under the db lock because the server answers requests on other threads.
        synchronized (server.db) {
            server.insert("destroyApplications", application);
        }
    }

    @Test
    public void stepOneShowsTheAgreementAndNeedsTheBoxChecked() {
        login("student", "kuozhi123");
        open();
        assertTrue(shown(R.id.apply_account_destroy_layout) && shown(R.id.ll_step_1_content) && shown(R.id.step_indicator));
        assertFalse(shown(R.id.applied_account_destroy_layout) || shown(R.id.ll_step_2_content));
        assertEquals("注销须知", text(page.findViewById(R.id.tv_step_1)));
        assertEquals("注销原因", text(page.findViewById(R.id.tv_step_2)));

        TextView agreement = page.findViewById(R.id.tv_account_destroy_agreement);
        Spanned spanned = (Spanned) agreement.getText();
        // Takes the first clickable span; the check on the text it covers then confirms it is the
        // agreement link.
        ClickableSpan link = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
        assertEquals("《帐号注销协议》", spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString());
        link.onClick(agreement);
        Intent intent = nextStarted();
        assertEquals(WebViewDataActivity.class.getName(), intent.getComponent().getClassName());
        // The agreement reaches WebViewDataActivity as raw HTML in the data extra, not as a URL,
        // so the test compares strings end to end through loadDataWithBaseURL.
        String html = server.db.get("destroyAgreement").getAsString();
        assertEquals(html, intent.getStringExtra("data"));
        WebViewDataActivity data = start(WebViewDataActivity.class, intent);
        assertEquals("《帐号注销协议》", data.getTitle().toString());
        // The cast relies on the WebView being the first child of the content frame.
        WebView webView = (WebView) ((ViewGroup) data.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(html, shadowOf(webView).getLastLoadDataWithBaseURL().data);

        View next = page.findViewById(R.id.next_step);
        // The next button tracks the checkbox both ways: disabled, then enabled, disabled again,
        // and enabled before moving on.
        assertFalse(next.isEnabled());
        click(R.id.cb_account_destroy_agreement);
        assertTrue(next.isEnabled());
        click(R.id.cb_account_destroy_agreement);
        assertFalse(next.isEnabled());
        click(R.id.cb_account_destroy_agreement);
        click(R.id.next_step);
        assertTrue(shown(R.id.ll_step_2_content));
        assertFalse(shown(R.id.ll_step_1_content));

        ViewGroup step1 = page.findViewById(R.id.fl_step_1);
        ViewGroup step2 = page.findViewById(R.id.fl_step_2);
        assertTrue(step1.getChildAt(0).getBackground() instanceof BitmapDrawable);
        assertEquals("", text(step1.getChildAt(1)));
        assertTrue(((AppCompatCheckBox) step2.getChildAt(0)).isChecked());
        assertEquals(page.getResources().getColor(R.color.font_0), ((TextView) page.findViewById(R.id.tv_step_2)).getCurrentTextColor());
    }

    @Test
    public void stepTwoAppliesWithTheReasonAfterThePassword() throws Exception {
        login("student", "kuozhi123");
        open();
        click(R.id.cb_account_destroy_agreement);
        click(R.id.next_step);
        EditText other = page.findViewById(R.id.et_other_destroy_reason);
        // The free-text reason is enabled only while option 4 is selected. Choosing option 2
        // disables the field without clearing it, so the typed reason survives and is sent once
        // option 4 is picked again.
        assertFalse(other.isEnabled());

        click(R.id.rb_reason_4);
        assertTrue(other.isEnabled());
        click(R.id.btn_apply_account_destroy);
        // An empty custom reason stops the flow before the password dialog, so validateDialog
        // stays null.
        assertEquals("请输入您的注销帐号的理由。", lastToast());
        assertNull(validateDialog());

        other.setText("换了帐号");
        click(R.id.rb_reason_2);
        assertFalse(other.isEnabled());
        click(R.id.rb_reason_4);
        click(R.id.btn_apply_account_destroy);
        assertTrue(validateDialog().getDialog().isShowing());

        confirmPassword("");
        assertEquals("请输入帐号密码！", lastToast());
        // After 300 ms the latest toast is still the same message, so nothing posted later has
        // replaced it.
        Thread.sleep(300);
        assertEquals("请输入帐号密码！", lastToast());

        confirmPassword("wrong");
        // A wrong password keeps the dialog open and writes nothing to destroyApplications.
        waitFor(() -> "密码错误，请重试".equals(lastToast()));
        assertTrue(validateDialog().getDialog().isShowing());
        assertEquals(0, server.list("destroyApplications").size());

        confirmPassword("kuozhi123");
        // The layouts swap only after the apply request answers. The stored record carries user 1,
        // the logged-in student, and the typed text rather than the radio label.
        waitFor(() -> shown(R.id.applied_account_destroy_layout));
        assertNull(validateDialog());
        assertFalse(shown(R.id.apply_account_destroy_layout) || shown(R.id.step_indicator));
        JsonObject application = server.list("destroyApplications").get(0).getAsJsonObject();
        assertEquals(1, application.get("userId").getAsInt());
        assertEquals("换了帐号", application.get("reason").getAsString());
    }

    @Test
    public void appliedUserCancelsBackToStepOne() {
        // Seeds an application for user 1 before opening, so the status request finds it and the
        // applied layout shows first.
        apply(1);
        login("student", "kuozhi123");
        open();
        assertTrue(shown(R.id.applied_account_destroy_layout));
        assertFalse(shown(R.id.apply_account_destroy_layout) || shown(R.id.step_indicator));

        // Cancelling deletes the server record and brings back step one together with the step
        // indicator.
        click(R.id.btn_cancel_account_destroy);
        waitFor(() -> shown(R.id.apply_account_destroy_layout));
        assertTrue(shown(R.id.ll_step_1_content) && shown(R.id.step_indicator));
        assertFalse(shown(R.id.applied_account_destroy_layout));
        assertEquals(0, server.list("destroyApplications").size());
    }

    @Test
    public void failedCancelKeepsTheAppliedLayout() {
        apply(1);
        login("student", "kuozhi123");
        open();
        synchronized (server.db) {
            // Removing the record after the screen has loaded makes the cancel request fail, so
            // the failure toast shows and the applied layout stays.
            server.list("destroyApplications").remove(0);
        }
        click(R.id.btn_cancel_account_destroy);
        waitFor(() -> "撤销帐号注销失败，请重试！".equals(lastToast()));
        assertTrue(shown(R.id.applied_account_destroy_layout));
    }

    @Test
    public void failedInfoRequestClosesTheScreen() {
        // Without a login the status request fails, so the screen shows a toast and finishes on
        // its own.
        page = start(DestroyAccountActivity.class);
        waitFor(() -> page.isFinishing());
        assertEquals("帐号注销状态获取失败！", lastToast());
        // the agreement link, tapped while the screen closes, has no agreement to show
        TextView agreement = page.findViewById(R.id.tv_account_destroy_agreement);
        Spanned spanned = (Spanned) agreement.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(agreement);
        assertNull(nextStarted());
    }

    @Test
    public void anotherUsersApplicationIsNotTheirs() {
        // An application stored for user 2 is not treated as user 1's, so step one shows.
        apply(2);
        login("student", "kuozhi123");
        open();
        assertTrue(shown(R.id.apply_account_destroy_layout));
    }
}
