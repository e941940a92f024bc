/*
 * Decodes an image from the app's assets into a Bitmap, or returns null when the context or path
 * is missing or blank, the asset cannot be opened, or its data does not decode.
 */
package com.weldetro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {
	public static Bitmap getBitmap(Context context,String path){
		Bitmap bitmap=null;
		if (context!=null&&path!=null&&path.trim().length()>0) {
			InputStream is=null;
			try {
				is=context.getAssets().open(path);
				bitmap=BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {				
				e.printStackTrace();
			}
		}
		
		return bitmap;		
	}
}
