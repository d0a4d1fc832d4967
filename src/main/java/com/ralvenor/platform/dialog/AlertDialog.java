/*
 * Shows a non-cancelable confirmation dialog on whichever activity MyApplication reports as
 * current, in one of two layouts: a sure/cancel pair or a single acknowledge button. Each text
 * setter stores its value and, once the view exists, also pushes it to the matching TextView, so
 * setters work before or after showing. initView applies the stored text when the layout is
 * inflated. A click reports true or false to one optional listener and then dismisses. showKnow
 * must be used instead of show to get the single-button layout, because the flag is read only at
 * inflation.
 */
package com.ralvenor.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralvenor.platform.R;
import com.ralvenor.platform.application.MyApplication;
import com.ralvenor.platform.utils.ValuesUtils;

public class AlertDialog extends DialogFragment implements View.OnClickListener {

    private CharSequence mMessage;
    private String mCancel;
    private String mSure;
    private String mKnown;
    private TextView mMesTv;
    private TextView mCancelTv;
    private TextView mSureTv;
    private TextView mKnownTv;

    /**
     * Read only in initView, so it must be set before the view is created; showKnow sets it and
     * nothing clears it.
     */
    private boolean isKnow = false;//是否显示我知道了按钮


    public AlertDialog() {
        super();
    }

    public AlertDialog(CharSequence message) {
        this.mMessage = message;
    }

    public AlertDialog(String message) {
        this.mMessage = message;
    }

    /**
     * Setters return this for chaining, e.g. new AlertDialog("Quit?").setSure("Yes").show();
     * before onCreateView the TextView is null, so only the stored value is kept.
     */
    public AlertDialog setMessage(String message) {
        this.mMessage = message;
        if (mMesTv != null) {
            mMesTv.setText(message);
        }
        return this;
    }

    /**
     * Resolves the resource id through ValuesUtils.getString and then behaves like the String
     * overload.
     */
    public AlertDialog setMessage(int messageId) {
        String message = ValuesUtils.getString(messageId);
        this.mMessage = message;
        if (mMesTv != null) {
            mMesTv.setText(message);
        }
        return this;
    }


    public AlertDialog setCancel(String cancel) {
        this.mCancel = cancel;
        if (mCancelTv != null) {
            mCancelTv.setText(cancel);
        }
        return this;
    }

    public AlertDialog setCancel(int cancelId) {
        String cancel = ValuesUtils.getString(cancelId);
        this.mCancel = cancel;
        if (mCancelTv != null) {
            mCancelTv.setText(cancel);
        }
        return this;
    }

    public AlertDialog setSure(String msure) {
        this.mSure = msure;
        if (mSureTv != null) {
            mSureTv.setText(msure);
        }
        return this;
    }

    public AlertDialog setSure(int sure) {
        String msure = ValuesUtils.getString(sure);
        this.mSure = msure;
        if (mSureTv != null) {
            mSureTv.setText(msure);
        }
        return this;
    }


    public AlertDialog setKnown(String known) {
        this.mKnown = known;
        if (mKnownTv != null) {
            mKnownTv.setText(known);
        }
        return this;
    }

    public AlertDialog setKnown(int knownId) {
        String known = ValuesUtils.getString(knownId);
        this.mKnown = known;
        if (mKnownTv != null) {
            mKnownTv.setText(known);
        }
        return this;
    }


    /**
     * Only one listener is held, so a later call replaces the earlier one; with null, a click just
     * dismisses.
     */
    private OnDialogListener onListener;


    public AlertDialog setOnDialogListener(OnDialogListener listener) {
        this.onListener = listener;
        return this;
    }


    /**
     * Sets the single-button flag before showing with an empty tag, so the flag is in place when
     * initView runs.
     */
    public boolean showKnow() {
        isKnow = true;
        return this.show("");
    }


    public boolean show() {
        return this.show("");
    }

    /**
     * The cast requires the current context to be null or an Activity; null fails the instanceof
     * check and yields false, as does any context that is not a FragmentActivity.
     */
    public boolean show(String tag) {
        Activity activity = (Activity) MyApplication.getCurContext();
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            // Any exception from the fragment transaction becomes a false return instead of
            // propagating to the caller.
            try {
                this.show(fm, tag);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }


    /**
     * Dismisses only while attached, not being removed and with a fragment manager, using the
     * state-loss variant so it can run after the activity has saved its state.
     */
    public void close() {
        if (!this.isDetached() && !this.isRemoving()) {
            if (getFragmentManager() != null) {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.themeDefaultDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops any existing view with the alert_root id from the container before inflating, so
        // the fresh layout replaces it.
        if (container != null) {
            View contentView = container.findViewById(R.id.alert_root);
            if (contentView != null) {
                container.removeView(contentView);
            }
        }
        // attachToRoot is false because DialogFragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.dialog_alert,container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mMesTv = view.findViewById(R.id.alert_message);
        if (mMessage != null) {
            mMesTv.setText(mMessage);
        }
        // In acknowledge mode mSureTv and mCancelTv stay null, so setSure and setCancel then only
        // store their text.
        if (isKnow) {
            view.findViewById(R.id.alert_sure_cancel).setVisibility(View.GONE);
            mKnownTv = view.findViewById(R.id.alert_known);
            mKnownTv.setVisibility(View.VISIBLE);
            mKnownTv.setOnClickListener(this);
            if (mKnown != null) {
                mKnownTv.setText(mKnown);
            }
        } else {
            // Here the known button keeps its layout visibility and gets no click listener.
            mSureTv = view.findViewById(R.id.alert_sure);
            mCancelTv = view.findViewById(R.id.alert_cancel);
            mSureTv.setOnClickListener(this);
            mCancelTv.setOnClickListener(this);
            if (mSure != null) {
                mSureTv.setText(mSure);

            }
            if (mCancel != null) {
                mCancelTv.setText(mCancel);
            }
        }
    }

    @Override
    public void onStart() {
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            // With cancelable off, back presses and outside touches do not close the dialog, so
            // only a button click ends it.
            dialog.setCancelable(false);
            dialog.getWindow().setWindowAnimations(0);
        }
        super.onStart();
    }


    @Override
    public void onClick(View v) {
        // Known and sure both report true and cancel reports false; the listener always runs
        // before dismiss.
        switch (v.getId()) {
            case R.id.alert_known:
                if (onListener != null) {
                    onListener.onListener(true);
                }
                this.dismiss();
                break;
            case R.id.alert_sure:
                if (onListener != null) {
                    onListener.onListener(true);
                }
                this.dismiss();
                break;
            case R.id.alert_cancel:
                if (onListener != null) {
                    onListener.onListener(false);
                }
                this.dismiss();
                break;
        }
    }

    /**
     * 点击回调
     */
    public interface OnDialogListener {

        /**
         * isSure is true for the sure or known button and false for cancel.
         */
        void onListener(boolean isSure);

    }


}
