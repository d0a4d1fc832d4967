/*
 * Asks Android for runtime permissions one at a time, showing a tips dialog before each system
 * prompt, and reports the outcome of the whole round through one callback. onRequestRunPermission
 * resets the round and posts onRunPermission to the main thread. That method merges the SDK's
 * configured permissions into the list, queues those not yet granted and requests the head of the
 * queue. The host activity must forward its results to onRequestPermissionsResult, which records
 * the answer, drops the head and either requests the next entry or finishes. Round state lives in
 * fields of the shared instance.
 */
package com.ralvenor.channel.ralvenor.module.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralvenor.channel.ralvenor.callback.TzCallback;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.SDKUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class PermissionManager {

    public static final PermissionManager instance = new PermissionManager();
    private TzCallback<String> mCallback;
    /**
     * Tags this manager's system requests; results with any other code are handled as belonging to
     * someone else.
     */
    private int myRequestCode = 3809;
    private List<String> requesPermissionLists = new ArrayList<>();
    /**
     * Queue of permissions still to ask for. The head is the one currently requested, and entries
     * are removed only when a matching result arrives.
     */
    private List<String> permissionLists = new ArrayList<>();
    /**
     * True while a request from this manager is awaiting its result; it is used to restart the
     * queue when a foreign result arrives.
     */
    private boolean isRunRequestPermission = false;
    private PermissionTipsDialog permissionTipsDialog;


    public static PermissionManager getInstance() {
        return instance;
    }

    private void showLog(String msg) {
        LogUtils.w("PermissionManager " + msg);
    }

    private List<String> mPermissions = new ArrayList<String>();
    /**
     * The two-argument onRequestRunPermission does not reset this, so a value set by an earlier
     * forced call carries over.
     */
    private boolean isForce = false;
    // 本轮申请中已授权的手机信息、存储权限，及是否有权限被拒绝
    private List<String> grantedLists = new ArrayList<>();
    /**
     * Set when any answer in the round is a refusal or an empty result; it only matters when
     * isForce is true.
     */
    private boolean isDenied = false;

    public void onRequestRunPermission(final Activity activity, boolean isForce, TzCallback<String> callback) {
        this.isForce = isForce;
        onRequestRunPermission(activity, callback);
    }

    public void onRequestRunPermission(final Activity activity, final TzCallback<String> callback) {
        // onRunPermission receives this fresh empty list below, so the permissions requested come
        // from the SDK configuration alone.
        mPermissions = new ArrayList<>();
        grantedLists = new ArrayList<>();
        isDenied = false;
        mCallback = callback;
        // Created once with the first activity passed in and reused for later rounds.
        if (permissionTipsDialog == null) {
            permissionTipsDialog = new PermissionTipsDialog(activity);
        }
        // 延时100毫秒后在主线程申请权限
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions are caught and only logged, so if this throws, the callback may
                    // never be called.
                    onRunPermission(activity, mPermissions, callback);
                } catch (Throwable e) {
                    LogUtils.w("PermissionManager " + e);
                }
            }
        }, 100);
    }

    /**
     * 1、判断手机版本为 6.0（API 23）以前版本
     * 2、判断游戏包的targetSDKversion是否小于23
     * 3、合并游戏包与SDK配置的权限，筛出未授权的权限
     * 4、逐个申请权限，申请前先弹出权限提示弹窗
     * 5、申请权限结果回调
     */
    public void onRunPermission(Activity activity, List<String> requesPermissionList, TzCallback<String> requestListener) {
        showLog("PermissionManager onRequestRunPermission start , targetSdkVersion = " + activity.getApplicationInfo().targetSdkVersion);
        // 大于23才走申请权限流程
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            showLog("PermissionManager Device API < 23 , onRequestRunPermission Success");
            if (requestListener != null) {
                requestListener.onSuccess("");
            }
            return;
        }
        /*
         * targetSdkVersion小于23走默认流程
         */
        int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
        if (targetSdkVersion < Build.VERSION_CODES.M) {
            showLog("PermissionManager SDK API < 23 , onRequestRunPermission Success");
            if (requestListener != null) {
                requestListener.onSuccess("");
            }
            return;
        }

        // 判断游戏包是否设置权限
        if (requesPermissionList == null || requesPermissionList.size() <= 0) {
            showLog("PermissionManager onRequestRunPermission , game permissions is null or size is 0");
            requesPermissionList = new ArrayList<>();
        }

        try {
            String tzppPermission = SDKUtils.getPermissionConfig(activity);
            showLog("PermissionManager , SDK Permission : " + tzppPermission);
            // Config entries are appended to the passed list only if they are absent. A parse
            // error is logged, and the round goes on with whatever was merged.
            JSONArray jarray = new JSONArray(tzppPermission);
            for (int i = 0; i < jarray.length(); i++) {
                if (!requesPermissionList.contains(jarray.get(i).toString()))
                    requesPermissionList.add(jarray.get(i).toString());
            }
        } catch (Throwable e) {
            LogUtils.w("" + e);
        }

        mCallback = requestListener;
        requesPermissionLists = requesPermissionList;
        showLog("PermissionManager onRequestRunPermission , requesPermissionLists : " + requesPermissionLists.toString());
        for (String permission : requesPermissionList) {
            // Only ungranted permissions are queued, and an entry already in the queue is not
            // added twice.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                if (!permissionLists.contains(permission)) {
                    permissionLists.add(permission);
                }
            }
        }
        if (permissionLists.size() > 0) {
            isRunRequestPermission = true;
            showLog("PermissionManager 申请权限 ： " + permissionLists.get(0));
            permissionTipsDialog.show(permissionLists.get(0));
            // Only the head is requested; the rest wait until its result comes back through
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{permissionLists.get(0)}, myRequestCode);
        } else {
            if (requestListener != null) {
                requestListener.onSuccess("success");
            }
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        showLog("PermissionManager onRequestPermissionsResult start, requestCode : " + requestCode + " , permissions : " + Arrays.toString(permissions) + " , grantResults : " + Arrays.toString(grantResults));
        if (permissionTipsDialog != null && permissionTipsDialog.isShowing()) {
            permissionTipsDialog.dismiss();
        }
        if (requestCode == myRequestCode) {
            if (!permissionLists.isEmpty()) {
                // 已授权的手机信息、存储权限（本轮申请累计）；结果为空即申请被中断，按拒绝处理
                List<String> permissionList = grantedLists;
                isDenied = isDenied || grantResults.length == 0;
                for (int i = 0; i < grantResults.length; i++) {
                    // 只判断READ_PHONE_STATE和存储权限是否已授权
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isDenied = true;
                        continue;
                    }
                    if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])
                            || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])
                            || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                        permissionList.add(permissions[i]);
                    }
                }
                isRunRequestPermission = false;
                permissionLists.remove(0);
                if (permissionLists.size() > 0) {
                    isRunRequestPermission = true;
                    showLog("PermissionManager 申请权限下一个 ： " + permissionLists.get(0));
                    permissionTipsDialog.show(permissionLists.get(0));
                    ActivityCompat.requestPermissions(activity, new String[]{permissionLists.get(0)}, myRequestCode);
                } else {
                    // Fails whenever no phone state or storage permission was granted in the
                    // round, even if every other request succeeded; for example, a queue of only
                    // CAMERA that is granted still ends in onFail(-1).
                    if (permissionList.isEmpty()) {
                        showLog("PermissionManager onRequestPermissionsResult Success");
                        if (mCallback != null) {
                            mCallback.onFail(-1, "申请失败");
                        }
                    } else {
                        if (mCallback != null) {
                            // For example, with a queue of CAMERA then READ_PHONE_STATE, a refused
                            // camera and a granted phone permission give isDenied true and one
                            // grant, so a forced round fails and a normal one succeeds.
                            if (isForce && isDenied) {
                                mCallback.onFail(-1, "申请失败");
                            } else {
                                mCallback.onSuccess("success");
                            }
                        }
                    }
                }
            }
        } else {
            showLog("PermissionManager onRequestPermissionsResult Fail, requestCode is not com.tzsdk.sdk requestCode");
            // A foreign result while one of ours is pending restarts the round from the stored
            // list, re-queuing what is still ungranted and asking for the head again.
            if (isRunRequestPermission) {
                showLog("PermissionManager no com.tzsdk.sdk requestCode, repeat onRequestRunPermission");
                onRunPermission(activity, requesPermissionLists, mCallback);
            }
        }
    }
}
