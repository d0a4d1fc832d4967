package com.galtenor.lbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcelable;
import android.os.Process;

import com.galtenor.lbsdk.assist.ThrusterActivity;
import com.galtenor.lbsdk.life.LifeCycleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LifeCycleAndAssistTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lifeCycleProviderKeepsTheActivityStack() {
        // Registration has to come first, or the helper misses the activity that setup() creates.
        LifeCycleHelper.getInstance(app).registerLifeCycle(app);
        assertFalse(LifeCycleHelper.isFirstActivityCreate(app));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(Activity.class.getName(), LifeCycleHelper.getTopActivity(app));
        assertTrue(LifeCycleHelper.isForeground(app));
        assertTrue(LifeCycleHelper.isTopActivity(app));
        // Once stopped, no activity is started, so the app counts as background.
        controller.pause().stop();
        assertFalse(LifeCycleHelper.isForeground(app));
        LifeCycleHelper.clearActivityStack(app, Process.myPid());
        assertNull(LifeCycleHelper.getTopActivity(app));
    }

    /**
     * ThrusterActivity reads the action name and nested intent from its extras. setup() takes it
     * through resume.
     */
    private ActivityController<ThrusterActivity> thrust(String action, Intent nested) {
        Intent intent = new Intent(app, ThrusterActivity.class).putExtra("action", action)
            .putExtra("intent", (Parcelable) nested);
        return Robolectric.buildActivity(ThrusterActivity.class, intent).setup();
    }

    @Test
    public void thrusterStartsActivityServiceAndBroadcastAndFinishesOnPause() {
        thrust("action_start_activity", new Intent(Intent.ACTION_VIEW));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        ComponentName svc = new ComponentName(app, "com.example.UpdateService");
        thrust("action_start_service", new Intent().setComponent(svc));
        assertEquals(svc, shadowOf(app).getNextStartedService().getComponent());
        ActivityController<ThrusterActivity> last = thrust("action_send_broadcast", new Intent("com.example.PING"));
        assertEquals("com.example.PING", shadowOf(app).getBroadcastIntents().get(0).getAction());
        // Only the last activity is paused. Pausing is what makes it finish.
        assertTrue(last.pause().get().isFinishing());
    }

    @Test
    public void restartActionSendsTheRestartIntentThroughAssistClient() {
        thrust("action_start_update_jar", null);
        // The update action records selfKill in lebian_module_gameinfo before the restart.
        assertTrue(app.getSharedPreferences("lebian_module_gameinfo", 0).getBoolean("selfKill", false));
        // AssistClient -> LBContentProvider.call started it
        Intent restart = shadowOf(app).getNextStartedActivity();
        // Only these two bits are compared, so other flags on the restart intent do not fail the
        // test.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, restart.getFlags() & flags);
    }
}
