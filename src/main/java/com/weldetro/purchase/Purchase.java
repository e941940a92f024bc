/*
 * Builds an order string from the unit's purchase code, description and price and the email stored
 * under "email" (empty when none). It hands the order to PayService and shows one of two toasts,
 * chosen by the boolean result.
 */
package com.weldetro.purchase;

import android.app.Activity;
import android.view.View;

import com.alipay.PayService;
import com.weldetro.util.DataStoreUtil;
import com.weldetro.view.MyToast;

/** Hands an order to the payment service and tells the user how it ended. */
public class Purchase {
	private Activity activity;
	private PurchaseUnit unit;

	public Purchase(Activity activity, PurchaseUnit unit) {
		this.activity = activity;
		this.unit = unit;
	}

	public void pay(View view) {
		String order = "purchase_type=" + unit.purchaseType + "&subject=" + unit.descript
				+ "&total_fee=" + unit.purchasePrice + "&email="
				+ DataStoreUtil.getInstance(activity).getDataFromDb("email", "");
		if (new PayService().pay(order)) {
			MyToast.showToast(activity, "支付成功！");
		} else {
			MyToast.showToast(activity, "支付未完成，未购买任何内容。");
		}
	}
}
