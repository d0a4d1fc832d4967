package com.ralvenor.common.activity;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.dialog.NetErrDialog;
import com.ralvenor.common.dialog.UserGuideDialog;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.platform.Screens;
import com.ralvenor.stub.server.TzServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserGuideActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TzServer.stop();
    }

    @Test
    public void firstLaunchShowsGuideAndAgreeGoesToGame() {
        TzServer.start();
        Robolectric.buildActivity(UserGuideActivity.class).setup();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UserGuideDialog));
        assertEquals(1, TzServer.requests("/api/config2").size());
        assertNull(shadowOf(app).getNextStartedActivity());

        UserGuideDialog dialog = (UserGuideDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(LayoutUtil.getIdByName("tv_consent", "id", app)).performClick();

        assertTrue(SDKDataConfig.getIsAgrreeGuide(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ralvenor.platform.MainActivity", next.getComponent().getClassName());

        // the next launch goes straight on, without asking the server
        Robolectric.buildActivity(UserGuideActivity.class).setup();
        assertEquals("com.ralvenor.platform.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, TzServer.requests("/api/config2").size());
    }

    @Test
    public void unreachableServerShowsNetError() {
        TzServer.stop();
        Robolectric.buildActivity(UserGuideActivity.class).setup();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NetErrDialog));
        assertFalse(SDKDataConfig.getIsAgrreeGuide(app));
    }
}
