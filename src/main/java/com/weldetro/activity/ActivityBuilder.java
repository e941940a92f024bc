/*
 * Static helpers that open each screen of the app from a Context. Each public method packs its
 * arguments into a Bundle, or passes null when the screen takes none, and hands it to
 * turnToActivity. That method puts the bundle under the single extra key "data" and starts the
 * target activity. Receivers read their arguments back from that bundle, as AskActivity.initData
 * does with getBundleExtra("data").
 */
package com.weldetro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityBuilder {

	/** MainActivity主界面 */
	public static void turnToMainActivity(Context c) {
		turnToActivity(c, MainActivity.class, null);
	}

	/** OPI 模块 */
	public static void turnToOPIActivity(Context c, int category) {
		Bundle b = new Bundle();
		b.putInt("category", category);
		turnToActivity(c, OPIActivity.class, b);
	}

	/** 进入题目界面 */
	public static void turnToAskActivity(Context c, String title,
										 int category, int type, int index) {
		// The keys must match the ones AskActivity.initData reads; category, type and index
		// together also form the id of the question set it loads.
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putInt("category", category);
		b.putInt("type", type);
		b.putInt("index", index);
		turnToActivity(c, AskActivity.class, b);
	}

	/** 跳转到题目列表 */
	public static void turnToTestActivity(Context context) {
		turnToActivity(context, TestSetActivity.class, null);
	}

	/** 跳转second列表 */
	public static void turnToTestSetSectionActivity(Context context, int type, int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putInt("position", position);
		turnToActivity(context, TestSetSectionActivity.class, bundle);
	}

	/** Pepec信息页面 */
	public static void turnToPepecInfoActivity(Context context) {
		turnToActivity(context, PepecInfoActivity.class, null);
	}

	/** Pepec用户登录或注册页面 */
	public static void turnToPepecLoginRegisterActivity(Context context) {
		turnToActivity(context, PepecLoginRegisterActivity.class, null);
	}

	/** 忘记密码页面 */
	public static void turnToForgetPwdActivity(Context context) {
		turnToActivity(context, ForgetPwdActivity.class, null);
	}

	/** 进入购买页面 */
	public static void turnToPurchaseActivity(Context context, String type) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		turnToActivity(context, PurchaseActivity.class, bundle);
	}

	/**
	 * One extra key serves every screen, so each receiver looks under "data" and unpacks its own
	 * keys from that bundle.
	 */
	private static void turnToActivity(Context c, Class<?> cls, Bundle b) {
		Intent i = new Intent();
		i.setClass(c, cls);
		i.putExtra("data", b);
		c.startActivity(i);
	}

}
