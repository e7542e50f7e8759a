/*
 * Builds one Volley request queue and image loader for the current Application and hands them out.
 * getInstance rebuilds both when RT.application changes, stopping the old queue first. addRequest
 * tags each request, e.g. with an activity's TAG_LOG, before queuing it.
 */
package com.drabedex.zhizhu.utils;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.drabedex.zhizhu.runtime.RT;

/**
 * 应用唯一的请求队列。系统属性 zhizhu.server（host:port）设置后，每个请求的协议和主机都换成 http://该地址。
 */
public class VolleyHelper {
	private static VolleyHelper instance;

	private final Application application;
	private final RequestQueue requestQueue;
	private final ImageLoader imageLoader;

	private VolleyHelper(Application application) {
		this.application = application;
		requestQueue = Volley.newRequestQueue(application, new HurlStack(new HurlStack.UrlRewriter() {
			@Override
			public String rewriteUrl(String url) {
				String server = System.getProperty("zhizhu.server");
				// The pattern is anchored at the start and stops at the first '/', so only the
				// scheme and host:port change while the path and query stay. A URL without a
				// scheme is left as it is.
				return server == null ? url : url.replaceFirst("^[a-zA-Z]+://[^/]*", "http://" + server);
			}
		}));
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			// LruCache counts entries here because sizeOf is not overridden, so it holds at most
			// 20 bitmaps.
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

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

	public static synchronized VolleyHelper getInstance() {
		if (instance == null || instance.application != RT.application) {
			if (instance != null) instance.requestQueue.stop();
			instance = new VolleyHelper(RT.application);
		}
		return instance;
	}

	public void addRequest(Request<?> request, Object tag) {
		request.setTag(tag);
		requestQueue.add(request);
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
