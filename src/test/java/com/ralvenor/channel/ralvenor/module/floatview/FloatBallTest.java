package com.ralvenor.channel.ralvenor.module.floatview;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvenor.channel.ralvenor.module.floatview.entity.FloatMenuBean;
import com.ralvenor.channel.ralvenor.module.login.LoginHarness;
import com.ralvenor.common.juhesdk.activity.WebViewActivity;
import com.ralvenor.stub.server.TzServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channel's float ball after login: its menu, switching account, hiding it by drag, and the older ball. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest extends LoginHarness {

    /**
     * Matches the exact class, so a subclass of the wanted type is not returned. Returns null when
     * no such view is in the Activity's WindowManager.
     */
    private <T extends View> T window(Class<T> type) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(act.getWindowManager())).getViews();
        return views.stream().filter(v -> v.getClass() == type).map(type::cast).findFirst().orElse(null);
    }

    private void touch(View ball, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event uses the same time for down and event time. The looper is idled afterwards so
        // handlers posted by the touch run before the next step.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void ballAfterLoginOpensTheMenuItsUserCenterAndSwitchesAccount() {
        TzServer.setConfig("/ralvenor/config", "gift_status", 0);
        loginWithAccount();
        await(() -> window(RoundWindowSmallView.class) != null);

        RoundWindowSmallView ball = window(RoundWindowSmallView.class);
        // A down and an up at the same point make a tap, not a drag.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 100);
        touch(ball, MotionEvent.ACTION_UP, 10, 100);
        await(() -> ball.getFloatMenuView().isShowing());
        FloatMenuView menu = ball.getFloatMenuView();
        GridView grid = menu.findViewById(id("grid_state"));
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("资讯", ((FloatMenuBean) grid.getAdapter().getItem(2)).getTitleTxt());

        // Entry 0 opens the user center in WebViewActivity, with its address in the m_url extra.
        grid.performItemClick(null, 0, 0);
        Intent page = shadowOf(act).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("m_url").startsWith(TzServer.BASE + "/h5/user_center.html?"));

        // Switching account logs out: the game hears onLogOut, the menu closes and the ball's
        // window is removed.
        menu.findViewById(id("ly_switch")).performClick();
        await(() -> game.logouts == 1);
        assertFalse(menu.isShowing());
        assertNull(window(RoundWindowSmallView.class));
    }

    @Test
    public void ballClosedThenShownOnAnotherActivityJoinsItsWindowAndAHideRightAfterShowHolds() {
        loginWithAccount();
        await(() -> window(RoundWindowSmallView.class) != null);
        // After closing, the ball must attach to the new Activity's window token, not the first
        // one's.
        RoundView.getInstance().closeRoundView();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        RoundView.getInstance().showRoundView(other);
        RoundView.getInstance().hideRoundView(); // before the ball's 500 ms delay ends
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The hide cancels the pending show, so no ball appears even after the delay.
        assertNull(window(RoundWindowSmallView.class));

        RoundView.getInstance().showRoundView(other);
        await(() -> window(RoundWindowSmallView.class) != null);
        assertSame(other.getWindow().getDecorView().getWindowToken(),
                ((WindowManager.LayoutParams) window(RoundWindowSmallView.class).getLayoutParams()).token);
    }

    @Test
    public void draggingTheBallOntoTheBottomBarAndConfirmingHidesIt() {
        loginWithAccount();
        await(() -> window(RoundWindowSmallView.class) != null);

        RoundWindowSmallView ball = window(RoundWindowSmallView.class);
        touch(ball, MotionEvent.ACTION_DOWN, 10, 100);
        // The drag ends over the bottom bar. The bar shows and marks its icon selected while the
        // ball is over it.
        touch(ball, MotionEvent.ACTION_MOVE, 100, 300);
        touch(ball, MotionEvent.ACTION_MOVE, 160, 450);
        HideFloatView bar = window(HideFloatView.class);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("释放隐藏", ((TextView) bar.findViewById(id("tv_status"))).getText().toString());
        assertTrue(bar.findViewById(id("iv_status")).isSelected());

        // Releasing over the bar asks for confirmation. Confirming removes both the ball and the
        // bar.
        touch(ball, MotionEvent.ACTION_UP, 160, 450);
        HideFloatDialog confirm = (HideFloatDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(id("ok_bt")).performClick();
        assertFalse(confirm.isShowing());
        assertNull(window(RoundWindowSmallView.class));
        assertNull(window(HideFloatView.class));
    }

    @Test
    public void olderBallOpensTheFloatPage() {
        loginWithAccount();
        // The older ball is a plain ImageView in the Activity's window. Clicking it opens
        // FloatDialog and removes the ball.
        FloatViewManager.getInstance().show(act);
        ImageView legacy = window(ImageView.class);

        legacy.performClick();
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof FloatDialog));
        FloatDialog page = (FloatDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof FloatDialog)
                .findFirst().get();
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(TzServer.BASE + "/h5/float.html?"));
        assertNull(window(ImageView.class));
    }
}
