package com.weldetro.purchase;

/**
 * The local order for each purchase code the app makes, shown until the backend's obtainPurchase
 * answers: -1 all, 0 opi, 1 rtf, 2 test sets, 3 story, 4 answers; "2"+type a test set; category,
 * type and position one item, as UserStatusCheck builds them.
 */
public class PurchaseUtil {
	private static final String[] MODULES = {"OPI", "RTF", "全真模拟题", "故事复述", "听力回答"};
	private static final double[] MODULE_PRICES = {68, 68, 58, 38, 38};

	public static PurchaseUnit getPurchaseUnit(String type) {
		PurchaseUnit unit = new PurchaseUnit();
		unit.purchaseType = type;
		if ("-1".equals(type)) {
			unit.descript = "全部模块";
			unit.purchasePrice = 198;
			return unit;
		}
		// The first digit picks the module, so a code must start with 0 to 4. "-1" is handled
		// above because '-' is no digit.
		String module = MODULES[type.charAt(0) - '0'];
		if (type.length() == 1) {
			unit.descript = module + "全部内容";
			unit.purchasePrice = MODULE_PRICES[type.charAt(0) - '0'];
		} else if (type.length() == 2) {
			// For example, "21" gives "全真模拟题 Set 2" at 18.
			unit.descript = module + " Set " + (type.charAt(1) - '0' + 1);
			unit.purchasePrice = 18;
		} else {
			// For example, "001" gives "OPI 01" at 6.
			unit.descript = module + " " + type.substring(1);
			unit.purchasePrice = 6;
		}
		return unit;
	}
}
