/*
 * Abstract base for SDK screens that also handle clicks; showLoading and dismissLoading do nothing
 * unless a subclass overrides them.
 */
package com.ralvenor.common.juhesdk.base.view;

import android.content.Context;
import android.view.View;

/**
 * 布局基类
 */
public abstract class BaseLayout implements IView,View.OnClickListener {


    protected Context mCtx;

    public BaseLayout(Context mCtx) {
        this.mCtx = mCtx;
    }

    /**
     * Must be called after construction, since the constructor alone builds neither the views nor
     * the presenter.
     */
    public void init() {

        //初始化布局View
        initView();

        //创建业务分层结构
        initPresenter();
    }


    //添加分层 创建出控制器
    protected abstract void initPresenter();

    //初始化显示
    protected abstract void initView();


    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }


}
