/*
 * Abstract base activity that sets up a keep-screen-on window, inflates the subclass layout from
 * getLayoutId and then calls initViews, so subclasses must return a valid layout id and can look
 * up views inside initViews. Every lifecycle, new-intent, activity-result and permission-result
 * callback is passed on to the TZGamePlatform singleton after the framework call. System bars are
 * hidden on each resume, and keyboardListener can toggle them with the soft keyboard while asking
 * AndroidBug5497Workaround2 to resize the content. The back key opens the platform's exit dialog
 * when it has one, otherwise a local confirm dialog that finishes the activity.
 */
package com.ralvenor.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralvenor.platform.utils.AndroidBug5497Workaround2;
import com.ralvenor.platform.widget.KeyboardStateObserver;
import com.ralvenor.tzlibrary.View.MyBridgeWebView;

public abstract class BaseActivity extends  Activity {
    /**
     * Not assigned in this class; MainActivity sets it in initViews.
     */
    protected ImageView loadIng;
    /**
     * Stays 0 until MainActivity's ISBangs callback stores the reported notch height.
     */
    protected int notch_height=0;
    public int scrHeight = 0;

    public static final int REQUEST_CODE_PERMISSIONS_REQUEST = 99;

    /**
     * Static, so one web view reference is shared by all instances; MainActivity assigns it in
     * initViews and sets it back to null in destroyWebView.
     */
    public static MyBridgeWebView myWebview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Removes the window background drawable, so nothing is painted behind the content layout.
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be inflated before initViews runs, or the subclass's findViewById calls
        // would return null.
        setContentView(getLayoutId());
        //处理刘海屏
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android 9 and later, only when the secure setting display_notch_status reads 0 (a
            // missing setting also yields the default 0) does the window go fullscreen and lay out
            // into the short-edge cutout area.
            if(Settings.Secure.getInt(getContentResolver(), "display_notch_status", 0) == 0) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }
        initViews();
    }

    /**
     * 以下是隐藏虚拟按键的代码,虚拟按键放在手机以外的地方
     */
    @SuppressLint("NewApi")
    protected void hideBottomUIMenu() {
        // Sticky immersive mode: the status and navigation bars are hidden and come back only
        // briefly after a swipe from the edge.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    protected void showMenu() {
        // Clearing all system UI flags makes the status and navigation bars visible again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_VISIBLE);
    }

    protected void keyboardListener() {
        // Bars are shown while the soft keyboard is open and hidden again when it closes; both
        // changes also ask the workaround to recompute the content height. Call this only after
        // the content view exists.
        KeyboardStateObserver.getKeyboardStateObserver(this).
                setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                    @Override
                    public void onKeyboardShow() {
                        showMenu();
                        AndroidBug5497Workaround2.getInstance(BaseActivity.this).possiblyResizeChildOfContent();
                    }

                    @Override
                    public void onKeyboardHide() {
                        hideBottomUIMenu();
                        AndroidBug5497Workaround2.getInstance(BaseActivity.this).possiblyResizeChildOfContent();
                    }
                });
    }
    public abstract int getLayoutId();

    public abstract void initViews();

    /**
     * Returns true when this same view was passed in less than 500 ms ago, using a view tag as the
     * timestamp store; the first call for a view returns false. Example: calls at 0 ms, 300 ms and
     * 900 ms return false, true (300 < 500) and false (900 - 300 = 600).
     */
    protected boolean isFastMultiClick(View v) {
        if (v == null) {
            return false;
        }

        final int FAST_CLICK_DELAY_TIME=500;

        long lastClickTime = 0;
        boolean flag;
        Object tag = v.getTag(R.id.view_fast_multi_click);
        // The timestamp is refreshed before the comparison, so a rejected call also restarts the
        // 500 ms window.
        v.setTag(R.id.view_fast_multi_click, System.currentTimeMillis());
        if (tag == null) {
            flag = false;
        } else {
            lastClickTime = (long) tag;
            flag = System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME;
        }
        return flag;
    }

    @Override
    public void onStart() {
        super.onStart();
        TZGamePlatform.getInstance().onStart(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        TZGamePlatform.getInstance().onRestart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TZGamePlatform.getInstance().onResume(this);
        // Any exception from changing the UI flags is swallowed so it cannot interrupt resume.
        try {
            hideBottomUIMenu();
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TZGamePlatform.getInstance().onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TZGamePlatform.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The workaround instance tied to this activity is released before the platform hears of
        // the destroy.
        AndroidBug5497Workaround2.release(this);
        TZGamePlatform.getInstance().onDestroy(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TZGamePlatform.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TZGamePlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TZGamePlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only the back key is handled; false is returned for every key, including back.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下键盘上返回按钮
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (TZGamePlatform.getInstance().hasExitGameDialog()) {
                TZGamePlatform.getInstance().showExitGameDialog(this);
            } else {
                // Fallback confirm dialog: the negative button just closes it, the positive one
                // dismisses it and finishes the activity.
                new AlertDialog.Builder(this).setTitle("提示")
                        .setMessage("是否退出游戏？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create().show();
            }
        }
        return false;
    }
}
