/*
 * A TextView that applies the same fixed look in every constructor, so instances made in code and
 * from XML look alike. The look is scrollable text, a rounded background, black 18sp text and 20dp
 * padding on each side.
 */
package com.weldetro.view;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weldetro.R;
import com.weldetro.util.DensityUtil;

public class MyTextView extends TextView {
	/**
	 * Kept only so that initStyle can convert dp padding values to pixels.
	 */
	private Context context;
	
	public MyTextView(Context context) {
		super(context);
		this.context = context;

		initStyle();
	}


	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initStyle();
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		initStyle();
	}

	private void initStyle(){
        // Lets text taller than the view scroll inside it rather than being cut off.
        setMovementMethod(ScrollingMovementMethod.getInstance()); 
        setBackgroundResource(R.drawable.text_bg_round_rect);
        setTextColor(getResources().getColor(R.color.black));
        setPadding(DensityUtil.dp2px(context, 20), 
        		DensityUtil.dp2px(context, 20), 
        		DensityUtil.dp2px(context, 20), 
        		DensityUtil.dp2px(context, 20));
        // Without a unit argument the size is taken in scaled pixels, so it follows the user's
        // font scale.
        setTextSize(18);
	}

}
