/*
 * Keeps one process-wide holder of a Volley RequestQueue and an ImageLoader. getInstance creates
 * it on the first call under the class lock and stores the passed context statically. The queue is
 * built from that context's application context. The ImageLoader shares the queue and uses an
 * in-memory bitmap cache of 20 entries. Requests go through addToRequestQueue.
 */
package com.braroto.diputacion.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Clase Singleton que obtiene el Request queue de Volley
 * para ejecutar la conexion al servidor
 * */
public class NetworkSingleton {	
	
	
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	private static NetworkSingleton instance;
	/**
	 * Static and set only when the single instance is constructed, so contexts passed to later
	 * getInstance calls are ignored.
	 */
	private static Context appContext;
	
	private NetworkSingleton(Context context) {
		appContext = context;
		// requestQueue is still null here, so this call creates the queue. It must come before the
		// ImageLoader, which takes the queue as an argument.
		requestQueue = getRequestQueue();
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // LruCache's default sizeOf counts each entry as 1, so this keeps at most 20 bitmaps
            // keyed by URL and evicts the least recently used one.
            private final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return bitmapCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                bitmapCache.put(url, bitmap);
            }
        });
	}	
	
	/**
	 * synchronized so that two threads calling at once cannot build two instances; the context
	 * argument matters only on the first call.
	 */
	public static synchronized NetworkSingleton getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkSingleton(context);
		}
		return instance;
	}
	
	
	public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // getApplicationContext() is key, it keeps you from leaking the
            // Activity or BroadcastReceiver if someone passes one in.
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }

	 public <T> void addToRequestQueue(Request<T> req) {
	        getRequestQueue().add(req);
	 }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
	
}
