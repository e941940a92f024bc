/*
 * Speaks text through an iFlytek SpeechSynthesizer that is created once in the constructor at
 * volume 85, with this object as both its init and its synthesis listener. speech() chooses the
 * voice and speed by type and then starts speaking text that is not blank. stop() halts speech,
 * and release() stops and destroys the synthesizer. The start of speech and its error-free
 * completion are forwarded to an optional OnSpeechCompletedListener.
 */
package media;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 * Text-to-speech wrapper around one synthesizer. A stop request with flag set destroys the
 * synthesizer.
 */
public class Speech implements InitListener,SynthesizerListener{

	private SpeechSynthesizer myTTS;
	private Context context;
	
	private final String TAG = "Speech";
	private boolean stopFlag = false;
	private boolean isSpeech;
	
	private OnSpeechCompletedListener listener;
    
	public Speech(Context context) {
		this.context = context;
		
		init();
	}

	private void init() {
		myTTS = SpeechSynthesizer.createSynthesizer(context, this);
		myTTS.setParameter(SpeechConstant.VOLUME, "85");
	}

	/**
	 * Type 0 uses speed 65 with henry, and types 1 and 2 use speed 35 with catherine or xiaoyu.
	 * Any other value keeps the voice and speed from the previous call.
	 */
	public void speech(String s, int voiceType,boolean speechCompletedCallback){
		
		//设置发音人
		switch (voiceType) {
		case 0:
			myTTS.setParameter(SpeechConstant.SPEED, "65");
			myTTS.setParameter(SpeechConstant.VOICE_NAME, "henry");
			break;
		case 1:
			myTTS.setParameter(SpeechConstant.SPEED, "35");
			myTTS.setParameter(SpeechConstant.VOICE_NAME, "catherine");
			break;
		case 2:
			myTTS.setParameter(SpeechConstant.SPEED, "35");
			myTTS.setParameter(SpeechConstant.VOICE_NAME, "xiaoyu");
			break;
		}
		
		// Null or whitespace-only text is ignored, so no synthesis callbacks fire for it.
		if(s != null && s.trim().length() > 0){
			myTTS.startSpeaking(s, this);
			isSpeech = true;
		}
	}
	
	/**
	 * Passing true releases and destroys the synthesizer at once, as no progress callback follows
	 * a stop; after that the instance is unusable.
	 */
	public void stop(boolean flag){
		// isSpeech is set by the first call that speaks and is never cleared, so from then on
		// every stop() calls stopSpeaking.
		if (isSpeech) {
			myTTS.stopSpeaking();
		}
		if(flag){
			release();
		}
	}
	
	public void release(){
		// Speech still in progress is stopped before destroy.
		if (myTTS.isSpeaking()) {
			Log.d(TAG, "stop release tts");
			myTTS.stopSpeaking();
		}
		stopFlag = false;
		myTTS.destroy();
		Log.d(TAG, "release tts");
	}

	@Override
	public void onInit(int code) {
		// A nonzero code means the engine did not initialize; it is only logged.
		if(code != 0){
			Log.d(TAG, "error code : "+code);
		}
	}

	@Override
	public void onSpeakBegin() {
		if (listener != null) {
			listener.onStartListener();
		}
	}

	@Override
	public void onSpeakPaused() {
		
	}

	@Override
	public void onSpeakResumed() {
		
	}

	@Override
	public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
		
	}

	@Override
	public void onSpeakProgress(int percent, int beginPos, int endPos) {
		
		if (stopFlag) {
			release();
		}
		
	}

	@Override
	public void onCompleted(SpeechError error) {
		// The listener is told only when synthesis ended without an error.
		if(error ==null && listener != null){
			listener.onSpeechCompletedListener();
		}
	}

	@Override
	public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		
	}
	
	/**
	 * Only one listener is held; a new call replaces the old one, and null turns both callbacks
	 * off.
	 */
	public void setOnSpeechCompletedListener(OnSpeechCompletedListener listener){
		this.listener = listener;
	}
	
	public interface OnSpeechCompletedListener{
		/**
		 * Called from onSpeakBegin as soon as speaking starts.
		 */
		public void onStartListener();
		//Play complete callback interface.
		public void onSpeechCompletedListener();
	}
}
