/*
 * Returns the library's shared ImageLoader, initialising it only on the first call with the
 * default configuration. The configuration is built from the application context rather than the
 * caller's.
 */
package com.weldetro.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderUtils {
	/** The app's one ImageLoader, set up on first use. */
	public static ImageLoader createImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return imageLoader;
	}
}
