package com.alipay;

/**
 * Stand-in for the Alipay payment service: billing is not rebuilt here. It answers every order
 * unpaid; only a test's own call to setPaid may change that.
 */
public class PayService {
	private static boolean paid;

	public static void setPaid(boolean paid) {
		PayService.paid = paid;
	}

	/** true when the order was paid */
	public boolean pay(String order) {
		return paid;
	}
}
