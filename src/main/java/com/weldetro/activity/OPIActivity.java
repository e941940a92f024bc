/*
 * A topic list for one category read from the intent's "data" bundle. loadData parses an upper and
 * a lower JSON asset for that category. updateUI builds one clickable row per upper item and one
 * grid block per lower entry, then scrolls to the top. A row or grid click passes
 * UserStatusCheck.canClick before ActivityBuilder opens the ask screen or a test set section.
 * onPause marks the lists to be rebuilt on the next resume.
 */
package com.weldetro.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldetro.R;
import com.weldetro.adapter.ClassTopicAdapter;
import com.weldetro.entity.OpiLowerListEntity;
import com.weldetro.entity.OpiUpperListEntity;
import com.weldetro.util.AssetUtil;
import com.weldetro.util.DensityUtil;
import com.weldetro.view.MyGridView;
import com.weldetro.view.MyImageView;

@SuppressLint("UseValueOf")
public class OPIActivity extends BaseActivity implements View.OnClickListener, 
AdapterView.OnItemClickListener{

	/**
	 * Its user permission table decides which upper-row images are enabled.
	 */
	private PepecApplication app;
	/**
	 * Stays null for category 4, which has no upper asset, so the upper section is hidden.
	 */
	private OpiUpperListEntity entity;
	private OpiLowerListEntity lowerEntity;
	
	/**
	 * Chooses assets, titles, permission rows and grid offsets; 0, 1, 3 and 4 are the handled
	 * values.
	 */
	private int category = 0;
	
	/**
	 * Indexed by grid tag minus 1, e.g. grid tag 2 uses opi_classic_title_02.
	 */
	private int[] opiClassicArray = {R.array.opi_classic_title_01, 
			R.array.opi_classic_title_02, R.array.opi_classic_title_03};
	
	private int[] rtfArray = {R.array.rtf_classic_title_01,
			R.array.rtf_classic_title_02, R.array.rtf_classic_title_03, 
			R.array.rtf_classic_title_04};
	
	/**
	 * Set by onPause so the lists are rebuilt only after returning from another screen.
	 */
	private boolean needRefresh = false;
	
	@Override
	public int getContentViewId() {
		return R.layout.layout_opi;
	}

	@Override
	public void initView() {
		enableFoot(false);
		// First build of the lists; later builds come from onResume.
		updateUI();
	}

	@Override
	public String getTitleStr() {
		int titleId = R.string.opi_title;
		// Category 0 and any unlisted value keep opi_title.
		switch (category) {
		case 3:
			titleId = R.string.story_retelling_title;
			break;
		case 4:
			titleId = R.string.repeating_title;
			break;
		case 1:
			titleId = R.string.simulated_title;
			break;
		}
		return getResources().getString(titleId);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only upper rows carry an Integer tag, so header and footer clicks skip this branch after
		// BaseActivity has handled them.
		Object obj = v.getTag();
		if(obj!=null){
			UserStatusCheck check = new UserStatusCheck(this);
			int index = (Integer)obj;
			// Upper rows are checked as section 0 with the row index.
			if(check.canClick(category, 0, index)){
				String title = entity.list.get(index).title;
				Log.d("", "item click index : "+index);

				ActivityBuilder.turnToAskActivity(this, title,
						category, 0, index);
			}
		}
	}

	@Override
	public int getDataLength() {
		// Zero makes BaseActivity disable the footer buttons, which initView hides anyway.
		return 0;
	}

	@Override
	public void updateUI() {
		createViewItem();
		createClassicTopicView();
		((ScrollView)findViewById(R.id.opi_scroll_view)).smoothScrollTo(0, 0);
	}

	@Override
	public void onClickCheck() {
		
	}
	
	@Override
	public void loadData() {
		app = (PepecApplication) getApplication();
		Bundle data = getIntent().getBundleExtra("data");
		// Runs from BaseActivity.onCreate, so category is set before getTitleStr and initView.
		category = data.getInt("category");
		
		String upperData = null;
		String lowerData = null;
		switch (category) {
		case 0:
			upperData = AssetUtil.getData(this, "json/opi_upper.json");
			lowerData = AssetUtil.getData(this, "json/opi_lower.json");
			break;
		case 1:
			upperData = AssetUtil.getData(this, "json/rtf_upper.json");
			lowerData = AssetUtil.getData(this, "json/rtf_lower.json");
			break;
		case 3:
			upperData = AssetUtil.getData(this, "json/story_upper.json");
			// Story uses answer_lower.json for its lower list, the same asset as category 4.
			lowerData = AssetUtil.getData(this, "json/answer_lower.json");
			break;
		case 4:
			lowerData = AssetUtil.getData(this, "json/answer_lower.json");
			break;
		}
		
		if(upperData != null){
			entity = OpiUpperListEntity.parseJson(upperData);
			Log.d("", "entity list size: "+entity.list.size());
		}
		if(lowerData != null){
			lowerEntity = OpiLowerListEntity.parseJson(lowerData);
		}
	}
	
	@SuppressLint("InflateParams")
	private void createViewItem(){
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		LinearLayout parentLayout = (LinearLayout)findViewById(R.id.up_layout);
		parentLayout.removeAllViews();
		
		View titleLayout = findViewById(R.id.upper_title_ll);
		
		// No upper data hides both the row list and its title block.
		parentLayout.setVisibility(entity==null?View.GONE:View.VISIBLE);
		titleLayout.setVisibility(entity==null?View.GONE:View.VISIBLE);
		if(entity == null){
			return;
		}
		
		// 最上方标题
		int firstTitle = R.string.section_opi_title;
		int secondTitle = R.string.section_opi_second_title;
		int secondEnTitle = R.string.section_opi_second_title_en;
		switch (category) {
		case 3:
			firstTitle = R.string.story_section1_title;
			secondTitle = R.string.story_section2_title;
			secondEnTitle = R.string.story_section2_second_title_en;
			break;
		case 1:
			firstTitle = R.string.section_rtf_title;
			secondTitle = R.string.section_rtf_second_title;
			break;
		}
		((TextView)titleLayout.findViewById(R.id.first_title_tv)).
		setText(firstTitle);
		((TextView)titleLayout.findViewById(R.id.second_title_cn_tv)).
		setText(secondTitle);
		((TextView)titleLayout.findViewById(R.id.second_title_en_tv)).
		setText(secondEnTitle);
		
		for (int i=0; i<entity.list.size(); i++) {
			OpiUpperListEntity.OpiUpperEntity item = entity.list.get(i);
			View itemView = layoutInflater.inflate(R.layout.left_image_item, null);
			
			itemView.setOnClickListener(this);
			itemView.setTag(new Integer(i));
			MyImageView image = (MyImageView)itemView.findViewById(R.id.left_img);
			image.setSource(item.icon);
			
			//根据当前用户权限设置是否可点击
			if(app.user.permission[category==0?0:category==3?10:4][i] == 1){
				image.setEnable(true);
			}
			
			String title = item.title+"\r\n"+item.descript;
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder(title);
			// Only the title before "\r\n" is set to 16 dp; e.g. "Travel\r\nDesc" spans 0 to 6,
			// and the description keeps its default size.
			stringBuilder.setSpan(new AbsoluteSizeSpan(16, true), 0, 
					title.indexOf("\r\n"), android.text.Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			((TextView) itemView.findViewById(R.id.right_text)).
			setText(stringBuilder);
			
			parentLayout.addView(itemView);
		}
		
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(R.drawable.gray_line);
		
		LinearLayout.LayoutParams lpara = new 
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				DensityUtil.dp2px(this, 8));
		// An 8 dp gray divider closes the upper list.
		parentLayout.addView(imageView, lpara);
	}

	@SuppressLint("InflateParams")
	private void createClassicTopicView(){
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		LinearLayout parentLayout = (LinearLayout)findViewById(R.id.bottom_layout);
		parentLayout.removeAllViews();
		// 添加经典题
		int size = lowerEntity.list.size();
		
		for(int i=0; i<size; i++){
			View view = layoutInflater.inflate(R.layout.layout_category, null);
			if(entity == null){
				// Without upper data, each header view is hidden but its grid below is still
				// added.
				view.setVisibility(View.GONE);
			}
			
			// 两个标题
			((TextView)view.findViewById(R.id.second_title_cn_tv)).
			setText(lowerEntity.list.get(i).titleCN);
			((TextView)view.findViewById(R.id.second_title_en_tv)).
			setText(lowerEntity.list.get(i).titleEN);
			
			parentLayout.addView(view);
			
			int firstTitle = R.string.section_opi_title;
			int secondTitle = R.string.section_opi_lower_title;
			// Offset passed to ClassTopicAdapter: i+1 by default, i+12 for 4, i+11 for 3 and i+5
			// for 1; e.g. category 1 with i 0 gives 5.
			int index = i+1;
			switch (category) {
			case 4:
				index = i+12;
				break;
			case 3:
				firstTitle = R.string.story_second_title;
				secondTitle = R.string.story_second_title;
				index = i+11;
				break;
			case 1:
				firstTitle = R.string.section_rtf_title;
				secondTitle = R.string.section_rtf_lower_title;
				index = i+5;
				break;
			}
			
			// 第一个小标题 
			((TextView)view.findViewById(R.id.first_title_tv)).setText(firstTitle);
			// Only the first block shows a heading, filled with secondTitle over a background.
			// Later blocks keep the space but hide it.
			if(i>0){
				view.findViewById(R.id.first_title_tv).setVisibility(View.INVISIBLE);
			}else{
				TextView tv = (TextView)view.findViewById(R.id.first_title_tv);
				tv.setBackgroundColor(getResources().getColor(R.color.second_title_bg));
				tv.setText(secondTitle);
			}
			
			// 内容
			View itemView = layoutInflater.inflate(R.layout.classic_topic_item, null);
			MyGridView gv = (MyGridView) itemView.findViewById(R.id.item_gridview);
			// A 1-based tag that onItemClick reads to find the block.
			gv.setTag(new Integer(i+1));
			gv.setAdapter(new ClassTopicAdapter(
					this, lowerEntity.list.get(i).icons, index));
			gv.setOnItemClickListener(this);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp.topMargin = DensityUtil.dp2px(this, 5);
			parentLayout.addView(itemView, lp);
			
			// The separator image is hidden under the last block.
			itemView.findViewById(R.id.imageView1).setVisibility(i==size-1?
					View.GONE:View.VISIBLE);
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, 
			int position, long id) {
		int parentIndex = (Integer)parent.getTag();
		Log.d("", "parent tag : "+parentIndex);
		
		UserStatusCheck check = new UserStatusCheck(this);
		
		// Category 4 is checked as section 0 whatever its block.
		if(!check.canClick(category, category==4?0:parentIndex, 
				position)){
			return;
		}
		
		switch (category) {
		case 0:
			// Example: block tag 2 and position 3 give the fourth entry of opi_classic_title_02.
			String title = getResources().getStringArray(opiClassicArray[parentIndex-1])[position];
			
			ActivityBuilder.turnToAskActivity(OPIActivity.this, title, 
					category, parentIndex, position);
			break;
		case 1:
			
			String rtfTitle = getResources().getStringArray(rtfArray[parentIndex-1])[position];
			ActivityBuilder.turnToAskActivity(OPIActivity.this, rtfTitle, 
					category, parentIndex, position);
			break;
		case 3:
			// Story passes -1 and category 4 passes -2 as the section, with the grid position.
			ActivityBuilder.turnToTestSetSectionActivity(OPIActivity.this,
					-1, position);
			break;
		case 4:
			ActivityBuilder.turnToTestSetSectionActivity(OPIActivity.this,
					-2, position);
			break;
		}
	}

	@Override
	public String getAnswer() {
		return null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the lists after a pause so they are redrawn on return.
		if(needRefresh){
			updateUI();
			needRefresh = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		needRefresh = true;
	}
}
