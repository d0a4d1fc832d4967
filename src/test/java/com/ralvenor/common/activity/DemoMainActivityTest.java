package com.ralvenor.common.activity;

import com.ralvenor.common.R;
import com.ralvenor.common.utils.ToastUtils;
import com.ralvenor.platform.Screens;
import com.ralvenor.stub.server.TzServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;

/**
 * Drives the demo MainActivity against the stub server; each test starts the server it needs, and
 * tearDown stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoMainActivityTest {

    @After
    public void tearDown() {
        TzServer.stop();
    }

    @Test
    public void loginButtonRefusedWhenInitFailed() {
        TzServer.start();
        // A 500 answer to /api/config makes init fail, and the login button must then refuse with
        // a toast instead of opening login.
        TzServer.answer("/api/config", 500, "config error", null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the failed config answer time to come back before the click.
        Screens.settle(500);
        activity.findViewById(R.id.btn_login).performClick();
        assertTrue(ShadowToast.showedToast("初始化失败"));
    }

    @Test
    public void payWithoutAmountAsksForIt() {
        TzServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The amount field is left empty, so pay stops at the toast.
        activity.findViewById(R.id.btn_pay).performClick();
        assertTrue(ShadowToast.showedToast("请输入正确的金额"));
    }

    @Test
    public void toastFromWorkerThreadIsShown() throws Exception {
        // join only proves the call returned; the toast can reach the main thread later, so the
        // check waits instead of asserting at once.
        Thread worker = new Thread(() -> ToastUtils.showToast(RuntimeEnvironment.getApplication(), "worker tip", false));
        worker.start();
        worker.join();
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("worker tip")));
    }
}
