/*
 * Walks the test-set list and the section screen it opens. It covers which set is free, what a
 * locked set leads to, how the five sections are stepped forward and back, and how sets A and B of
 * the story and answer modules load. openList starts from a newly started main screen, and
 * openFreeSet then waits long enough for the first section to load and speak. spoken joins
 * everything the latest text-to-speech instance said, and answerShown reads the latest dialog's
 * answer text.
 */
package com.weldetro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldetro.activity.MainActivity;
import com.weldetro.activity.OPIActivity;
import com.weldetro.activity.PurchaseActivity;
import com.weldetro.activity.TestSetActivity;
import com.weldetro.activity.TestSetSectionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;


public class TestSetTest extends AppTest {

	private TestSetActivity openList() {
		MainActivity main = startApp();
		click(main, R.id.test_btn);
		return follow(main, TestSetActivity.class);
	}

	private void tapSet(TestSetActivity list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.test_set_lv);
		// The position doubles as the id, so the list's item listener runs without layout.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	private TestSetSectionActivity openFreeSet() {
		TestSetActivity list = openList();
		tapSet(list, 0);
		TestSetSectionActivity set = follow(list, TestSetSectionActivity.class);
		idleFor(3000);
		return set;
	}

	private String spoken() {
		return String.join("|", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
	}

	private String answerShown() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pop_answer_text)).getText().toString();
	}

	@Test
	public void listShowsEverySetAndOnlyTheFreeOneOpens() {
		TestSetActivity list = openList();
		ListView lv = (ListView) list.findViewById(R.id.test_set_lv);
		// Seven sets in all, with the last, at position 6, labelled Set 7.
		assertEquals(7, lv.getAdapter().getCount());
		assertEquals("Set 7", ((TextView) lv.getAdapter().getView(6, null, lv).findViewById(R.id.item_txt)).getText());

		tapSet(list, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(TestSetSectionActivity.class.getName(), intent.getComponent().getClassName());
		// The free set opens the section screen with type 0.
		assertEquals(0, intent.getBundleExtra("data").getInt("type"));

		tapSet(list, 3);
		assertEquals("您还未登录，请登录！", toast());
		assertNull(shadowOf(list).getNextStartedActivity());
		app().user.status = 1;
		tapSet(list, 3);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ok_btn).performClick();
		intent = shadowOf(list).getNextStartedActivity();
		assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());
		// Set 3 is offered for purchase as code 23, category 2 followed by the set's position.
		assertEquals("23", intent.getBundleExtra("data").getString("type"));
	}

	@Test
	public void freeSetWalksItsFiveSectionsAndKeepsEachPlace() {
		TestSetSectionActivity set = openFreeSet();
		assertEquals("Listening Comprehension", text(set, R.id.top_title_text));
		assertEquals("Question 1", text(set, R.id.question_txt_title));
		RadioGroup options = (RadioGroup) ((LinearLayout) set.findViewById(R.id.option_layout)).getChildAt(0);
		assertEquals(3, options.getChildCount());
		// Two utterances, the passage and then the question, joined with |.
		assertEquals(" The runway is closed because of snow.| What does the man say about the runway?", spoken());
		click(set, R.id.check_btn);
		assertEquals("B", answerShown());
		click(set, R.id.next_btn);
		idleFor(600);
		assertEquals("Question 2", text(set, R.id.question_txt_title));

		// Parallel arrays: the title each later section shows and a view found in that section, in
		// the order next_part steps through them.
		int[] titles = {R.string.story_retelling_title, R.string.repeating_title, R.string.simulated_title, R.string.opi_title};
		int[] views = {R.id.repeat_title, R.id.section_title, R.id.section_simulated_title, R.id.section_opi_title};
		for (int i = 0; i < 4; i++) {
			click(set, R.id.next_part_imgv);
			idleFor(3000);
			assertEquals(set.getString(titles[i]), text(set, R.id.top_title_text));
			assertNotNull(set.findViewById(views[i]));
		}
		assertEquals("Question 1", text(set, R.id.section_opi_title));
		// The last section hides next_part, and next then moves between questions within that
		// section.
		assertEquals(View.GONE, set.findViewById(R.id.next_part_imgv).getVisibility());
		click(set, R.id.next_btn);
		idleFor(3000);
		assertEquals("Question 2", text(set, R.id.section_opi_title));
		assertEquals("What would you do if the weather got worse?",
				shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

		// Each back steps one section back; four of them return to listening, which still shows
		// Question 2 instead of restarting.
		for (int i = 0; i < 4; i++) {
			click(set, R.id.back_imgv);
			idleFor(600);
		}
		assertEquals("Question 2", text(set, R.id.question_txt_title));
		assertFalse(set.isFinishing());
		// Once back at the first section, the back key finishes the screen.
		set.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(set.isFinishing());
	}

	@Test
	public void sectionRecordingShowsItsDurationAndPlaysBack() {
		TestSetSectionActivity set = openFreeSet();
		// Moves to the second section, story retelling, whose record view is record_iv12.
		click(set, R.id.next_part_imgv);
		idleFor(3000);
		assertRecordsAndPlaysBack(set, R.id.record_iv12);
	}

	@Test
	public void letteredSetAIsBundledAndOtherLettersAskTheBackend() throws Exception {
		int[] buttons = {R.id.story_btn, R.id.answer_btn};
		int[] views = {R.id.repeat_title, R.id.section_title};
		int[] durations = {R.id.record_iv12, R.id.record_iv};
		String[] answers = {"After a bird strike the crew returned and landed safely.",
				"Hold short of runway 36L; line up and wait; cleared to land runway 36L, CCA123."};
		for (int m = 0; m < 2; m++) {
			MainActivity main = startApp();
			click(main, buttons[m]);
			OPIActivity module = follow(main, OPIActivity.class);
			// findViewById returns the first grid, row 0, where position 0 is set A and position 1
			// is set B.
			GridView grid = (GridView) module.findViewById(R.id.item_gridview);
			grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
			TestSetSectionActivity set = follow(module, TestSetSectionActivity.class);
			idleFor(3000);
			assertEquals("A", text(set, R.id.top_title_text));
			assertNotNull(set.findViewById(views[m]));
			// Set A is bundled, so it loads, speaks and shows its answer without the backend.
			assertTrue(spoken().length() > 0);
			click(set, R.id.check_btn);
			assertEquals(answers[m], answerShown());
			assertRecordsAndPlaysBack(set, durations[m]);

			// B, opened here, comes from the backend, which answers a logged-out user with code 7
			app().user.permission[m == 0 ? 11 : 12][1] = 1;
			grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
			set = follow(module, TestSetSectionActivity.class);
			assertEquals("B", text(set, R.id.top_title_text));
			waitFor(() -> "登录已过期，请重新登录！".equals(toast()));
			// Clears toasts so the next pass waits on a new one and is not satisfied by this one.
			ShadowToast.reset();
		}
	}
}
