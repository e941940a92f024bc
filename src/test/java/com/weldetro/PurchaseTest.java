/*
 * Checks the info screen's purchase buttons against the backend at root, and what a user sees when
 * that backend can't be reached or a payment is not made. BUTTONS and CODES are parallel: button i
 * must start the order screen with type CODES[i]. The tests that buy first register and log in
 * through the backend, while the login test opens the info screen logged out.
 */
package com.weldetro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.weldetro.activity.PepecInfoActivity;
import com.weldetro.activity.PurchaseActivity;
import com.weldetro.util.PepecConfig;

import org.junit.Test;

public class PurchaseTest extends AppTest {

	private static final int[] BUTTONS = {R.id.purchase_all_btn, R.id.purchase_opi_btn, R.id.purchase_rtf_btn,
			R.id.purchase_test_btn, R.id.purchase_story_btn, R.id.purchase_answers_btn};
	private static final String[] CODES = {"-1", "0", "1", "2", "3", "4"};

	@Test
	public void eachPurchaseButtonShowsItsOrderLocallyThenFromTheBackend() throws Exception {
		register("payer@weldetro.com");
		logIn("payer@weldetro.com");
		PepecInfoActivity info = openInfo();
		click(info, R.id.plan1_layout);
		String[] local = {"全部模块", "OPI全部内容", "RTF全部内容", "全真模拟题全部内容", "故事复述全部内容", "听力回答全部内容"};
		String[] names = {"全部模块（一年）", "OPI全部题目（一年）", "RTF全部题目（一年）", "全真模拟题全部套题（一年）",
				"故事复述全部题目（一年）", "听力回答全部题目（一年）"};
		String[] prices = {"168.00元", "58.00元", "58.00元", "48.00元", "30.00元", "30.00元"};
		for (int i = 0; i < BUTTONS.length; i++) {
			// no backend answers: the failure reaches the screen, which shows the local order
			System.setProperty(PepecConfig.SERVER_PROPERTY, "http://127.0.0.1:1/Aets/");
			click(info, BUTTONS[i]);
			// peek leaves the intent queued, so follow below still finds the order screen.
			assertEquals(CODES[i], shadowOf(info).peekNextStartedActivity().getBundleExtra("data").getString("type"));
			final PurchaseActivity order = follow(info, PurchaseActivity.class);
			final String localName = local[i];
			waitFor(() -> localName.equals(text(order, R.id.order_name_text)));
			assertEquals("payer@weldetro.com", text(order, R.id.bind_name_text));

			// Pointing back at the running backend turns the same order into the served name and
			// price, for example 58.00元 for opi.
			System.setProperty(PepecConfig.SERVER_PROPERTY, root);
			click(info, BUTTONS[i]);
			final PurchaseActivity served = follow(info, PurchaseActivity.class);
			final String name = names[i];
			waitFor(() -> name.equals(text(served, R.id.order_name_text)));
			assertEquals(prices[i], text(served, R.id.price_text));
		}
	}

	@Test
	public void purchaseButtonsNeedALogin() {
		PepecInfoActivity info = openInfo();
		for (int button : BUTTONS) {
			click(info, button);
			assertEquals("您还未登录，请登录！", toast());
			assertNull(shadowOf(info).getNextStartedActivity());
		}
	}

	@Test
	public void payingIsAnsweredUnpaidAndUnlocksNothing() throws Exception {
		register("unpaid@weldetro.com");
		logIn("unpaid@weldetro.com");
		PepecInfoActivity info = openInfo();
		click(info, R.id.purchase_opi_btn);
		PurchaseActivity order = follow(info, PurchaseActivity.class);
		click(order, R.id.purchase_btn);
		assertEquals("支付未完成，未购买任何内容。", toast());
		// The cell for code 001, row 0 position 1, stays 0. The backend answers code 5 rather than
		// 7, meaning logged in but owning nothing there.
		assertEquals(0, app().user.permission[0][1]);
		assertTrue(get("obtain?email=unpaid@weldetro.com&purchase_type=001").contains("\"code\":5"));
	}
}
