/*
 * Single shared instance that routes an ad tap. A non-empty URL opens through ACTION_VIEW;
 * otherwise pageId is parsed into App.jumpTarget and MainActivity is opened to read it.
 */
package com.prisavan.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.prisavan.App;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.JumpParam;

/**
 * 广告等的跳转：有链接打开链接，否则打开主页的对应页面
 */
public class JumpUtils {
    private static final JumpUtils instance = new JumpUtils();

    public static JumpUtils getInstance() {
        return instance;
    }

    public void jump(Context context, JumpParam param) {
        Intent intent;
        if (!TextUtils.isEmpty(param.getUrl())) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param.getUrl()));
        } else {
            // pageId "16" sets jumpTarget to 16; a null or non-numeric pageId throws
            // NumberFormatException.
            App.jumpTarget = Integer.parseInt(param.getPageId());
            intent = new Intent(context, MainActivity.class);
        }
        // 可能在后台线程里用Application启动
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
