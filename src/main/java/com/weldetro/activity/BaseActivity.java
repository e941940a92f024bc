/*
 * A shared screen frame for the practice pages. onCreate inflates a common layout and calls the
 * subclass's loadData. It then places the subclass layout in content_view, wires the footer
 * buttons (record, check, previous, next) and the back button, and runs initView, the title, a
 * recorder and player on one file path, and the previous/next state. currentIndex is the shared
 * page position: previous/next move it within getDataLength and then call updateUI. Speech is
 * created in onResume. A string array given to speech(String[], int) is read one line per
 * completion callback, and a sound plays 500 ms after the last line.
 */
package com.weldetro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldetro.R;
import com.weldetro.view.PopAnswerDialog;

import java.io.File;

import media.MySoundPool;
import media.Player;
import media.Recorder;
import media.Speech;

public abstract class BaseActivity extends Activity implements View.OnClickListener,Speech.OnSpeechCompletedListener{
	/**
	 * Created in onCreate on the same path as player, so playback replays the latest recording.
	 */
	private Recorder recorder;
	private Player player;
	/**
	 * Set only by initPath, and only when external storage is mounted; otherwise it stays null for
	 * both recorder and player.
	 */
	private String path;
	/**
	 * Set by a long press and cleared on finger-up; recordEnd runs only when it was set, so a
	 * short tap records but never reaches recordEnd.
	 */
	private boolean isRecord = false;
	/**
	 * Lines queued by speech(String[], int); null when no queue is playing.
	 */
	private String[] tts;
	/**
	 * Tag from speech(String[], int); when above 0, a 3000 ms pause comes before every line once
	 * ttsIndex reaches questionIndex-1.
	 */
	private int questionIndex = 0;
	private int ttsIndex;
	private Speech speech;
	private boolean isStopped;
	
	/**
	 * Page shown by the subclass, kept between 0 and getDataLength()-1 by the previous/next
	 * handlers.
	 */
	protected int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		
		// Runs before the layout is inflated and before initView, so subclasses can use loaded
		// data in getContentViewId, initView and getTitleStr.
		loadData();
		// -1 tells addContentView to use getContentViewId.
		addContentView((FrameLayout)findViewById(R.id.content_view), -1);
		
		setListener();
		initView();
		
		// Must run before recorder and player are built, since both take path.
		initPath();
		setTopTitle(getTitleStr());
		recorder = new Recorder(this, path);
		player = new Player(path);
		
		updateBtnStatus();
		
		// With no data, check is disabled here and record is disabled in setListener.
		if(getDataLength()<=0){
			findViewById(R.id.check_btn).setEnabled(false);
		}
	}
	
	protected void loadData(){}
	
	/**
	 * Example: root /storage/x gives /storage/x/pepec/pepec.amr; the folder is created first so
	 * the recorder can write into it.
	 */
	private void initPath() {
        boolean sdCardExist = Environment.getExternalStorageState()   
                            .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在  
        if(sdCardExist)                               
          {     
            path = Environment.getExternalStorageDirectory().getAbsolutePath();//获取跟目录

            File file = new File(path+"/pepec");
            if(!file.exists()){
            	file.mkdirs();
            }
            
            path = path.concat("/pepec/pepec.amr");
          }  
	}

	/**
	 * 添加视图
	 * @param view
	 * @param contentViewId
	 */
	private void addContentView(FrameLayout view, int contentViewId){
		if(view!=null){
			View childView = LayoutInflater.from(this).inflate(
					contentViewId==-1?getContentViewId():contentViewId, null);
			if (childView != null) {
				// Old children are removed so setLayoutId can swap the content layout.
				view.removeAllViews();
				view.addView(childView);
			}
		}
	}
	
	public abstract int getContentViewId();
	public abstract void initView();
	public abstract String getTitleStr();
	public abstract int getDataLength();
	
	/**
	 * 刷新UI
	 */
	public abstract void updateUI();
	public abstract void onClickCheck();
	public abstract String getAnswer();

	/**
	 * 设置各种监听
	 */
	private void setListener() {
		findViewById(R.id.back_imgv).setOnClickListener(this);
		Button record = (Button)findViewById(R.id.record_btn);
		record.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(!isRecord){
					isRecord = true;
				}
				Log.d("", "long click");
				// Returning false leaves the event unconsumed, so the touch listener below still
				// sees the finger-up.
				return false;
			}
		});
		
		record.setOnTouchListener(new View.OnTouchListener() {

	        @SuppressLint("ClickableViewAccessibility") 
			@Override
	        public boolean onTouch(View v, MotionEvent event) {
	                // Down starts a recording and up stops it; returning false keeps default
	                // handling, including long-press detection, working.
	                switch (event.getAction()) {
	                case MotionEvent.ACTION_DOWN:
	                	recorder.startRecord();
	                    break;
	                case MotionEvent.ACTION_UP:
	                	if(recorder.isRecording()){
	                		recorder.stopRecord();
	                	}
	                    if(isRecord){
	                    	isRecord = false;
	                    	recordEnd();
	                    }
	                    break;
	                default:
	                    break;
	                }
	                return false;
	        }

	 });
		
		if(getDataLength()<=0){
			record.setEnabled(false);
		}
		
		findViewById(R.id.check_btn).setOnClickListener(this);
		findViewById(R.id.previous_btn).setOnClickListener(this);
		findViewById(R.id.next_btn).setOnClickListener(this);
	}

	@Override
	public void setTitle(int resid){
		((TextView) findViewById(R.id.top_title_text)).setText(
				getResources().getString(resid));
	}
	
	public void setTopTitle(String str){
		if (str != null) {
			((TextView) findViewById(R.id.top_title_text)).setText(str);
		}
	}
	
	private void enableView(View view, boolean status){
		if (view != null) {
			view.setVisibility(status ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 是否需要显示返回箭头
	 * @param status
	 */
	public void enableBackArrow(boolean status){
		View view = findViewById(R.id.back_imgv);
		enableView(view, status);
	}
	/**
	 * 是否需要显示下个部分按钮和其事件处理
	 * @param status
	 */
	public void enableNextPartArrow(boolean status, View.OnClickListener listener){
		View view = findViewById(R.id.next_part_imgv);
		enableView(view, status);
		if(status && listener != null){
			view.setOnClickListener(listener);
		}
	}
	/**
	 * 是否显示底部记录检查按钮，默认显示
	 */
	public void enableFoot(boolean status){
		View footbar = findViewById(R.id.footbar);
		enableView(footbar, status);
		
		// Zeroes the content's bottom margin so it fills the space of the hidden footer; assumes
		// content_view sits in a RelativeLayout.
		if(!status){
			FrameLayout view = (FrameLayout)findViewById(R.id.content_view);
			((RelativeLayout.LayoutParams)view.getLayoutParams()).bottomMargin = 0;
		}
	}
	/**
	 * 禁用录音按钮
	 */
	public void disableRecord(){
		findViewById(R.id.record_btn).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 开启录音按钮
	 */
	public void enableRecord(){
		findViewById(R.id.record_btn).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Strips a speaker prefix before speaking, e.g. "M1:Hello" becomes "Hello" and "F:Hi" becomes
	 * "Hi"; other text is spoken as is.
	 */
	protected void speech(String text, boolean end){
		if(text.startsWith("F:") || text.startsWith("C:")){
			text = text.substring(2);
		}else if(text.startsWith("M:") || text.startsWith("P:")){
			text = text.substring(2);
		}else if(text.startsWith("M1:")){
			text = text.substring(3);
		}else if(text.startsWith("M2:")){
			text = text.substring(3);
		}
		speech.speech(text, 0, end);
	}
	
	protected void speech(String[] text, int tag){
		if(text != null){
			tts = text;
			questionIndex = tag;
			ttsIndex = 0;
			speech(text[0], true);
		}
	}
	
	protected void recordEnd(){}
	
	protected void play(){
		player.play();
	}
	
	protected void stopPlay(){
		if(player.isPlaying()){
			player.stop();
		}
	}
	
	/**
	 * Re-enables check and record once data exists, for subclasses whose data arrives after
	 * onCreate.
	 */
	protected void updateFootButtonStatus(){
		if(getDataLength()>0){
			findViewById(R.id.check_btn).setEnabled(true);
			findViewById(R.id.record_btn).setEnabled(true);
		}
		updateBtnStatus();
	}

	protected void setLayoutId(int layoutid){
		addContentView((FrameLayout)findViewById(R.id.content_view), layoutid);
	}
	
	/**
	 * Called by myHandler for message 0.
	 */
	protected void disableBtn(){
		findViewById(R.id.previous_btn).setEnabled(false);
		findViewById(R.id.next_btn).setEnabled(false);
		findViewById(R.id.record_btn).setEnabled(false);
	}
	
	private void enableBtn(){
		findViewById(R.id.previous_btn).setEnabled(true);
		findViewById(R.id.next_btn).setEnabled(true);
		findViewById(R.id.record_btn).setEnabled(true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The answer dialog opens only for a non-blank answer, after onClickCheck has run.
		case R.id.check_btn:
			onClickCheck();
			String answer = getAnswer();
			if(answer!=null&&answer.trim().length()>0){
				PopAnswerDialog dialog = new PopAnswerDialog(this, answer);
				dialog.show();
			}
			break;
		case R.id.previous_btn:
			// Speech and playback are stopped so audio from the old page does not run on the new
			// one.
			if(currentIndex > 0){
				currentIndex --;
				updateBtnStatus();
				updateUI();
				speech.stop(false);
				stopPlay();
			}
			break;
		case R.id.next_btn:
			// Example: with 5 items, index 4 is last and next does nothing.
			if(currentIndex<getDataLength()-1){
				currentIndex ++;
				updateBtnStatus();
				updateUI();
				speech.stop(false);
				stopPlay();
			}
			break;
		case R.id.back_imgv:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
	}
	
	@Override
	public void finish(){
		// Uses speech, so it relies on onResume having run.
		recorder.releaseRecord();
		stopPlay();
		player.release();
		speech.release();
		super.finish();
	}
	
	@Override
	public void onStop() {
		speech.stop(true);
		super.onStop();
	}
	
	/**
	 * isStopped makes the next completion callback a no-op, so a manual stop does not go on to the
	 * next line.
	 */
	public void stopSpeech(){
		if(speech != null){
			speech.stop(false);
			isStopped = true;
		}
	}
	
	/**
	 * Unlike stopSpeech this leaves isStopped false, so a completion callback that follows still
	 * advances the queue.
	 */
	public void stop(){
		if(speech != null){
			speech.stop(false);
		}
	}

	@Override
	public void onSpeechCompletedListener() {
		if(isStopped){
			isStopped = false;
			return;
		}
		if(tts!=null && ttsIndex<tts.length-1){
			if(questionIndex>0 && questionIndex-1<=ttsIndex){
				try {
					Thread.sleep(3000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			speech(tts[++ttsIndex], true);
		}else{
			// Plays the end sound 500 ms later and resets the queue state for the next call.
			myHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MySoundPool.getInstance(getApplicationContext()).play();
				}
			}, 500);
			tts = null;
			questionIndex = 0;
			ttsIndex = 0;
		}
	}

	@Override
	public void onStartListener() {}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    // Back closes the screen here only when a soft input mode is set; otherwise default key
	    // handling runs.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        // 判断当前Activity 的 windowSoftInputMode
	        if (getWindow().getAttributes().softInputMode !=
	                             WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
	            finish();
	            return true;
	        }
	    }
	    return super.onKeyUp(keyCode, event);
	}

	/**
	 * Message what 0 disables previous, next and record; any other value enables them.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler myHandler = new Handler(){
		 @Override
		public void handleMessage(Message msg) {
			 if(msg.what == 0){
				disableBtn();
			 }else{
				enableBtn();
			 }
			 
			super.handleMessage(msg);
		}
	 };

	@Override
	protected void onResume() {
		super.onResume();
		// A new Speech is made on each resume, so speech is null before the first onResume; calls
		// such as finish that use it expect onResume to have run.
		speech = new Speech(this);
		speech.setOnSpeechCompletedListener(this);
	}
	
	/**
	 * Example: with 1 item both are disabled; with 0 items, currentIndex 0 >= -1 also disables
	 * next.
	 */
	private void updateBtnStatus(){
		if(currentIndex<=0){
			findViewById(R.id.previous_btn).setEnabled(false);
		}else{
			findViewById(R.id.previous_btn).setEnabled(true);
		}
		if(currentIndex>=getDataLength()-1){
			findViewById(R.id.next_btn).setEnabled(false);
		}else{
			findViewById(R.id.next_btn).setEnabled(true);
		}
	}
	
	public String getRecordDuration(){
		return recorder.getDuration();
	}
}
