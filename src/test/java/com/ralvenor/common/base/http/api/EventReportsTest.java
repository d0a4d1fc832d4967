package com.ralvenor.common.base.http.api;

import android.app.Application;
import android.content.Intent;

import com.ralvenor.platform.MainActivity;
import com.ralvenor.platform.Screens;
import com.ralvenor.platform.TZGamePlatform;
import com.ralvenor.stub.server.TzServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventReportsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TzServer.start();
        // Reset follows start so the request lists read below hold only this test's traffic.
        TzServer.reset();
    }

    @After
    public void tearDown() {
        TzServer.stop();
    }

    /**
     * Collects the button_id of every /log/button/click request, in the order the stub recorded
     * them.
     */
    private List<String> buttonIds() {
        List<String> ids = new ArrayList<>();
        for (Map<String, String> request : TzServer.requests("/log/button/click")) {
            ids.add(request.get("button_id"));
        }
        return ids;
    }

    @Test
    public void sdkLogAndTtReachTheServer() {
        TZHttpManager.getInstance().sdkLog(app, 2001, "ext-data");
        TZHttpManager.getInstance().ttRequest(app);
        // Waits for both the tt request and the 986 click log. Then the reads below see complete
        // lists. The 986 entry may come from either call.
        assertTrue(Screens.waitFor(() -> !TzServer.requests("/log/tt").isEmpty() && buttonIds().contains("986")));

        // Index 0 assumes the sdkLog entry (2001) is recorded before the 986 one.
        Map<String, String> log = TzServer.requests("/log/button/click").get(0);
        assertEquals("2001", log.get("button_id"));
        assertEquals("ext-data", log.get("ext"));
        assertEquals("1001", log.get("app_id"));
        assertEquals("android", log.get("platform"));
        assertFalse(log.get("start_up_id").isEmpty());
        // uuid and imei carry the same value, and tt reuses that uuid.
        assertEquals(log.get("uuid"), log.get("imei"));

        Map<String, String> tt = TzServer.requests("/log/tt").get(0);
        assertEquals("1001", tt.get("game_id"));
        assertEquals("0", tt.get("os"));
        assertEquals(log.get("uuid"), tt.get("uuid"));
        assertFalse(tt.get("phone_model").isEmpty());
    }

    @Test
    public void lebianUpdateBroadcastsAreReported() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Broadcasts are sent only after 3100 is logged, the point the test takes as the activity
        // being up.
        assertTrue(Screens.waitFor(() -> buttonIds().contains("3100")));
        String pkg = app.getPackageName();

        app.sendBroadcast(new Intent("com.galtenor.open.action.downloadcomponent.progress").putExtra("progress", 99));
        // Two progress broadcasts, 99 and 100, must yield a single 3101 between them.
        app.sendBroadcast(new Intent("com.galtenor.open.action.downloadcomponent.progress").putExtra("progress", 100));
        app.sendBroadcast(new Intent(pkg + ".action.downloadcomponent.downloaded").putExtra("downloaded", 10L).putExtra("size", 10L));
        app.sendBroadcast(new Intent(pkg + ".action.downloadcomponent.extracted").putExtra("progress", 5));
        app.sendBroadcast(new Intent(pkg + "com.galtenor.open.downloadcomponent.error").putExtra("error", "disk full"));
        assertTrue(Screens.waitFor(() -> buttonIds().containsAll(List.of("3101", "3102", "3103", "3104", "3105"))));
        assertEquals(1, buttonIds().stream().filter("3101"::equals).count());
        for (Map<String, String> request : TzServer.requests("/log/button/click")) {
            // Only the 3102 entry carries the broadcast's error text as ext.
            if ("3102".equals(request.get("button_id"))) {
                assertEquals("disk full", request.get("ext"));
            }
        }

        // After onDestroy the same error broadcast must no longer be reported.
        TZGamePlatform.getInstance().onDestroy(activity);
        app.sendBroadcast(new Intent(pkg + "com.galtenor.open.downloadcomponent.error").putExtra("error", "again"));
        // An absence can't be waited for, so a fixed 300 ms passes before the lists are checked.
        Screens.settle(300);
        for (Map<String, String> request : TzServer.requests("/log/button/click")) {
            assertFalse("again".equals(request.get("ext")));
        }
    }
}
