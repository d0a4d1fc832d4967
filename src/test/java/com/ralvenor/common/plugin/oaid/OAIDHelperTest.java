package com.ralvenor.common.plugin.oaid;

import android.app.Application;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.utils.SharePrefController;
import com.ralvenor.platform.MainActivity;
import com.ralvenor.platform.Screens;
import com.ralvenor.stub.server.TzServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OAIDHelperTest {

    private static final String PEM = "-----BEGIN CERTIFICATE-----\nMIIB\n-----END CERTIFICATE-----\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same name is used as the prefs key and the asset file name: <package>.cert.pem.
     */
    private final String certKey = app.getPackageName() + ".cert.pem";

    @Before
    public void setUp() throws Exception {
        TzServer.start();
        // isCertInit is static. Clearing it makes initPem look for the certificate again instead
        // of reusing the last result.
        resetCertInit();
    }

    @After
    public void tearDown() {
        // The device OAID is static. Clearing it stops a value from one test reaching the next;
        // deviceWithoutOaidFails relies on that.
        MdidSdkHelper.setDeviceOaid(null);
        TzServer.stop();
    }

    @Test
    public void certComesFromAssetThenPrefsThenServer() throws Exception {
        // a saved text the MSA SDK refuses is dropped and the certificate is fetched and saved
        SharePrefController.putStringData("tzsdk_prefs", app, certKey, "not a certificate");
        assertTrue(checkPem());
        // Exactly one fetch, for the rejected saved text.
        assertEquals(1, TzServer.requests("/api/oaid/getCert").size());
        String fetched = SharePrefController.getStringData("tzsdk_prefs", app, certKey, "");
        assertTrue(fetched.startsWith("-----BEGIN CERTIFICATE-----"));

        // the saved certificate is used before the server
        resetCertInit();
        assertTrue(checkPem());
        // Still one: the saved certificate answered without a new request.
        assertEquals(1, TzServer.requests("/api/oaid/getCert").size());

        // the asset is used before the saved text
        resetCertInit();
        SharePrefController.putStringData("tzsdk_prefs", app, certKey, "not a certificate");
        addAsset(certKey, PEM);
        assertTrue(checkPem());
        // The asset won, and the saved text was neither read into use nor overwritten.
        assertEquals("not a certificate", SharePrefController.getStringData("tzsdk_prefs", app, certKey, ""));
        assertEquals(1, TzServer.requests("/api/oaid/getCert").size());

        // a second request, with the asset certificate already in use and nothing saved, is answered
        SharePrefController.putStringData("tzsdk_prefs", app, certKey, "");
        assertTrue(checkPem());
    }

    @Test
    public void gameStartSavesDeviceOaid() {
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        meta.putString("TZ_ENABLE_ACTIVE", "_1");
        meta.putString("TZ_CHANNEL", "_ralvenor");
        MdidSdkHelper.setDeviceOaid("5f3c1a9e-7d2b-4c8e-9a61-0b4d2e8f1c37");

        Robolectric.buildActivity(MainActivity.class).setup();

        // The OAID is saved asynchronously. This waits up to 10 s for it to be non-empty before
        // checking the exact value.
        assertTrue(Screens.waitFor(() -> !SDKDataConfig.getOaid(app).isEmpty()));
        assertEquals("5f3c1a9e-7d2b-4c8e-9a61-0b4d2e8f1c37", SDKDataConfig.getOaid(app));
    }

    @Test
    public void deviceWithoutOaidFails() {
        // A saved certificate means the failure can only come from the missing OAID.
        SharePrefController.putStringData("tzsdk_prefs", app, certKey, PEM);
        AtomicReference<String> failure = new AtomicReference<>();
        OAIDHelper.getOAID(app, new OAIDListener() {
            @Override
            public void onSuccess(String oaid) {
                failure.set("success " + oaid);
            }

            @Override
            public void onFail(String errorInfo) {
                failure.set(errorInfo);
            }
        });
        // Read without waiting, so this holds only while getOAID reports on the calling thread.
        assertEquals("oaid is empty", failure.get());
    }

    private boolean checkPem() {
        AtomicReference<Boolean> valid = new AtomicReference<>();
        OaIdPemCheckUtils.initPem(app, valid::set);
        // A callback that never comes leaves null after 10 s, and this returns false.
        Screens.waitFor(() -> valid.get() != null);
        return Boolean.TRUE.equals(valid.get());
    }

    private static void resetCertInit() throws Exception {
        Field field = OaIdPemCheckUtils.class.getDeclaredField("isCertInit");
        field.setAccessible(true);
        // A static field, so it is set with a null instance.
        field.setBoolean(null, false);
    }

    /** Adds an apk holding assets/{name} to the app's assets (AssetManager.addAssetPath, hidden API). */
    private void addAsset(String name, String text) throws Exception {
        // newFile fails if the name exists, so each test can call addAsset only once.
        File apk = tmp.newFile("cert.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/" + name));
            zip.write(text.getBytes("UTF-8"));
        }
        // addAssetPath is hidden, so it is called by reflection.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(app.getAssets(), apk.getPath());
    }
}
