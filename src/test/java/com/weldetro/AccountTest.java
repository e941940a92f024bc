/*
 * Drives the login, register, forgotten-password and logout screens through the AppTest helpers
 * against the local backend. For each rejected form it checks the tip toast, and once the backend
 * answers it checks what the app shows. Each test uses its own email, because the backend is
 * started once and keeps its accounts between tests. Purchases are made with backend.buy, and
 * sessions are ended with direct get calls, as another device would.
 */
package com.weldetro;

import static org.junit.Assert.*;

import android.view.View;

import com.weldetro.activity.ActivityBuilder;
import com.weldetro.activity.AskActivity;
import com.weldetro.activity.ForgetPwdActivity;
import com.weldetro.activity.MainActivity;
import com.weldetro.activity.OPIActivity;
import com.weldetro.activity.PepecInfoActivity;
import com.weldetro.activity.PepecLoginRegisterActivity;
import com.weldetro.activity.TestSetActivity;
import com.weldetro.activity.TestSetSectionActivity;
import com.weldetro.util.DataStoreUtil;

import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class AccountTest extends AppTest {

	/**
	 * Reaches the login form the way a user does: main menu, info screen, then the info screen's
	 * login row.
	 */
	private PepecLoginRegisterActivity openLogin() {
		PepecInfoActivity info = openInfo();
		click(info, R.id.login_layout);
		return follow(info, PepecLoginRegisterActivity.class);
	}

	/** Fills the form's fields in order and submits it, answering the tip it shows at once. */
	private String submit(PepecLoginRegisterActivity screen, int button, int[] fields, String... values) {
		// values needs at least as many entries as fields; any extra values are ignored.
		for (int i = 0; i < fields.length; i++) {
			setText(screen, fields[i], values[i]);
		}
		click(screen, button);
		// toast() gives only the latest toast. When the click shows no tip at once, for example
		// when a form passes and waits for the backend, the result is an earlier toast.
		return toast();
	}

	@Test
	public void registerChecksEachFieldThenRegisters() throws Exception {
		PepecLoginRegisterActivity screen = openLogin();
		click(screen, R.id.title_register_btn);
		String code = text(screen, R.id.confirm_chars_tv);
		// The confirmation code is four characters long. Try again must draw a different one, and
		// that new code is used from here on.
		assertEquals(4, code.length());
		click(screen, R.id.try_again_tv);
		assertNotEquals(code, text(screen, R.id.confirm_chars_tv));
		code = text(screen, R.id.confirm_chars_tv);

		int[] fields = {R.id.register_account_edit, R.id.register_pwd_edit, R.id.confirm_pwd_edit, R.id.confirm_edit};
		// Each form breaks exactly one rule, and tips[i] is the tip expected for forms[i]: empty
		// email, empty password, empty confirmation, malformed email, password under six
		// characters, passwords that differ, wrong code.
		String[][] forms = {
				{"", "secret1", "secret1", code}, {"new@weldetro.com", "", "secret1", code},
				{"new@weldetro.com", "secret1", "", code}, {"new@", "secret1", "secret1", code},
				{"new@weldetro.com", "short", "short", code}, {"new@weldetro.com", "secret1", "secret2", code},
				{"new@weldetro.com", "secret1", "secret1", "ZZZZZ"}};
		String[] tips = {"邮箱不能为空！", "密码不能为空！", "确认密码不能为空！", "请输入合法的电子邮箱！",
				"请输入六位以上长度密码！", "两次密码输入不相同！", "验证码错误！"};
		for (int i = 0; i < forms.length; i++) {
			assertEquals(tips[i], submit(screen, R.id.register_btn, fields, forms[i]));
		}
		// The code is sent lower-cased and must still be accepted; the screen finishes once the
		// backend registers the email.
		submit(screen, R.id.register_btn, fields, "new@weldetro.com", "secret1", "secret1", code.toLowerCase());
		waitFor(screen::isFinishing);

		// A second registration of the same email passes the local checks. The backend refuses it,
		// and the screen stays open.
		PepecLoginRegisterActivity again = openLogin();
		click(again, R.id.title_register_btn);
		submit(again, R.id.register_btn, fields, "new@weldetro.com", "secret1", "secret1",
				text(again, R.id.confirm_chars_tv));
		waitFor(() -> "该邮箱已注册！".equals(toast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void loginChecksItsFieldsAndShowsTheEmailOnceLoggedIn() throws Exception {
		register("pilot@weldetro.com");
		PepecLoginRegisterActivity screen = openLogin();
		int[] fields = {R.id.login_account_edit, R.id.login_pwd_edit};
		// These checks run before any request, so each bad form gets its tip at once.
		assertEquals("邮箱不能为空！", submit(screen, R.id.login_btn, fields, "", "secret1"));
		assertEquals("密码不能为空！", submit(screen, R.id.login_btn, fields, "pilot@weldetro.com", ""));
		assertEquals("请输入合法的电子邮箱！", submit(screen, R.id.login_btn, fields, "pilot", "secret1"));
		assertEquals("请输入六位以上长度密码！", submit(screen, R.id.login_btn, fields, "pilot@weldetro.com", "short"));
		// A wrong password passes the local checks, so the refusal arrives only with the backend's
		// answer, hence waitFor.
		submit(screen, R.id.login_btn, fields, "pilot@weldetro.com", "secret2");
		waitFor(() -> "邮箱或密码错误！".equals(toast()));
		assertFalse(app().isLogin());
		// the refusal leaves the logged-out user as it was: the free first OPI item still opens
		openOpiItem(0);

		submit(screen, R.id.login_btn, fields, "pilot@weldetro.com", "secret1");
		waitFor(screen::isFinishing);
		assertTrue(app().isLogin());
		// A freshly started main menu shows the stored email on its login line. The info screen
		// then shows the same email and a visible logout button.
		MainActivity main = startApp();
		assertEquals("pilot@weldetro.com", text(main, R.id.login_text));
		click(main, R.id.login_layout);
		PepecInfoActivity info = follow(main, PepecInfoActivity.class);
		assertEquals("pilot@weldetro.com", text(info, R.id.login_tip_text));
		assertEquals(View.VISIBLE, info.findViewById(R.id.logout_btn).getVisibility());
	}

	@Test
	public void forgottenPasswordNeedsARegisteredEmail() throws Exception {
		get("register?email=known@weldetro.com&pwd=x");
		// The account is registered just above by a direct backend call; this flow uses only its
		// email.
		PepecLoginRegisterActivity login = openLogin();
		click(login, R.id.forget_pwd_text);
		ForgetPwdActivity screen = follow(login, ForgetPwdActivity.class);
		assertEquals("找回密码", text(screen, R.id.top_title_text));
		// A malformed email is refused locally at once. Unknown and known addresses go to the
		// backend, so their results need waitFor.
		setText(screen, R.id.email_address, "known");
		click(screen, R.id.commit_btn);
		assertEquals("请输入正确的电子邮箱！", toast());
		setText(screen, R.id.email_address, "unknown@weldetro.com");
		click(screen, R.id.commit_btn);
		waitFor(() -> "该邮箱未注册！".equals(toast()));
		assertFalse(screen.isFinishing());
		setText(screen, R.id.email_address, "known@weldetro.com");
		click(screen, R.id.commit_btn);
		// Success closes the screen and leaves its toast as the latest.
		waitFor(screen::isFinishing);
		assertEquals("请查看注册的电子邮箱。", toast());
	}

	@Test
	public void logoutClearsTheAccount() throws Exception {
		register("leaving@weldetro.com");
		logIn("leaving@weldetro.com");
		PepecInfoActivity info = openInfo();
		// The login state and the stored email are cleared at once, while the toast appears only
		// after the backend answers.
		click(info, R.id.logout_btn);
		assertFalse(app().isLogin());
		assertEquals("", DataStoreUtil.getInstance(info).getDataFromDb("email", ""));
		waitFor(() -> "您已退出登录！".equals(toast()));
		assertEquals("点击登录", text(info, R.id.login_tip_text));
		assertEquals(View.GONE, info.findViewById(R.id.logout_btn).getVisibility());
		// The logout reached the backend: a direct obtain call for the email now answers with code
		// 7.
		assertTrue(get("obtain?email=leaving@weldetro.com&purchase_type=001").contains("\"code\":7"));
	}

	/**
	 * Opens the OPI module from a fresh main menu, taps the index-th entry of its upper list, and
	 * returns the item screen that entry starts.
	 */
	private AskActivity openOpiItem(int index) {
		MainActivity main = startApp();
		click(main, R.id.opi_btn);
		OPIActivity module = follow(main, OPIActivity.class);
		((LinearLayout) module.findViewById(R.id.up_layout)).getChildAt(index).performClick();
		return follow(module, AskActivity.class);
	}

	@Test
	public void boughtContentIsServedAndAnExpiredSessionLogsOut() throws Exception {
		register("buyer@weldetro.com");
		// Purchase code 001 is category 0, type 0, position 1, matching openOpiItem(1) below. It
		// is bought before logging in.
		backend.buy("buyer@weldetro.com", "001");
		logIn("buyer@weldetro.com");
		final AskActivity ask = openOpiItem(1);
		final LinearLayout content = (LinearLayout) ask.findViewById(R.id.tab1_content_ll);
		// The study tab fills only after the backend's content arrives; its first child shows the
		// item's first tip.
		waitFor(() -> content.getChildCount() == 2);
		assertEquals("Give a short answer first, then add a reason and an example.",
				((TextView) content.getChildAt(0)).getText().toString());

		// the same account logs out elsewhere: the next request finds its session gone
		get("logout?email=buyer@weldetro.com");
		// The app still counts itself logged in. The backend's answer to this request makes it log
		// out and show the expiry tip.
		AskActivity expired = openOpiItem(1);
		waitFor(() -> "登录已过期，请重新登录！".equals(toast()));
		assertFalse(app().isLogin());
		// with nothing loaded, the practice tab asks nothing
		((TabHost) expired.findViewById(R.id.tab)).setCurrentTab(1);
		// 2500 ms of looper time lets any delayed question run, yet the question title stays
		// invisible.
		idleFor(2500);
		assertEquals(View.INVISIBLE, expired.findViewById(R.id.question_title_txt).getVisibility());
	}

	@Test
	public void boughtTestSetIsServedAndOtherContentShowsTheServersMessage() throws Exception {
		register("sets@weldetro.com");
		// Purchase code "21" is test set type 1, the second row, which is clicked below.
		backend.buy("sets@weldetro.com", "21");
		logIn("sets@weldetro.com");
		MainActivity main = startApp();
		click(main, R.id.test_btn);
		TestSetActivity list = follow(main, TestSetActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.test_set_lv);
		// performItemClick needs a row view. One is built from the adapter for row 1, and 1 is
		// passed as both position and id.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		final TestSetSectionActivity set = follow(list, TestSetSectionActivity.class);
		waitFor(() -> "Question 1".equals(text(set, R.id.question_txt_title)));
		// The first option row holds three children.
		assertEquals(3, ((android.view.ViewGroup) ((LinearLayout) set.findViewById(R.id.option_layout))
				.getChildAt(0)).getChildCount());

		// the set's next section has no content on the server
		click(set, R.id.next_part_imgv);
		waitFor(() -> "暂无该内容！".equals(toast()));

		// an OPI item that was not bought, opened as the module screen would open it
		ActivityBuilder.turnToAskActivity(main, "答题技巧", 0, 0, 2);
		// OPI item 2 was not bought, so the backend refuses it.
		follow(main, AskActivity.class);
		waitFor(() -> "您还未购买该内容！".equals(toast()));
	}
}
