/*
 * Lists the seven test sets and opens a set only once the user's status check allows it. Each row
 * takes its label and background from the same index of two parallel arrays. The list's adapter
 * reads those arrays through the row position, and the click listener passes that position on as
 * the set's type. The question hooks BaseActivity asks for are inert here: zero data length, null
 * answer, and empty updateUI and onClickCheck.
 */
package com.weldetro.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldetro.R;

/**
 * The test sets. A set's position is its type: set 0 is bundled, the others come from the
 * backend once bought.
 */
public class TestSetActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * getCount uses sets.length, so colors must be at least as long: row i shows sets[i] on
	 * colors[i].
	 */
	private int[] sets = {R.string.set_one, R.string.set_two, R.string.set_three,
			R.string.set_four, R.string.set_five, R.string.set_six, R.string.set_seven};

	private int[] colors = {R.color.set_one_bg, R.color.set_two_bg, R.color.set_three_bg,
			R.color.set_four_bg, R.color.set_five_bg, R.color.set_six_bg, R.color.set_seven_bg};

	@Override
	public int getContentViewId() {
		return R.layout.layout_test_set;
	}

	@Override
	public void initView() {
		enableFoot(false);
		ListView listView = (ListView) findViewById(R.id.test_set_lv);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return sets.length;
			}

			@Override
			public Object getItem(int position) {
				return sets[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused as it is; a new one is inflated with attachToRoot
				// false, because the ListView adds the returned view itself.
				View view = convertView != null ? convertView : LayoutInflater.from(
						TestSetActivity.this).inflate(R.layout.layout_test_set_item, parent, false);
				TextView text = (TextView) view.findViewById(R.id.item_txt);
				text.setText(sets[position]);
				view.setBackgroundColor(getResources().getColor(colors[position]));
				return view;
			}
		});
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Category 2 checks row 9 at the set's position and offers the purchase code "2"+type.
		if (new UserStatusCheck(this).canClick(2, position, position)) {
			// Row 1, for example, bought as purchase code "21", opens the section screen of test
			// set type 1.
			ActivityBuilder.turnToTestSetSectionActivity(this, position, 0);
		}
	}

	@Override
	public String getTitleStr() {
		return getString(R.string.test_set_title);
	}

	@Override
	public int getDataLength() {
		return 0;
	}

	@Override
	public void updateUI() {
	}

	@Override
	public void onClickCheck() {
	}

	@Override
	public String getAnswer() {
		return null;
	}
}
