/*
 * Loads a whole asset file into a String decoded with the platform default charset. It returns
 * null when the context or name is missing or blank, or when opening or reading fails.
 */
package com.weldetro.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AssetUtil {
	public static String getData(Context context,String assetsName){
		if (context!=null&&assetsName!=null&&assetsName.trim().length()>0) {
			InputStream is=null;  
			ByteArrayOutputStream bos=null; 		  
		    try {
				is=context.getAssets().open(assetsName);
				if (is!=null) {
					// Reads in chunks of up to 10 MiB; the output stream gathers them all, so
					// larger assets still load whole.
					byte[] buffer=new byte[1024*10240];  
			        int length=0; 
			        
			        bos=new ByteArrayOutputStream(); 
			        StringBuffer sb=new StringBuffer();
			       
			        while ((length=is.read(buffer))!=-1) { 
			        	bos.write(buffer, 0, length);
			        }
			        sb.append(new String(bos.toByteArray()));
			        bos.close();
			        is.close();  
			        return sb.toString(); 
				}
			} catch (Exception e) {			
				e.printStackTrace();
			}finally{
				try {
					is.close();
					bos.close();
				} catch (Exception e2) {					
					e2.printStackTrace();
				}				
			}
		}
		return null;
	}
	
}
