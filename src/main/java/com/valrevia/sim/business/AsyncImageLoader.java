/*
 * Loads a Bitmap from a URL on a two-thread pool and delivers it to the callback on the main
 * thread. It first checks ImageCache, keyed by the URL's last path segment, and caches each newly
 * downloaded image after posting it. cancelTask shuts the pool down and the next loadImage creates
 * a fresh one. Both methods are static synchronized, so replacing the pool and shutting it down
 * never interleave.
 */
package com.valrevia.sim.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valrevia.sim.interfaces.IAsyncImageLoaderCallBack;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片类<br/>
 * 用法：
 *<pre>public class MainActivity extends Activity {
 *	private Button btn;
 *	private ImageView imageView;
 *	@Override
 *	protected void onCreate(Bundle savedInstanceState) {
 *		super.onCreate(savedInstanceState);
 *		setContentView(R.layout.activity_main);
 *		btn = (Button) findViewById(R.id.btn);
 *		imageView = (ImageView) findViewById(R.id.imageView);
 *		btn.setOnClickListener(new OnClickListener() {
 *
 *			@Override
 *			public void onClick(View v) {
 *				AsyncImageLoader.loadImage(imageUrl, new IAsyncImageLoaderCallBack() {
 *									
 *						@Override
 *						public void afterGetImage(Bitmap bitmap) {
 *							imageView.setImageBitmap(bitmap);
 *						}
 *							});
 *				}
 *					});
 *			}
 *
 *}</pre>
 */
public class AsyncImageLoader {
	/**
	 * Bound to the main looper so every callback runs on the UI thread.
	 */
	static Handler handler = new Handler(Looper.getMainLooper());
	private static ExecutorService mImageThreadPool = Executors.newFixedThreadPool(2);

    public static synchronized void loadImage(final String url, final IAsyncImageLoaderCallBack callBack) {
    	// An empty URL or one without a slash returns without ever calling the callback.
    	if(TextUtils.isEmpty(url) || !url.contains("/")){
    		return;
    	}
    	String[] urlParts = url.split("/");
    	final String key = urlParts[urlParts.length-1];
    	final Bitmap cacheBitmap = ImageCache.getCacheBitmap(key);
        if (cacheBitmap == null) {
        	if(mImageThreadPool.isShutdown()){//cancelTask关闭后，再加载时重新开一个
        		mImageThreadPool = Executors.newFixedThreadPool(2);
        	}
        	 mImageThreadPool.execute(new Runnable() {
                 public void run() {
                     final Bitmap bitmap = getBitmapFromUrl(url);
                     // On a network or decode failure the bitmap is null, the callback is never
                     // called and nothing is cached.
                     if (bitmap != null) {
                    	 handler.post(new Runnable() {
								@Override
								public void run() {
									callBack.afterGetImage(bitmap);
								}
							});
                         // Runs on the worker thread, after the post, so the callback may run
                         // before the image is cached.
                         ImageCache.putBitmapToCache(key, bitmap);
                     }
                 }
             });
        } else {
        	handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.afterGetImage(cacheBitmap);
				}
			});
        }

    }
    
    
	/**
	 * Returns null on any exception, and each of connect and read may wait up to 10 seconds.
	 */
	static Bitmap getBitmapFromUrl(String url) {
		Bitmap bitmap = null;
		URL imageUrl = null;

		HttpURLConnection con = null;
		try {
			imageUrl = new URL(url);
			con = (HttpURLConnection) imageUrl.openConnection();
			con.setRequestMethod("GET");
			
			//设置请求消息头
			con.setRequestProperty("CharSet", "UTF-8");
			con.setRequestProperty("accept", "*/*");
			//设置连接超时
			con.setConnectTimeout(10000);
			//设置读取超时
			con.setReadTimeout(10000);
			//打开输入流
			con.setDoInput(true);
			
			con.connect();
			// decodeStream returns null when the response is not a decodable image.
			bitmap = BitmapFactory.decodeStream(con.getInputStream());
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(con != null){
				con.disconnect();
			}
		}
		return bitmap;
	}
	
	/**
	 * 取消任务 <br/>
	 * 当退出activity时调用，仅一次
	 */
	public static synchronized void cancelTask(){
		// shutdown stops new tasks from being accepted but lets already-submitted downloads run,
		// and their callbacks can still be posted.
		if(!mImageThreadPool.isShutdown()){
			mImageThreadPool.shutdown();
		}
	}
}
