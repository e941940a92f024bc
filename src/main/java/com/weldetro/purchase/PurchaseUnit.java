package com.weldetro.purchase;

/** An order as the purchase screen shows it; the backend's obtainPurchase answers the same fields. */
public class PurchaseUnit {
	public String descript;
	/**
	 * Same unit as MODULE_PRICES; a single test set costs 18.
	 */
	public double purchasePrice;
	/** the purchase code the order is for */
	public String purchaseType;
}
