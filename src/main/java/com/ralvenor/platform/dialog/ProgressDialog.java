/*
 * Shows a progress dialog as a DialogFragment: a message plus a close button that appears only
 * when the dialog is set as cancelable. The constructors choose the layout and theme before the
 * fragment is created. Message and cancelable settings can be made before the view exists; they
 * are stored in fields and applied in onCreateView. show() attaches the dialog to the activity
 * returned by MyApplication.getCurContext(), and close() dismisses it only while that activity is
 * still alive.
 */
package com.ralvenor.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralvenor.platform.R;
import com.ralvenor.platform.application.MyApplication;

/**
 * 进度框 。
 **/
public class ProgressDialog extends DialogFragment {

    private static final String KEY_LAYOUT_RES_ID = "LAYOUT_RES_ID";

    /**
     * Layout inflated in onCreateView. It is the only value written to the saved-state bundle.
     */
    private int mResid;

    private ImageButton mClose;
    private TextView mTextView;
    private CharSequence mMessage; // 消息的内容
    private int mMessageResId; // 消息内容的资源ID
    private DialogInterface.OnCancelListener mListener; // 取消监听器
    private boolean mCancelable; // 是否能取消

    public ProgressDialog() {
        this(0, 0);
    }

    public ProgressDialog(int layoutResId, int styleId) {
        initProgressDialog(layoutResId, styleId);
    }

    /**
     * setStyle must run before the fragment's onCreate, which is why it is called from the
     * constructor path. A layout or style of 0 falls back to the defaults.
     */
    protected void initProgressDialog(int layoutResId, int styleRes) {
        if (layoutResId != 0) {
            mResid = layoutResId;
        } else {
            mResid = R.layout.dialog_progress;
        }
        setCancelable(false);
        if (styleRes == 0)
            setStyle(STYLE_NORMAL, R.style.themeDefaultDialog);
        else
            setStyle(STYLE_NORMAL, styleRes);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            int resid = savedInstanceState.getInt(KEY_LAYOUT_RES_ID);
            // A stored id of 0 keeps the layout chosen in the constructor.
            if (resid != 0) {
                mResid = resid;
            }
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(KEY_LAYOUT_RES_ID, mResid);
        super.onSaveInstanceState(outState);
    }

    /**
     * 设置消息
     */
    public ProgressDialog setMessage(CharSequence message) {
        this.mMessage = message;
        // Before the view exists the text is only stored and is shown later by onCreateView. After
        // that it is applied straight away.
        if (mTextView != null) {
            mTextView.setText(mMessage);
        }
        return this;
    }

    /**
     * 设置消息
     */
    public ProgressDialog setMessage(int resId) {
        this.mMessageResId = resId;
        if (mTextView != null) {
            mTextView.setText(resId);
        }
        return this;
    }

    /**
     * 设置取消监听
     */
    public ProgressDialog setCancelListener(DialogInterface.OnCancelListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * 设置能否取消
     */
    @Override
    public void setCancelable(boolean cancelable) {
        // This flag only controls whether the close button shows and what isCancelable returns.
        // onStart separately keeps the underlying Dialog non-cancelable.
        mCancelable = cancelable;
        if (mClose == null)
            return;
        if (mCancelable) {
            mClose.setVisibility(View.VISIBLE);
        } else {
            mClose.setVisibility(View.GONE);
        }
    }

    /**
     * @return isCancelable
     */
    @Override
    public boolean isCancelable() {
        return mCancelable;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        if (mListener != null) {
            mListener.onCancel(dialog);
        }
    }

    public boolean show() {
        return show("");
    }

    public boolean show(String tag) {
        // Returns false when the current context is not a FragmentActivity, or when show throws,
        // for example after the activity has saved its state.
        Activity activity = (Activity) MyApplication.getCurContext();
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            try {
                show(fm, tag);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public void close() {
        if (!this.isDetached() && !this.isRemoving()) {
            // Dismissal is skipped while the fragment is detached or being removed, or when its
            // activity is gone or finishing. dismissAllowingStateLoss also allows closing after
            // onSaveInstanceState.
            if (getFragmentManager() != null && getActivity() != null && !getActivity().isFinishing()) {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the container already holds a view with the dialog root id, that view is removed so
        // the content is not added twice.
        if (container != null){
            View contentView = container.findViewById(R.id.progress_dialog_root);
            if (contentView != null){
                container.removeView(contentView);
            }
        }
        View contentView = inflater.inflate(mResid, container, false);
        mTextView = contentView.findViewById(R.id.progress_dialog_text);
        // The layout must contain both the text and close ids, because mClose is used here without
        // a null check.
        mClose = contentView.findViewById(R.id.progress_dialog_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping close notifies the cancel listener first and then dismisses the dialog.
                onCancel(getDialog());
                close();
            }
        });
        if (mCancelable) {
            mClose.setVisibility(View.VISIBLE);
        } else {
            mClose.setVisibility(View.GONE);
        }
        // When both a resource id and text were set, the resource id wins.
        if (mMessageResId != 0) {
            mTextView.setText(mMessageResId);
        } else if (mMessage != null) {
            mTextView.setText(mMessage);
        }
        return contentView;
    }

    @Override
    public void onStart() {
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            // The dialog is made non-cancelable on every start, so back presses and outside
            // touches do not close it and only the close button or close() does.
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            DisplayMetrics d = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(d);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            // Window size, position and animation are set before super.onStart(), which shows the
            // dialog: it is centred, sized to its content and has no window animation.
            window.setWindowAnimations(0);
        }
        super.onStart();
    }


}
