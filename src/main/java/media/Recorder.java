/*
 * Records microphone audio to an AMR-NB file at a fixed path and reports how long it ran.
 * startRecord configures, prepares and starts the single MediaRecorder, then stamps the start time
 * and vibrates. stopRecord stamps the end time and resets the recorder so a later startRecord can
 * configure it again. releaseRecord frees the recorder for good, and getDuration formats the time
 * between the two stamps.
 */
package media;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;

public class Recorder {
	private MediaRecorder recorder;
	private String path;
	private long endTime;
	private long startTime;
	
	private Context context;
	private boolean isRecording;
	
	public Recorder(Context context,String path) {
		this.path = path;
		this.context = context;
		recorder = new MediaRecorder();
	}
	
	/**
	 * MediaRecorder needs source, format, encoder and file set in this order before prepare; reset
	 * clears them, so this runs on every start.
	 */
	private void initializeAudio(String path) {
		// 设置音频录入源
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// 设置音频输出格式
		recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
		// 设置音频编码方式
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// 设置录制文件目标
		recorder.setOutputFile(path);
	}
	
	public void startRecord(){
		try {			
			initializeAudio(path);
			recorder.prepare();
			recorder.start();
			startTime = System.currentTimeMillis();
			isRecording = true;
			vibrate();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void vibrate(){
		// 获取系统震动服务 
		Vibrator vib = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE); 
		// Vibrates for 200 ms to signal that recording has begun.
		vib.vibrate(200);
	}
	
	public boolean isRecording(){
		return isRecording;
	}
	
	public void stopRecord(){
		isRecording = false;
		recorder.stop();
		endTime = System.currentTimeMillis();
		recorder.reset();
	}
	
	public void releaseRecord(){
		isRecording = false;
		recorder.release();
	}
	
	
	/**
	 * For example, 75,400 ms gives 75 s and shows as 1'15", while 9,000 ms shows as 9" with no
	 * minute part. Before any stop, or after a new start that has not yet been stopped, the
	 * difference is not positive and an empty string is returned.
	 */
	public String getDuration(){	
		StringBuffer time = new StringBuffer();
		long millTime = endTime - startTime;
		
		if(millTime > 0){
			
			long totalSeconds = millTime/1000;
			int minutes = (int)(totalSeconds/60);
			int seconds = (int) (totalSeconds%60);
			time.append(minutes > 0 ? minutes+ "'" : "");
			time.append(seconds+"\"");
		}
		Log.d("d", "duration time: " + time.toString());
		return time.toString();
	}
	
	
}
