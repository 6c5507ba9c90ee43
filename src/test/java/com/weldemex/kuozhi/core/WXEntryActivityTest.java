/*
 * Starts the WeChat entry activity with request extras and checks what it launches next or shows
 * as a toast.
 */
package com.weldemex.kuozhi.core;

import android.content.Intent;

import com.brarolor.app.wxapi.WXEntryActivity;
import com.weldemex.kuozhi.AppTestCase;
import com.weldemex.kuozhi.KuozhiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class WXEntryActivityTest extends AppTestCase {

    @Test
    public void requestRelaunchesTheApp() {
        // A "get" request is expected to start the app's main activity.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("wx_req", "get")).setup();
        Intent launch = nextStarted();
        assertEquals(KuozhiActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void appExtendMessageShowsItsExtInfoAndOthersNothing() {
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("wx_req", "show")).setup();
        // A "show" request with no ext info shows no toast; with ext info, the toast is that text.
        assertNull(lastToast());
        Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra("wx_req", "show").putExtra("wx_ext_info", "course/7")).setup();
        assertEquals("course/7", lastToast());
    }
}
