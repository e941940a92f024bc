/*
 * Payment screen for one purchase type passed in the intent bundle. initData takes a local
 * PurchaseUnit from PurchaseUtil, then asks the server for that user's unit and replaces the local
 * one when a response arrives. updateUI is called only from that callback. Pressing the purchase
 * button hands the current unit to Purchase.pay.
 */
package com.weldetro.activity;

import android.view.View;
import android.widget.TextView;

import com.weldetro.R;
import com.weldetro.purchase.Purchase;
import com.weldetro.purchase.PurchaseUnit;
import com.weldetro.purchase.PurchaseUtil;
import com.weldetro.util.DataStoreUtil;
import com.weldetro.util.HttpHelper;
import com.alibaba.fastjson.JSONObject;

import java.text.DecimalFormat;
import java.util.HashMap;

public class PurchaseActivity extends BaseActivity {

	private TextView orderTitleText;
	private TextView orderPriceText;
	private TextView userText;
	
	private PurchaseUnit unit;
	
	@Override
	public String getAnswer() {
		return null;
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_purchase;
	}

	@Override
	public void initView() {
		initData();
		enableFoot(false);
	}

	@Override
	public String getTitleStr() {
		return "支付";
	}
	
	@Override
	public int getDataLength() {
		return 0;
	}

	@Override
	public void updateUI() {
		orderTitleText = (TextView)findViewById(R.id.order_name_text);
		orderPriceText = (TextView)findViewById(R.id.price_text);
		userText = (TextView)findViewById(R.id.bind_name_text);
		userText.setText(DataStoreUtil.getInstance(this).getDataFromDb("email", ""));
		orderTitleText.setText(unit.descript);
		// Pattern ".00" always prints two decimals and no required integer digit: 12.5 becomes
		// "12.50" and 0.5 becomes ".50".
		DecimalFormat decimalFormat=new DecimalFormat(".00");
		orderPriceText.setText(decimalFormat.format(unit.purchasePrice) + "元");
	}

	@Override
	public void onClickCheck() {
		
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()) {
		case R.id.purchase_btn:
			// Pressing the button does nothing while unit is null.
			if(unit != null) {
				Purchase p = new Purchase(PurchaseActivity.this, unit);
				p.pay(view);
			}
			break;
		}
	}
	
	private void initData() {
		// Requires a bundle extra "data" with a "type" string, as passed from the info screen's
		// purchase buttons.
		String type = getIntent().getBundleExtra("data").getString("type");
		unit = PurchaseUtil.getPurchaseUnit(type);
		HttpHelper helper = new HttpHelper(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", DataStoreUtil.getInstance(PurchaseActivity.this).getDataFromDb("email", ""));
		params.put("purchase_type", type);
		helper.doGet("obtainPurchase", params, new HttpHelper.ResultListener() {
			@Override
			public void onResult(JSONObject json) {
				// A null response keeps the local unit from PurchaseUtil; updateUI still runs
				// either way.
				if(json != null) {
					unit = JSONObject.toJavaObject(json, PurchaseUnit.class);
				}
				updateUI();
			}
		}, true);
	}
}
