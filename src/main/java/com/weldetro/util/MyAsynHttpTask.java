/*
 * Runs one HTTP GET off the main thread and hands the reply, parsed as JSON, to a
 * HttpHelper.ResultListener. doInBackground posts message 0 to show an optional progress dialog.
 * It then fetches the URL with the app's version name as a header and returns the body only for
 * HTTP 200, otherwise null. onPostExecute posts message 1 to hide the dialog, then either logs the
 * user out on code 7 or passes the object to the listener.
 */
package com.weldetro.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.weldetro.activity.PepecApplication;
import com.weldetro.view.MyToast;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("HandlerLeak")
class MyAsynHttpTask extends AsyncTask<Object, Object, Object>{
	/**
	 * The handler binds to the looper of the thread that builds the task, so message 0 sent from
	 * the worker thread is handled there, where the dialog can be shown.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what==0) {
				if (isShowLoading) {										
					dialog=ProgressDialog.show(context, null, "loading...",true,false);
				}									
			}else{
				if (isShowLoading) {
					if (dialog!=null&&dialog.isShowing()) {
						dialog.dismiss();
					}					
				}
			}
		};
	};
	
	private Context context;
	private String url;
	private HttpHelper.ResultListener callback;
	private ProgressDialog dialog;
	private boolean isShowLoading;
	public MyAsynHttpTask(Context context,String url,HttpHelper.ResultListener callback,boolean isShowLoading) {
		this.context=context;
		this.url=url;
		this.callback=callback;
		this.isShowLoading=isShowLoading;
  	}


	@Override
	protected void onPostExecute(Object result) {					
		handler.sendEmptyMessage(1);
		if (callback!=null) {
					
			try {			
				// a failed request, or an answer that does not parse, reaches the listener as null
				if (result!=null) {																									
					JSONObject jsonObj=JSONObject.parseObject((String)result);						
					// A reply that parses to null reaches no listener at all.
					if (jsonObj!=null) {	
						// Code 7 ends the session and skips the listener; for this path the
						// context must be an Activity whose application is a PepecApplication.
						if (jsonObj.getIntValue("code")==7) {
							PepecApplication application=(PepecApplication) ((Activity) context).getApplication();
							application.logout();
							MyToast.showToast(context, jsonObj.getString("msg"));
						}else{
							callback.onResult(jsonObj);
						}						
					}									
				} else {
					callback.onResult(null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onResult(null);
			}						
		}		
	}

	@Override
	protected Object doInBackground(Object... params) {
		String response=null;
		try {
			if (url!=null) {
				handler.sendEmptyMessage(0);	
				URL address=new URL(url);				
				HttpURLConnection con=(HttpURLConnection) address.openConnection();
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);						
				con.setRequestProperty("version", packageInfo.versionName);
				// Only the connect time is bounded here; no read timeout is set.
				con.setConnectTimeout(30000);
				con.setDefaultUseCaches(true);

				if(con.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = con.getInputStream();
					byte[] buffer = new byte[1024*10240];
					int len = 0;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					while((len = is.read(buffer)) != -1) {
						bos.write(buffer, 0, len);
					}
					// The body bytes are decoded with the platform default charset.
					response = new String(bos.toByteArray());
					is.close();
				}
				con.disconnect();
			}						
		}catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
}
