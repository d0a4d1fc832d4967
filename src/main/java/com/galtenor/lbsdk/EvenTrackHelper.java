/*
 * Turns the download component's broadcasts into calls on one UpdateCallBack, using a single
 * process-wide instance built on the application context. setUpdateEventTrack registers a receiver
 * for four package-scoped actions, and release unregisters it. onReceive maps error, download
 * progress, downloaded size and extraction progress broadcasts onto the callback. Two flags make
 * onStart and onMergeStart fire before the first progress report of their phase.
 */
package com.galtenor.lbsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galtenor.lbsdk.base.ReceiverUtil;

public class EvenTrackHelper {

    /**
     * Always the application context, because getInstance passes getApplicationContext, so the
     * singleton does not keep an activity alive.
     */
    private Context context;
    private static EvenTrackHelper instance;
    private BroadcastReceiver receiver;
    /**
     * Both flags start true and are cleared the first time their phase reports, so the start
     * callback comes before that phase's first progress callback.
     */
    boolean downloadStarted = true;
    boolean mergeStarted = true;

    private EvenTrackHelper(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking builds the instance once; only the first caller's context is used and
     * later arguments are ignored.
     */
    public static EvenTrackHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (EvenTrackHelper.class) {
                if (instance == null) {
                    instance = new EvenTrackHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Nulling the field after unregistering keeps a second release, or the release inside
     * setUpdateEventTrack, from unregistering the same receiver twice.
     */
    public void release() {
        if (receiver != null) {
            ReceiverUtil.unregisterReceiver(context, receiver);
            receiver = null;
        }
    }

    /**
     * A suffix, not a full action; it is appended to the package name both when filtering and when
     * matching.
     */
    public static final String DOWNLOADED_INTENT = ".action.downloadcomponent.downloaded";

    public static final String DOWNLOADED = "downloaded";
    public static final String SIZE = "size";

    public interface UpdateCallBack {
        void onStart();

        void onDownloadProgress(int progress);

        void onDownloadSize(long downloaded, long total);

        void onMergeStart();

        void onError(String error);

        void onMergeProgress(int progress);
    }

    /**
     * Calling release first means a new callback replaces the old receiver rather than both
     * receiving the same broadcasts.
     */
    public void setUpdateEventTrack(UpdateCallBack callBack) {
        release();
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    String packageName = context.getPackageName();
                    if (action == null) {
                        return;
                    }
                    if (action.equals(packageName + "com.galtenor.open.downloadcomponent.error")) {
                        String error = intent.getStringExtra("error");
                        callBack.onError(error);
                    } else if (action.equals("com.galtenor.open.action.downloadcomponent.progress")) {
                        int progress = intent.getIntExtra("progress", 0);
                        // Either a progress or a size broadcast may arrive first; whichever does
                        // fires onStart, and the other then skips it because the flag is already
                        // false.
                        if (downloadStarted) {
                            callBack.onStart();
                            downloadStarted = false;
                        }
                        callBack.onDownloadProgress(progress);
                    } else if (action.equals(EvenTrackHelper.this.context.getPackageName() + DOWNLOADED_INTENT)) {
                        long downloaded = intent.getLongExtra(DOWNLOADED, 0);
                        long size = intent.getLongExtra(SIZE, 0);
                        if (downloadStarted) {
                            callBack.onStart();
                            downloadStarted = false;
                        }
                        callBack.onDownloadSize(downloaded, size);
                    } else if (action.equals(packageName + ".action.downloadcomponent.extracted")) {
                        int progress = intent.getIntExtra("progress", 0);
                        if (mergeStarted) {
                            callBack.onMergeStart();
                            mergeStarted = false;
                        }
                        callBack.onMergeProgress(progress);
                    }
                }
            };
        }
        // These four actions must stay the same as the strings compared in onReceive; a broadcast
        // whose action is not listed here never reaches the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(context.getPackageName() + "com.galtenor.open.downloadcomponent.error");
        intentFilter.addAction("com.galtenor.open.action.downloadcomponent.progress");
        intentFilter.addAction(context.getPackageName() + DOWNLOADED_INTENT);
        intentFilter.addAction(context.getPackageName() + ".action.downloadcomponent.extracted");
        ReceiverUtil.registerReceiver(context, receiver, intentFilter);
    }

}
