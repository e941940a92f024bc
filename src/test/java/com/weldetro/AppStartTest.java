package com.weldetro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.weldetro.activity.MainActivity;
import com.weldetro.activity.OPIActivity;
import com.weldetro.activity.PepecApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void mainMenuOpensModules() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof PepecApplication);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.opi_btn).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(OPIActivity.class.getName(), next.getComponent().getClassName());
		OPIActivity opi = Robolectric.buildActivity(OPIActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("OPI", ((TextView) opi.findViewById(R.id.top_title_text)).getText().toString());
	}
}
