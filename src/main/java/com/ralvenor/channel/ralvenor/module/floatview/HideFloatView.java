/*
 * Bottom strip that acts as the drop target for hiding the floating ball while it is dragged.
 * getInstance keeps one shared instance, and building it adds it to the window manager at once,
 * invisible. show makes it visible and status swaps the icon state and prompt text. Hiding removes
 * it from the window and clears the instance, so the next getInstance attaches a fresh strip.
 */
package com.ralvenor.channel.ralvenor.module.floatview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.channel.ralvenor.utils.SpanUtil;
import com.ralvenor.common.utils.LayoutUtil;

public class HideFloatView extends LinearLayout implements IBttomViewStatus {

    private ImageView tvImageView;
    private TextView tvTextView;
    protected WindowManager.LayoutParams floatLayoutParams;
    protected WindowManager mWindowManager;
    private Context pluginContext;



    /**
     * Cleared by hideBottomDeleteView and setNull, after which getInstance builds and attaches a
     * new view.
     */
    private static HideFloatView hideFloatView = null;
    private static final Object LOCK = new Object();

    public static HideFloatView getInstance(Context context) {
        if (hideFloatView == null) {
            synchronized (LOCK) {
                if (hideFloatView == null) {
                    hideFloatView = new HideFloatView(context);
                }
            }
        }
        return hideFloatView;
    }


    /**
     * Constructing one already adds a window, because init is called here.
     */
    public HideFloatView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LayoutUtil.getIdByName("tzsdk_view_bottom_delete", "layout", context), this);
        tvImageView = findViewById(LayoutUtil.getIdByName("iv_status", "id", context));
        tvTextView = findViewById(LayoutUtil.getIdByName("tv_status", "id", context));
        init();
    }


    public void init() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        // Only the flags and pixel format given here survive; gravity, type, width and height are
        // all overwritten below.
        floatLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 1000, 0x00000228, PixelFormat.RGBA_8888);
        floatLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        floatLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;

        // Full width and 80 dp tall, pinned to the bottom of the screen.
        floatLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        floatLayoutParams.height = SDKUtils.dp2px(getContext(), 80);
        floatLayoutParams.gravity = Gravity.BOTTOM;
        mWindowManager.addView(HideFloatView.this, floatLayoutParams);
        // Attached but hidden until showBottomDeleteView.
        setVisibility(View.INVISIBLE);
    }


    public void setStatus(boolean isDelete) {
        // The icon's selected state and the prompt both follow isDelete: the orange release prompt
        // when true, the white drag prompt otherwise, both at 15 dp.
        tvImageView.setSelected(isDelete);
        int FONT_SIZE = SDKUtils.dp2px(getContext(), 15);

        if (isDelete) {
            tvTextView.setText(SpanUtil.getFontString("释放隐藏", FONT_SIZE, Color.parseColor("#fff57900")));
        } else {
            tvTextView.setText(SpanUtil.getFontString("拖动到此处隐藏", FONT_SIZE, Color.WHITE));
        }
    }

    public void showBottomDeleteView() {
        if (!isAttachedToWindow()) {
            return;
        }
        if (this.getVisibility() == View.VISIBLE) {
            return;
        }
        this.setVisibility(VISIBLE);
        update();
    }

    public void hideBottomDeleteView() {
        if (isAttachedToWindow()) {
            // An already invisible strip returns here, so it stays attached and the shared
            // instance is kept.
            if (this.getVisibility() == View.INVISIBLE) {
                return;
            }
            setVisibility(View.INVISIBLE);
            update();
            try {
                mWindowManager.removeView(HideFloatView.this);
            } catch (Exception e) {
                Log.e("HideFloatView", "remove view exception: " + e.getMessage());
            }
            // This view is now off the window, so the next getInstance must build a new one.
            hideFloatView = null;
        }else {
            Log.e("HideFloatView", "not attached to window");
        }

    }

    /**
     * 更新View
     */
    public void update() {
        // updateViewLayout only applies to an attached view, hence both guards.
        if (!isAttachedToWindow()) {
            return;
        }
        if (mWindowManager == null || floatLayoutParams == null) {
            return;
        }
        mWindowManager.updateViewLayout(this, floatLayoutParams);
    }


    @Override
    public void hide() {
        hideBottomDeleteView();
    }

    @Override
    public void show() {
        showBottomDeleteView();
    }

    @Override
    public void status(boolean isDelete) {
        setStatus(isDelete);
    }


    /**
     * Drops the shared instance without touching the window; RoundView.removeSmallWindow removes
     * the view itself before calling this.
     */
    public void setNull() {
        hideFloatView = null;
    }


}
