/*
 * Keeps login settings in the preference file "tzsdk_prefs", using static helpers inherited from
 * SharePrefController. It stores a saved account list, an auto-login flag, and an agreement flag
 * and time for each account. Each getter supplies its own default when nothing has been stored.
 */
package com.ralvenor.channel.ralvenor.module;

import android.content.Context;

import com.ralvenor.common.utils.SharePrefController;

public class GameSDKDataConfig extends SharePrefController {

    public static String TZ_ACCOUNT_LIST = "TZ_ACCOUNT_LIST";
    public static String IS_AUTO_LOGIN = "IS_AUTO_LOGIN";
    public static String IS_AGREEMENT = "IS_AGREEMENT";
    public static String AGREEMENT_TIME = "AGREEMENT_TIME";



    /**
     * Yields an empty string when no list has been saved yet.
     */
    public static String getAccountList(Context context) {
        return GameSDKDataConfig.getStringData("tzsdk_prefs", context, TZ_ACCOUNT_LIST, "");
    }

    public static void setAccountList(Context context, String accountList) {
        GameSDKDataConfig.putStringData("tzsdk_prefs", context, TZ_ACCOUNT_LIST, accountList);
    }

    /**
     * Auto-login is off until it has been set explicitly.
     */
    public static boolean getIsAutoLogin(Context context) {
        return GameSDKDataConfig.getBooleanData("tzsdk_prefs", context, IS_AUTO_LOGIN, false);
    }

    public static void setIsAutoLogin(Context context, boolean isAutoLogin) {
        GameSDKDataConfig.putBooleanData("tzsdk_prefs", context, IS_AUTO_LOGIN, isAutoLogin);
    }


    /**
     * The key is the base key with the account appended, so account "u1" reads "IS_AGREEMENTu1"
     * and a null account reads "IS_AGREEMENTnull"; an unset key gives false.
     */
    public static boolean getIsAgreement(Context context, String account) {
        return GameSDKDataConfig.getBooleanData("tzsdk_prefs", context, IS_AGREEMENT + account, false);
    }

    public static void setIsAgreement(Context context, String account, boolean flag) {
        GameSDKDataConfig.putBooleanData("tzsdk_prefs", context, IS_AGREEMENT + account, flag);
    }


    /**
     * Yields 0 when no time has been stored for that account, using the same key scheme as the
     * agreement flag.
     */
    public static long getAgreementTime(Context context, String account) {
        return GameSDKDataConfig.getLongData("tzsdk_prefs", context, AGREEMENT_TIME + account, 0);
    }

    public static void setAgreementTime(Context context, String account, long agreementTime) {
        GameSDKDataConfig.putLongData("tzsdk_prefs", context, AGREEMENT_TIME + account, agreementTime);
    }

}
