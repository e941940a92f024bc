/*
 * Shows one question set in two tabs. The first tab lists part0 tips and questions, and tapping a
 * question opens its answer in a dialog; the second tab presents part1 questions one at a time,
 * with a cue sound and then speech for the current one. initView first calls initData, which turns
 * category, type and index from the launch bundle into a set id and loads that set from a bundled
 * JSON asset or over HTTP; both paths end in updateUI. Most methods read opiEntity for categories
 * 0 and 3 and rtfEntity otherwise, and they branch on currentTabIndex, which only the tab listener
 * changes.
 */
package com.weldetro.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.weldetro.R;
import com.weldetro.entity.BaseTTSEntity;
import com.weldetro.entity.OpiEntity;
import com.weldetro.entity.OpiHttpEntity;
import com.weldetro.entity.RTFEntity;
import com.weldetro.entity.RTFHttpEntity;
import com.weldetro.util.AssetUtil;
import com.weldetro.util.DataStoreUtil;
import com.weldetro.util.DensityUtil;
import com.weldetro.util.HttpHelper;
import com.weldetro.view.MyTextView;
import com.weldetro.view.MyToast;
import com.weldetro.view.PopAnswerDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import media.MySoundPool;

public class AskActivity extends BaseActivity {

	/**
	 * Runs the delayed QuestionTasks posted by tts; onDestroy clears it.
	 */
	private Handler myHandler;
	/**
	 * Title texts and underline images of the two tab indicators, looked up on the first
	 * setTabStatus call and reused after that.
	 */
	private TextView[] tv = new TextView[2];
	private ImageView[] lines = new ImageView[2];

	/**
	 * 0 for the first tab and 1 for the second; it starts at 0, matching the first tab added to
	 * the TabHost.
	 */
	private int currentTabIndex;
	private View tab1View;
	private View tab2View;

	private TextView playTab2Text;
	private TextView questionTitle;

	private String title;
	/**
	 * category picks the tab titles and whether opiEntity or rtfEntity is used; type selects a
	 * variant within it.
	 */
	int category;
	int type;
	private int index;

	/**
	 * Set by obtainData. It stays null until data arrives, when the asset is missing, or after the
	 * server returns a nonzero code.
	 */
	private OpiEntity opiEntity = null;
	private RTFEntity rtfEntity = null;

	@Override
	public int getContentViewId() {
		return R.layout.layout_ask;
	}

	@SuppressLint("InflateParams")
	@Override
	public void initView() {
		// initData runs before myHandler and the tabs exist. For a bundled set it calls updateUI
		// at once, which works because currentTabIndex is still 0 and the first-tab path uses
		// neither myHandler nor the tab views.
		initData();
		myHandler = new Handler();
		TabHost tabHost = (TabHost) findViewById(R.id.tab);
		tabHost.setup();

		int[] tabTitles = new int[2];
		boolean hidden = false;
		// Categories 0, 1, 3 and 4 each give two tab titles chosen by type. Category 3 or 4 with a
		// nonzero type hides the tabs.
		switch (category) {
			case 0:
				if (type == 0) {
					tabTitles[0] = R.string.module_tab;
					tabTitles[1] = R.string.operate_tab;
				} else {
					tabTitles[0] = R.string.study_tab;
					tabTitles[1] = R.string.learn_tab;
				}
				break;
			case 1://rtf
				if (type == 0) {
					tabTitles[0] = R.string.question_tab;
					tabTitles[1] = R.string.ask_answer_tab;
				} else {
					tabTitles[0] = R.string.classic_tab;
					tabTitles[1] = R.string.exercise_tab;
				}
				break;
			case 3://story
			case 4:
				if (type == 0) {
					tabTitles[0] = R.string.study_tab;
					tabTitles[1] = R.string.learn_tab;
				} else {
					hidden = true;
				}
				break;

			default:
				break;
		}
		initUI();
		tab1View = LayoutInflater.from(this).inflate(R.layout.layout_tab_view,
				null);
		// setTabStatus looks up views in both indicators, so it is only reached once tab2View has
		// been inflated; with hidden tabs nothing is added to the TabHost.
		tab1View.setVisibility(hidden ? View.GONE : View.VISIBLE);
		if (!hidden) {
			TextView tabtv1 = (TextView) tab1View.findViewById(R.id.tab_title_tv);
			tabtv1.setText(tabTitles[0]);
			tab2View = LayoutInflater.from(this).inflate(R.layout.layout_tab_view, null);
			TextView tabtv2 = (TextView) tab2View.findViewById(R.id.tab_title_tv);
			tabtv2.setText(tabTitles[1]);
			// The tag strings "tab1" and "tab2" must match the ones compared in onTabChanged.
			tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(tab1View).setContent(R.id.tab1));
			tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(tab2View).setContent(R.id.tab2));
			setTabStatus();
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

				@Override
				public void onTabChanged(String tabId) {
					Log.d("", "tab id : " + tabId);
					// Any other id counts as the first tab.
					int i = 0;
					if (tabId.equals("tab1")) {
						i = 0;
					} else if (tabId.equals("tab2")) {
						i = 1;
					}

					// Reselecting the current tab returns early, so nothing is rebuilt; switching
					// back to the first tab also stops speech.
					if (currentTabIndex != i) {
						currentTabIndex = i;
						if (currentTabIndex == 0) {
							stopSpeech();
						}
					} else {
						return;
					}
					// initUI must run before updateUI, whose second-tab branch uses questionTitle
					// and playTab2Text. The sound pool is stopped last so that a cue from the old
					// tab does not keep playing.
					setTabStatus();
					initUI();
					updateUI();
					updateFootButtonStatus();
					MySoundPool.getInstance(getApplicationContext()).stop();
				}
			});
		}
	}

	/**
	 * Every title is first reset to gray, non-bold text with its underline hidden. The one at
	 * currentTabIndex then gets the topbar color, bold text and a visible underline.
	 */
	private void setTabStatus() {
		if (tv[0] == null || tv[1] == null) {
			tv[0] = (TextView) tab1View.findViewById(R.id.tab_title_tv);
			tv[1] = (TextView) tab2View.findViewById(R.id.tab_title_tv);
		}
		if (lines[0] == null || lines[1] == null) {
			lines[0] = (ImageView) tab1View.findViewById(R.id.line_upper);
			lines[1] = (ImageView) tab2View.findViewById(R.id.line_upper);
		}
		for (int i = 0; i < tv.length; i++) {
			tv[i].setTextColor(getResources().getColor(R.color.gray));
			tv[i].getPaint().setFakeBoldText(false);
			lines[i].setVisibility(View.INVISIBLE);
			if (i == currentTabIndex) {
				tv[i].setTextColor(getResources().getColor(R.color.topbar_bg));
				tv[i].getPaint().setFakeBoldText(true);
				lines[i].setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Binds the second tab's views once, and only while that tab is active; clicks on the play
	 * view reach onClick with no tag and so call play.
	 */
	private void initUI() {
		if (currentTabIndex == 1) {
			if (playTab2Text == null) {
				playTab2Text = (TextView) findViewById(R.id.play_tab2_iv);
				playTab2Text.setOnClickListener(this);
			}
			if (questionTitle == null) {
				questionTitle = (TextView) findViewById(R.id.question_title_txt);
			}
		}
	}

	/**
	 * The id is the decimal digits of category, type and index joined with no separator: category
	 * 1, type 0, index 0 gives "100", and category 0, type 1, index 12 gives "0112".
	 */
	private void initData() {
		Bundle b = getIntent().getBundleExtra("data");
		title = b.getString("title");
		category = b.getInt("category");
		type = b.getInt("type");
		index = b.getInt("index");
		HashMap<String, String> hashMap = new HashMap<>();
		StringBuffer sb = new StringBuffer();
		sb.append(category).append(type).append(index);
		hashMap.put("purchase_type", sb.toString());
		obtainData(hashMap);
	}

	@SuppressLint("UseValueOf")
	@Override
	public void updateUI() {
		LinearLayout content = (LinearLayout) findViewById(R.id.tab1_content_ll);
		if (currentTabIndex == 0) {
			ArrayList<String> tips = null;
			ArrayList<BaseTTSEntity> question = null;
			switch (category) {
				case 0:
				case 3:
					//opi story mode
					if (opiEntity != null && opiEntity.part0 != null) {
						tips = opiEntity.part0.tips;
						question = opiEntity.part0.question;
					}
					break;
				case 1:
					if (rtfEntity != null && rtfEntity.part0 != null) {
						tips = rtfEntity.part0.tips;
						question = rtfEntity.part0.question;
					}
					break;
				default:
					break;
			}
			MyTextView tv;
			LinearLayout.LayoutParams lp;
			// Cleared first so that repeated calls, on tab changes and when data arrives, do not
			// stack duplicate rows; a category with no case above leaves the list empty.
			content.removeAllViews();
			// Tip rows get no tag and no click listener, so only question rows open an answer.
			if (tips != null) {
				for (int i = 0; i < tips.size(); i++) {
					tv = new MyTextView(this);
					lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.topMargin = DensityUtil.dp2px(this, 15);
					tv.setText(tips.get(i));
					content.addView(tv, lp);
				}
			}
			if (question != null) {
				for (int i = 0; i < question.size(); i++) {
					tv = new MyTextView(this);
					lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.topMargin = DensityUtil.dp2px(this, 15);
					String s = question.get(i).tts;
					// Worked case: "B:Hello\r\nR:Hi\r\nG:Bye" becomes "Hello\r\nHi\r\nBye", with
					// black over 0 to 5, red over 7 to 9 and little_blue over 11 to 14. Each start
					// is taken before the later markers are removed, so the spans line up only
					// when the markers come in the order B, R, G; only the first occurrence of
					// each marker is used.
					if (category == 1 && type == 0) {
						// strip the B:/R:/G: markers and color the text that follows each
						StringBuffer sb = new StringBuffer(s);
						int i1 = -1, i2 = -1, i3 = -1;
						int r1 = -1, r2 = -1, r3 = -1;
						i1 = sb.indexOf("B:");
						if (i1 >= 0) {
							sb.replace(i1, i1 + 2, "");
							r1 = sb.indexOf("\r\n", i1);
						}
						i2 = sb.indexOf("R:");
						if (i2 >= 0) {
							sb.replace(i2, i2 + 2, "");
							r2 = sb.indexOf("\r\n", i2);
						}
						i3 = sb.indexOf("G:");
						if (i3 >= 0) {
							sb.replace(i3, i3 + 2, "");
						}
						Log.d("", "ss : " + sb.toString());
						SpannableStringBuilder sp;
						sp = new SpannableStringBuilder(sb.toString());
						ForegroundColorSpan colorSpan;
						if (i1 > -1) {
							colorSpan = new ForegroundColorSpan(Color.BLACK);
							// With no line break after the marker, the color runs to the end of
							// the text.
							if (r1 == -1) {
								r1 = sb.length();
							}
							sp.setSpan(colorSpan, i1, r1,
									Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						}
						if (i2 > -1) {
							colorSpan = new ForegroundColorSpan(Color.RED);
							if (r2 == -1) {
								r2 = sb.length();
							}
							sp.setSpan(colorSpan, i2, r2,
									Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						}
						if (i3 > -1) {
							r3 = sb.length();
							colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.little_blue));
							sp.setSpan(colorSpan, i3, r3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						}
						tv.setText(sp);
					} else {
						tv.setText(s);
					}
					// The tag is the row's position in part0.question; onClick uses it to fetch
					// that question's answer.
					tv.setTag(new Integer(i));
					tv.setOnClickListener(this);
					content.addView(tv, lp);
				}
			}
			enableFoot(false);
		} else {
			// Second tab: the rtf variant with a nonzero type also shows the prompt image and
			// rtfEntity.prompt.
			if (category == 1 && type != 0) {
				if (rtfEntity != null) {
					findViewById(R.id.prompt_iv).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.prompt_txt)).setText(rtfEntity.prompt);
				}
			}
			// With no questions the title is hidden. For story, the prompt is the current question's.
			questionTitle.setVisibility(View.VISIBLE);
			if (getDataLength() <= 0) {
				questionTitle.setVisibility(View.INVISIBLE);
			} else if (category == 3) {
				questionTitle.setText("Story " + (currentIndex + 1));
				findViewById(R.id.prompt_txt).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.prompt_txt)).setText(opiEntity.part1.get(currentIndex).prompt);
			} else {
				questionTitle.setText(getResources().getString(R.string.question_title, currentIndex + 1));
			}
			// The play view stays hidden until recordEnd shows it with the recording duration.
			playTab2Text.setVisibility(View.GONE);
			enableFoot(true);
			tts();
		}
	}

	private void tts() {
		// The cue sound is scheduled for 1.5 s and the speech for 2 s. Each task remembers
		// currentIndex and does nothing if the tab or the question has changed by the time it
		// runs.
		myHandler.postDelayed(new QuestionTask(currentIndex, 0), 1500);
		myHandler.postDelayed(new QuestionTask(currentIndex, 1), 2000);
	}

	/**
	 * Type 0 plays the cue sound; type 1 speaks the question at currentIndex.
	 */
	private class QuestionTask implements Runnable {
		private int index;
		private int type;

		public QuestionTask(int index, int type) {
			this.index = index;
			this.type = type;
		}

		@Override
		public void run() {
			// with no question loaded (not yet, refused, or without part1) nothing is asked
			if (currentTabIndex == 1 && index == currentIndex && getDataLength() > 0) {
				if (type == 0 && (opiEntity != null || rtfEntity != null)) {
					MySoundPool.getInstance(getApplicationContext()).play();
				} else {
					String tts = null;
					if (category == 0 || category == 3) {
						if (AskActivity.this.type == 0) {
							if (opiEntity != null)
								tts = opiEntity.part1.get(currentIndex).tts;
						} else {
							if (opiEntity != null)
								tts = opiEntity.part1.get(currentIndex).tts.replace("TCAS", "teacas");
						}
						speech(tts, true);
					} else {
						if (rtfEntity != null) {
							// An rtf question's tts is a list of strings, copied into an array for
							// the array form of speech.
							String[] t = new String[rtfEntity.part1.get(currentIndex).tts.size()];
							rtfEntity.part1.get(currentIndex).tts.toArray(t);
							speech(t, 0);
						}
					}
				}
			}
		}
	}

	@Override
	public void onClickCheck() {

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Only question rows created by updateUI carry an Integer tag; any other clicked view is
		// dispatched by its id.
		Object tag = view.getTag();
		if (tag != null) {
			int i = (Integer) tag;
			ArrayList<BaseTTSEntity> question;
			if (category == 0 || category == 3) {
				// The list comes from the same entity that built the rows, so the tag indexes it
				// directly.
				question = opiEntity.part0.question;
			} else {
				question = rtfEntity.part0.question;
			}
			new PopAnswerDialog(this, question.get(i).answer).show();
		} else {
			switch (view.getId()) {
			case R.id.play_tab2_iv:// 录音或阅读
				play();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public String getTitleStr() {
		return title;
	}

	@Override
	protected void onDestroy() {
		// the question's cue sound and speech are not to start once the screen is gone
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void recordEnd() {
		// After recording ends, the play view is shown with the text from getRecordDuration.
		super.recordEnd();
		playTab2Text.setVisibility(View.VISIBLE);
		playTab2Text.setText(getRecordDuration());
	}

	@Override
	public int getDataLength() {
		// Counts questions in part1, or 0 until data has loaded or when part1 is missing.
		int length = 0;
		if (category == 0 || category == 3) {
			if (opiEntity != null && opiEntity.part1 != null)
				length = opiEntity.part1.size();
		} else {
			if (rtfEntity != null && rtfEntity.part1 != null)
				length = rtfEntity.part1.size();
		}
		Log.d("", "data length : " + length);
		return length;
	}

	@Override
	public String getAnswer() {
		// Null on the first tab or before data has loaded; otherwise the answer of the current
		// part1 question.
		String s = null;
		if (currentTabIndex == 1) {
			if (category == 0 || category == 3) {
				if (opiEntity != null)
					s = opiEntity.part1.get(currentIndex).answer;
			} else {
				if (rtfEntity != null)
					s = rtfEntity.part1.get(currentIndex).answer;
			}
		}
		return s;
	}

	private void obtainData(HashMap<String, String> params) {
		if (params == null) {
			return;
		}
		// Ids in the list below are read from json/<id>.json; any other id, including any with a
		// multi-digit index, is requested from the server.
		String id = params.get("purchase_type");
		if (id == null) {
			return;
		} else if (id.equals("000") || id.equals("010") || id.equals("100")
				|| id.equals("110") || id.equals("310")
				|| id.equals("300") || id.equals("410")) {
			// these sets ship with the app as local assets
			String json = AssetUtil.getData(this, "json/" + id + ".json");
			if (category == 0 || category == 3) {
				// An entity that is already present is not parsed again, and a missing asset
				// leaves it null. Category 4's "410" set goes to rtfEntity, like every category
				// other than 0 and 3.
				if (opiEntity == null) {
					if (json != null)
						opiEntity = JSON.parseObject(json, OpiEntity.class);
				}
			} else {
				if (rtfEntity == null) {
					if (json != null)
						rtfEntity = JSON.parseObject(json, RTFEntity.class);
				}
			}
			// Called synchronously here, while initView is still running.
			updateUI();
			return;
		}

		HttpHelper helper = new HttpHelper(this);
		// The stored email, or "" when none is saved, is sent together with purchase_type in the
		// obtain request.
		params.put("email",
				DataStoreUtil.getInstance(this).getDataFromDb("email", ""));
		helper.doGet("obtain", params, new HttpHelper.ResultListener() {

			@Override
			public void onResult(JSONObject obj) {
				// A null result changes nothing.
				if (obj != null) {
					Log.d("", "" + obj.toString());
					int code;
					String msg;
					if (category == 0 || category == 3) {
						OpiHttpEntity ohe = JSONObject.toJavaObject(obj,
								OpiHttpEntity.class);
						code = ohe.code;
						msg = ohe.msg;
						// Fields are copied into a fresh entity; only the rtf response carries a
						// prompt.
						opiEntity = new OpiEntity();
						opiEntity.part0 = ohe.part0;
						opiEntity.part1 = ohe.part1;
					} else {
						RTFHttpEntity rhe = JSONObject.toJavaObject(obj,
								RTFHttpEntity.class);
						code = rhe.code;
						msg = rhe.msg;
						rtfEntity = new RTFEntity();
						rtfEntity.part0 = rhe.part0;
						rtfEntity.part1 = rhe.part1;
						rtfEntity.prompt = rhe.prompt;
					}
					// A nonzero code only shows the message: such an answer carries no content, so
					// the entity built above is dropped and the UI is left as it is.
					if (code != 0) {

						MyToast.showToast(AskActivity.this, msg);
						opiEntity = null;
						rtfEntity = null;
						return;
					}
					updateUI();
				}
			}
		}, true);
	}
}
