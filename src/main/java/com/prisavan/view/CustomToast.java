/*
 * Toast subclass built from text or a string resource. create sets text and duration on a new
 * instance, makeText resolves the resource and delegates to it, and callers must still call show.
 */
package com.prisavan.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class CustomToast extends Toast {
    public CustomToast(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return create(context, context.getString(resId), duration);
    }

    public static CustomToast create(Context context, String text, int duration) {
        CustomToast toast = new CustomToast(context);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }
}
