/*
 * Specializes the section screen for the OPI section. It draws the prompt image into its own view
 * with fixed prompt2 placeholders, and it always reports the recording duration in the OPI record
 * view. initView finds the views, and setUI lets the parent build the screen, then refreshes the
 * header, image and footer.
 */
package com.weldetro.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldetro.R;
import com.weldetro.util.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class TestSetSectionFive extends TestSetSectionActivity {
	/**
	 * Shadows the parent's private field; it is set in initView and then used by setUI.
	 */
	private ImageView promptImageView;

	public final DisplayImageOptions PROMPT_OPTION = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.prompt2).showImageForEmptyUri(R.drawable.prompt2).showImageOnFail(R.drawable.prompt2)
			.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(false).considerExifParams(true).build();
	
	@Override
	public void initView() {
		super.initView();
		promptImageView = (ImageView) findViewById(R.id.prompt_opi_iv);
		findViewById(R.id.record_opi_iv).setOnClickListener(this);
	}
	
	/**
	 * A tap on the OPI record view calls play(); every click is then also passed to the parent's
	 * onClick, which handles the back and next arrows.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_opi_iv:
			play();
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	public void setUI() {
		super.setUI();
		TextView title = (TextView)findViewById(R.id.section_opi_title);
		title.setText("Question " + (currentIndex + 1));
		if (imagePath != null) {
			ImageLoader imageLoader = ImageLoaderUtils
					.createImageLoader(this);
			imageLoader.displayImage(imagePath, promptImageView,
					PROMPT_OPTION, null);
		}
		updateFootButtonStatus();
		findViewById(R.id.record_opi_iv).setVisibility(View.GONE);
	}

	@Override
	public void recordEnd() {
		// Ignores position and type and always uses the OPI record view.
		TextView textV =  (TextView) findViewById(R.id.record_opi_iv);
		textV.setVisibility(View.VISIBLE);
		textV.setText(getRecordDuration());
	}
}
