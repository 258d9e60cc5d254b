/*
 * Base activity that sets shared fields in onCreate and routes main-thread Handler messages to an
 * overridable handleMessage. It also manages one reusable loading dialog and offers toast and
 * tip-dialog helpers. Subclasses must call super.onCreate before using context, requestTag or
 * handler, since all are assigned there.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bkquestionbank_secondfire.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.prisavan.view.CustomToast;
import com.prisavan.view.DialogUtils;

/**
 * 界面基类：加载框、提示、主线程消息
 */
public class BaseActivity extends FragmentActivity {
    protected Context context;
    protected Context appContext;
    protected String requestTag;
    protected Handler handler;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        appContext = getApplicationContext();
        // The simple class name serves as the request tag that subclasses pass to VolleyHttpUtil.
        requestTag = getClass().getSimpleName();
        handler = new Handler(Looper.getMainLooper(), msg -> {
            handleMessage(msg);
            // Returning true marks the message as handled, so subclasses only override
            // handleMessage.
            return true;
        });
    }

    protected void handleMessage(Message msg) {
    }

    public void showLoading(boolean cancelable) {
        // The dialog is built once and reused; later calls only update whether it can be
        // cancelled.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.dialog_style);
            loadingDialog.setContentView(new ProgressBar(this));
        }
        loadingDialog.setCancelable(cancelable);
        // A second call does not show the dialog twice, and a finishing activity gets no new
        // dialog.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void cancelLoading() {
        if (loadingDialog != null) {
            // Unlike hideLoading, cancel also fires the dialog's cancel listener before
            // dismissing.
            loadingDialog.cancel();
        }
    }

    public void showToast(int resId) {
        Toast toast = CustomToast.makeText(this, resId, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    public void showTipDialog(String title, String msg, String leftText, DialogUtils.OnDialogButtonClickListener leftListener,
                              String rightText, DialogUtils.OnDialogButtonClickListener rightListener) {
        DialogUtils.showTipDialog(this, title, msg, leftText, leftListener, rightText, rightListener);
    }

    public void refresh() {
    }
}
