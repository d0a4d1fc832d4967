package com.ralvenor.platform;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test support: runs the main looper while background requests finish, and prints what is on screen. */
public class Screens {

    /**
     * Runs the main looper, then checks, sleeping 20 ms between rounds for up to 10 s. Returns
     * false on timeout or interrupt.
     */
    public static boolean waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs work that background threads posted before done is asked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Runs the looper for millis. waitFor stops at 10 s, so longer values settle only 10 s.
     */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static String dump(Activity activity) {
        StringBuilder sb = new StringBuilder("== " + activity.getClass().getName() + "\n");
        dump(activity.getWindow().getDecorView(), sb, "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                sb.append("== dialog ").append(dialog.getClass().getName()).append("\n");
                dump(dialog.getWindow().getDecorView(), sb, "  ");
            }
        }
        return sb.toString();
    }

    private static void dump(View view, StringBuilder sb, String indent) {
        // Views that are not VISIBLE are skipped with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so their labels print too. Empty text is left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(indent).append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append("\n");
        } else if (view instanceof WebView) {
            sb.append(indent).append("WebView: ").append(shadowOf((WebView) view).getLastLoadedUrl()).append("\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the parent's indent, so the output is a flat list.
                dump(group.getChildAt(i), sb, indent);
            }
        }
    }
}
