/*
 * Base for SDK dialogs that stay full screen and immersive: the system bars are hidden, and hidden
 * again whenever they reappear or the dialog regains focus. On Android P and later the layout also
 * extends into display cutouts, and the back key is ignored.
 */
package com.ralvenor.common.juhesdk.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog {

	//整个屏幕显示，不被虚拟按键遮挡空间
	private final int uiFlag19 = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	public Context tzContext;

	public BaseDialog(Activity context, int theme) {
		super(context, theme);
		setOwnerActivity(context);
		this.tzContext = context;
		// Cutout mode exists only from API 28, so older devices skip this step and keep the
		// default cutout handling.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams attributes = getWindow().getAttributes();
			attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(attributes);
		}
	}

	public BaseDialog(Activity context) {
		//整个屏幕显示，不被虚拟按键遮挡空间
		this(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}

	@Override
	public void onStart() {
		super.onStart();

		//获取当前的窗口对象
		final Window window = this.getWindow();
		// setSystemUiVisibility 设置当前的ui界面属性
		window.getDecorView().setSystemUiVisibility(uiFlag19);

		//当切换dialog的时候，重新设置一下当前的系统ui属性
		//setOnSystemUiVisibilityChangeListener 系统属性该变时调用
		window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// The listener captures the final window reference and keeps reapplying the same
				// flags for as long as the dialog's decor view lives.
				window.getDecorView().setSystemUiVisibility(uiFlag19);
			}
		});
	}

	//主要是解决了对其他window屏幕焦点获取的时候，当再次回到dialog所在的window
	// 的时候，重新设置属性
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(uiFlag19);
		}
	}

	/**
	 * The method is left empty so the back key never dismisses the dialog, and subclasses must
	 * give users their own way to close it.
	 */
	@Override
	public void onBackPressed() {
	}
}
