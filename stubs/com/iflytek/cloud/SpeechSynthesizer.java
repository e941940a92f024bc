package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;

/**
 * Stand-in for the iFlytek speech SDK's synthesizer. It hands the text on to Android's own
 * TextToSpeech and reports begin and completion to the SynthesizerListener on the main thread.
 * VOLUME (0-100) and SPEED (0-100, 50 normal) are applied; VOICE_NAME is kept but the system
 * voice speaks. A stop ends the utterance as completed, so a caller that stops hears of it once.
 */
public class SpeechSynthesizer {
	private final TextToSpeech tts;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final HashMap<String, String> params = new HashMap<String, String>();
	private SynthesizerListener listener;
	private int utteranceCount;
	/** The utterance whose progress still reaches the listener. */
	private String current;

	private SpeechSynthesizer(Context context, final InitListener initListener) {
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (initListener != null) {
					initListener.onInit(status == TextToSpeech.SUCCESS ? 0 : status);
				}
			}
		});
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
				report(utteranceId, true, null);
			}

			@Override
			public void onDone(String utteranceId) {
				report(utteranceId, false, null);
			}

			@Override
			public void onError(String utteranceId) {
				report(utteranceId, false, new SpeechError(TextToSpeech.ERROR));
			}
		});
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		return new SpeechSynthesizer(context, listener);
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		this.listener = listener;
		if (params.containsKey(SpeechConstant.SPEED)) {
			tts.setSpeechRate(Integer.parseInt(params.get(SpeechConstant.SPEED)) / 50f);
		}
		Bundle b = new Bundle();
		if (params.containsKey(SpeechConstant.VOLUME)) {
			b.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME,
					Integer.parseInt(params.get(SpeechConstant.VOLUME)) / 100f);
		}
		current = String.valueOf(++utteranceCount);
		return tts.speak(text, TextToSpeech.QUEUE_FLUSH, b, current);
	}

	private void report(final String utteranceId, final boolean begin, final SpeechError error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (utteranceId.equals(current)) {
					notifyListener(begin, error);
				}
			}
		});
	}

	private void notifyListener(boolean begin, SpeechError error) {
		SynthesizerListener l = listener;
		if (l == null) {
			return;
		}
		if (begin) {
			l.onSpeakBegin();
		} else {
			l.onSpeakProgress(100, 0, 0);
			// the progress callback may have destroyed this synthesizer
			if (listener != null) {
				l.onCompleted(error);
			}
		}
	}

	public void stopSpeaking() {
		tts.stop();
		current = null;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				notifyListener(false, null);
			}
		});
	}

	public boolean isSpeaking() {
		return tts.isSpeaking();
	}

	public boolean destroy() {
		listener = null;
		current = null;
		tts.shutdown();
		return true;
	}
}
