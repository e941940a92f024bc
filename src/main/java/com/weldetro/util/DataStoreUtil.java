/*
 * Wraps one private SharedPreferences file in a lazily made singleton that stores and reads
 * strings, ints, longs and booleans. The preferences are bound by the first getInstance call that
 * passes a non-null context, and they are kept for the life of the process. Until then, every
 * write is skipped and every read returns a fixed fallback. Writes use commit, so each one is
 * saved synchronously before the method returns.
 */
package com.weldetro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

public class DataStoreUtil {
	private static DataStoreUtil instance;
	private static String tag="DataStoreUtil";
	
	private static SharedPreferences preferences;


	public static DataStoreUtil getInstance(Context context){
		if (instance==null) {
			instance=new DataStoreUtil();
		}
		
		// Once preferences are bound, a later context is ignored; a null context leaves them
		// unbound for a later call to fill.
		if (preferences==null&&context!=null) {
			preferences = context.getSharedPreferences("aets_db", Context.MODE_PRIVATE);
		}
		
		return instance;
	}
	
	public void writeDataToDb(String key,String data){
		if (preferences!=null) {			
			Editor editor = preferences.edit();
			editor.putString(key, data);
			editor.commit();
		}
	}
	
	public void writeIntToDb(String key,int data){
		if (preferences!=null) {
			Editor editor = preferences.edit();
			editor.putInt(key, data);
			editor.commit();
		}
	}
	
	public void writeLongToDb(String key,long data){
		if (preferences!=null) {
			Editor editor = preferences.edit();
			editor.putLong(key, data);
			editor.commit();
		}
	}
	/**
	 * The int default is widened to long, and it is returned as is when no preferences are bound.
	 */
	public long getLongFromDb(String key,int defaultValue){		
		if (preferences==null) {
			Log.d(tag, "monstar_db is null");
			return defaultValue;
		}else{
			long data=preferences.getLong(key, defaultValue);
			Log.d(tag, "getLongFromDb "+key+"=="+data);
			return data;
			
		}		
		
	}
	
	public void setDataInDb(String key,String value){
		if (preferences!=null) {
			Editor editor = preferences.edit();
			editor.remove(key);
			editor.putString(key, value);
			editor.commit();
		}
	}
	
	public void setDataBooleanDb(String key,boolean value){
		if (preferences!=null) {
			Editor editor = preferences.edit();
			editor.remove(key);
			editor.putBoolean(key, value);
			editor.commit();
		}
	}
	
	/**
	 * With no preferences bound this returns true, whatever default is passed.
	 */
	public boolean getBooleanFromDb(String key,boolean value){
		if (preferences==null) {
			Log.d(tag, "monstar_db is null");
			return true;
		}else{
			boolean data=preferences.getBoolean(key, value);
			Log.d(tag, "getDataFromDb "+key+"=="+data);
			return data;		
		}
	}
	
	public void removeDataFromDb(String key){
		if (preferences!=null) {
			Editor editor = preferences.edit();
			editor.remove(key);
			editor.commit();
		}
	}
	
	/**
	 * With no preferences bound this gives null, not the passed default.
	 */
	public String getDataFromDb(String key,String defaultValue){
		if (preferences==null) {
			Log.d(tag, "monstar_db is null");
			return null;
		}else{
			String data=preferences.getString(key, defaultValue);
			Log.d(tag, "getDataFromDb "+key+"=="+data);
			return data;
			
		}
	}
	
	/**
	 * With no preferences bound this gives -1, not the passed default.
	 */
	public int getIntFromDb(String key,int defaultValue){
		if (preferences==null) {
			Log.d(tag, "monstar_db is null");
			return -1;
		}else{
			int data=preferences.getInt(key, defaultValue);
			Log.d(tag, "getIntFromDb "+key+"=="+data);
			return data;
			
		}
	}
}
