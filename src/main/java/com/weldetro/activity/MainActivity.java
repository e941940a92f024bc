/*
 * The home menu. Each button opens a screen through ActivityBuilder, and the OPI-type buttons pass
 * the category number that OPIActivity uses to pick its assets and titles. onResume shows the
 * stored email when the application reports a login. Closing this screen ends the whole process.
 */
package com.weldetro.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldetro.R;
import com.weldetro.util.DataStoreUtil;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MainActivity extends Activity implements View.OnClickListener{

	private TextView loginText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		loginText = (TextView)findViewById(R.id.login_text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_layout:
			ActivityBuilder.turnToPepecInfoActivity(this);
			break;
		case R.id.test_btn:
			ActivityBuilder.turnToTestActivity(this);
			break;
		case R.id.story_btn:
			// Category 3 is story, 1 is rtf, 4 is answer and 0 is OPI, matching the cases in
			// OPIActivity.loadData.
			ActivityBuilder.turnToOPIActivity(this, 3);
			break;
		case R.id.rtf_btn:
			ActivityBuilder.turnToOPIActivity(this, 1);
			break;
		case R.id.answer_btn:
			ActivityBuilder.turnToOPIActivity(this, 4);
			break;
		case R.id.opi_btn:
			ActivityBuilder.turnToOPIActivity(this, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		PepecApplication app = (PepecApplication) getApplication();
		// Checked on every resume so a login done in another screen shows on return.
		if (app.isLogin()) {
			loginText.setVisibility(View.VISIBLE);
			loginText.setText(DataStoreUtil.getInstance(this).getDataFromDb("email", ""));
		} else {
			loginText.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 关闭时同时结束整个进程
	 */
	@Override
	public void finish() {
		super.finish();
		// Kills the process right after finishing, so no other activity or state outlives the
		// menu.
		android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
	}
}
