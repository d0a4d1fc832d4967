/*
 * Forwards an Intent to a content provider whose authority comes from the current process, through
 * a ContentProviderClient acquired on demand. getInstance builds one shared AssistClient, and its
 * send method wraps the intent in a Bundle and calls the provider's send method through
 * ProviderClient. ProviderClient acquires the underlying client with retries and drops it after
 * each send, so every send acquires a fresh client.
 */
package com.galtenor.lbsdk.assist;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.AndroidRuntimeException;

import com.galtenor.lbsdk.ProcessUtil;
import com.galtenor.lbsdk.provider.ProviderClientHook;
import com.galtenor.lbsdk.log.LogUtil;
import com.galtenor.lbsdk.preferences.provider.LBContentProvider;

public class AssistClient {

    /**
     * Set from the context given to the first getInstance call, and used in the provider
     * authority.
     */
    public static String processName = null;
    private static AssistClient instance = null;
    private ProviderClient provider;


    private AssistClient(Context ctx) {
        processName = ProcessUtil.getProcessName(ctx);
        // The authority is the package name, a colon, then the process name, so each process
        // addresses a provider of its own.
        String authority = ctx.getPackageName() + ":" + processName;

        provider = new ProviderClient(ctx, authority);
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static AssistClient getInstance(Context ctx) {
        synchronized (AssistClient.class) {
            if (instance == null) {
                instance = new AssistClient(ctx);
            }
        }
        return instance;
    }

    public boolean send(Intent intent) {

        Bundle arg = new Bundle();
        arg.putParcelable("intent", intent);
        // Locking on this makes sends run one at a time, so one send's release cannot drop the
        // client another send is still using.
        synchronized (this) {
            try {
                provider.call(LBContentProvider.SEND_METHOD, null, arg);
                // release nulls the client, so the second release in finally does nothing, and the
                // next send acquires a new client.
                provider.release();
                return true;
            } catch (Exception ex) {
                // Any failure is printed and reported as false instead of thrown, including the
                // unsupported-call error raised when no client could be acquired.
                ex.printStackTrace();
                return false;
            } finally {
                provider.release();
            }
        }
    }

    /**
     * Owns at most one ContentProviderClient for a fixed authority; obtainClient, call and release
     * share it under the instance lock.
     */
    public static class ProviderClient {
        private final Context context;
        private final String authority;
        private ContentProviderClient client = null;

        public ProviderClient(Context context, String authority) {

            if (context == null)
                throw new IllegalArgumentException("context == null");

            this.context = context;
            this.authority = authority;
        }

        //获取ContentProviderClient
        private ContentProviderClient obtainClient() {

            // With no authority no URI can be built, so call then fails with the unsupported-call
            // error.
            if (authority == null)
                return null;

            LogUtil.debug("LBAssistCall", "getProviderClient: provider %s, client %s", authority,
                client);

            synchronized (this) {
                if (client == null) {
                    Uri uri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + authority);
                    // retry starts at 5 and is decremented after each failure, so attempts run at
                    // retry 5, 4, 3, 2, 1 and 0 and stop when it reaches -1; each failed attempt
                    // sleeps 200 ms, about 1.2 s in the worst case.
                    int retry = 5;
                    ContentProviderClient tClient;
                    do {
                        //当无ContentProviderClient时,尝试获取最多6次
                        tClient = context.getContentResolver().acquireContentProviderClient(uri);
                        if (tClient == null) {
                            LogUtil.warn("LBAssistCall", "acquireContentProviderClient failed, " +
                                "retry = %s", retry);
                            try {
                                Thread.sleep(200);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    while (tClient == null && --retry >= 0);

                    // A null result is stored as is, so the next call tries again from scratch.
                    client = tClient;
                }
            }
            return client;
        }

        /**
         * 调用ContentProvideClient中的call方法
         */
        public Bundle call(String method, String stringArg, Bundle extras)
            throws RemoteException {

            // A null client here means acquisition failed after every retry.
            ContentProviderClient client = obtainClient();

            if (client == null) {
                throw new AndroidRuntimeException("Call is not supported !!");
            }

            try {
                return ProviderClientHook.call(client, method, stringArg, extras);
            } catch (Exception ex) {
                // Logs and then rethrows the same exception, so callers such as send still see the
                // failure.
                LogUtil.error("LBAssistCall", "Provider call failure !", ex);
                throw ex;
            }
        }

        /**
         * 释放ContentProviderClient
         */
        public void release() {
            // A second call does nothing, because the field is nulled after the first release.
            synchronized (this) {
                if (client != null) {
                    client.release();
                    client = null;
                }
            }
        }
    }
}
