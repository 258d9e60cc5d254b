/*
 * Sends every request through one lazily created Volley queue that has no response cache and uses
 * HttpURLConnection. request logs the call, then queues a POST whose form body is the params map.
 * Volley delivers the listener or the error listener on the main thread. imageLoader shares the
 * same queue and keeps decoded bitmaps in memory.
 */
package com.prisavan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * 网络请求：表单POST，共用一个请求队列
 */
public class VolleyHttpUtil {
    private static RequestQueue queue;
    private static ImageLoader imageLoader;

    /**
     * Synchronized so that first calls from several threads build and start only one queue; start
     * launches its worker threads.
     */
    private static synchronized RequestQueue queue() {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }

    /**
     * @param tag  请求标识
     * @param desc 请求说明，写入日志
     */
    public static void request(Context context, String tag, String url, String desc, Map<String, String> params,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        FileLogger.logDebug("VolleyHttpUtil", desc + " " + url + " " + params);
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // The map is read when the request is sent and is not copied, so later changes to
                // it still go out.
                return params;
            }
        };
        request.setTag(tag);
        queue().add(request);
    }

    /**
     * 广告图片的加载器
     */
    public static synchronized ImageLoader imageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(queue(), new ImageLoader.ImageCache() {
                // LruCache's default size counts entries, so at most 20 bitmaps stay cached, and
                // the least recently used is evicted first.
                private final LruCache<String, Bitmap> cache = new LruCache<>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }
}
