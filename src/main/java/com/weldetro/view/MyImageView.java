package com.weldetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.weldetro.util.BitmapLoader;

/** An item's icon from the assets; it shows locked (faded) until setEnable(true) opens it. */
public class MyImageView extends ImageView {
	private static final float LOCKED_ALPHA = 0.3f;

	public MyImageView(Context context) {
		super(context);
		// Every icon starts locked; only setEnable(true) brings full opacity.
		setEnable(false);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEnable(false);
	}

	public void setSource(String assetPath) {
		setImageBitmap(BitmapLoader.getBitmap(getContext(), assetPath));
	}

	public void setEnable(boolean enable) {
		// Locked icons are drawn at 30% opacity.
		setAlpha(enable ? 1f : LOCKED_ALPHA);
	}
}
