/*
 * Exposes the download SDK's static LebianSdk calls as instance methods bound to one context, for
 * callers on any thread. Actions and callback-based queries are posted to the main thread and
 * return at once. Callback results are posted back to the looper of the thread that built the
 * object. Plain getters call LebianSdk directly on the caller's thread and return its value.
 */
package com.galtenor.lbsdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LebianUnitySdk {

    private final Context context;
    private final Handler callbackHandler;
    private final Handler mainHandler;

    public LebianUnitySdk(Context context) {
        this.context = context;
        // Looper.myLooper is null on a thread without a looper, so the constructor must run on a
        // looper thread; callback results are delivered there.
        this.callbackHandler = new Handler(Looper.myLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns before the SDK call runs, because the call is only queued on the main thread.
     */
    public void CloseDownload() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LebianSdk.closeDownload(context);
            }
        });

    }

    public void SetResExtracting(final boolean bExtracting) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LebianSdk.setResExtracting(context, bExtracting);
            }
        });
    }

    public void afterUpdate() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LebianSdk.afterUpdate();
            }
        });
    }

    /**
     * Each result makes two hops: the SDK runs on the main thread, and its result, for example 0,
     * is re-posted to callbackHandler, so the caller's callback runs on the constructing thread.
     */
    public void downloadFullRes(boolean bAsync, final IDownloadFullResCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // bAsync is not declared final, but capturing it is legal because it is never
                // reassigned.
                LebianSdk.downloadFullRes(context, bAsync, new IDownloadFullResCallback() {
                    @Override
                    public void onDownloadResult(final int result) {
                        callbackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onDownloadResult(result);
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Runs synchronously on whatever thread calls it, unlike the posted methods, so its thread is
     * whichever thread the caller is on.
     */
    public long getCurrentDlSize() {
        return LebianSdk.getCurrentDlSize(context);
    }

    public void getDownloadProportion(final IDownloadProportionCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LebianSdk.getDownloadProportion(context, new IDownloadProportionCallback() {
                    @Override
                    public void onDownloadProportion(final int result) {
                        callbackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onDownloadProportion(result);
                            }
                        });
                    }
                });
            }
        });

    }

    public int getDownloadStatus() {
        return LebianSdk.getDownloadStatus();
    }

    public String getNewResPath() {
        return LebianSdk.getNewResPath(context);
    }

    public String getResCachePath() {
        return LebianSdk.getResCachePath(context);
    }

    public long getTotalSize(boolean bAsync) {
        return LebianSdk.getTotalSize(context, bAsync);
    }

    public boolean isDownloadFinished() {
        return LebianSdk.isDownloadFinished(context);
    }

    public boolean isSmallPkg() {
        return LebianSdk.isSmallPkg(context);
    }

    public boolean isTwloadFinished() {
        return LebianSdk.isTwloadFinished(context);
    }

    public void openDownload() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LebianSdk.openDownload(context);
            }
        });

    }

    /**
     * str is handed to LebianSdk after the wrapping callback, matching the SDK method's argument
     * order.
     */
    public void queryUpdate(String str, final IQueryUpdateCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LebianSdk.queryUpdate(context, new IQueryUpdateCallback() {
                    @Override
                    public void onUpdateResult(final int result) {
                        callbackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onUpdateResult(result);
                            }
                        });
                    }
                }, str);
            }
        });

    }

    public void setPrivacyChecked() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The cast assumes the application context is an Application instance, which is
                // what getApplicationContext normally returns in an app process.
                LebianSdk.setPrivacyChecked((Application)context.getApplicationContext());
            }
        });
    }

    public void showFirstDialog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LebianSdk.showFirstDialog(context);
            }
        });
    }

    /**
     * Runs synchronously, because the int result is returned directly to the caller.
     */
    public int singleFileDownload(String str) {
        return LebianSdk.singleFileDownload(context, str);
    }

    /**
     * Queued on the main thread like the other actions; nothing is reported back.
     */
    public void twiceLoad() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LebianSdk.twiceLoad(context);
            }
        });
    }

}
