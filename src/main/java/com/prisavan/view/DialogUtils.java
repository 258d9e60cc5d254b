/*
 * Builds and shows a two-button tip dialog from dialog_tip in dialog_style, hiding the title when
 * it is empty. Each button dismisses the dialog and then calls its listener, if any, with the
 * button's view id. The shown dialog is reported to VdsAgent and returned so callers can close it.
 */
package com.prisavan.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bkquestionbank_secondfire.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 提示框
 */
public class DialogUtils {
    /**
     * The id lets one listener serve both buttons, telling tip_left from tip_right.
     */
    public interface OnDialogButtonClickListener {
        void onButtonClick(int id, View v);
    }

    /**
     * 显示带左右两个按钮的提示框，点击按钮后关闭
     */
    public static Dialog showTipDialog(Context context, String title, String msg, String leftText,
                                       OnDialogButtonClickListener leftListener, String rightText,
                                       OnDialogButtonClickListener rightListener) {
        Dialog dialog = new Dialog(context, R.style.dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
        TextView titleView = view.findViewById(R.id.tip_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.tip_msg)).setText(msg);
        bindButton(dialog, view.findViewById(R.id.tip_left), leftText, leftListener);
        bindButton(dialog, view.findViewById(R.id.tip_right), rightText, rightListener);
        dialog.setContentView(view);
        dialog.show();
        VdsAgent.showDialog(dialog);
        return dialog;
    }

    private static void bindButton(Dialog dialog, TextView button, String text, OnDialogButtonClickListener listener) {
        button.setText(text);
        button.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // Dismissal comes first, so the dialog closes even when the listener is null or
            // throws.
            dialog.dismiss();
            if (listener != null) {
                listener.onButtonClick(v.getId(), v);
            }
        });
    }
}
