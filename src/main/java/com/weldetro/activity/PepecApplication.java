/*
 * Holds the app-wide current user: onCreate initializes the speech SDK with an app id from
 * resources, installs the crash handler, then builds a logged-out default user.
 */
package com.weldetro.activity;

import android.app.Application;

import com.weldetro.R;
import com.weldetro.entity.UserEntity;
import com.iflytek.cloud.SpeechUtility;

public class PepecApplication extends Application {
	
	public UserEntity user;
	
	@Override
	public void onCreate() {
		super.onCreate();
		SpeechUtility.createUtility(this, "appid"+getString(R.string.msc_appid));
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		initUser();
	}
	
	private void initUser() {
		if(user == null) {
			reset();
		}
	}
	
	public boolean isLogin() {
		boolean flag = false;
		// A status of 1 means logged in; reset sets 0.
		if(user.status == 1) {
			flag = true;
		}
		return flag;
	}
	
	public void logout() {
		user.status = 0;
		reset();
	}
	
	/**
	 * Replaces the user with a fresh entity at status 0 and sets column 0 to 1 in rows 0, 1, 4, 5,
	 * 9, 10, 11 and the last row.
	 */
	private void reset() {
		if(user != null) {
			user = null;
		}
		user = new UserEntity();
		user.status = 0;
		user.permission[0][0] = 1;
		user.permission[1][0] = 1;
		user.permission[4][0] = 1;
		user.permission[5][0] = 1;
		
		user.permission[9][0] = 1;
		user.permission[10][0] = 1;
		user.permission[11][0] = 1;
		
		user.permission[user.permission.length -1][0] = 1;
	}
	
}
