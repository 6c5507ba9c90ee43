/*
 * Checks that the app's default EventBus was built with exactly one generated subscriber index.
 * The test then reads the index's private map by reflection and, for each of its 17 classes,
 * creates an instance, registers it and unregisters it again.
 */
package com.weldemex.kuozhi.core;

import com.weldemex.kuozhi.AppTestCase;
import com.weldemex.kuozhi.ESEventBusIndex;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EventBusIndexTest extends AppTestCase {

    @Test
    public void appInstallsTheIndexAndEveryListedClassRegisters() throws Exception {
        // AppTestCase clears defaultInstance after every test, so this reads the bus set up during
        // this test's own app start.
        assertTrue(EventBus.getDefault().toString().contains("indexCount=1"));
        Field field = ESEventBusIndex.class.getDeclaredField("SUBSCRIBER_INDEX");
        field.setAccessible(true);
        Map<Class<?>, SubscriberInfo> index = (Map<Class<?>, SubscriberInfo>) field.get(null);
        assertEquals(17, index.size());
        for (Map.Entry<Class<?>, SubscriberInfo> entry : index.entrySet()) {
            // getSubscriberMethods looks each handler up on exactly that class.
            assertTrue(entry.getValue().getSubscriberMethods().length > 0);
            // Each listed class needs a public no-argument constructor; register then looks up its
            // subscriber methods, and the class name labels any failure.
            Object subscriber = entry.getKey().newInstance();
            EventBus.getDefault().register(subscriber);
            assertTrue(entry.getKey().getName(), EventBus.getDefault().isRegistered(subscriber));
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
