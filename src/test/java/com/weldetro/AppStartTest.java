/*
 * Checks the launcher entry and the main menu's routing. The launch intent names MainActivity, the
 * login row and the test button open their own screens, and each module button opens the shared
 * module screen with its category and title. The second test shows that the login line hides a
 * stored email until the user's status is 1 and the screen resumes.
 */
package com.weldetro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.weldetro.activity.MainActivity;
import com.weldetro.activity.OPIActivity;
import com.weldetro.activity.PepecInfoActivity;
import com.weldetro.activity.TestSetActivity;
import com.weldetro.util.DataStoreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AppStartTest extends AppTest {

	@Test
	public void mainMenuLeadsToEachScreenAndCategory() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = startApp();
		click(main, R.id.login_layout);
		assertEquals("点击登录", text(follow(main, PepecInfoActivity.class), R.id.login_tip_text));
		click(main, R.id.test_btn);
		assertEquals("全真模拟题", text(follow(main, TestSetActivity.class), R.id.top_title_text));

		int[] buttons = {R.id.opi_btn, R.id.rtf_btn, R.id.story_btn, R.id.answer_btn};
		// These match PurchaseUtil's module codes: 0 opi, 1 rtf, 3 story, 4 answers. Code 2 is the
		// test sets, which have their own screen.
		int[] categories = {0, 1, 3, 4};
		int[] titles = {R.string.opi_title, R.string.simulated_title,
				R.string.story_retelling_title, R.string.repeating_title};
		for (int i = 0; i < buttons.length; i++) {
			click(main, buttons[i]);
			// peek leaves the intent in place so that follow can still consume it.
			Intent intent = shadowOf(main).peekNextStartedActivity();
			assertEquals(categories[i], intent.getBundleExtra("data").getInt("category"));
			OPIActivity screen = follow(main, OPIActivity.class);
			assertEquals(main.getString(titles[i]), text(screen, R.id.top_title_text));
		}
	}

	@Test
	public void loginLineShowsTheStoredEmailOnlyWhenLoggedIn() {
		DataStoreUtil.getInstance(app()).writeDataToDb("email", "pilot@weldetro.com");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.login_text).getVisibility());

		app().user.status = 1;
		controller.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_text).getVisibility());
		assertEquals("pilot@weldetro.com", text(main, R.id.login_text));
	}
}
