/*
 * Info screen that shows login state, expands or collapses help sections, starts login or purchase
 * screens, and performs logout. Login state comes from PepecApplication.isLogin(), and the
 * displayed email comes from DataStoreUtil, where the login screen writes it. updateUI runs on
 * every resume, so returning from the login screen refreshes the header.
 */
package com.weldetro.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldetro.R;
import com.weldetro.entity.HttpEntity;
import com.weldetro.entity.UserEntity;
import com.weldetro.util.DataStoreUtil;
import com.weldetro.util.HttpHelper;
import com.weldetro.view.MyToast;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class PepecInfoActivity extends BaseActivity {
	
	private PepecApplication app = null;
	
	private LinearLayout planLayout;
	private LinearLayout planBoardingCheckLayout;
	private LinearLayout useLayout;
	private LinearLayout contactLayout;
	
	private TextView loginText;
	private Button logoutBtn;
	
	@Override
	public String getAnswer() {
		return null;
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_info;
	}

	@Override
	public void initView() {
		enableFoot(false);
		
		app = (PepecApplication)getApplication();
		
		planLayout = (LinearLayout)findViewById(R.id.layout_info_1);
		planBoardingCheckLayout = (LinearLayout)findViewById(R.id.layout_info_2);
		useLayout = (LinearLayout)findViewById(R.id.how_to_use_layout);
		contactLayout = (LinearLayout)findViewById(R.id.contact_us_layout);
		loginText = (TextView)findViewById(R.id.login_tip_text);
		logoutBtn = (Button)findViewById(R.id.logout_btn);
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
		// When logged in, shows the stored email and the logout button. Otherwise, shows the login
		// prompt and hides the button.
		if(app.isLogin()) {
			loginText.setText(DataStoreUtil.getInstance(PepecInfoActivity.this).getDataFromDb("email", ""));
			logoutBtn.setVisibility(View.VISIBLE);
		} else {
			loginText.setText(R.string.click_login);
			logoutBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClickCheck() {
		
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()) {
		case R.id.login_layout:
			// Tapping the login row while already logged in does nothing.
			if(!app.isLogin()) {
				ActivityBuilder.turnToPepecLoginRegisterActivity(this);
			}
			break;
		case R.id.plan1_layout:
			toggleVisibility(planLayout);
			break;
		case R.id.plan2_layout:
			toggleVisibility(planBoardingCheckLayout);
			break;
		case R.id.use_layout:
			toggleVisibility(useLayout);
			break;
		case R.id.contact_layout:
			toggleVisibility(contactLayout);
			break;
		case R.id.logout_btn:
			{
				dealLogout();
			}
			break;
		case R.id.purchase_all_btn:
		case R.id.purchase_story_btn:
		case R.id.purchase_answers_btn:
		case R.id.purchase_rtf_btn:
		case R.id.purchase_opi_btn:
		case R.id.purchase_test_btn:
			{
				// The inner switch maps each purchase button to a type code string passed to
				// PurchaseActivity. For example, purchase_story_btn gives "3" and purchase_all_btn
				// gives "-1".
				String purchaseType = null;
				switch(view.getId()) {
				case R.id.purchase_all_btn:
					purchaseType = "-1";
					break;
				case R.id.purchase_story_btn:
					purchaseType = "3";
					break;
				case R.id.purchase_answers_btn:
					purchaseType = "4";
					break;
				case R.id.purchase_rtf_btn:
					purchaseType = "1";
					break;
				case R.id.purchase_opi_btn:
					purchaseType = "0";
					break;
				case R.id.purchase_test_btn:
					purchaseType = "2";
					break;
				}
				// Purchases are only opened for a logged-in user; otherwise a toast asks the user
				// to log in.
				if(app.isLogin()) {
					ActivityBuilder.turnToPurchaseActivity(this, purchaseType);
				}else {
					MyToast.showToast(this, "您还未登录，请登录！");
				}
			}
			break;
		}
	}

	/**
	 * Logs out locally before contacting the server. The email is read before the stored
	 * credentials are removed so the request can still carry it. app.logout() runs first, so local
	 * state is already logged out whatever the server answers. The UI and success toast update
	 * only when the response code is 0.
	 */
	private void dealLogout() {
		DataStoreUtil dsu = DataStoreUtil.getInstance(PepecInfoActivity.this);
		String email = dsu.getDataFromDb("email", null);
		dsu.removeDataFromDb("email");
		dsu.removeDataFromDb("pwd");
		app.logout();
		HttpHelper h = new HttpHelper(PepecInfoActivity.this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("email", email);
		h.doGet("logout", map, new HttpHelper.ResultListener() {
			@Override
			public void onResult(JSONObject json) {
				HttpEntity en = JSONObject.toJavaObject(json, UserEntity.class);
				if(en != null) {
					if(en.code == 0) {
						Log.d("pepec", "logout success!");
						updateUI();
						MyToast.showToast(PepecInfoActivity.this, "您已退出登录！");
					}else {
						MyToast.showToast(PepecInfoActivity.this, en.msg);
					}
				}
			}
		}, false);
	}
	
	/**
	 * A null view is ignored. Only GONE becomes VISIBLE; VISIBLE or INVISIBLE both become GONE.
	 */
	private void toggleVisibility(View view) {
		if(view != null) {
			if(view.getVisibility() == View.GONE) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateUI();
	}
	
}
