/*
 * A password reset screen with no practice data, so the footer is hidden and its buttons are
 * disabled by BaseActivity. Commit checks the email format, sends it as a GET to "forgetpwd"
 * through HttpHelper, and reads the JSON as an HttpEntity. Code 0 shows a check-your-mailbox toast
 * and closes the screen; any other code shows the server's msg.
 */
package com.weldetro.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.weldetro.R;
import com.weldetro.entity.HttpEntity;
import com.weldetro.util.HttpHelper;
import com.weldetro.util.StringCheck;
import com.weldetro.view.MyToast;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class ForgetPwdActivity extends BaseActivity {

	private EditText emailInput;
	
	@Override
	public String getAnswer() {
		// Null means the check dialog never opens.
		return null;
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_forget_pwd;
	}

	@Override
	public void initView() {
		enableFoot(false);
		emailInput = (EditText)findViewById(R.id.email_address);
	}

	@Override
	public String getTitleStr() {
		return getString(R.string.forget_pwd_title);
	}

	@Override
	public int getDataLength() {
		// Zero makes BaseActivity disable record, check, previous and next.
		return 0;
	}

	@Override
	public void updateUI() {
		
	}

	@Override
	public void onClickCheck() {
		
	}
	
	@Override
	public void onClick(View v) {
		// Lets BaseActivity handle back and the footer buttons first.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.commit_btn:
			dealCommit();
			break;

		default:
			break;
		}
	}

	private void dealCommit(){
		String email = emailInput.getText().toString();
		if(email != null){
			// A badly formed address shows a tip and sends nothing.
			if(!StringCheck.checkEmail(email)){
				MyToast.showToast(this, getString(R.string.email_error_tip));
				return;
			}
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("email", email);
			toForget(map);
		}
	}
	
	private void toForget(HashMap<String, String> map){
		HttpHelper helper = new HttpHelper(this);
		helper.doGet("forgetpwd", map, new HttpHelper.ResultListener() {
			
			@Override
			public void onResult(JSONObject json) {
				// A null reply or one that does not map to an HttpEntity is ignored without
				// feedback.
				if(json!=null){
					Log.d("", ""+json.toString());
					HttpEntity entity = JSONObject.toJavaObject(json, HttpEntity.class);
					if(entity!=null){
						if (entity.code == 0) {
							MyToast.showToast(ForgetPwdActivity.this, 
									"请查看注册的电子邮箱。");
							ForgetPwdActivity.this.finish();
						} else {
							MyToast.showToast(ForgetPwdActivity.this, entity.msg);
						}
					}
				}
			}
		}, true);
	}
}
