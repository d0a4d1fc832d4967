/*
 * Callback contract for a login attempt: success with a result bundle, cancellation, or failure
 * with a code and message.
 */
package com.ralvenor.channel.ralvenor.plugin.alilogin;

import android.os.Bundle;

public interface IALiLoginListener {
    void onSuccess(Bundle bundle);

    void onCancel();

    void onFail(int state, String msg);
}
