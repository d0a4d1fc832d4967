/*
 * Base for translucent full-screen dialogs that hide the status and navigation bars and ignore the
 * back key. On Android P and later, the constructor lets the window draw into display-cutout short
 * edges. onStart applies the immersive flags and re-applies them on every system UI visibility
 * change. onWindowFocusChanged re-applies them on regaining focus, so bars shown by the system are
 * hidden again.
 */
package com.ralvenor.channel.ralvenor.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 描述：全屏dialog，顶部状态栏和底部导航栏都不显示，半透明
 */
public abstract class BaseDialog extends Dialog {
    /**
     * Lays content out behind the bars, hides both bars and uses sticky immersive mode, so a swipe
     * reveals them only briefly.
     */
    private final int uiFlag19 = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    /**
     * The owner activity, kept for subclasses to inflate layouts with.
     */
    public Context tzContext;

    public BaseDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.setOwnerActivity(context);
        tzContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode
                    = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            this.getWindow().setAttributes(lp);
        }
    }

    public BaseDialog(Activity context) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

    }

    @Override
    public void onStart() {
        super.onStart();

        final Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(uiFlag19);


        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                window.getDecorView().setSystemUiVisibility(uiFlag19);
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(uiFlag19);
        }
    }

    /**
     * The empty body swallows the back key, so the dialog must be closed in code.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
