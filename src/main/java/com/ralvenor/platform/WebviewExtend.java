/*
 * Hosts the inherited myWebview and adds file upload, console logging and keyboard handling to it.
 * A WebChromeClient set in onCreate catches file-chooser requests from web pages. It keeps the
 * page's callback in one of two fields, asks for storage permission where needed, and opens a
 * system picker. onActivityResult then hands the chosen URIs back and clears the field. A global
 * layout listener works out how far the soft keyboard covers the last touch point and lifts the
 * WebView's parent by that much using bottom padding. onResume and open dialogs clear that padding
 * again.
 */
package com.ralvenor.platform;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.SDKUtils;

public abstract class WebviewExtend extends BaseActivity {
    /**
     * Request code that onActivityResult matches to tell a picker result apart from other activity
     * results.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 7878;
    /**
     * Pending callback from the single-URI openFileChooser hooks; it is set to null once answered
     * so each callback gets exactly one value.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser, which takes an array of URIs; it is answered and
     * cleared like uploadMessage.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Raw screen Y of the last ACTION_DOWN on the WebView. It stays 0 until the first touch, so
     * the layout listener then sees the touch point at the screen bottom.
     */
    private int touchPosition; // 记录触摸位置

    @Override
    public abstract void initViews();
    @Override
    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myWebview.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                uploadMessageAboveL = valueCallback;
                openImageChooserActivity();
                // Returning true tells the WebView the callback will be answered later, from
                // onActivityResult or onRequestPermissionsResult.
                return true;
            }
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // 只在调试模式下显示日志
                if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                    // In non-debuggable builds the message is marked as handled without being
                    // logged, so page console output stays out of logcat.
                    return true;
                }
                String logMessage = consoleMessage.message() + " -- 来源 " + consoleMessage.sourceId();
                switch (consoleMessage.messageLevel()) {
                    case ERROR:
                        Log.e("JSConsole", logMessage);
                        break;
                    case WARNING:
                        Log.w("JSConsole", logMessage);
                        break;
                    default:
                        Log.d("JSConsole", logMessage);
                }
                return true;
            }
        });
        // 添加键盘适配监听
        addOnGlobalLayoutListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perm, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, perm, grantResults);
        switch (requestCode) {
            case 1:

                // An empty permissions array means the request was interrupted, and any pending
                // callback is left as it is.
                if (perm.length == 0) {
                    break;
                }

                //授权被拒绝
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // On denial the page's pending callback gets null so the web chooser closes;
                    // only one of the two callback fields is answered.
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    } else if (uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(null);
                        uploadMessageAboveL = null;
                    }
                } else {
                    //授权通过
                    if (perm[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // The picker opens only when the first granted permission is the storage
                        // one that openImageChooserActivity asks for.
                        openImageChoose();
                    }
                }

                break;
        }
    }

    private void openImageChooserActivity() {
        // 选择文件(ACTION_GET_CONTENT)不需要存储权限，Android 13起该权限总被拒绝
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the picker opens directly, with no permission request. Below that, the
            // request with code 1 is answered in onRequestPermissionsResult.
            openImageChoose();
            return;
        }
        ActivityCompat.requestPermissions(WebviewExtend.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    private void openImageChoose() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // Single-URI result, which is null when the user cancelled or no intent came back. It
            // is used only for the uploadMessage path.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (uploadMessageAboveL != null) {
                // The array callback takes priority and reads the intent again itself, so it can
                // pick up multi-select ClipData.
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else {
            // A result for any other request code cancels whichever upload callback is still
            // pending by passing it null.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            } else if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                // When the intent carries both a ClipData list and a data string, the data string
                // is assigned last, so the result is that single URI.
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // Called whatever the outcome: a cancelled or failed pick passes null, which the WebView
        // treats as no selection.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 恢复时重置WebView的padding
        resetWebViewPadding();
    }

    private void addOnGlobalLayoutListener() {
        final android.view.View content = findViewById(android.R.id.content);
        // The listeners are installed only when both the content view and the WebView exist;
        // otherwise no keyboard handling is added.
        if (content != null && myWebview != null) {
            // 记录 WebView 的触摸位置
            myWebview.setOnTouchListener((view, event) -> {
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    touchPosition = (int) event.getRawY();
                    LogUtils.d("WebView touch recorded at Y: " + touchPosition);
                }
                // Returning false leaves the event unconsumed, so scrolling and taps in the
                // WebView keep working.
                return false; // 不消耗事件，让 WebView 正常处理
            });

            // 设置布局和配置
            final android.view.View webParent = (android.view.View) myWebview.getParent();
            if (webParent instanceof android.view.ViewGroup) {
                android.view.ViewGroup parentGroup = (android.view.ViewGroup) webParent;
                // Turning off padding clipping lets children still draw into the bottom padding
                // that is added below.
                parentGroup.setClipToPadding(false); // 禁止剪切 padding 区域
            }

            // 监听全局布局
            content.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                android.graphics.Rect r = new android.graphics.Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = content.getRootView().getHeight();
                // The part of the root view below the visible frame counts as keyboard height. For
                // example, a root of 2000 px with r.bottom 1200 gives 800.
                int keyboardHeight = screenHeight - r.bottom; // 键盘高度（可能对分屏不准确）

                int extra = 0;
                if (keyboardHeight > 0) {
                    int compensation = SDKUtils.dp2px(this, 25); // 可调整的补偿值

                    // 计算输入框需要被抬起的距离
                    int touchDistanceFromBottom = screenHeight - touchPosition;
                    // Lifting happens only when the touch point lies within the keyboard height
                    // plus a 20dp margin above it. For example, with a keyboard of 800 px and a
                    // touch 300 px from the bottom, the lift is 800 - 300 + compensation. With a
                    // compensation of 75 px that gives 575, which is under the 800 cap.
                    if (touchDistanceFromBottom < keyboardHeight + SDKUtils.dp2px(this, 20)) { // 触点可能被遮挡
                        // 实际需要抬升的距离 = keyboardHeight - touchDistanceFromBottom，再加上补偿值
                        int requiredLift = (keyboardHeight - touchDistanceFromBottom) + compensation;
                        if (requiredLift < 0) requiredLift = 0; // 防止为负数
                        // 限制最大抬升不应超过 keyboardHeight，因为超过键盘高度，内容会继续被顶出可视区
                        if (requiredLift > keyboardHeight) requiredLift = keyboardHeight;
                        extra = requiredLift;
                    }
                }

                // 如果没有键盘、或者正在显示对话框，则重置 padding 为0
                if ((keyboardHeight == 0 && webParent.getPaddingBottom() != 0) || hasActiveDialogs()) {
                    resetWebViewPadding();
                    return;
                }

                // 设置的 padding 就是要抬升的像素数
                int finalPadding = extra;

                int currentPadding = webParent.getPaddingBottom();
                // 如果当前padding和计算出的finalPadding差异不大，避免不必要的布局抖动
                if (Math.abs(currentPadding - finalPadding) > 2) {
                    webParent.setPadding(
                            webParent.getPaddingLeft(),
                            webParent.getPaddingTop(),
                            webParent.getPaddingRight(),
                            finalPadding
                    );
                    LogUtils.d("Apply webParent bottom padding (exact lift): " + finalPadding +
                            ", kbHeight=" + keyboardHeight + ", touchY=" + (screenHeight - touchPosition) + ", screenH=" + screenHeight + ", rect.bottom=" + r.bottom);
                }
            });
        }
    }

    // 重置WebView的padding
    private void resetWebViewPadding() {
        if (myWebview != null) {
            final android.view.View webParent = (android.view.View) myWebview.getParent();
            // Nothing is posted when the bottom padding is already 0. When it is not, the reset
            // runs later from the view's message queue, not straight away.
            if (webParent != null && webParent.getPaddingBottom() != 0) {
                // 使用post确保在UI线程中执行
                webParent.post(() -> {
                    // 重置 padding 为 0
                    webParent.setPadding(
                            webParent.getPaddingLeft(),
                            webParent.getPaddingTop(),
                            webParent.getPaddingRight(),
                            0
                    );
                    LogUtils.d("Reset webParent bottom padding to 0");
                });
            }
        }
    }

    /**
     * 检查是否有活动的对话框，用于键盘适配逻辑中忽略对话框状态
     */
    public boolean hasActiveDialogs() {
        // 如果当前Activity没有窗口焦点，则可能是遮挡状态，应该忽略
        try {
            // A window without focus is treated as covered by a dialog, so keyboard padding is
            // cleared rather than applied.
            if(!hasWindowFocus()){
                return true;
            }
            // 设置了 FLAG_DIM_BEHIND 或 FLAG_NOT_FOCUSABLE 时视为有对话框
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Only this activity's own window flags are checked; a dim-behind or not-focusable
            // flag counts as a dialog being shown.
            return (layoutParams.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0 ||
                    (layoutParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0;
        } catch (Exception e) {
            // 出现异常时，认为没有对话框
            return false;
        }
    }
}
