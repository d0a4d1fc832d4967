/*
 * Saves and reads the account list as one string in the preference file named by
 * SDKBaseConstant.TZ_PREFS, through the inherited string helpers.
 */
package com.ralvenor.common.channel;

import android.content.Context;

import com.ralvenor.common.base.config.SDKBaseConstant;
import com.ralvenor.common.utils.SharePrefController;

public class GameSDKDataConfig extends SharePrefController {

    public static String TZ_ACCOUNT_LIST = "TZ_ACCOUNT_LIST";
    public static String IS_AUTO_LOGIN = "IS_AUTO_LOGIN";

    public static String IS_AGREEMENT = "IS_AGREEMENT";
    public static String AGREEMENT_TIME = "AGREEMENT_TIME";

    /**
     * Overwrites any list saved before under this key.
     */
    public static void setAccountList(Context activity, String accountList) {
        putStringData(SDKBaseConstant.TZ_PREFS, activity, TZ_ACCOUNT_LIST, accountList);
    }

    /**
     * Returns an empty string when no list has been saved yet.
     */
    public static String getAccountList(Context activity) {
        return getStringData(SDKBaseConstant.TZ_PREFS, activity, TZ_ACCOUNT_LIST, "");
    }
}
