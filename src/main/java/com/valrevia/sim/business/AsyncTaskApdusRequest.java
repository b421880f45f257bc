/*
 * Runs a multi-round exchange with a remote server in the background. Each round POSTs an XML
 * request, parses the XML reply into RespExecAPDUs and runs any returned APDU commands on the SIM
 * through SEBusiness. The next round then reports the outcome of the last command. The fields
 * sessionId, apduSum and the last* fields carry state from one round to the next. The exchange
 * succeeds only when a reply has status "000000" and no APDU list; any transport, parse or status
 * failure, or a too-short APDU result, ends it with false. onPreExecute optionally shows a dialog
 * and starts a timer thread that advances a percentage in it, and onPostExecute stops that, closes
 * the dialog and hands the boolean to the ICallBack.
 */
package com.valrevia.sim.business;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.valrevia.sim.bean.tsm.CardPOR;
import com.valrevia.sim.bean.tsm.ExecStatus;
import com.valrevia.sim.bean.tsm.request.ReqExecAPDUs;
import com.valrevia.sim.bean.tsm.response.RespExecAPDUs;
import com.valrevia.sim.interfaces.ICallBack;
import com.valrevia.sim.sms.SEBusiness;
import com.valrevia.sim.util.AppUtils;
import com.valrevia.sim.util.FileUtils;
import com.valrevia.sim.util.XmlUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

/**
 * 传输指令集的网络请求
 */
public class AsyncTaskApdusRequest extends AsyncTask<Void, Void, Boolean>{

	private static final String TAG = "AsyncTaskApdusRequest";
	private Context context;
	private String sessionId;
	/**
	 * Count of APDUs run in the current batch; it is copied into CardPOR at the start of the next
	 * round and then reset to zero.
	 */
	private int apduSum;
	/**
	 * Last executed command, its full result and the final four characters of that result; they
	 * keep their values across rounds until another command returns a result of at least four
	 * characters.
	 */
	private String lastApdu;
	private String lastApduSW;
	private String lastData;

	private List<String> apduList;
	private SEBusiness seBusiness;
	
	private ICallBack callBack;
	
	private String commandId;
	private String appAid;
	/**
	 * True only until the first request is built: the first round creates reqApdu, and later
	 * rounds reuse and update the same object.
	 */
	private boolean isFirst = true;
	
	private ReqExecAPDUs reqApdu;
	private RespExecAPDUs respApdus;
	
	private ExecStatus status;
	private HttpURLConnection con;

	/**
	 * Created lazily in the second round and reused after that, so every later request carries the
	 * same CardPOR with refreshed fields.
	 */
	private CardPOR cardPOR;
	
	private ProgressDialog dialog;
	/**
	 * When false the task neither shows nor dismisses the dialog, though the progress handler
	 * still updates its message if it is already showing.
	 */
	private boolean isHandleDialog;

	private static final int SEND_PROGRESS = 0x318;
	private boolean isShowProgress;
	/**
	 * Seconds over which the simulated progress is spread; the constructor raises any value below
	 * 20 to 20.
	 */
	private int apduTime;
	private int progress = 0;
	/**
	 * Bound to the main looper, so dialog text is set on the UI thread even though
	 * ShowProgressThread posts its ticks from a background thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == SEND_PROGRESS) {
				if(isContinueUpdataProgress) {
					// Each tick adds 3 until the value reaches 97 or more: from 0 it goes 3, 6,
					// ... 96, 99, then the flag drops and the text stays at 99%.
					if(progress < 97) {
						progress += ShowProgressThread.progressTime;
					}
					if(progress >= 97) {
						isContinueUpdataProgress = false;
					}
					String msgStr = "下载中:" + progress + "%";
					dialogSetMessage(msgStr);
				}
			}
		}
	};

	public AsyncTaskApdusRequest(Context context, String commandId, String appAid, ICallBack callBack,
			ProgressDialog dialog, boolean isShowProgress, boolean isHandleDialog, int apduTime) {
		this.context = context;
		this.commandId = commandId;
		this.appAid = appAid;
		this.callBack = callBack;
		this.dialog = dialog;
		this.isShowProgress = isShowProgress;
		this.isHandleDialog = isHandleDialog;
		// Example: apduTime 5 becomes 20, which gives ShowProgressThread a tick interval of 20000
		// / 33 = 606 ms.
		if (apduTime < 20) {
			apduTime = 20;
		}
		this.apduTime = apduTime;
		seBusiness = SEBusiness.getInstance(context);
	}

	@Override
	protected void onPreExecute() {
		if (isHandleDialog) {
			showDialog();
		}
		// The flag is set before the thread starts so that its while loop does not exit at once.
		if (isShowProgress) {
			isContinueUpdataProgress = true;
			new ShowProgressThread().start();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return connect();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// connect normally closes and nulls con itself, so this only acts when a round returned
		// early with a connection still open, such as when setRequestMethod fails.
		disconnect();
		if (isHandleDialog) {
			closeDialog();
		}
		// Removing queued ticks and clearing the flag stops further dialog updates; the timer
		// thread exits after its current sleep.
		handler.removeMessages(SEND_PROGRESS);
		isContinueUpdataProgress = false;
		if (result) {
			Log.e(TAG, "---AsyncTaskApdusRequest执行成功");
		} else {
			Log.e(TAG, "---AsyncTaskApdusRequest执行失败");
		}
		if (callBack != null) {
			callBack.onCallBack(result);
		}
	}

	/**
	 * Loops until a round ends the exchange. It returns false on the first build, transport or
	 * parse failure, and true only on a reply with success status and no APDU list.
	 */
	private boolean connect() {
		boolean isSuccess = false;
		boolean isContinueRequest = true;
		FileUtils.writeToFile("instructionSet.txt", "**************************************************************");
		while (isContinueRequest) {
			final String weburl = "http://203.0.113.10:8081/tsm-c/mocam.do";
			URL url = null;
			try {
				url = new URL(weburl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				Log.e(TAG, "url异常");
				return false;
			}

			con = null;
			// 利用HttpURLConnection对象,我们可以从网络中获取网页数据.
			try {
				con = (HttpURLConnection) url.openConnection();
			} catch (IOException e1) {
				e1.printStackTrace();
				Log.e(TAG, "获取HttpURLConnection实例异常");
				return false;
			}
			BufferedReader reader = null;

			// 设置请求方式为POST
			try {
				con.setRequestMethod("POST");
			} catch (ProtocolException e1) {
				e1.printStackTrace();
				Log.e(TAG, "HttpURLConnection实例设置post异常");
				return false;
			}
			con.setRequestProperty("Content-Type", "application/xml");
			// 设置字符编码
			con.setRequestProperty("CharSet", "UTF-8");
			con.setRequestProperty("accept", "*/*");
			// 打开输入输出流
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setConnectTimeout(10000);// 设置连接主机超时（单位：毫秒）
			con.setReadTimeout(20000);// 设置从主机读取数据超时（单位：毫秒）

			// The first request carries command ID, time stamp, application AID and SEID. Every
			// later one keeps those and adds the session ID plus a CardPOR that describes the
			// previous batch.
			if (isFirst) {
				reqApdu = new ReqExecAPDUs(context);
				reqApdu.setCommandID(commandId);
				reqApdu.setTimeStamp(AppUtils.getDate());
				reqApdu.setCurrentAppAid(appAid);
				reqApdu.setSEID(context);
				isFirst = false;
			} else {
				reqApdu.setTimeStamp(AppUtils.getDate());
				reqApdu.setSessionId(sessionId);
				if(cardPOR == null) {
					cardPOR = new CardPOR();
				}
				cardPOR.setAPDUSum(apduSum + "");
				cardPOR.setLastApdu(lastApdu);
				cardPOR.setLastApduSW(lastApduSW);
				cardPOR.setLastData(lastData);
				reqApdu.setCardPOR(cardPOR);
			}
			// Reset after CardPOR has been filled, so the reported count covers only the previous
			// batch and the next batch starts counting from zero.
			apduSum = 0;
			String reqXmlStr = reqApdu.getReqXmlStr();
			// An empty serialized request aborts the whole exchange with false.
			if (TextUtils.isEmpty(reqXmlStr)) {
				Log.e(TAG, "网络请求失败，请求字符串未空：" + reqXmlStr);
				return false;
			}
			Log.e(TAG, "req---" + reqXmlStr);
			byte[] entity = reqXmlStr.getBytes();
			OutputStream os = null;

			String respXmlStr = null;
			try {
				// 连接
				con.connect();
				// 得到连接的输出流
				os = con.getOutputStream();
				// 同端口号输出数据
				os.write(entity);
				os.flush();
				// 得到连接的输入流
				reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
				// 连接的输入流转换成字符串
				StringBuilder builder = new StringBuilder();
				String s;
				// Each line is prefixed with a newline, so a non-empty body starts with a line
				// break and the original line endings are normalized.
				while ((s = reader.readLine()) != null) {
					builder.append("\n").append(s);
				}
				respXmlStr = builder.toString();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "网络请求失败，文件读写异常，请求字符串未：" + reqXmlStr);
				return false;
			} finally {
				// 关闭
				try {
					if (os != null) {
						os.close();
					}
					if (reader != null) {
						reader.close();
					}
					// Nulling con here makes the disconnect in onPostExecute a no-op after a round
					// that completed.
					if (con != null) {
						con.disconnect();
						con = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Log.e(TAG, "resp---" + respXmlStr);
			// 先转一次，如果返回传输指令集，继续
			// xml to ExecApduResp
			respApdus = XmlUtils.xml2Object(respXmlStr, RespExecAPDUs.class);
			// A reply that fails to parse ends the exchange with no retry.
			if (respApdus == null) {
				Log.e(TAG, "业务失败，获取响应异常" + "+响应字符串：" + respXmlStr);
				return false;
			} else {
				status = respApdus.getExecStatus();
				// Any status other than "000000" ends the exchange with false, even if APDUs are
				// present.
				if(!status.getStatusCode().equals("000000")) {
					Log.e(TAG, "业务失败,获取状态码错误" + "+响应字符串：" + respXmlStr);
					return false;
				} else {
					// A success status with a null APDU list is the only path to true, and it
					// breaks out of the while loop.
					if (status.getStatusCode().equals("000000") && respApdus.getAPDUList() == null) {
						Log.e(TAG, "业务成功");
						isSuccess = true;
						break;
					} else {
						if(respApdus != null) {
							sessionId = respApdus.getSessionID();
							apduList = respApdus.getAPDUList();
							// An empty list runs nothing and leaves apduSum at zero, and another
							// round is sent.
							if (apduList != null && apduList.size() > 0) {
								for (int j = 0; j < apduList.size(); j++) {
									apduSum++;
									String apdu = apduList.get(j);
									FileUtils.writeToFile("instructionSet.txt", "写入sim卡:" + apdu);
									Log.e(TAG + "apdu", apdu);
									String result = seBusiness.executeApdu(apdu);
									// A null result or one under four characters cannot supply a
									// status word, so the exchange stops with false.
									if(result != null && result.length() >= 4) {
										FileUtils.writeToFile("instructionSet.txt", "返回执行结果:" + result);
										Log.e(TAG + "result", result);
										lastApdu = apdu;
										lastData = result;
										// Example: result "01029000" gives lastApduSW "9000".
										lastApduSW = result.substring(result.length() - 4);
										// apduSum already counts this command, so the reported
										// count includes it; the rest of the batch is skipped
										// because only the for loop is left.
										if(!result.endsWith("9000")) {
											// 状态字非9000时停止执行本批指令，下次请求把结果报给服务端
											break;
										}
									} else {
										// Clearing isContinueRequest ends the outer while loop
										// after this round, so connect returns false.
										isSuccess = false;
										isContinueRequest = false;
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		return isSuccess;
	}

	private void disconnect() {
		if (con != null) {
			con.disconnect();
			con = null;
		}
	}

	/**
	 * 显示对话框
	 */
	private void showDialog() {
		// A dialog passed to the constructor is reused; only when none was given is a
		// non-cancelable one created here.
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setCancelable(false);
		}
		dialog.setMessage("正在执行指令");
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 关闭对话框
	 */
	private void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 设置对话框的内容
	 * 
	 * @param message
	 */
	private void dialogSetMessage(String message) {
		if (dialog != null && dialog.isShowing()) {
			dialog.setMessage(message);
		}
	}

	/**
	 * Shared by onPreExecute, onPostExecute, the handler and ShowProgressThread, and it is the
	 * only signal that stops the timer thread.
	 */
	private boolean isContinueUpdataProgress = true;
	private class ShowProgressThread extends Thread{
		private static final int progressTime = 3;
		// 进度分33步，每步增加progressTime，在apduTime秒内走完
		private static final int progressNum = 33;
		/**
		 * Evaluated when the thread is constructed, after the constructor has clamped apduTime;
		 * with 20 seconds, each tick waits 20000 / 33 = 606 ms.
		 */
		private int intervalTime = apduTime * 1000 / progressNum;
		@Override
		public void run() {
			// An interrupt is only logged, so the loop keeps ticking until the flag is cleared.
			while (isContinueUpdataProgress) {
				try {
					Thread.sleep(intervalTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = SEND_PROGRESS;
				handler.sendMessage(msg);
			}
		}
	}
}
