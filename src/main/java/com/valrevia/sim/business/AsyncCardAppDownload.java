/*
 * Runs up to two jobs for one client app, sending card commands through AsyncTaskApdusRequest and
 * downloading its APK on a worker thread, under one progress dialog, then reports the combined
 * result. Each job records its outcome in its own TaskStatus field and then calls its
 * after-method. Whichever after-method runs while the other required job is still execing only
 * updates or keeps the dialog, and the later one decides the result. When both jobs succeed, it
 * installs the APK and finishes the Activity; otherwise it calls the callback method naming which
 * job failed. The context must be an Activity, because success casts it to one.
 */
package com.valrevia.sim.business;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valrevia.sim.MyApplication;
import com.valrevia.sim.bean.TaskStatus;
import com.valrevia.sim.bean.tsm.ClientInfo;
import com.valrevia.sim.interfaces.IAsyncCardAppDownloadCallBack;
import com.valrevia.sim.interfaces.ICallBack;
import com.valrevia.sim.util.AppUtils;
import com.valrevia.sim.util.FileUtils;
import com.valrevia.sim.util.HttpUtils;

import java.io.File;

/**
 * 异步上发指令并下载APP
 */
public class AsyncCardAppDownload {
	private static final String TAG = "AsyncCardAppDownload";
	/**
	 * Computed once when the class loads, and the downloaded file name is appended to it.
	 */
	private static final String sdPath = FileUtils.getExternalFilesDir(MyApplication.appContext)+File.separator;
	private Context context;
	private Handler handler;
	private ClientInfo clientInfo;
	private boolean isNeedExcApdus;//是否需要上发指令
	private boolean isNeedDownloadApk;//是否需要下载APP
	private ProgressDialog dialog;
	private IAsyncCardAppDownloadCallBack callBack;
	/**
	 * Passed unchanged to AsyncTaskApdusRequest.
	 */
	private int apduTime;//apdu指令延时执行次数
	/**
	 * Set by the DownloadApkThread constructor and read by both install calls.
	 */
	private String filePath;
	private AsyncTaskApdusRequest apdusRequest;//上发指令异步任务
	/**
	 * 
	 * @param context 上下文
	 * @param clientInfo 应用信息
	 * @param isNeedExcApdus 是否需要上发指令
	 * @param isNeedDownloadApk 是否需要下载apk
	 * @param dialog 进度条，列表不需要弹出，传入null
	 * @param callBack 回调信息
	 * @param apduTime apdu指令延时执行次数
	 */
	public AsyncCardAppDownload(Context context, ClientInfo clientInfo,
			boolean isNeedExcApdus, boolean isNeedDownloadApk,
			ProgressDialog dialog,IAsyncCardAppDownloadCallBack callBack,int apduTime)
	{
		this.context = context;
		this.clientInfo = clientInfo;
		this.isNeedExcApdus = isNeedExcApdus;
		this.isNeedDownloadApk = isNeedDownloadApk;
		this.dialog = dialog;
		this.callBack = callBack;
		this.apduTime = apduTime;
	} 
	
	/**
	 * A job that was not requested stays unexec, so the after-methods use the isNeed flags rather
	 * than these fields to tell whether it exists.
	 */
	private TaskStatus downloadApkStatus = TaskStatus.unexec;
	private TaskStatus apduExecStatus = TaskStatus.unexec;
	//执行
	public void exec(){
		// Bound to the main looper so the download thread can post its results to the UI thread.
		handler = new Handler(Looper.getMainLooper());
		// With both flags false nothing is shown and no callback ever fires.
		if(isNeedExcApdus || isNeedDownloadApk){
			//弹出进度条
			showDialog();
			//执行apdus
			if(isNeedExcApdus){
				apduExecStatus = TaskStatus.execing;
				String appAid = clientInfo.getAppAID();
				if(!TextUtils.isEmpty(appAid)){
					dialogSetMessage("正在执行指令,请等候...");
					apdusRequest = new AsyncTaskApdusRequest(context, "100101",appAid, 
							new ICallBack(){
								@Override
								public void onCallBack(Object... objects) {
									Log.e(TAG, "---onCallBack---");
									// The first callback argument must be a Boolean, or this cast
									// throws.
									boolean isExcApdusSuccess = (Boolean)objects[0];
									if(isExcApdusSuccess){
										apduExecStatus = TaskStatus.execSuccess;
									}else{
										apduExecStatus = TaskStatus.execFail;
									}
									//apdu执行完回到主线程执行
									afterExecApdus();
								}
					}, dialog, true, false, apduTime);
					apdusRequest.execute();
				}else{
					//没有应用AID，指令无法执行
					apduExecStatus = TaskStatus.execFail;
					// If a download follows, the failure is reported later by afterDownloadApk.
					// Calling afterExecApdus now would see the download still unexec, close the
					// dialog and send no callback.
					if(!isNeedDownloadApk){
						afterExecApdus();
					}
				}
			}
			
			//下载apk文件
			if(isNeedDownloadApk){
				// When commands run first, their message stays and afterExecApdus switches it to
				// the download text.
				if(!isNeedExcApdus){
					dialogSetMessage("正在下载APP,请等候...");
				}
				downloadApkStatus = TaskStatus.execing;
				new DownloadApkThread().start();
			}
		}
	}
	
	/**
	 * apdu指令执行完处理
	 */
	@SuppressWarnings("deprecation")
	private void afterExecApdus(){
		// The download is still running, so only the message changes and afterDownloadApk produces
		// the final result. Example: the commands succeed and the download later succeeds, so
		// afterDownloadApk sees two execSuccess values and installs.
		if(isNeedDownloadApk && 
				(downloadApkStatus==TaskStatus.execing)){
			dialogSetMessage("正在下载APP,请等候...");
		}else{
			closeDialog();
			if(apduExecStatus == TaskStatus.execSuccess){
				if(isNeedDownloadApk){
					if(downloadApkStatus==TaskStatus.execSuccess){
						//安装
						ApkInstallOrUninstall.installApk(context, filePath);
						((Activity)context).finish();
					}
					// A separate check rather than an else, so an unexec download status reaches
					// neither branch.
					if(downloadApkStatus==TaskStatus.execFail){
						if(callBack!=null){
							callBack.apduSuccessAndApkDownloadFail();
						}
					}
				}else{
					Toast.makeText(context, "指令执行成功", Toast.LENGTH_SHORT).show();
					//执行指令成功
					((Activity)context).finish();
				}
				
			}else{
				Toast.makeText(context, "指令执行失败", Toast.LENGTH_SHORT).show();
				if(isNeedDownloadApk){
					if(downloadApkStatus==TaskStatus.execSuccess){
						if(callBack!=null){
							callBack.apduFailAndApkDownloadSuccess();
						}
					}
					if(downloadApkStatus==TaskStatus.execFail){
						if(callBack!=null){
							callBack.apduFailAndApkDownloadFail();
						}
					}
				}else{
					if(callBack!=null){
						callBack.apduFail();
					}
				}
			}
		}
	}
	
	/**
	 * apk下载完处理
	 */
	@SuppressWarnings("deprecation")
	private void afterDownloadApk(){
		//apdu和下载都有,apdu还没执行完终止操作
		if(isNeedExcApdus){
			// The commands are still running, so the dialog stays open and afterExecApdus will
			// finish the flow.
			if(apduExecStatus==TaskStatus.execing){
				return;
			}
		}
		closeDialog();
		if(downloadApkStatus==TaskStatus.execSuccess){
			Log.e(TAG, "apk下载成功");
			if(isNeedExcApdus){
				if(apduExecStatus == TaskStatus.execSuccess){
					//安装
					ApkInstallOrUninstall.installApk(context, filePath);
					((Activity)context).finish();
				}
				if(apduExecStatus == TaskStatus.execFail){
					if(callBack !=null){
						callBack.apduFailAndApkDownloadSuccess();
					}
				}
			}else{
				//安装
				ApkInstallOrUninstall.installApk(context, filePath);
				((Activity)context).finish();
			}
			
		}
		// Checked independently of the success branch above, so exactly one of the two runs for a
		// finished download.
		if(downloadApkStatus==TaskStatus.execFail){
			Log.e(TAG, "apk下载失败");
			if(isNeedExcApdus){
				if(apduExecStatus == TaskStatus.execSuccess){
					if(callBack !=null){
						callBack.apduSuccessAndApkDownloadFail();
					}
				}
				if(apduExecStatus == TaskStatus.execFail){
					if(callBack !=null){
						callBack.apduFailAndApkDownloadFail();
					}
				}
			}else{
				if(callBack !=null){
					callBack.apkDownloadFail();
				}
			}
		}
	}
	
	
	private class DownloadApkThread extends Thread{
		private HttpUtils httpUtils = new HttpUtils();
		private String apkDownloadUrl;
		public DownloadApkThread(){
			apkDownloadUrl = clientInfo.getClientLoadURL();
			// Set on the calling thread before start(), so filePath is ready before any result is
			// posted.
			filePath = sdPath + AppUtils.getFileNameFromUrl(apkDownloadUrl);
		}
		@Override
		public void run() {
			// getDownloadFile reports success as a boolean and also receives the main-thread
			// handler.
			if(httpUtils.getDownloadFile(apkDownloadUrl, filePath, handler)){
				//主线程执行，状态也在主线程更新，指令回调和下载回调不会都看到两者已完成
				handler.post(new Runnable(){
					@Override
					public void run() {
						downloadApkStatus = TaskStatus.execSuccess;
						Toast.makeText(context, "apk下载成功", Toast.LENGTH_SHORT).show();
						afterDownloadApk();
					}
				});
			}else{
				//主线程执行
				handler.post(new Runnable(){
					@Override
					public void run() {
						downloadApkStatus = TaskStatus.execFail;
						Toast.makeText(context, "apk下载失败", Toast.LENGTH_SHORT).show();
						afterDownloadApk();
					}
				});
			}
		}
	}
	
	
	private void showDialog(){
		// A null dialog is replaced by a new non-cancelable one, so exec always shows a dialog.
		if(dialog == null){
			dialog = new ProgressDialog(context);
			dialog.setCancelable(false);
			dialog.setMessage("正在执行指令");
		}
		if(!dialog.isShowing()){
			dialog.show();
		}
	}
	
	private void closeDialog(){
			// Dismissing leaves the field set, so a later showDialog reuses the same dialog.
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
	}
	
	private void dialogSetMessage(String msg){
		if(dialog != null && dialog.isShowing()){
			dialog.setMessage(msg);
		}
	}
}
