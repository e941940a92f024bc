/*
 * Plays one short wav asset through a SoundPool that is built lazily and shared as a single
 * instance. The first play() only builds the pool and starts loading, and the sound then plays
 * from onLoadComplete. Later play() calls replay the loaded sample, and stop() halts the last
 * stream that was started.
 */
package media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;

import java.io.IOException;

public class MySoundPool implements OnLoadCompleteListener {
	private static MySoundPool pool;
	private SoundPool sndPool ;
	private int  soundId;
	private int streamId;
	private Context context;
	
	private MySoundPool(Context context){
		this.context = context;
	}
	
	/**
	 * Not synchronized; the context from the first call is kept for the instance's lifetime, and
	 * contexts passed later are ignored.
	 */
	public static MySoundPool getInstance(Context context){
		if(pool == null){
			pool = new MySoundPool(context);
		}
		return pool;
	}
	
	private void init(){
		
		if(context != null){
			AssetFileDescriptor descriptor = null;
			
	        try {
				descriptor = context.getAssets().openFd("du.wav");
			} catch (IOException e) {
				e.printStackTrace();
			}
			
	        // If openFd failed, descriptor is still null when it reaches load.
	        sndPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
	        sndPool.setOnLoadCompleteListener(this);
	        // Loading is asynchronous; soundId stays 0 until onLoadComplete, so play() calls made
	        // meanwhile do nothing.
	        sndPool.load(descriptor, 1);
			
		}
      
    }
	
	private void playSound(){
		if(sndPool != null && soundId != 0){
			// Full left and right volume, priority 16, no looping and normal rate.
			streamId = sndPool.play(soundId, 1, 1, 16, 0, 1f);
		}
	}
	
	public void play(){
		if(sndPool == null){
			init();
		}else{
			playSound();
		}	
	}
	
	public void stop(){
		if(sndPool != null){
			sndPool.stop(streamId);
		}
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		// A zero sample id means nothing was loaded, so nothing is played.
		if (sampleId != 0) {
			this.soundId = sampleId;
			playSound();
		}	
	}
}
