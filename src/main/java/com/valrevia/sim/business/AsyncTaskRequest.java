/*
 * Sends one XML request to the remote server in the background and turns the reply into a
 * RespResult for an IRequestCallBack. doInBackground takes the first ReqBase argument. connect
 * then serializes it (adding the SEID first when the request needs one), POSTs it and parses the
 * reply into the response class mapped to the command ID. Every failure becomes a RespResult built
 * from a message string rather than an exception: a missing request, invalid arguments, connection
 * errors, or an empty or unparseable reply. An optional progress dialog is shown before the work
 * and dismissed before the callback runs.
 */
package com.valrevia.sim.business;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.valrevia.sim.R;
import com.valrevia.sim.bean.tsm.request.ReqBase;
import com.valrevia.sim.bean.tsm.request.ReqWithSEID;
import com.valrevia.sim.bean.tsm.response.RespBase;
import com.valrevia.sim.bean.tsm.response.RespExecAPDUs;
import com.valrevia.sim.bean.tsm.response.RespResult;
import com.valrevia.sim.constant.TSMConstants;
import com.valrevia.sim.interfaces.IRequestCallBack;
import com.valrevia.sim.util.XmlUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class AsyncTaskRequest extends AsyncTask<ReqBase, Void, RespResult> {

	private static final String TAG = "AsyncTaskRequest";
	private Dialog dialog;
	private Context context;
	private IRequestCallBack callBack;
	
	/**
	 * When false, no dialog is created and closeDialog does nothing.
	 */
	private boolean isShowDialog = true;
	private String titleStr;
	private String msgStr;
	
	/**
	 * 构造方法，根据参数决定执行时是否显示对话框
	 * @param context
	 * @param callBack
	 * @param isShowDialog
	 * @param titleStr
	 * @param msgStr
	 */
	public AsyncTaskRequest(Context context, IRequestCallBack callBack, boolean isShowDialog, String titleStr, String msgStr) {
		super();
		this.context = context;
		this.callBack = callBack;
		this.isShowDialog = isShowDialog;
		this.titleStr = titleStr;
		this.msgStr = msgStr;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(isShowDialog) {
			dialog = getDialog();
			dialog.show();
		}
	}
	
	@Override
	protected RespResult doInBackground(ReqBase... params) {
		ReqBase reqBase = params[0];
		// Only the first argument is used; a null one yields an error result without any network
		// access.
		if (reqBase == null) {
			return new RespResult("Task's Req is Null");
		} else {
			return connect(reqBase);
		}
	}
	
	@Override
	protected void onPostExecute(RespResult result) {
		super.onPostExecute(result);
		// The dialog is dismissed before the callback runs, and the callback receives whatever
		// connect returned, including error results.
		if(isShowDialog && dialog != null) {
			dialog.dismiss();
		}
		if(callBack != null) {
			callBack.onCallBack(result);
		}
	}
	
	/**
	 * Returns a RespResult that wraps either the parsed response or an error message; every branch
	 * assigns or returns one, so the result is never null.
	 */
	private RespResult connect(ReqBase reqBase){
		RespResult result = null;
		//1.reqBase转换成字符串String
		if(reqBase.isNeedSeid()) {
			((ReqWithSEID)reqBase).setSEID(context);
		}
		// The SEID must be set before serialization so that it appears in the XML; the cast
		// assumes isNeedSeid is true only for ReqWithSEID instances.
		String reqXmlStr = reqBase.getReqXmlStr();
		Log.e(TAG, "reqXmlStr:" + reqXmlStr);
		// A null XML string is treated as invalid input, and checkArgs supplies the message
		// returned to the caller.
		if(reqXmlStr == null) {
			result = new RespResult(reqBase.checkArgs());
		} else {
			// 2.字符转换成字节数组
			byte[] entity = reqXmlStr.getBytes();
			// 3.连接
			final String weburl = "http://203.0.113.10:8081/tsm-c/mocam.do";
			URL url = null;
			try {
				url = new URL(weburl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return new RespResult("URL exception");
			}
			// The connection is local to this call, so each task opens its own HttpURLConnection
			// and closes it in the finally block.
			HttpURLConnection con = null;
			OutputStream os = null;
			BufferedReader reader = null;
			// 利用HttpURLConnection对象,我们可以从网络中获取网页数据.
			try {
				con = (HttpURLConnection) url.openConnection();
			} catch (IOException e1) {
				e1.printStackTrace();
				return new RespResult("HttpURLConnection exception");
			}
			con.setDoOutput(true);
			// 设置请求方式为POST
			try {
				con.setRequestMethod("POST");
			} catch (ProtocolException e1) {
				e1.printStackTrace();
				return new RespResult("POST exception");
			}
			con.setRequestProperty("Content-Type", "application/xml");
			con.setRequestProperty("CharSet", "UTF-8");
			con.setRequestProperty("accept", "*/*");
			// 打开输入输出流
			con.setDoInput(true);
			con.setConnectTimeout(10000);
			con.setReadTimeout(20000);// 设置从主机读取数据超时（单位：毫秒）
			String respXmlStr = null;
			try {
				 // 连接
				con.connect();
				// 得到连接的输出流
				os = con.getOutputStream();
				//同端口号输出数据
				os.write(entity);
				os.flush();
				// 得到连接的输入流
				reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
				// 连接的输入流转换成字符串
				StringBuilder builder = new StringBuilder();
				String s;
				// Lines are joined with a leading newline each, so an empty body stays empty and
				// triggers the error result below.
				while ((s = reader.readLine()) != null) {
					builder.append("\n").append(s);
				}
				respXmlStr = builder.toString();
				Log.e(TAG, "respXmlStr:" + respXmlStr);
			} catch (IOException e) {
				e.printStackTrace();
				return new RespResult("获取结果 exception");
			} finally {
				try {
					if (os != null) {
						os.close();
					}
					if (reader != null) {
						reader.close();
					}
					if (con != null) {
						con.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 8.在返回的String里面解析获取状态和mesg
			if(TextUtils.isEmpty(respXmlStr)) {
				// Blank replies become an error result before any parsing.
				return new RespResult("服务端返回空");
			} else {
				// xml to Object
				Class<? extends RespBase> respClass = TSMConstants.ClassMap.getRespClassFromCommandID(reqBase.getCommandID());
				// Command IDs must parse as integers, and any ID below 50 is parsed as
				// RespExecAPDUs whatever the map returned; for example, "12" uses RespExecAPDUs
				// while "60" keeps the mapped class.
				if(Integer.parseInt(reqBase.getCommandID()) < 50) {
					//和执行指令集相同
					respClass = RespExecAPDUs.class;
				}
				// A parse failure yields an error result rather than an exception.
				RespBase respBase = XmlUtils.xml2Object(respXmlStr, respClass);
				if(respBase == null) {
					result = new RespResult("xml 转换 Resp 失败");
				} else {
					result = new RespResult(respBase);
				}
			}
		}
		return result;
	}
	
	private ProgressDialog getDialog() {
		ProgressDialog dialog = new ProgressDialog(context);
		// The title is set only when non-empty, and the message falls back to the R.string.loading
		// text unless msgStr is non-empty.
		if (!TextUtils.isEmpty(titleStr)) {
			dialog.setTitle(titleStr);
		}
		String msg = context.getString(R.string.loading);
		if (!TextUtils.isEmpty(msgStr)) {
			msg = msgStr;
		}
		dialog.setMessage(msg);
		// 设置进度条是否为不明确
		dialog.setIndeterminate(true);
		// 设置此对话框是否可以用“返回键”取消
		dialog.setCancelable(false);
		return dialog;
	}
	
	/**
	 * 提供给外部调用，取消对话框
	 */
	public void closeDialog() {
		// Lets callers dismiss the dialog early; it does nothing when the task was built without a
		// dialog or before onPreExecute has created one.
		if(isShowDialog) {
			if(dialog != null) {
				dialog.dismiss();
			}
		}
	}
	
}
