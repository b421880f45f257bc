/*
 * Bound service that exposes a NationResult.Stub. Each setResult call logs the string, keeps it in
 * the stub's field and sends it out again as a broadcast with action com.setresult and extra
 * result.
 */
package com.valrevia.sim.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class ResultService extends Service{
	
	private static final String TAG = "--ResultService--";
	public NationResult.Stub stub = new NationResult.Stub(){
		
		public String result;
		
		@Override
		public void setResult(String result) throws RemoteException {
			Log.e(TAG, result);
			this.result = result;
			// 将接收到的结果以广播形式发出
			Intent intent = new Intent("com.setresult");
			intent.putExtra("result", result);
			// Receivers registered for com.setresult get the string; the stored field is only
			// written here.
			ResultService.this.sendBroadcast(intent);
		}
		
	};
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return stub;
	}

}
