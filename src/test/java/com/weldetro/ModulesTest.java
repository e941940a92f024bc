/*
 * Drives the four module screens reached from the main screen's opi, rtf, story and answer
 * buttons. It checks which items are open, what a locked item leads to, and what the ask screen
 * shows for an item. Helpers find an item in the upper list, or a grid among the classic-topic
 * rows of the bottom layout, and tap it through its adapter view; the test then follows into the
 * activity that the tap started. Login and ownership are set directly on app().user between taps.
 * This moves a module from logged out to logged in, or to owning one cell, without the backend.
 */
package com.weldetro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.weldetro.activity.ActivityBuilder;
import com.weldetro.activity.AskActivity;
import com.weldetro.activity.MainActivity;
import com.weldetro.activity.OPIActivity;
import com.weldetro.activity.PurchaseActivity;
import com.weldetro.activity.TestSetSectionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

public class ModulesTest extends AppTest {

	/**
	 * Returns the module screen launched by clicking the given button on a newly started main
	 * screen.
	 */
	private OPIActivity openModule(int button) {
		MainActivity main = startApp();
		click(main, button);
		return follow(main, OPIActivity.class);
	}

	/**
	 * The upper layout also holds a separator line, so its child count is one more than its item
	 * count.
	 */
	private View upperItem(OPIActivity module, int i) {
		return ((LinearLayout) module.findViewById(R.id.up_layout)).getChildAt(i);
	}

	/** The grid of classic-topic row, counted from 0. */
	private GridView grid(OPIActivity module, int row) {
		LinearLayout bottom = (LinearLayout) module.findViewById(R.id.bottom_layout);
		// Each row takes two children of the bottom layout, with the grid in the second, so row
		// r's grid is child 2r+1; row 2, for example, is child 5.
		return (GridView) bottom.getChildAt(row * 2 + 1).findViewById(R.id.item_gridview);
	}

	private float cellAlpha(GridView grid, int position) {
		// Builds a fresh cell view from the adapter rather than reading a laid-out child, so the
		// alpha is the one the adapter gives that position.
		return grid.getAdapter().getView(position, null, grid).getAlpha();
	}

	private void tapCell(GridView grid, int position) {
		// Uses the position as the id as well, so the grid's item listener runs without any layout
		// pass.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	@Test
	public void eachModuleShowsItsListsWithFreeItemsOpen() {
		int[] buttons = {R.id.opi_btn, R.id.rtf_btn, R.id.story_btn, R.id.answer_btn};
		// Parallel to buttons, giving upper-list items and classic rows for each module; answer
		// has no upper list, so its layout must be gone.
		int[] upperItems = {3, 3, 2, 0};
		int[] rows = {3, 4, 1, 1};
		for (int m = 0; m < buttons.length; m++) {
			OPIActivity module = openModule(buttons[m]);
			LinearLayout up = (LinearLayout) module.findViewById(R.id.up_layout);
			if (upperItems[m] == 0) {
				assertEquals(View.GONE, up.getVisibility());
			} else {
				// the items and a separator line
				assertEquals(upperItems[m] + 1, up.getChildCount());
				assertEquals(1f, upperItem(module, 0).findViewById(R.id.left_img).getAlpha(), 0);
				assertTrue(upperItem(module, 1).findViewById(R.id.left_img).getAlpha() < 1f);
			}
			assertEquals(rows[m] * 2, ((LinearLayout) module.findViewById(R.id.bottom_layout)).getChildCount());
			for (int row = 0; row < rows[m]; row++) {
				assertEquals(3, grid(module, row).getCount());
				// Only the first cell of the first row is open; every other first cell and each
				// second cell is dimmed to 0.3.
				assertEquals(row == 0 ? 1f : 0.3f, cellAlpha(grid(module, row), 0), 0.01);
				assertEquals(0.3f, cellAlpha(grid(module, row), 1), 0.01);
			}
		}
	}

	@Test
	public void lockedItemAsksToLogInOrOffersPayment() {
		OPIActivity module = openModule(R.id.rtf_btn);
		tapCell(grid(module, 1), 2);
		// With nobody logged in, the tap only toasts and starts no activity.
		assertEquals("您还未登录，请登录！", toast());
		assertNull(shadowOf(module).getNextStartedActivity());

		// Status 1 counts as logged in, so the same tap now offers payment instead.
		app().user.status = 1;
		tapCell(grid(module, 1), 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否去支付？", ((TextView) dialog.findViewById(R.id.tv_alert_msg)).getText().toString());
		dialog.findViewById(R.id.ok_btn).performClick();
		// rtf (1), classic row 2 of the grid, position 2
		Intent intent = shadowOf(module).getNextStartedActivity();
		assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("122", intent.getBundleExtra("data").getString("type"));

		// each category's row and code: opi upper item 1, opi classic row 3, story upper item 1, answer letter B
		int[] buttons = {R.id.opi_btn, R.id.opi_btn, R.id.story_btn, R.id.answer_btn};
		// A negative row means tapping upper item 1 instead of a grid cell. With opi, grid row 2
		// traces to type 3 in code 031, and its upper list gives type 0 in 001. Answer has no
		// upper list, so its grid row 0 gives type 0 in 401.
		int[] rows = {-1, 2, -1, 0};
		String[] codes = {"001", "031", "301", "401"};
		for (int i = 0; i < codes.length; i++) {
			module = openModule(buttons[i]);
			if (rows[i] < 0) {
				upperItem(module, 1).performClick();
			} else {
				tapCell(grid(module, rows[i]), 1);
			}
			// Each locked item raises the same pay dialog, and ok starts the purchase with that
			// item's code.
			ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
			assertEquals(codes[i], shadowOf(module).getNextStartedActivity().getBundleExtra("data").getString("type"));
		}
	}

	@Test
	public void upperItemsFollowTheirOwnPermissionRow() {
		// story's upper list is row 10, opened here without opening rtf's row 4
		app().user.permission[10][1] = 1;
		OPIActivity story = openModule(R.id.story_btn);
		// Unlocking that one cell lifts item 1 to full alpha and lets it open the ask screen.
		assertEquals(1f, upperItem(story, 1).findViewById(R.id.left_img).getAlpha(), 0);
		upperItem(story, 1).performClick();
		AskActivity ask = follow(story, AskActivity.class);
		assertEquals("复述范例", text(ask, R.id.top_title_text));
	}

	@Test
	public void freeItemListsTipsAndQuestionsWithTheirAnswers() {
		OPIActivity module = openModule(R.id.opi_btn);
		upperItem(module, 0).performClick();
		AskActivity ask = follow(module, AskActivity.class);
		assertEquals("OPI考试介绍", text(ask, R.id.top_title_text));
		LinearLayout content = (LinearLayout) ask.findViewById(R.id.tab1_content_ll);
		// two tips, then two questions
		assertEquals(4, content.getChildCount());
		assertEquals("Why did you become a pilot?", ((TextView) content.getChildAt(3)).getText().toString());
		// Tapping a question opens the answer dialog for that question.
		content.getChildAt(3).performClick();
		assertEquals("I have loved flying since I was a child.", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.pop_answer_text)).getText().toString());
	}

	@Test
	public void rtfMarkersAreRemovedAndColoured() {
		OPIActivity module = openModule(R.id.rtf_btn);
		upperItem(module, 0).performClick();
		AskActivity ask = follow(module, AskActivity.class);
		TextView question = (TextView) ((LinearLayout) ask.findViewById(R.id.tab1_content_ll)).getChildAt(1);
		String s = question.getText().toString();
		// The marker prefixes are dropped from the shown text, while what they marked is kept as
		// colour.
		assertFalse(s.contains("B:") || s.contains("R:") || s.contains("G:"));
		Spanned spanned = (Spanned) question.getText();
		int[] colours = {Color.BLACK, Color.RED, ask.getResources().getColor(R.color.little_blue)};
		String[] starts = {"Pilot:", "Tower:", "Read back"};
		for (int i = 0; i < 3; i++) {
			int at = s.indexOf(starts[i]);
			// Only spans covering a line's first character are looked up. Exactly one must match,
			// and it must end at that line's CRLF or, for the last line, at the end of the text.
			ForegroundColorSpan[] spans = spanned.getSpans(at, at + 1, ForegroundColorSpan.class);
			assertEquals(1, spans.length);
			assertEquals(colours[i], spans[0].getForegroundColor());
			int end = s.indexOf("\r\n", at);
			assertEquals(end < 0 ? s.length() : end, spanned.getSpanEnd(spans[0]));
		}
	}

	private AskActivity practise(int button, int gridRow) {
		OPIActivity module = openModule(button);
		// A negative row takes upper item 0; otherwise cell 0 of that grid row is tapped, which
		// the first test shows is open only in row 0.
		if (gridRow < 0) {
			upperItem(module, 0).performClick();
		} else {
			tapCell(grid(module, gridRow), 0);
		}
		AskActivity ask = follow(module, AskActivity.class);
		((TabHost) ask.findViewById(R.id.tab)).setCurrentTab(1);
		// Tab 1 is the practice tab; the wait lets the first question load and be spoken.
		idleFor(2500);
		return ask;
	}

	@Test
	public void practiceTabAsksSpeaksChecksAndRecords() {
		AskActivity ask = practise(R.id.opi_btn, 0);
		assertEquals("Question 1", text(ask, R.id.question_title_txt));
		assertEquals("Describe a member of your family.",
				shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

		click(ask, R.id.next_btn);
		idleFor(2500);
		assertEquals("Question 2", text(ask, R.id.question_title_txt));
		assertEquals("How often do you see your family?",
				shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		// On question 2 of this item, next is disabled while check and previous still work.
		assertFalse(ask.findViewById(R.id.next_btn).isEnabled());
		click(ask, R.id.check_btn);
		assertEquals("I go home once a month.", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.pop_answer_text)).getText().toString());
		click(ask, R.id.previous_btn);
		assertEquals("Question 1", text(ask, R.id.question_title_txt));

		assertRecordsAndPlaysBack(ask, R.id.play_tab2_iv);
	}

	@Test
	public void storyPracticeShowsItsPromptAndRtfSpeaksEachLine() {
		AskActivity story = practise(R.id.story_btn, -1);
		assertEquals("Story 1", text(story, R.id.question_title_txt));
		assertEquals("Retell the story about the storm.", text(story, R.id.prompt_txt));
		click(story, R.id.next_btn);
		assertEquals("Story 2", text(story, R.id.question_title_txt));
		assertEquals("Retell the story about the passenger.", text(story, R.id.prompt_txt));

		AskActivity rtf = practise(R.id.rtf_btn, -1);
		// The extra idle time lets rtf speak both lines, each as its own utterance and in order.
		idleFor(1000);
		assertEquals(List.of("Beijing Ground, CCA123, request taxi.", "CCA123, taxi to holding point runway 36R via A."),
				shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
	}

	@Test
	public void askScreenOpensContentWithoutItsParts() {
		// the lettered sets' bundled files hold test-set data, with no part0 or part1
		MainActivity main = startApp();
		for (int category : new int[] {3, 4}) {
			// Goes straight to the ask screen through ActivityBuilder instead of a module, with
			// set A, set 1 and position 0, so the content comes from that category's lettered-set
			// file.
			ActivityBuilder.turnToAskActivity(main, "A", category, 1, 0);
			AskActivity ask = follow(main, AskActivity.class);
			assertEquals("A", text(ask, R.id.top_title_text));
			assertEquals(0, ((LinearLayout) ask.findViewById(R.id.tab1_content_ll)).getChildCount());
		}
	}

	@Test
	public void lettersOpenTheLetteredSets() {
		int[] buttons = {R.id.story_btn, R.id.answer_btn};
		// Story letters open the set screen with type -1 and answer letters with -2; position 0 is
		// letter A.
		int[] types = {-1, -2};
		for (int m = 0; m < 2; m++) {
			OPIActivity module = openModule(buttons[m]);
			tapCell(grid(module, 0), 0);
			Intent intent = shadowOf(module).getNextStartedActivity();
			assertEquals(TestSetSectionActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(types[m], intent.getBundleExtra("data").getInt("type"));
			assertEquals(0, intent.getBundleExtra("data").getInt("position"));
		}
	}
}
