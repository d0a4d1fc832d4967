/*
 * Keeps one floating button on the game window after login, tucks it half past the screen edge,
 * and turns a tap into a popup dialog. show and dmiss flip the static isShowFloatButton flag, then
 * post showFloat or dismissFloat to the UI thread. The window manager, view, layout params and
 * touch coordinates are inherited BaseFloatView state. Touches, clicks and timed steps all go
 * through popupHandler: message 0 schedules the edge tuck, 1 slides the button back, and 2 opens
 * FloatDialog and removes the button, so the button and dialog are not on screen together.
 */
package com.ralvenor.channel.ralvenor.module.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.ralvenor.channel.ralvenor.base.config.LogAction;
import com.ralvenor.channel.ralvenor.base.http.api.TZHttpManager;
import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

public class FloatViewManager extends BaseFloatView {
    private ObjectAnimator translateAnimation = null;
    private ObjectAnimator translateAnimationShow = null;
    /**
     * Set when message 0 schedules the tuck, so the next touch sends message 1 to bring the button
     * back; message 1 and the touch handler reset it.
     */
    public boolean isHideButton = false;
    private AnimatorSet animatorSet;
    private AnimatorSet animatorSetShow;
    private FloatDialog floatDialog;
    public static FloatViewManager instance = null;
    /**
     * Monitor for the double-checked creation in getInstance; its contents are never read.
     */
    public static byte[] lock = new byte[0];
    /**
     * True from the moment show decides to add the button until dmiss; popupHandler drops every
     * message while it is false, so pending tucks and dialog openings die with a dismiss.
     */
    public static boolean isShowFloatButton = false;

    /**
     * After destroy sets instance to null, the next call builds a new manager with no dialog or
     * context.
     */
    public static FloatViewManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FloatViewManager();
                }
            }
        }
        return instance;
    }



    /**
     * Returns without adding anything when the float feature is off, the user is not logged in, or
     * the dialog is showing. The flag is set before posting, so a second show before showFloat
     * runs does not add the view twice.
     */
    public void show(Activity context) {
        mContext = context;
        // A dialog that is not on screen is replaced by one bound to this activity; a showing
        // dialog is kept, and the check below then returns.
        if (floatDialog == null || !floatDialog.isShowing()) floatDialog = new FloatDialog(context);
        if (!Global.getInstance().isXfqOpen()) {
            return;
        }
        if (!Global.getInstance().isLogin() || floatDialog.isShowing()) {
            return;
        }
        if (!isShowFloatButton) {
            isShowFloatButton = true;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFloat();
                }
            });
        }
    }

    /**
     * Needs the context, window manager and view left by an earlier showFloat; otherwise it does
     * nothing and the flag keeps its value.
     */
    public void dmiss() {
        if (mContext == null || wManager == null || FloatView == null) {
            return;
        }
        if (isShowFloatButton) {
            // Clearing the flag before the posted removal runs makes any queued popupHandler
            // message return at once.
            isShowFloatButton = false;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissFloat();
                }
            });
        }
    }


    /**
     * dmiss runs while instance is still set, so the button is removed before the singleton is
     * dropped.
     */
    public void destroy() {
        dmiss();
        floatDialog = null;
        instance = null;
    }


    private void showFloat() {
        getScreenSize();
        initFloat();
        initFloatView();
        if (mContext != null && wManager != null && FloatView != null) {
            FloatView.setOnTouchListener(new TouchListener());
            FloatView.setOnClickListener(floatviewListener);
            wManager.addView(FloatView, wmParams);
            // Starts the first tuck; the animator waits another 3000 ms, so an untouched button
            // begins moving about 3.1 s after it appears.
            popupHandler.sendEmptyMessageDelayed(0, 100);
        }
    }

    /**
     * The animator is cancelled first so it stops driving a view that is leaving the window; a
     * removeView failure is printed and swallowed.
     */
    private void dismissFloat() {
        try {
            if (animatorSet != null)
                animatorSet.cancel();
            wManager.removeView(FloatView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Runs from message 2 and needs the same view state as dmiss, so it does nothing if the button
     * was never shown.
     */
    protected void PullWindow() {
        if (mContext == null || FloatView == null || wManager == null || wmParams == null) {
            return;
        }
        if (floatDialog == null) {
            floatDialog = new FloatDialog((Activity) mContext);
        }
        if (!floatDialog.isShowing()) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    floatDialog.show();
                }
            });
        }
        // The button goes away as the dialog opens; show refuses to re-add it while the dialog is
        // showing.
        dmiss();
    }


    class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (animatorSet != null) {
                        animatorSet.cancel();
                    }
                    // The finger's offset inside the button and the down point are kept apart from
                    // the current point so isTouchClick can compare them.
                    xInView = event.getX();
                    yInView = event.getY();
                    xDownInScreen = event.getRawX();
                    // Raw Y is shifted by the status bar height so both points use the window's
                    // coordinate space.
                    yDownInScreen = event.getRawY() - getStatusBarHeight();
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY() - getStatusBarHeight();
                    // A tucked button slides back 100 ms after it is touched.
                    if (isHideButton) {
                        popupHandler.sendEmptyMessageDelayed(1, 100);
                        isHideButton = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isHideButton) {
                        popupHandler.sendEmptyMessageDelayed(1, 100);
                        isHideButton = false;
                    }
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY() - getStatusBarHeight();
                    // Movement that still counts as a click leaves the button in place.
                    if (!isTouchClick(v)) {
                        updateViewPosition();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    getScreenSize();
                    if (isTouchClick(v)) {
                        FloatView.performClick();
                    } else {
                        popupHandler.sendEmptyMessageDelayed(0, 100);
                        // A drag snaps to the side isRightFloat picks: screenWidth plus the button
                        // width on the right, 0 on the left, and a new tuck is queued above.
                        if (isRightFloat()) {
                            xInScreen = screenWidth + FloatView.getWidth();
                        } else {
                            xInScreen = 0;
                        }
                        updateViewPosition();
                    }
                    break;
            }
            return true;
        }
    }


    View.OnClickListener floatviewListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // isQuickClick filters rapid repeat taps before logging; an accepted tap queues a tuck
            // at 100 ms and the dialog at 200 ms.
            if (v == FloatView) {
                if (isQuickClick())
                    return;
                TZHttpManager.getInstance().sdkLog(TZGamePlatform.getInstance().getAppContext(), LogAction.CLICK_FLOAT_BUTTON, "");
                popupHandler.sendEmptyMessageDelayed(0, 100);
                popupHandler.sendEmptyMessageDelayed(2, 200);
            }
        }
    };


    /**
     * The no-argument Handler runs messages on the looper of the thread that constructs the
     * manager.
     */
    private final Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (!isShowFloatButton) {
                return;
            }
            switch (msg.what) {
                case 0:
                    if (mContext != null && FloatView != null && wManager != null && wmParams != null) {
                        // Right side slides to plus half the measured width, left side to minus
                        // half: a 120-pixel button ends 60 pixels past the edge, and integer
                        // division makes 121 give 60 too.
                        if (isRightFloat()) {
                            translateAnimation = ObjectAnimator.ofFloat(FloatView, "translationX", new float[]{0.0F, FloatView.getMeasuredWidth() / 2});
                            wmParams.x = screenWidth;
                        } else {
                            translateAnimation = ObjectAnimator.ofFloat(FloatView, "translationX", new float[]{0.0F, -FloatView.getMeasuredWidth() / 2});
                            wmParams.x = 0;
                        }
                        // Only one tuck animation lives at a time; a started one is cancelled
                        // before it is replaced.
                        if (animatorSet != null && animatorSet.isStarted()) {
                            animatorSet.cancel();
                        }
                        animatorSet = new AnimatorSet();
                        animatorSet.setTarget(FloatView);
                        animatorSet.playTogether(translateAnimation);
                        animatorSet.setDuration(200);
                        animatorSet.setStartDelay(3000);
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                FloatView.setAlpha(150);
                            }
                        });
                        // On a notched screen in landscape with the button on the left, the slide
                        // is skipped and only the alpha changes after the same 3000 ms.
                        if (SDKUtils.hasNotchInScreen((Activity) mContext) && !isRightFloat() && !SDKUtils.isScreenOriatationPortrait(mContext)) {
                            // 刘海屏横屏靠左时不做平移动画，只延时改透明度
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FloatView.setAlpha(150);
                                }
                            }, 3000);
                        } else {
                            animatorSet.start();
                        }
                        // Set when scheduling, not when the slide ends, so a touch during the 3 s
                        // wait still sends message 1.
                        isHideButton = true;
                    }
                    break;

                case 1:
                    if (mContext != null && FloatView != null && wManager != null && wmParams != null) {
                        // Animates from the current translation back to 0 in 10 ms, so a
                        // half-finished tuck also returns.
                        translateAnimationShow = ObjectAnimator.ofFloat(FloatView, "translationX", new float[]{FloatView.getTranslationX(), 0.0F});
                        animatorSetShow = new AnimatorSet();
                        animatorSetShow.setTarget(FloatView);
                        animatorSetShow.playTogether(translateAnimationShow);
                        animatorSetShow.setDuration(10L);
                        animatorSetShow.setStartDelay(1L);
                        animatorSetShow.start();
                        isHideButton = false;
                        FloatView.setAlpha(200);
                    }
                    break;
                case 2:
                    PullWindow();
                    break;
            }
        }
    };

}
