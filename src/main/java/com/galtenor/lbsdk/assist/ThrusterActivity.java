/*
 * A short-lived activity that dispatches on its "action" extra: it restarts the app, or it starts
 * an activity, starts a service or sends a broadcast using the intent nested under the "intent"
 * extra. Both the creating intent and later ones go through the same handler, and the activity
 * finishes as soon as it is paused.
 */
package com.galtenor.lbsdk.assist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galtenor.lbsdk.base.BaseUtil;
import com.galtenor.lbsdk.base.ReceiverUtil;

public class ThrusterActivity extends Activity {

    private void handleIntent(Intent intent) {

        // An unknown or missing action matches no branch, so nothing is dispatched.
        String action = intent.getStringExtra("action");
        if ("action_start_update_jar".equals(action)) {
            new ProcessRestarter(this).restart();
        } else if ("action_start_activity".equals(action)) {
            startActivity(getNestedIntent(intent));
        } else if ("action_start_service".equals(action)) {
            BaseUtil.startService(getNestedIntent(intent), this);
        } else if ("action_send_broadcast".equals(action)) {
            ReceiverUtil.sendBroadcast(this, getNestedIntent(intent));
        }
    }

    private Intent getNestedIntent(Intent intent) {
        return intent.getParcelableExtra("intent");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    /**
     * Handles intents delivered to an instance that already exists.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * 离开前台时立即结束自身
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
