/*
 * Rejects null or empty OAIDs, values starting with eight zeros, and the text "null" in any letter
 * case.
 */
package com.ralvenor.common.plugin.oaid;

import android.text.TextUtils;

public class OaIdUtil {
    public static boolean isValidOaid(String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            return false;
        }
        String oaid0 = "00000000";
        return !oaid.startsWith(oaid0) && !"null".equalsIgnoreCase(oaid);
    }
}
