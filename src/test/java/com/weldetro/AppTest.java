/*
 * Base of the app tests. Before each test it starts the backend once per run on a free port and
 * points the app at it through a system property. It also clears the stored email, mounts external
 * storage and records each MediaPlayer created. Its helpers open screens by following the last
 * started intent, read and set views, and run the main looper until a condition holds. They also
 * read the latest toast, call the backend directly, and record and play back through a screen's
 * record button.
 */
package com.weldetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weldetro.activity.MainActivity;
import com.weldetro.activity.PepecApplication;
import com.weldetro.activity.PepecInfoActivity;
import com.weldetro.activity.PepecLoginRegisterActivity;
import com.weldetro.util.DESUtils;
import com.weldetro.util.DataStoreUtil;
import com.weldetro.util.PepecConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Starts the app as its manifest does, with the backend stand-in on a free port of this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static BackendServer backend;
	protected static String root;
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void startBackend() throws Exception {
		// backend is static: the first test starts it, and later tests reuse it with its accounts.
		// Port 0 asks for a free port, whose number start returns.
		if (backend == null) {
			backend = new BackendServer(new File("stubs/backend/data"));
			root = "http://127.0.0.1:" + backend.start(0) + "/Aets/";
		}
		// The app reads its server root from this property, so it is set before the test starts
		// any screen.
		System.setProperty(PepecConfig.SERVER_PROPERTY, root);
		// Removing the stored email makes each test start with no account saved.
		DataStoreUtil.getInstance(RuntimeEnvironment.getApplication()).removeDataFromDb("email");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Each new MediaPlayer's shadow is kept, so assertRecordsAndPlaysBack can check the one
		// created last.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	protected PepecApplication app() {
		return (PepecApplication) RuntimeEnvironment.getApplication();
	}

	protected MainActivity startApp() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	protected PepecInfoActivity openInfo() {
		MainActivity main = startApp();
		click(main, R.id.login_layout);
		return follow(main, PepecInfoActivity.class);
	}

	/** Opens the screen that from started last, checking that it is of type cls. */
	protected <T extends Activity> T follow(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the intent, so each started screen can be followed only
		// once. setup then runs the new screen through create, start and resume with that intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected void setText(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until the backend's answer has been handled. */
	protected void waitFor(Callable<Boolean> done) throws Exception {
		// The limit is ten seconds of wall-clock time. The backend answers on another thread, so
		// each pass sleeps and then idles the main looper to run whatever that answer posted.
		long end = System.nanoTime() + 10_000_000_000L;
		while (!done.call()) {
			assertTrue("timed out", System.nanoTime() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected String toast() {
		// Only the latest toast counts; any later toast hides an earlier one.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Asks the backend directly, as another device of the user would. */
	protected static String get(String call) throws Exception {
		// call is appended to root as it is, with no encoding.
		InputStream in = new URL(root + call).openStream();
		String answer = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return answer;
	}

	/**
	 * Registers straight at the backend with secret1 encrypted as the app sends it, so logIn can
	 * use that same password.
	 */
	protected static void register(String email) throws Exception {
		get("register?email=" + email + "&pwd=" + DESUtils.encrypt("secret1"));
	}

	/** Logs a registered email in through the app's login screen. */
	protected void logIn(String email) throws Exception {
		PepecInfoActivity info = openInfo();
		// The info screen's own login row leads to the form; the form finishes once the backend
		// accepts the credentials.
		click(info, R.id.login_layout);
		PepecLoginRegisterActivity login = follow(info, PepecLoginRegisterActivity.class);
		setText(login, R.id.login_account_edit, email);
		setText(login, R.id.login_pwd_edit, "secret1");
		click(login, R.id.login_btn);
		waitFor(login::isFinishing);
	}

	/** A long press on record of a second shows its duration in durationView, whose click plays it back. */
	protected void assertRecordsAndPlaysBack(Activity activity, int durationView) {
		View record = activity.findViewById(R.id.record_btn);
		View.OnTouchListener touch = shadowOf(record).getOnTouchListener();
		// The listener gets a down event before the long click and an up event after about 1.1 s.
		// The duration is then shown in whole seconds, as 1".
		touch.onTouch(record, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		record.performLongClick();
		try {
			Thread.sleep(1100);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		touch.onTouch(record, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.VISIBLE, activity.findViewById(durationView).getVisibility());
		assertEquals("1\"", text(activity, durationView));

		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pepec/pepec.amr";
		// The shadowed MediaPlayer must have media info for the recording's path, here a 1000 ms
		// clip, before it will prepare.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
		click(activity, durationView);
		// The player created last is the one the click started, and it must be in STARTED.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
	}
}
