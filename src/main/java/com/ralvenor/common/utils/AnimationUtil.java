/*
 * Runs alpha and vertical-translation animations on a RelativeLayout and switches its visibility,
 * so the layout shows while entering and is GONE after exiting.
 */
package com.ralvenor.common.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.RelativeLayout;

public class AnimationUtil {
    /**
     * 淡入动画效果
     * @param layout 要执行动画的控件
     * @param duration 动画持续时间
     */
    public static void fadeIn(RelativeLayout layout, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "alpha", 0f, 1f);
        animator.setDuration(duration);
        animator.start();
        // Visibility is set right after start, so the view appears at alpha 0 as the fade begins.
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * 淡出动画效果
     * @param layout 要执行动画的控件
     * @param duration 动画持续时间
     */
    public static void fadeOut(RelativeLayout layout, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "alpha", 1f, 0f);
        animator.setDuration(duration);
        animator.start();
        // The listener is added after start() but still fires at the end, hiding the view once
        // alpha reaches 0.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 从底部滑动进入动画效果
     * @param layout 要执行动画的控件
     * @param duration 动画持续时间
     */
    public static void slideInFromBottom(RelativeLayout layout, int duration) {
        // The layout starts one height below its resting place: a height of 300 animates
        // translationY from 300 to 0. Before layout, getHeight is 0 and nothing moves.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationY", layout.getHeight(), 0);
        animator.setDuration(duration);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility changes only when the slide ends, so a hidden layout stays invisible
                // while it moves.
                layout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 从底部滑动退出动画效果
     * @param layout 要执行动画的控件
     * @param duration 动画持续时间
     */
    public static void slideOutToBottom(RelativeLayout layout, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationY", 0, layout.getHeight());
        animator.setDuration(duration);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layout.setVisibility(View.GONE);
            }
        });
    }

}
