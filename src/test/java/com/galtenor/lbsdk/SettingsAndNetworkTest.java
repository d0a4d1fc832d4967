package com.galtenor.lbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galtenor.lbsdk.core.AppModuleRegistry;
import com.galtenor.lbsdk.debug.DebugDirManager;
import com.galtenor.lbsdk.log.LogModule;
import com.galtenor.lbsdk.net.HttpResult;
import com.galtenor.lbsdk.net.NetworkClient;
import com.galtenor.lbsdk.settings.GlobalSettings;
import com.galtenor.lbsdk.settings.LocalSettings;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndNetworkTest {

    private Application app;
    private AppModuleRegistry registry;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        registry = new AppModuleRegistry();
        // Each test gets a fresh registry initialised from the app's asset settings.
        registry.init(app);
    }

    @Test
    public void registryCreatesModulesThatReadTheAssetSettings() {
        assertTrue(registry.getModule("DebugModule") instanceof DebugDirManager);
        assertTrue(registry.getModule("Log") instanceof LogModule);
        GlobalSettings global = (GlobalSettings) registry.getModule("GlobalSettings");
        assertTrue(global.usesLebian());
        assertTrue(global.mustCheckPrivacy());
        assertEquals(0, global.getSelectedArea());
        assertEquals(0, global.getHttpMode());
        assertEquals("info", global.getLogLevel());
        assertFalse(global.isAutoVerifyEnabled());
        // an alias answers from its fallback key; a non-number keeps the default
        assertEquals("true", global.getString("start_check_privacy_permission"));
        // log_level holds "info", which is not a number, so the given default 7 is returned.
        assertEquals(7, global.getInt("log_level", 7));
        LocalSettings local = (LocalSettings) registry.getModule("LocalSetting");
        assertEquals("https://api.secure-updates.example", local.getApiServer());
    }

    @Test
    public void debugDirOverridesGlobalSettingsOnceThePrivacyFlagExists() throws Exception {
        GlobalSettings global = (GlobalSettings) registry.getModule("GlobalSettings");
        assertEquals(0, global.getSelectedArea());
        String dataDir = app.getApplicationInfo().dataDir;
        // A debug copy of globalSettings.xml, read from lebian/.debug under dataDir.
        File override = new File(dataDir, "lebian/.debug/assets/lebian/globalSettings.xml");
        override.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(override)) {
            w.write("<settings><setting key=\"selected_area\" value=\"2\"/>"
                + "<setting key=\"use_http_or_https\" value=\"1\"/></settings>");
        }
        // Without the privacy flag the debug file is ignored, even after stop().
        registry.stop();
        assertEquals("debug needs the privacy flag", 0, global.getSelectedArea());

        // The flag is an empty file named lebian_privacy beside the cache dir. Only its presence
        // matters, not its content.
        new File(app.getCacheDir().getParent(), "lebian_privacy").createNewFile();
        registry = new AppModuleRegistry();
        registry.init(app);
        assertTrue("init starts the modules", ((DebugDirManager) registry.getModule("DebugModule")).isDebugReady());
        global = (GlobalSettings) registry.getModule("GlobalSettings");
        global.getSelectedArea();
        registry.stop();
        assertEquals(2, global.getSelectedArea());
        assertEquals(2, global.getHttpMode()); // mode 1 is read as 2
    }

    @Test
    public void networkClientFetchesFromLocalServerAndReportsErrors() throws Exception {
        // Port 0 lets the system pick a free port, and the base URL uses whichever port was bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/res", ex -> {
            byte[] body = "res-v2".getBytes("UTF-8");
            // The /res context also receives /res/none because contexts match by prefix. That path
            // answers 404.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/res") ? 200 : 404, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        NetworkClient client = (NetworkClient) registry.getModule("NetworkDriver");
        try {
            HttpResult ok = client.fetch(base + "/res", app);
            assertEquals(200, ok.statusCode);
            assertEquals("res-v2", ok.body);
            HttpResult missing = client.fetch(base + "/res/none", app);
            assertEquals(404, missing.statusCode);
            // A non-200 response comes back with a null body.
            assertNull(missing.body);
        } finally {
            server.stop(0);
        }
        // Once the server has stopped, the connection fails and the result is status -1 with a
        // null body.
        HttpResult down = client.fetch(base + "/res", app);
        assertEquals(-1, down.statusCode);
        assertNull(down.body);
    }
}
