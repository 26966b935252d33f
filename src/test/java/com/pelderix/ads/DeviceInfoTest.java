/*
 * Robolectric tests that need no stub server. They check DeviceInfo's platform and its
 * screen-length label under the long and notlong qualifiers, and they check that AdTask sorts by
 * task id and prints as JSON.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "long")
    public void describesALongScreen() {
        DeviceInfo info = new DeviceInfo(context);
        assertEquals("android", info.platform);
        assertEquals("long", info.screenSize);
    }

    @Test
    @Config(qualifiers = "notlong")
    public void labelsOtherScreensNormalOrNull() {
        assertEquals("normal", new DeviceInfo(context).screenSize);
        // A screenLayout of 0 clears the long/notlong bits, and DeviceInfo then gives null instead
        // of "normal".
        context.getResources().getConfiguration().screenLayout = 0;
        assertNull(new DeviceInfo(context).screenSize);
    }

    @Test
    public void tasksOrderByIdAndPrintAsJson() throws Exception {
        List<AdTask> tasks = new ArrayList<>();
        for (int id : new int[] {3, 1, 2}) {
            AdTask task = new AdTask();
            task.setTaskId(id);
            task.setExecRate(5);
            task.setSleep("10");
            tasks.add(task);
        }
        // AdTask compares by task id, so 3, 1, 2 sorts to 1, 2, 3.
        Collections.sort(tasks);
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(tasks.get(0).getTaskId(), tasks.get(1).getTaskId(), tasks.get(2).getTaskId()));

        // toString gives JSON. The id was set as an int but comes back as the string "3", while
        // exec_rate stays a number.
        JSONObject json = new JSONObject(tasks.get(2).toString());
        assertEquals("3", json.getString("id"));
        assertEquals(5, json.getInt("exec_rate"));
        assertEquals("10", json.getString("sleep"));
    }
}
