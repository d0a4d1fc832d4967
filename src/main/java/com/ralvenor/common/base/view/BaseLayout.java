/*
 * Base for views that also handle clicks. init builds the views before the presenter, so
 * initPresenter can rely on widgets created in initView. The loading hooks do nothing unless a
 * subclass overrides them.
 */
package com.ralvenor.common.base.view;

import android.content.Context;
import android.view.View;

/**
 * base layout
 */
public abstract class BaseLayout implements IView, View.OnClickListener {
    protected Context mCtx;

    public BaseLayout(Context context) {
        this.mCtx = context;
    }

    public void init() {
        initView();
        initPresenter();
    }

    protected abstract void initView();

    protected abstract void initPresenter();

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }
}
