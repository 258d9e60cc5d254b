/*
 * Click listener that reports every click to the GrowingIO VdsAgent first, then hands it to
 * onViewClick; subclasses implement onViewClick rather than onClick.
 */
package com.prisavan.utils;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 点击事件，交给 onViewClick 处理
 */
public abstract class OnViewClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
