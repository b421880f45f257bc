package com.valrevia.sim.interfaces;

/**
 * Description：<br>
 * 卡应用下载结果的异步回调 <br>
 */

public interface IAsyncCardAppDownloadCallBack {

	/**
	 * 使用说明：<br>
	 * 判断apdu数据和apk下载数据情况<br>
	 * @param objects
	 */
	void apduSuccessAndApkDownloadFail(Object... objects);
	
	/**
	 * 使用说明：<br>
	 * 判断apdu数据和apk下载数据情况<br>
	 * @param objects
	 */
	void apduFailAndApkDownloadFail(Object... objects);
	
	/**
	 * 使用说明：<br>
	 * 判断apdu数据和apk下载数据情况<br>
	 * @param objects
	 */
	void apduFailAndApkDownloadSuccess(Object... objects);
	
	/**
	 * 使用说明：<br>
	 * 判断apdu数据和apk下载数据情况<br>
	 * @param objects
	 */
	void apduFail(Object... objects);
	
	/**
	 * 使用说明：<br>
	 * apk下载失败<br>
	 * @param objects
	 */
	void apkDownloadFail(Object... objects);
	
}
