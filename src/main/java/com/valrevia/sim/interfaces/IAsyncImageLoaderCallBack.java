package com.valrevia.sim.interfaces;

import android.graphics.Bitmap;

/**
 * Description：<br>
 * 用于返回异步获取图片后的回调 <br>
 */

public interface IAsyncImageLoaderCallBack {

	/**
	 * 使用说明：<br>
	 * 获取图片成功后需要更新的东西<br>
	 * @param bitmap 获取到的图片
	 */
	void afterGetImage(Bitmap bitmap);

}
