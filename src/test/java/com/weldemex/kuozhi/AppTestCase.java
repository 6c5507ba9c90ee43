package com.weldemex.kuozhi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.weldemex.kuozhi.clean.api.UserApi;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.model.result.UserResult;
import com.weldemex.kuozhi.v3.util.encrypt.XXTEA;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.server.SchoolServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh school server on a free loopback port, with the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected SchoolServer server;
    protected WeldemexApp app;

    @Before
    public void startServer() throws Exception {
        // ButterKnife's click debouncer is static and re-enabled by a main-looper message that a
        // previous test may have left unrun.
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        server = SchoolServer.start(0);
        app = WeldemexApp.app;
        app.host = "http://127.0.0.1:" + server.port();
        app.schoolHost = app.host + "/";
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Logs in through the app's own login call, as LoginActivity does.
     */
    protected void login(String username, String password) {
        UserResult result = HttpUtils.getInstance().createApi(UserApi.class)
                .login(username, XXTEA.encryptToBase64String(password, app.domain))
                .toBlocking().first();
        app.token = result.token;
        app.loginUser = result.user;
    }

    /**
     * Runs the main looper until the condition holds (requests answer on other threads).
     */
    protected void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not reached");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper for a second, the condition holding all along (for answers that must not land).
     */
    protected void holds(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            assertTrue(condition.getAsBoolean());
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    /**
     * The next activity the app asked to start, or null.
     */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected String lastToast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
