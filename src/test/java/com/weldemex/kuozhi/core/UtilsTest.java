/*
 * Checks string helpers and the tap debouncer against fixed inputs: query parsing, joining arrays
 * and lists, integer recognition, and a click listener that drops repeated taps. Each test feeds
 * literal values and compares the exact output, so the expected strings fix the separators and the
 * last-value-wins rule.
 */
package com.weldemex.kuozhi.core;

import android.os.Looper;
import android.view.View;

import com.weldemex.kuozhi.AppTestCase;
import com.weldemex.kuozhi.clean.utils.SingleClickListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import utils.StringUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UtilsTest extends AppTestCase {

    @Test
    public void urlParams() {
        // A repeated key keeps its last value: with a=1 and later a=3, the map holds "3".
        Map<String, String> params = StringUtils.getUrlParams("http://h/p?a=1&b=2&a=3");
        assertEquals("3", params.get("a"));
        assertEquals("2", params.get("b"));
        assertTrue(StringUtils.getUrlParams("http://h/p").isEmpty());
        Map<String, String> valueless = StringUtils.getUrlParams("http://h/p?a=1&b=&d&c=3");
        // Valueless keys read back as empty strings, both "b=" and a bare "d": "1" + " " + "" + ""
        // + " " + "3" gives "1  3" with two spaces, and a null would have shown as "null".
        assertEquals("1  3", valueless.get("a") + " " + valueless.get("b") + valueless.get("d") + " " + valueless.get("c"));
    }

    @Test
    public void joins() {
        assertEquals("1,2,3", StringUtils.convertIntArray2String(new int[]{1, 2, 3}));
        assertEquals("", StringUtils.convertIntArray2String(new int[0]));
        assertEquals("a, b", StringUtils.convertStrArray2String(new String[]{"a", "b"}));
        assertEquals("a, b", StringUtils.convertStrArray2String(new ArrayList<>(Arrays.asList("a", "b"))));
        // Lists are joined with three spaces, unlike the comma and space of the array forms.
        assertEquals("a   b", StringUtils.convertList2String(Arrays.asList("a", "b")));
    }

    @Test
    public void isInteger() {
        assertTrue(StringUtils.isInteger("-12"));
        assertTrue(StringUtils.isInteger("+7"));
        assertFalse(StringUtils.isInteger(""));
        assertFalse(StringUtils.isInteger("-"));
        assertFalse(StringUtils.isInteger("1.5"));
        assertFalse(StringUtils.isInteger("12a"));
    }

    @Test
    public void secondTapWithin300msIsDropped() {
        // A one-element array so the lambda can increment a captured count.
        int[] clicks = {0};
        SingleClickListener listener = new SingleClickListener(v -> clicks[0]++);
        View view = new View(RuntimeEnvironment.getApplication());
        listener.onClick(view);
        listener.onClick(view);
        assertEquals(1, clicks[0]);
        // 200 ms after the first tap the window is still closed; 150 ms more (350 ms in all) lets
        // the next tap through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        listener.onClick(view);
        assertEquals(1, clicks[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        listener.onClick(view);
        assertEquals(2, clicks[0]);
    }
}
