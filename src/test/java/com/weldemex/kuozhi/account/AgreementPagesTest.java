/*
 * Checks the settings path from the main page. On the protocol screen, the rows open the privacy
 * page, send a logged-out user to login with a slide-up transition, and send a logged-in user to
 * account destruction; the back button finishes the screen. Both terms pages are checked the same
 * way: a title, a WebView with JavaScript off that points at the stub server's terms URL (which
 * really serves HTML), and, on destroy, a destroyed WebView and a cleared activity field.
 */
package com.weldemex.kuozhi.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldemex.kuozhi.AppTestCase;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.main.setting.PrivacyPolicyActivity;
import com.weldemex.kuozhi.clean.module.main.setting.ProtocolActivity;
import com.weldemex.kuozhi.clean.module.main.setting.ServiceAgreementActivity;
import com.weldemex.kuozhi.clean.module.main.setting.destroy.account.DestroyAccountActivity;
import com.weldemex.kuozhi.v3.ui.DefaultPageActivity;
import com.weldemex.kuozhi.v3.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AgreementPagesTest extends AppTestCase {

    /**
     * Consumes one queued start intent per call, so each call must follow its click in order, or a
     * leftover intent is compared instead.
     */
    private void assertStarted(Class<?> activity) {
        Intent intent = nextStarted();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void mainPageSettingsOpensProtocolWhoseRowsOpenTheirScreens() {
        DefaultPageActivity page = start(DefaultPageActivity.class);
        page.tvSitting.performClick();
        ProtocolActivity protocol = start(ProtocolActivity.class, nextStarted());
        assertEquals("协议与帐号", ((TextView) protocol.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, protocol.findViewById(R.id.rl_service_agreement).getVisibility());
        assertEquals(View.GONE, protocol.findViewById(R.id.view).getVisibility());

        protocol.findViewById(R.id.rl_privacy_policy).performClick();
        assertStarted(PrivacyPolicyActivity.class);
        // Running the posted main-looper messages re-enables ButterKnife's click debouncer;
        // without this, the next performClick would be dropped.
        idle();

        protocol.findViewById(R.id.rl_destroy_account).performClick();
        assertStarted(LoginActivity.class);
        assertEquals(R.anim.down_to_up, shadowOf(protocol).getPendingTransitionEnterAnimationResourceId());
        idle();

        // This login goes straight through the API and only sets app.token and app.loginUser. The
        // same protocol instance then takes the logged-in branch on the next click.
        login("student", "kuozhi123");
        protocol.findViewById(R.id.rl_destroy_account).performClick();
        assertStarted(DestroyAccountActivity.class);
        idle();

        protocol.findViewById(R.id.iv_back).performClick();
        idle();
        assertTrue(protocol.isFinishing());
    }

    @Test
    public void privacyPageShowsTheTermsWithoutJavaScript() throws Exception {
        checkTermsPage(PrivacyPolicyActivity.class, "隐私政策");
    }

    @Test
    public void serviceAgreementShowsTheTermsWithoutJavaScript() throws Exception {
        checkTermsPage(ServiceAgreementActivity.class, "服务协议");
    }

    private void checkTermsPage(Class<? extends Activity> type, String title) throws Exception {
        // The controller is kept so the test can drive onDestroy itself later; setup runs create,
        // start and resume.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
        Activity page = controller.get();
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        WebView webView = page.findViewById(R.id.web_view);
        assertFalse(webView.getSettings().getJavaScriptEnabled());
        String url = shadowOf(webView).getLastLoadedUrl();
        // The URL is built from app.host, which AppTestCase points at the stub server, so it can
        // be fetched for real below.
        assertEquals(app.host + "/mapi_v2/School/getUserterms", url);

        // A real HTTP request outside Robolectric: the shadow WebView loads nothing, so this
        // request is what proves the URL serves HTML containing the terms heading.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertTrue(connection.getContentType().startsWith("text/html"));
        // With the \A delimiter, next() returns the whole stream as one token.
        String html = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains("扩知学校用户协议"));

        page.findViewById(R.id.iv_back).performClick();
        idle();
        assertTrue(page.isFinishing());
        // Finishing only marks the activity, so the controller has to move it through onDestroy
        // before the WebView can be checked.
        controller.destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
        // the field is reset, so a second onDestroy of the page leaves the WebView alone
        Field field = type.getDeclaredField("webView");
        // The private field is read by reflection. Both page classes must declare it under the
        // name webView, or getDeclaredField throws NoSuchFieldException.
        field.setAccessible(true);
        assertNull(field.get(page));
    }
}
