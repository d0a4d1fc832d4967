/*
 * Implements a floating button that lives in its own window, added through WindowManager, which
 * the user can drag, tap or throw away. Touch events move the window by changing the shared
 * mParams, which setParams must supply before the first touch. On release the view either opens
 * the account menu (a tap) or snaps to the nearest side edge, driven by a Timer task. A
 * main-thread handler runs three delayed actions by code: 1 tucks the button half off-screen, 2
 * slides it back, and 3 logs the click and shows the menu. Dropping the button inside the
 * bottom-centre zone asks for confirmation and then removes it.
 */
package com.ralvenor.channel.ralvenor.module.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ralvenor.channel.ralvenor.base.config.LogAction;
import com.ralvenor.channel.ralvenor.base.http.api.TZHttpManager;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.platform.TZGamePlatform;

import java.util.Timer;
import java.util.TimerTask;

public class RoundWindowSmallView extends LinearLayout
{
    private static final String TAG = "RoundView";

    // 分别为触摸浮窗触发时间阈值(毫秒)和移动距离阈值(像素)
    private final int TOUCH_TIME_THRESHOLD = 200;
    /**
     * Both thresholds are read only by isOnClickEvent; the drag handler compares against its own
     * literal 10.
     */
    private final float MOVE_DISTANCE_THRESHOLD = 10f;

    /**
     * Last raw pointer position, refreshed on each move, so that every move adds only the change
     * since the previous event; after release it also holds the final position.
     */
    private float mPrevX;
    private float mPrevY;

    /**
     * Raw pointer position at touch down, used as the origin for total travel distance.
     */
    private float mStartX;
    private float mStartY;

    /**
     * Window top-left in pixels; the touch handler and the snap task both change it in place and
     * then push it to WindowManager.
     */
    private WindowManager.LayoutParams mParams;
    /**
     * Current tuck animation; it is cancelled on touch down and while dragging so the button is
     * not slid away mid-gesture.
     */
    private AnimatorSet animatorSet;

    private Context mCtx;
    /**
     * Wall-clock time of the last accepted tap, read and updated only by isFastDoubleClick.
     */
    private long lastClickTime;
    private WindowManager windowManager;
    private View view;

    /**
     * Lets the Timer thread hand layout updates to the main thread.
     */
    private Handler mHandler = new Handler( Looper.getMainLooper() );
    private int mWidth;
    private int mHeight;
    /**
     * Snap step period in ms, about 60 steps per second.
     */
    private int mAnimationPeriodTime = 16;

    private long mLastTouchDownTime;
    /**
     * Uptime clock value of the down event, preferred over the wall-clock copy when measuring tap
     * duration.
     */
    private long mLastTouchDownEventTime; // 上次按下事件的事件时间戳

    // 账号切换 - 吸附效果
    private FloatMenuView accountSelectPop;
    // 保存TimerTask和Timer引用，以便取消定时器
    private Timer mAnimationTimer;
    private AnimationTimerTask mAnimationTask;
    public RoundWindowSmallView( Context context )
    {
        super( context );
        mCtx = context;
        windowManager = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
        //获取window的高宽
        mWidth = mCtx.getResources().getDisplayMetrics().widthPixels;
        mHeight = mCtx.getResources().getDisplayMetrics().heightPixels;
        Point point = new Point();
        // Width is replaced by the real size including the navigation bar, while the height stays
        // the display metrics value, so the bottom clamp ignores that bar.
        if (windowManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            //包含导航栏的真实尺寸
            windowManager.getDefaultDisplay().getRealSize(point);
            mWidth = point.x;
        }
        //加载layout文件
        LayoutInflater.from( mCtx ).inflate( LayoutUtil.getIdByName( "tzsdk_float_view", "layout", mCtx ), this );
        view = findViewById( LayoutUtil.getIdByName( "tzsdk_float_view_rl_content", "id", mCtx ) ); //获取布局中控件

        // The context must be an Activity, since it is cast here and again for the confirm dialog
        // and runOnUiThread.
        accountSelectPop = new FloatMenuView((Activity) mCtx);
        accountSelectPop.setCanceledOnTouchOutside(true);
        accountSelectPop.setCancelable(true);
        // Closing the menu schedules the tuck again.
        accountSelectPop.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                timehide();
            }
        });

        // 触摸监听事件
        setOnTouchListener( new OnTouchListener()
        {
            @Override
            public boolean onTouch( View v, MotionEvent event )
            {
                // 账号弹窗显示时不处理触摸
                if (accountSelectPop != null) {
                    // While the menu is up the gesture is ignored entirely, so the button cannot
                    // be dragged under it.
                    if (accountSelectPop.isShowing()) return false;
                }
                switch ( event.getActionMasked() )
                {
                    case MotionEvent.ACTION_DOWN:
                        // 记录按下的时间戳(兼容处理)
                        mLastTouchDownTime = System.currentTimeMillis();
                        mLastTouchDownEventTime = event.getEventTime();

                        if ( animatorSet != null ) animatorSet.cancel(); // 位置回弹中取消位移移动
                        // Cancels a pending tuck and, after 100 ms, slides a tucked button back
                        // out with full opacity.
                        handler.removeMessages( 1 );
                        handler.sendEmptyMessageDelayed( 2, 100 );
                        mPrevX = event.getRawX(); //获取绝对触摸位置
                        mPrevY = event.getRawY(); //获取绝对触摸位置

                        mStartX = event.getRawX(); //获取绝对触摸位置
                        mStartY = event.getRawY(); //获取绝对触摸位置
                        // Stops a running snap so it does not fight the new drag over mParams.
                        if ( mAnimationTask != null ) mAnimationTask.cancel();
                        if ( mAnimationTimer != null ) mAnimationTimer.cancel();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float deltaX = event.getRawX() - mPrevX; //横坐标的差量
                        float deltaY = event.getRawY() - mPrevY; //纵坐标的差量
                        // mParams.x and y are ints, so the compound add truncates the float delta:
                        // x 100 plus delta 3.7 gives 103.
                        mParams.x += deltaX;  //添加到坐标中
                        mParams.y += deltaY;
                        mPrevX = event.getRawX();
                        mPrevY = event.getRawY();
                        // 左边框边界
                        if ( mParams.x < 0 )
                        {
                            mParams.x = 0;
                        }
                        // 右边框边界
                        if ( mParams.x > mWidth - v.getWidth() )
                        {
                            mParams.x = mWidth - v.getWidth();
                        }
                        // 上
                        if ( mParams.y < 0 )
                        {
                            mParams.y = 0;
                        }
                        // 下
                        if ( mParams.y > mHeight - v.getHeight() )
                        {
                            mParams.y = mHeight - v.getHeight();
                        }
                        try
                        {
                            windowManager.updateViewLayout( v, mParams );
                        }
                        catch ( Exception e )
                        {
                            Log.e( TAG, e.toString() );
                        }
                        if ( animatorSet != null ) animatorSet.cancel();

                        float totalMoveDistance = (float) Math.sqrt(Math.pow(event.getRawX() - mStartX, 2) + Math.pow(event.getRawY() - mStartY, 2));  // 移动的距离 如果滑动的距离与没滑动时的坐标大于10说明有在滑动
                        // Once the pointer has travelled over 10 px from the down point, the
                        // delete target is shown and told whether the pointer is inside the zone.
                        if (totalMoveDistance > 10) { // 是否大于10
                            HideFloatView.getInstance(context).show();
                            HideFloatView.getInstance(context).setStatus(reachDelete(mPrevX, mPrevY));
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // 判断抬手时是否到达删除位置
                        HideFloatView.getInstance(context).hide();
                        // The zone test uses the last move position, not the coordinates of the up
                        // event.
                        if (reachDelete(mPrevX, mPrevY)) {    // 判断是否到达删除位置  如果到了 弹出弹窗 设置浮窗看不见
                            HideFloatDialog mConfirmDialog = new HideFloatDialog((Activity) context, new HideFloatDialog.IresultListener() {
                                @Override
                                public void hide() {
                                    // 隐藏
                                    windowManager.removeView(v);
                                    windowManager.removeView(HideFloatView.getInstance(context));
                                    HideFloatView.getInstance(context).setNull();
                                }
                            });
                            mConfirmDialog.show();
                        }

                        // 使用统一的isOnClickEvent方法来判断点击事件
                        if (event.getActionMasked() == MotionEvent.ACTION_UP && isOnClickEvent(event) && !isFastDoubleClick()) {
                            try {
                                new Handler( Looper.getMainLooper() ).post( new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            if ( animatorSet != null ) animatorSet.cancel();
                                            // The menu opens 100 ms later through message 3, while
                                            // the snap starts at once.
                                            handler.sendEmptyMessageDelayed( 3, 100 );
                                            mAnimationTimer = new Timer();
                                            mAnimationTask = new AnimationTimerTask();
                                            mAnimationTimer.schedule( mAnimationTask, 0, mAnimationPeriodTime );
                                            timehide();
                                        }
                                        catch ( Exception e )
                                        {
                                            Log.e( TAG, e.toString() );
                                        }
                                    }
                                } );
                            }
                            catch ( Exception e )
                            {
                                Log.e( TAG, e.toString() );
                            }
                        } else { // 非点击事件: 吸附效果
                            // A drag, cancel or rejected tap snaps the button to the nearest edge
                            // and schedules the tuck.
                            mAnimationTimer = new Timer();
                            mAnimationTask = new AnimationTimerTask();
                            mAnimationTimer.schedule( mAnimationTask, 0, mAnimationPeriodTime );
                            timehide();
                        }
                }
                return false;
            }
        } );
    }

    public void setParams( WindowManager.LayoutParams mParams )
    {
        this.mParams = mParams;
    }

    // 防双击过快的判断
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 判断当前事件是否为点击事件
     * 优先使用物理事件时间戳，fallback使用系统时间
     */
    protected boolean isOnClickEvent(MotionEvent event) {
        // 计算总移动距离（抬起位置与按下位置的距离）
        float totalMoveDistance = (float) Math.sqrt(
                Math.pow(mPrevX - mStartX, 2) + Math.pow(mPrevY - mStartY, 2)
        );

        // 优先使用事件时间戳
        long timeDiff;
        // Event times come from the uptime clock; the wall-clock fallback applies only when no
        // down event time was stored or no event is given.
        if (mLastTouchDownEventTime > 0 && event != null) {
            // 使用事件时间戳
            timeDiff = event.getEventTime() - mLastTouchDownEventTime;
        } else {
            // 降级使用系统时间
            timeDiff = System.currentTimeMillis() - mLastTouchDownTime;
        }

        Log.d(TAG, "timeDiff: " + timeDiff + " (使用事件时间戳: " + (mLastTouchDownEventTime > 0 && event != null) + ")");
        Log.d(TAG, "mLastTouchDownTime: " + mLastTouchDownTime);
        Log.d(TAG, "mLastTouchDownEventTime: " + mLastTouchDownEventTime);
        Log.d(TAG, "totalMoveDistance: " + totalMoveDistance);

        // 超小移动放宽时间限制
        if (totalMoveDistance < 2f) {
            Log.d(TAG, "判定为点击：移动距离极小(" + totalMoveDistance + ")，忽略时间限制");
            return true;
        }

        // 判定为点击事件的条件：
        // 1. 时间差小于阈值
        // 2. 移动距离小于阈值
        boolean isOnClickEvent = (timeDiff < TOUCH_TIME_THRESHOLD) && (totalMoveDistance < MOVE_DISTANCE_THRESHOLD);
        if (!isOnClickEvent && totalMoveDistance < MOVE_DISTANCE_THRESHOLD) {
            Log.d(TAG, "判定为非点击：时间差(" + timeDiff + "ms)超过阈值(" + TOUCH_TIME_THRESHOLD + "ms)");
        }
        return isOnClickEvent;
    }

    /**
     * 更新浮窗位置参数
     */
    public void updateViewPosition() {
        try
        {
            // Failures, such as the view no longer being attached, are only logged.
            windowManager.updateViewLayout( this, mParams );
        }
        catch ( Exception e )
        {
            Log.e( TAG, e.toString() );
        }
    }

    // 延迟隐藏浮窗；账号弹窗显示时取消隐藏
    public void timehide(){
        // 判断账号弹窗是否在显示
        if (accountSelectPop != null) {
            // With the menu showing, the pending tuck is dropped so the button stays fully
            // visible.
            if (accountSelectPop.isShowing()) {
                handler.removeMessages( 1 );
                animatorSet.cancel();
                return;
            }
        }
        Message message = new Message();
        message.what = 1;
        // Message 1 calls hidePop after 200 ms, and hidePop waits a further 2000 ms, so the tuck
        // starts about 2.2 s after release.
        handler.sendMessageDelayed(message, 200);
    }

    public void stopDelayed(){
        // Closes the menu and cancels any pending tuck, leaving the button expanded.
        hideFloatMenu();
        if ( handler != null ) {
            handler.removeMessages( 1 );
        }
    }

    /**
     * 隐藏账号悬浮菜单
     */
    private void hideFloatMenu() {
        if (accountSelectPop != null && accountSelectPop.isShowing()) {
            ((Activity)mCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    accountSelectPop.dismiss();
                    // 动画可能尚未创建
                    if (animatorSet != null) animatorSet.cancel();
                }
            });
        }
    }

    /**
     * 隐藏浮窗
     */
    public void hidePop() { // 隐藏浮窗展示图标效果
        // 判断账号弹窗是否在显示
        if (accountSelectPop != null) {
            if (accountSelectPop.isShowing()) {
                if (animatorSet != null) animatorSet.cancel();
                return;
            }
        }
        ObjectAnimator objectAnimator;
        // Slides half the measured width past the edge the last snap chose: a 120 px view moves
        // from 0 to -60 on the left, or to +60 on the right.
        if (RoundView.isNearLeft) {
            objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, -view.getMeasuredWidth() / 2);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, view.getMeasuredWidth() / 2);
        }

        if (animatorSet != null && animatorSet.isStarted()) animatorSet.cancel();
        animatorSet = new AnimatorSet();
        animatorSet.setTarget(view);
        animatorSet.playTogether(objectAnimator);
        animatorSet.setDuration(200);
        // After a 2000 ms wait the 200 ms slide runs, and at its end the button is dimmed to 0.8
        // alpha.
        animatorSet.setStartDelay(2000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                view.setAlpha(0.8f);
            }
        });
        animatorSet.start();
    }

    /**
     * 展开浮窗
     */
    private void showPop() {
        // Returns from the current offset to 0 in 10 ms and restores full alpha; message 2
        // triggers it on touch down.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), 0);
        view.setAlpha(1.0f);
        AnimatorSet set = new AnimatorSet();
        set.setTarget(view);
        set.playTogether(objectAnimator);
        set.setDuration(10);
        set.setStartDelay(1);
        set.start();
    }

    /**
     * Built on the main thread, it fixes the vertical position and target edge up front; run then
     * executes on the Timer thread every period, moving x one step and posting the layout update.
     */
    class AnimationTimerTask extends TimerTask
    {
        int mStepX;
        int mDestX;
        public AnimationTimerTask()
        {
            // Keeps the button at least 150 px from the top.
            if ( mParams.y < 150 )
            {
                mParams.y = 150;
            }

            // Within 200 px of the bottom it is lifted to exactly 200 px above: mHeight 2000 and y
            // 1850 give 1800.
            if ( Math.abs( ( (mHeight ) ) - mParams.y ) < 200 ) {
                mParams.y = mHeight - 200;
            }

            // Past the middle it snaps right: mWidth 1080, x 700 and view width 120 give target
            // 960 and step 38.
            if ( mParams.x > mWidth / 2 )
            {
                RoundView.isNearLeft = false;
                // 右移
                mDestX = mWidth - view.getWidth();
                mStepX = ( mWidth - mParams.x ) / 10;
            }
            else
            {
                RoundView.isNearLeft = true;
                // 左移
                mDestX = 0;
                // For x between 1 and 9, x / 10 is 0 and the button would never move, so the whole
                // distance is taken in one step.
                if ( mParams.x > 0 && mParams.x < 10 )
                {
                    mStepX = -mParams.x;
                }
                else
                {
                    mStepX = -( mParams.x / 10 );
                }
            }
        }

        @Override
        public void run()
        {
            // Lands exactly on the target once it is within one step, so x never overshoots and
            // the equality check below can end the task.
            if ( Math.abs( mDestX - mParams.x ) <= Math.abs( mStepX ) )
            {
                mParams.x = mDestX;
            }
            else
            {
                mParams.x += mStepX;
            }

            try
            {
                // The layout update must run on the main thread, so it is posted rather than
                // called from the Timer thread.
                mHandler.post( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        updateViewPosition();
                    }
                } );
            }
            catch ( Exception e )
            {
                Log.e( TAG, e.toString() );
            }

            if ( mParams.x == mDestX )
            {
                // 到位取消
                mAnimationTask.cancel();
                mAnimationTimer.cancel();
            }
        }
    }

    /**
     * Dispatches the delayed actions by code: 1 tuck, 2 show, 3 log the click and open the menu.
     */
    private final Handler handler = new Handler( Looper.getMainLooper() )
    {
        @Override
        public void handleMessage( Message msg )
        {

            super.handleMessage( msg );
            switch ( msg.what )
            {
                case 1:
                    hidePop();
                    break;
                case 2:
                    showPop();
                    break;
                case 3:
                    TZHttpManager.getInstance().sdkLog(TZGamePlatform.getInstance().getAppContext(), LogAction.CLICK_FLOAT_BUTTON, "");


                    int height = view.getMeasuredHeight();
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    int x = location[0];
                    int width = view.getWidth();

                    // The menu is placed by side, using the view width and the window's y as
                    // anchor values.
                    if (RoundView.isNearLeft) {
                        int bottom = (mParams.y);
                        accountSelectPop.setLeftXY(view.getWidth(), bottom);
                        accountSelectPop.initView();
                        accountSelectPop.show();
                    } else {
                        int right = (mParams.x);
                        int bottom = (mParams.y);
                        accountSelectPop.setRightXY(view.getWidth(), bottom);
                        accountSelectPop.initView();
                        accountSelectPop.show();
                    }
                    break;
            }
        }
    };

    /**
     * The delete zone is a strip 80 dp tall at the screen bottom and ±80 dp around the horizontal
     * centre; at 3x density on a 1080 x 2000 screen that means y ≥ 1760 and x from 300 to 780.
     */
    private boolean reachDelete(float x, float y) {
        // 是否到达删除位置
        boolean isReachDelete = true;

        // 获取删除图标宽高的一半，用于计算水平位置
        int canDelValue = SDKUtils.dp2px(mCtx, 80f);  // 获取删除框宽的一半
        // 竖直方向进入删除区域
        // 如果在底部删除区域之上
        if (y < mHeight - canDelValue) {
            return false;
        }

        // 删除
        int canDeleteLeft = mWidth / 2 - canDelValue;
        int canDeleteRight = mWidth / 2 + canDelValue;
        // 如果水平位置小于中间左侧
        if (x < canDeleteLeft) {
            isReachDelete = false;
        } else if (x > canDeleteRight) {      // 右侧
            isReachDelete = false;
        }
        return isReachDelete;
    }

    /**
     * Gives callers the same shared delete-target instance this view shows and hides.
     */
    public HideFloatView getHideFloatView() {
        return HideFloatView.getInstance(this.mCtx);
    }

    /**
     * 获取账号浮窗的实例
     */
    public FloatMenuView getFloatMenuView() {
        // Gives callers the menu dialog this view created, so they can check or dismiss it.
        return accountSelectPop;
    }
}
