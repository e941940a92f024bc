/*
 * Login and registration screen with two tabs that swap an inflated form into one container. Each
 * form validates its fields in order and shows the first problem as a toast. It then sends the
 * DES-encrypted password with the email through HttpHelper. On a zero response code it stores the
 * returned UserEntity in PepecApplication, saves the email and encrypted password through
 * DataStoreUtil, and finishes. Registration also requires a locally generated four-letter check
 * code.
 */
package com.weldetro.activity;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldetro.R;
import com.weldetro.entity.UserEntity;
import com.weldetro.util.DESUtils;
import com.weldetro.util.DataStoreUtil;
import com.weldetro.util.HttpHelper;
import com.weldetro.util.StringCheck;
import com.weldetro.view.MyToast;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Random;

public class PepecLoginRegisterActivity extends BaseActivity {
	
	/**
	 * The form fields are looked up lazily on submit because the forms are inflated into
	 * contentLayout only when their tab is shown.
	 */
	private TextView loginEmail;
	private TextView loginPwd;
	
	private TextView registerEmail;
	private TextView registerPwd;
	private TextView registerConfirmPwd;
	private TextView checkCode;
	
	private LinearLayout loginLayout;
	private LinearLayout registerLayout;
	
	private LinearLayout contentLayout;
	
	private Button loginBtn;
	private Button registerBtn;
	
	/**
	 * 0 selects the login tab and 1 the register tab. The default 0 makes initView show the login
	 * form first.
	 */
	private int currentTabIndex;
	
	/**
	 * Holds the check code last shown on the register form; the user's entry is compared to it
	 * ignoring case.
	 */
	private String checkCodeStr;
	
	@Override
	public String getAnswer() {
		return null;
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_login;
	}

	@Override
	public void initView() {
		enableFoot(false);
		
		findViewById(R.id.forget_pwd_text).setOnClickListener(this);
		
		contentLayout = (LinearLayout)findViewById(R.id.content_layout);
		loginBtn = (Button)findViewById(R.id.title_login_btn);
		registerBtn = (Button)findViewById(R.id.title_register_btn);
		
		updateContentView();
	}

	@Override
	public String getTitleStr() {
		return "";
	}
	
	@Override
	public int getDataLength() {
		return 0;
	}
	
	@Override
	public void updateUI() {
		
	}

	@Override
	public void onClickCheck() {
		
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()) {
		case R.id.title_login_btn:
			currentTabIndex = 0;
			setBtnBackground();
			updateContentView();
			break;
		case R.id.title_register_btn:
			currentTabIndex = 1;
			setBtnBackground();
			updateContentView();
			break;
		case R.id.forget_pwd_text:
			ActivityBuilder.turnToForgetPwdActivity(this);
			break;
		case R.id.login_btn:
			dealLogin();
			break;
		case R.id.try_again_tv:
			createCheckCode();
			break;
		case R.id.register_btn:
			dealRegister();
			break;
		}
	}
	
	/**
	 * Resets both tab buttons to the gray color, then highlights the selected one with the top-bar
	 * color.
	 */
	private void setBtnBackground() {
		int defaultColor = getResources().getColor(R.color.gray_line);
		loginBtn.setBackgroundColor(defaultColor);
		registerBtn.setBackgroundColor(defaultColor);
		if(currentTabIndex == 0) {
			loginBtn.setBackgroundColor(getResources().getColor(R.color.topbar_bg));
		} else {
			registerBtn.setBackgroundColor(getResources().getColor(R.color.topbar_bg));
		}
	}
	
	/**
	 * Checks run in this order: empty email, empty password, email format, then password length.
	 * Emptiness is judged on trimmed text but length on the raw text, so "      " is empty while "
	 * abc  " (six characters) passes the length check.
	 */
	private void dealLogin() {
		if(loginEmail == null) {
			loginEmail = (TextView)findViewById(R.id.login_account_edit);
		}
		if(loginPwd == null) {
			loginPwd = (TextView)findViewById(R.id.login_pwd_edit);
		}
		String email = loginEmail.getText().toString();
		String pwd = loginPwd.getText().toString();
		String tip = null;
		if(email != null && email.trim().length() > 0) {
			if(pwd != null && pwd.trim().length() > 0) {
				if(!StringCheck.checkEmail(email)) {
					tip = "请输入合法的电子邮箱！";
				} else if(pwd.length() < 6) {
					tip = "请输入六位以上长度密码！";
				}
			} else {
				tip = "密码不能为空！";
			}
			
		} else {
			tip = "邮箱不能为空！";
		}
		if(tip == null) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("email", email);
			// Only the encrypted password leaves this method; writeUserInfo later stores this same
			// encrypted value.
			map.put("pwd", DESUtils.encrypt(pwd));
			map.put("login_device", "Android");
			toLogin(map);
		} else {
			MyToast.showToast(PepecLoginRegisterActivity.this, tip);
		}
	}
	
	/**
	 * Checks the same order as login, then that both passwords match and that the check code
	 * matches. A blank confirm field is reported before any format or length problem.
	 */
	private void dealRegister() {
		if(registerEmail == null) {
			registerEmail = (TextView)findViewById(R.id.register_account_edit);
		}
		if(registerPwd == null) {
			registerPwd = (TextView)findViewById(R.id.register_pwd_edit);
		}
		if(registerConfirmPwd == null) {
			registerConfirmPwd = (TextView)findViewById(R.id.confirm_pwd_edit);
		}
		if(checkCode == null) {
			checkCode = (TextView)findViewById(R.id.confirm_edit);
		}
		String email = registerEmail.getText().toString();
		String pwd = registerPwd.getText().toString();
		String confirmPwd = registerConfirmPwd.getText().toString();
		String check = checkCode.getText().toString();
		String tip = null;
		if(email != null && email.trim().length() > 0) {
			if(pwd != null && pwd.trim().length() > 0) {
				if(confirmPwd != null && confirmPwd.trim().length() > 0) {
					if(!StringCheck.checkEmail(email)) {
						tip = "请输入合法的电子邮箱！";
					} else if(pwd.length() < 6) {
						tip = "请输入六位以上长度密码！";
					} else if(!pwd.equals(confirmPwd)){
						tip = "两次密码输入不相同！";
					} else if(!check.equalsIgnoreCase(checkCodeStr)) {
						tip = "验证码错误！";
					}
				} else {
					tip = "确认密码不能为空！";
				}
			} else {
				tip = "密码不能为空！";
			}
		} else {
			tip = "邮箱不能为空！";
		}
		if(tip == null) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("email", email);
			map.put("pwd", DESUtils.encrypt(pwd));
			map.put("device_type", "Android");
			toRegister(map);
		} else {
			MyToast.showToast(PepecLoginRegisterActivity.this, tip);
		}
		
	}
	
	/**
	 * On code 0 the parsed entity becomes the app user with its status taken from the response as
	 * is. toLogin instead forces status to 1. Any non-zero code shows the server message and keeps
	 * the screen open.
	 */
	private void toRegister(final HashMap<String, String> params) {
		HttpHelper helper = new HttpHelper(this);
		helper.doGet("register", params, new HttpHelper.ResultListener() {
			@Override
			public void onResult(JSONObject json) {
				if(json != null) {
					Log.d("", "" + json.toString());
					UserEntity entity = JSONObject.toJavaObject(json, UserEntity.class);
					PepecApplication app = (PepecApplication)getApplication();
					if(entity != null) {
						if(entity.code == 0) {
							app.user = entity;
							writeUserInfo(params);
							PepecLoginRegisterActivity.this.finish();
						} else {
							MyToast.showToast(PepecLoginRegisterActivity.this, entity.msg);
						}
					}
				}
			}
		}, true);
	}
	
	private void toLogin(final HashMap<String, String> params) {
		HttpHelper helper = new HttpHelper(this);
		helper.doGet("login", params, new HttpHelper.ResultListener() {
			@Override
			public void onResult(JSONObject json) {
				if(json != null) {
					Log.d("", "" + json.toString());
					UserEntity entity = JSONObject.toJavaObject(json, UserEntity.class);
					PepecApplication app = (PepecApplication)getApplication();
					if(entity != null) {
						if(entity.code == 0) {
							app.user = entity;
							// Marks the session as logged in so PepecApplication.isLogin() returns
							// true for other screens.
							app.user.status = 1;
							writeUserInfo(params);
							PepecLoginRegisterActivity.this.finish();
						} else {
							MyToast.showToast(PepecLoginRegisterActivity.this, entity.msg);
						}
					}
				}
			}
		}, true);
		
	}
	
	/**
	 * Reads from the request map, so "pwd" is the encrypted password, not what the user typed.
	 */
	private void writeUserInfo(HashMap<String, String> params) {
		DataStoreUtil dsu = DataStoreUtil.getInstance(this);
		dsu.writeDataToDb("email", params.get("email"));
		dsu.writeDataToDb("pwd", params.get("pwd"));
	}
	
	/**
	 * nextInt(26) yields 0 to 25, and adding 65 maps it to 'A' to 'Z'. For example, draws 0, 25,
	 * 2, 7 give "AZCH". The code is redrawn each time the register tab is shown or try_again_tv is
	 * tapped.
	 */
	private void createCheckCode() {
		StringBuffer sb = new StringBuffer();
		Random random = new Random();
		for(int i=0; i<4;i++) {
			sb.append((char) (random.nextInt(26) + 65));
		}
		checkCodeStr = sb.toString();
		TextView tv = (TextView)findViewById(R.id.confirm_chars_tv);
		tv.setText(checkCodeStr);
	}
	
	/**
	 * Each form is inflated once and cached, so switching tabs keeps what was typed. The
	 * register-only setup runs after addView because findViewById finds try_again_tv and
	 * confirm_chars_tv only once the form is attached.
	 */
	private void updateContentView() {
		LinearLayout layout = null;
		if(currentTabIndex == 0) {
			if(loginLayout == null) {
				loginLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_login, null);
			}
			layout = loginLayout;
		} else {
			if(registerLayout == null) {
				registerLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_register, null);
			}
			layout = registerLayout;
		}
		contentLayout.removeAllViews();
		contentLayout.addView(layout);
		if(currentTabIndex == 1) {
			createCheckCode();
			findViewById(R.id.try_again_tv).setOnClickListener(this);
		}
	}
}
