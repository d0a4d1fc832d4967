/*
 * Click listener that sends a click to onSingleClick only when more than the interval has passed
 * since the last accepted click; otherwise it calls onFastClick. The default interval is 800 ms.
 */
package com.ralvenor.channel.ralvenor.module.floatview;

import android.view.View;

/**
 * 防止重复点击
 */
public abstract class CustomClickListener implements View.OnClickListener {

    private long mLastClickTime;
    private long timeInterval = 800L;

    public CustomClickListener() {
    }

    // 可设置不同的快速点击间隔
    public CustomClickListener(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    @Override
    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        if (nowTime - mLastClickTime > timeInterval) {
            // 单次点击事件
            onSingleClick(v);
            // Only accepted clicks reset the time; accepted at 0 ms, taps at 500 ms and 900 ms
            // give fast, then single.
            mLastClickTime = nowTime;
        } else {
            // 快速点击事件
            onFastClick();
        }
    }

    // 单次点击事件
    protected abstract void onSingleClick(View v);

    // 快速点击事件
    protected abstract void onFastClick();
}
