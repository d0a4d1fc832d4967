package com.ralvenor.common.channel;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvenor.common.R;
import com.ralvenor.common.activity.MainActivity;
import com.ralvenor.common.channel.module.login.LoginDialog;
import com.ralvenor.common.channel.module.pay.PayDialog;
import com.ralvenor.common.juhesdk.Sdk;
import com.ralvenor.stub.server.TzServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The SDK demo activity's buttons, through TZGamePlatform, the aggregation SDK and the test channel. */
@RunWith(RobolectricTestRunner.class)
public class TestChannelDemoTest {

    @BeforeClass
    public static void startServer() {
        TzServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TzServer.stop();
    }

    @Before
    public void setUp() {
        Sdk.freshStart();
    }

    private static Activity demo() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void failingConfigEndsInitWithFailure() {
        TzServer.answer("/api/config", 500, "服务维护中", null);
        Activity demo = demo();
        assertTrue(Sdk.logged(2003));
        demo.findViewById(R.id.btn_login).performClick();
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
        assertTrue(TzServer.requests("/ralvenor/config").isEmpty());
    }

    @Test
    public void loginPayAndLogoutButtons() {
        Activity demo = demo();
        assertTrue(Sdk.logged(2002));
        demo.findViewById(R.id.btn_login).performClick();
        Sdk.login(TzServer.PRESET_ACCOUNT, TzServer.PRESET_PASSWORD);
        assertTrue(Sdk.toasted("登录成功"));

        ((EditText) demo.findViewById(R.id.edit_text)).setText("6");
        demo.findViewById(R.id.btn_pay).performClick();
        demo.findViewById(R.id.btn_pay).performClick();
        Sdk.dialog(PayDialog.class);
        assertEquals("6", Sdk.last("/sdk/pay").get("price"));
        assertEquals(1, TzServer.requests("/sdk/pay").size());

        demo.findViewById(R.id.btn_log_out).performClick();
        TextView saved = Sdk.view(Sdk.dialog(LoginDialog.class), "tv_username");
        assertEquals(TzServer.PRESET_ACCOUNT, saved.getText().toString());
        assertFalse(TGlobal.getInstance().isLogin());
    }
}
