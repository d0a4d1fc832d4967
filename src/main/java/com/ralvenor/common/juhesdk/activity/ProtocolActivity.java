/*
 * Shows a web page full screen in a WebView, with a header title and URL taken from the launching
 * intent's "title" and "url" extras. onCreate sets up the window and views, then initWebView
 * configures the WebView, loads the URL and wires its callbacks. Page scripts can call
 * android.close() to finish the activity, download links are passed to another app, and the back
 * key first steps back through page history. The system UI flags are applied at creation and again
 * on every window focus change; a static helper deletes old files from a folder tree.
 */
package com.ralvenor.common.juhesdk.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvenor.channel.ralvenor.module.webview.SdkWebCallback;
import com.ralvenor.channel.ralvenor.module.webview.SdkWebChromeClient;
import com.ralvenor.channel.ralvenor.module.webview.SdkWebveiwClient;
import com.ralvenor.common.juhesdk.utils.AndroidBug5497Workaround;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.juhesdk.utils.ReflectionUtil;
import com.ralvenor.common.utils.AppUtils;
import com.ralvenor.common.utils.LayoutUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

public class ProtocolActivity extends Activity{
	
	private WebView webview;
	private View backView;
	private TextView titleView;
	
	private String title;
	private String mUrl;
	
	/**
	 * System UI visibility mask applied in onCreate and again in onWindowFocusChanged, so both
	 * places stay in step.
	 */
	private final int visibility = 5894;

	/**
	 * Exposed to page JavaScript as "android" by initWebView; close() finishes the activity.
	 */
	public class JsObj{
		@JavascriptInterface
		public void close(){
			finish();
		}
		@JavascriptInterface
		public void logOut(){

		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 修复8.0版本出现的Only fullscreen activitys can request orientation”问题
		AppUtils.fixAndroid8OrientationCrash(this);

		super.onCreate(savedInstanceState);

		// Must run before setContentView further down, because Android rejects window feature
		// requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setSystemUiVisibility(visibility);

		//隐藏标题栏
		ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}

		// Display cutout mode exists only from API 28 (P), so older devices skip this block.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}

		// The title extra must be present: initWebView calls title.contains, which needs a
		// non-null string.
		Intent intent = getIntent();
		mUrl = intent.getStringExtra("url");
		LogUtils.d("mUrl:"+mUrl);
		title = intent.getStringExtra("title");
		LogUtils.d("title:"+title);
		intent.getBooleanExtra("hidetitle", false);
		
		// Layout and view ids are resolved by name at runtime, so these resource names must exist
		// in the app's resources.
		setContentView(LayoutUtil.getIdByName("tzjh_protocol_activity", "layout", this));
		
		backView = this.findViewById(LayoutUtil.getIdByName("protocol_activity_back_layout", "id", this));
		titleView = this.findViewById(LayoutUtil.getIdByName("protocol_activity_title", "id", this));
		webview = this.findViewById(LayoutUtil.getIdByName("protocol_activity_webview", "id", this));
		
		titleView.setText(title);
		
		AndroidBug5497Workaround.assistActivity(this);
		
		backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolActivity.this.finish();
            }
        });
		
		// Runs after the views are looked up, since initWebView uses the webview field.
		initWebView();
	}
	
	/**
	 * Passed to both the WebView client and the chrome client; every hook is empty, so load start,
	 * progress, finish and errors cause no action here.
	 */
	private SdkWebCallback loadCallback = new SdkWebCallback() {
		@Override
		public void loadFinish() {

		}

		@Override
		public void loadError(String msg) {

		}

		@Override
		public void loadStart(String requestUrl) {

		}

		@Override
		public void loading(int process) {

		}
	};

	/**
	 * @Desc: 初始化 Webview 控件的相关配置
	 */
	private void initWebView(){

		//SDKWebviewClient
		SdkWebveiwClient client = new SdkWebveiwClient(this,loadCallback);
		// The instance returned by getInstance is initialized with this activity and the callback
		// before it is set on the WebView.
		SdkWebChromeClient chrome = SdkWebChromeClient.getInstance();
		SdkWebChromeClient.getInstance().init(this,loadCallback);
		webview.setWebViewClient(client);
		webview.setWebChromeClient(chrome);
		webview.setInitialScale(0);
		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);
		webview.requestFocusFromTouch();
		webview.requestFocus();
		webview.setFocusable(true);
		WebSettings webSettings = webview.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setNeedInitialFocus(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		ReflectionUtil.invoke(webSettings,"setPluginsEnabled", new Object[]{Boolean.TRUE});
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAllowFileAccess(true);
		webSettings.setTextZoom(100);
		// Removes bridge names that some older system WebViews register on their own, so only the
		// "android" bridge added below stays reachable.
		webview.removeJavascriptInterface("searchBoxJavaBridge_");
		webview.removeJavascriptInterface("accessibility");
		webview.removeJavascriptInterface("accessibilityTraversal");
		ReflectionUtil.invoke(webSettings,"setDomStorageEnabled", new Object[]{Boolean.TRUE});
		ReflectionUtil.invoke(webSettings,"setDatabaseEnabled", new Object[]{Boolean.TRUE});
		ReflectionUtil.invoke(webSettings,"setDatabasePath", new Object[]{getDataBasePath()});
		ReflectionUtil.invoke(webSettings,"setAppCacheMaxSize", new Object[]{Long.valueOf(8388608L)});
		ReflectionUtil.invoke(webSettings,"setAppCacheEnabled", new Object[]{Boolean.TRUE});
		ReflectionUtil.invoke(webSettings,"setAppCachePath", new Object[]{getAppCachePath()});


		// On gaining focus, the private WebView field mDefaultScale is set to 1.0 by reflection;
		// if the field does not exist, the exception is swallowed and nothing changes.
		webview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus) {
					try {
						Field defaultScale = WebView.class.getDeclaredField("mDefaultScale");
						defaultScale.setAccessible(true);
						defaultScale.setFloat(v, 1.0F);
					} catch (Exception e) {
						;
					}

				}
			}
		});

		// Same settings object as above, so these calls override earlier values: built-in zoom
		// controls go from false to true, and text zoom from 100 to the value chosen below.
		WebSettings settings = webview.getSettings();
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setDisplayZoomControls(false);
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		settings.setMediaPlaybackRequiresUserGesture(false);
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);//是否可以支持缩放，默认为true
		settings.setLoadWithOverviewMode(true);
		// Titles containing this substring render text at 50% zoom; every other title keeps 100%.
		if(title.contains("中国联通")){
			settings.setTextZoom(50);
		}else{
			settings.setTextZoom(100);
		}

		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Registered before loadUrl so scripts on the first page can already call the bridge.
		webview.addJavascriptInterface(new JsObj(),"android");

		// Downloads are not handled in the WebView; the URL is opened with ACTION_VIEW, and if no
		// app can handle it the exception is dropped and nothing happens.
		DownloadListener callback = new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				System.out.println("SDKNoticeDialog收到web下载请求，url：" + url);
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// no app installed that handles the download
				}
			}
		};
		webview.setDownloadListener(callback);

		LogUtils.w("SDKNoticeDialog mUrl：" + mUrl);
		webview.loadUrl(mUrl);

		// Only a back key-down with page history is consumed and turned into goBack; in every
		// other case it returns false, so normal back handling, which finishes the activity,
		// proceeds.
		webview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (	event.getAction() == KeyEvent.ACTION_DOWN &&
						keyCode == KeyEvent.KEYCODE_BACK &&
						webview.canGoBack()){
					webview.goBack();
					return true;
				}
				return false;
			}
		});
	}

	//硬件加速引起的兼容性问题
	private void disableGPU(Canvas canvas){
		// Switches the WebView to a software layer only when the given canvas is hardware
		// accelerated.
		if(canvas.isHardwareAccelerated()){
			webview.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		}
	}
	/**
	 * Uses the application context's cache directory, so the path does not depend on this activity
	 * instance.
	 */
	private String getAppCachePath() {
		return webview.getContext().getApplicationContext().getCacheDir().getAbsolutePath();
	}
	private String getDataBasePath() {
		// getDir creates the "database" directory under the app's private data if it does not yet
		// exist.
		return webview.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
	}
	
	/**
	* 递归删除 文件夹
	* @param dir 需要删除的文件夹的File对象
	* @return 成功删除的文件数
	*/ 
	private static int clearCacheFolder(File dir,int numDays) {
		// Returns 0 when dir is null, is not a directory, or has no children.
		int deletedFiles = 0;
		if (dir!= null && dir.isDirectory()) {  
			try {  
				File[] children = dir.listFiles();
				if(children != null && children.length != 0){
					long curTime = new Date().getTime();
					for (File child : children) {
						if (child.isDirectory()) {
							// Recurses first so a child directory's old contents are removed
							// before the directory itself is tested; a directory that still holds
							// files fails to delete and is not counted.
							deletedFiles += clearCacheFolder(child, numDays);
						}
						// The cutoff is computed in long arithmetic: with numDays = 7, anything
						// last modified more than 7 × 86,400,000 ms before now is deleted.
						if (child.lastModified() < curTime - numDays * DateUtils.DAY_IN_MILLIS) {
							if (child.delete()) {
								deletedFiles++;  
							}  
						}  
					}  
				}
			} catch (Exception e){
				// On an exception, the stack trace is printed and the count gathered so far is
				// returned.
				e.printStackTrace();
			}
		}  
		return deletedFiles;  
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplies the same mask on every focus change, restoring the UI state set in onCreate
		// whenever focus changes.
		getWindow().getDecorView().setSystemUiVisibility(visibility);
	}
	
}
