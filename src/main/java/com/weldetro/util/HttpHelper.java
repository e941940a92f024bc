/*
 * Builds GET URLs and hands each one to a background task that calls the listener with the parsed
 * JSON reply. createUrl takes the debug or release root from PepecConfig, lets a system property
 * override it, and appends the path. It then adds every param plus a stored device id as the query
 * string.
 */
package com.weldetro.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpHelper {
	private Context context;
	public HttpHelper(Context context) {
		this.context = context;
	}

	public void doGet(String url,HashMap<String, String> params,ResultListener listener,boolean isShowLoading){
		if (url!=null) {
			MyAsynHttpTask task=new MyAsynHttpTask(context,createUrl(url, params),listener,isShowLoading);
			task.execute();
		}
	}
	
	private String createUrl(String url,HashMap<String,String> params){
		StringBuffer sb=new StringBuffer();
		
		if (url!=null) {
			String rootUrl;
			if (PepecConfig.isDebug) {
				rootUrl=PepecConfig.URL_D;
			}else{
				rootUrl=PepecConfig.URL_R;
			}
			rootUrl=System.getProperty(PepecConfig.SERVER_PROPERTY, rootUrl);
						
			sb.append(rootUrl).append(url).append("?");
		
			DataStoreUtil dsu=DataStoreUtil.getInstance(context);
		
			if (params==null) {
				params=new HashMap<String, String>();
			}
		
			// On first use the key is absent, so the passed "" comes back, and the device id is
			// fetched from the phone and stored.
			String uuid=dsu.getDataFromDb("uuid","");
			if (uuid=="") {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				uuid = tm.getDeviceId();
				dsu.writeDataToDb("uuid", uuid);
			}
			// When the caller passes a map, the uuid entry is written into that same map.
			params.put("uuid", uuid);					
		
			Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String,String> entry = iter.next();

				String key = entry.getKey();
				String val = entry.getValue();
				sb.append(key).append("=").append(val).append("&");
			}
		
			// Drops the trailing '&'; the uuid entry means there is always at least one pair, so
			// the '?' is never the char removed.
			sb.deleteCharAt(sb.length()-1);
		}
		Log.d("", "url : "+sb.toString());
		return sb.toString();
	}

	public interface ResultListener {
		public void onResult(JSONObject json);
	}
}
