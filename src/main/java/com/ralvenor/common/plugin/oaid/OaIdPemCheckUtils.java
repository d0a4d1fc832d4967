/*
 * Installs the certificate the OAID SDK needs, trying three sources in order and reporting the
 * outcome through CSPemCheckResult. It tries an asset named after the package with a .cert.pem
 * suffix, then a copy cached in the tzsdk_prefs preferences, and finally a certificate fetched
 * from the SDK server, which is cached on success. A static flag remembers a successful InitCert
 * for the life of the process, so later calls skip the asset step.
 */
package com.ralvenor.common.plugin.oaid;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.api.TZApiUrl;
import com.ralvenor.common.base.http.api.TZHttpManager;
import com.ralvenor.common.base.http.client.TZHttpClient;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.common.utils.SharePrefController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OaIdPemCheckUtils {
    private static final String TAG = "OaIdPemCheckUtils";
    /**
     * Assigned only from InitCert results; the cache and network steps assign it again, so a later
     * rejection can turn it back to false.
     */
    private static boolean isCertInit = false;

    public static void initPem(final Context context, final CSPemCheckResult checkResult) {
        // assets文件夹下是否有证书
        String appPackageName = context.getPackageName();
        String assetsCertFileName = appPackageName + ".cert.pem";
        boolean hasAssetsCert = checkAssetsFileExist(context, assetsCertFileName);// has cert
        // Skipped once a certificate is installed; a failed asset install falls through to the
        // cache step instead of returning.
        if (hasAssetsCert && !isCertInit) {
            try {
                Log.e(TAG, "-----use assets pem file");
                String pemCert = loadPemFromAssetFile(context, assetsCertFileName);
                isCertInit = MdidSdkHelper.InitCert(context, pemCert);
            } catch (Error error) {
                error.printStackTrace();
            }
            if (isCertInit) {
                checkResult.pemIsValid(true);
                return;
            }
        }

        // 本地缓存中是否有证书
        String cacheCertFileName = context.getPackageName() + ".cert.pem";
        // The key is the package name plus .cert.pem, the same key that the network step writes
        // to.
        final String localPemCert = SharePrefController.getStringData(
                "tzsdk_prefs",
                context,
                cacheCertFileName,
                "");
        if (!TextUtils.isEmpty(localPemCert)) {
            Log.e(TAG, "-----use cache pem data");

            try {
                isCertInit = MdidSdkHelper.InitCert(context, localPemCert);
            } catch (Error error) {
                error.printStackTrace();
            }
            if (isCertInit) {
                checkResult.pemIsValid(true);
                return;
            } else {
                // A cached certificate that InitCert rejects is overwritten with an empty string,
                // so later calls go straight to the network.
                SharePrefController.putStringData(
                        "tzsdk_prefs",
                        context,
                        context.getPackageName() + ".cert.pem",
                       "");
            }
        }
        // If an earlier call set the flag and the cache is empty, the else branch reports success
        // without a request.
        if (!isCertInit) {    // 请求远端证书
            Log.e(TAG, "-----use network pem data");
            HashMap<String, String> params = new HashMap<>();
            params.put("app_id",        SDKDataConfig.getTzAppid(context));
            params.put("channel_id",    SDKDataConfig.getTzChannelid(context));
            params.put("app_name",      context.getPackageName());

            String app_sign = SDKUtils.getAppSignatureMD5(context);
            // A null or empty signature is sent as an empty string.
            app_sign = !TextUtils.isEmpty(app_sign) ? app_sign : "";
            params.put("app_sign",      app_sign);
            TZHttpManager.getInstance().postRequest(
                    context,
                    SDKUtils.getSDKURL(context) + TZApiUrl.SDK_GET_CERT,
                    params,
                    null,
                    new TZHttpClient.OpenCallBack() {
                        @Override
                        public void onFail(int state, String detail) {
                            checkResult.pemIsValid(false);
                        }

                        @Override
                        public void onSuccess(ResponseData responseData) {
                            // A null response, any other status, unparseable data, an empty
                            // content field or a rejected certificate all end in
                            // pemIsValid(false), so each branch fires exactly one callback.
                            if (null != responseData && responseData.getStatus() == 200) {
                                String data = responseData.getData();


                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    String pemCert = jsonObject.optString("content");

                                    if (!TextUtils.isEmpty(pemCert)) {
                                        try {
                                            isCertInit = MdidSdkHelper.InitCert(context, pemCert);
                                        } catch (Error error) {
                                            error.printStackTrace();
                                        }
                                        if (isCertInit) {
                                            // Stored only after InitCert accepts it, so this step
                                            // never caches a certificate that failed.
                                            SharePrefController.putStringData("tzsdk_prefs", context, context.getPackageName() + ".cert.pem", pemCert);
                                            checkResult.pemIsValid(true);
                                        } else {
                                            checkResult.pemIsValid(false);
                                        }
                                    } else {
                                        checkResult.pemIsValid(false);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    checkResult.pemIsValid(false);
                                }
                            } else {
                                checkResult.pemIsValid(false);
                            }
                        }
                    });
        } else {
            checkResult.pemIsValid(true);
        }
    }


    /**
     * Lists only the top level of assets and matches by substring, so any entry whose name
     * contains the wanted name counts; an IOException reads as not found.
     */
    private static Boolean checkAssetsFileExist(Context context, String assetsFileName) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list("");
            for (String string : names) {
                if (string.contains(assetsFileName)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }


    /**
     * Each line gets a trailing newline, and an IOException returns an empty string, which
     * InitCert then receives.
     */
    static String loadPemFromAssetFile(Context ctx, String pemName) {
        try {
            InputStream is = ctx.getAssets().open(pemName);
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            for (String line; (line = in.readLine()) != null; ) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

    /**
     * Receives the outcome of initPem: true when some certificate source succeeded, false
     * otherwise.
     */
    public interface CSPemCheckResult {
        void pemIsValid(boolean isValid);
    }
}
