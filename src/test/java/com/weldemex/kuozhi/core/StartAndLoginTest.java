/*
 * Covers launch and first login. Starting the splash activity stores the update code, and the main
 * page is requested and the splash finishes only after two seconds of looper time. The main page
 * opens on the questions tab, switches to the me tab, and returns to questions when a new intent
 * carries switch_exam_tab. The second test logs in from the not-logged-in fragment: an empty form
 * gives a toast, a wrong password is refused, and a correct one stores a server token and puts the
 * nickname on the main page.
 */
package com.weldemex.kuozhi.core;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.weldemex.kuozhi.AppTestCase;
import com.weldemex.kuozhi.KuozhiActivity;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.v3.ui.DefaultPageActivity;
import com.weldemex.kuozhi.v3.ui.LoginActivity;
import com.weldemex.kuozhi.v3.ui.fragment.NotLoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndLoginTest extends AppTestCase {

    @Test
    public void startShowsSplashThenMainPageWithBothTabs() {
        KuozhiActivity start = start(KuozhiActivity.class);
        assertEquals(app.getString(com.brarolor.app.R.string.app_update_code),
                app.getSharedPreferences("mmkv.default", 0).getString("app_update_code", null));
        // Right after setup nothing has been started yet; the hand-off needs the looper clock
        // advanced.
        assertNull(nextStarted());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = nextStarted();
        assertEquals(DefaultPageActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // A controller is kept, not just the activity, so a new intent can be delivered to this
        // same instance below.
        ActivityController<DefaultPageActivity> controller = Robolectric.buildActivity(DefaultPageActivity.class, main).setup();
        DefaultPageActivity page = controller.get();
        assertEquals("QuestionsFragment", page.mCurrentTag);
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("QuestionsFragment").isVisible());
        page.findViewById(R.id.tab_mine).performClick();
        assertEquals("NewMineFragment", page.mCurrentTag);
        assertFalse(page.getSupportFragmentManager().findFragmentByTag("QuestionsFragment").isVisible());

        // The new intent goes to the live activity, and its extra switches back to the questions
        // tab without creating another instance.
        controller.newIntent(new Intent(page, DefaultPageActivity.class).putExtra("switch_exam_tab", true));
        assertEquals("QuestionsFragment", page.mCurrentTag);
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("QuestionsFragment").isVisible());
    }

    @Test
    public void newUserLogsInFromTheMeTab() {
        DefaultPageActivity page = start(DefaultPageActivity.class);
        // Running the looper lets the tab's fragment transaction complete before the fragments are
        // searched.
        page.findViewById(R.id.tab_mine).performClick();
        idle();
        Fragment notLogin = findNotLogin(page);
        assertNotNull(notLogin);
        notLogin.getView().findViewById(R.id.btn_not_login).performClick();
        Intent loginIntent = nextStarted();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class, loginIntent);
        EditText name = login.findViewById(R.id.et_username);
        EditText password = login.findViewById(R.id.et_password);

        login.findViewById(R.id.btn_login).performClick();
        assertEquals(app.getString(R.string.login_input_empty), lastToast());
        // With empty fields no login reaches the server, so its db has no tokens entry yet.
        assertFalse(server.db.has("tokens"));

        name.setText("student");
        password.setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The refusal arrives from another thread, so waitFor keeps running the looper until the
        // toast appears.
        waitFor(() -> "用户名或密码错误".equals(lastToast()));
        assertNull(app.loginUser);

        password.setText("kuozhi123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> app.loginUser != null);
        assertEquals("小明", app.loginUser.nickname);
        assertTrue(server.db.getAsJsonObject("tokens").has(app.token));
        assertTrue(login.isFinishing());
        // Running pending main-looper work lets the main page, still alive underneath, show the
        // new nickname.
        idle();
        TextView nickname = page.findViewById(R.id.tv_name);
        assertEquals("小明", nickname.getText().toString());
    }

    private Fragment findNotLogin(DefaultPageActivity page) {
        // Searches the attached fragments by type rather than by tag, and returns null if none is
        // a NotLoginFragment.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NotLoginFragment) {
                return fragment;
            }
        }
        return null;
    }
}
