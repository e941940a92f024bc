/*
 * Shows a confirm dialog with a message and OK and cancel buttons, built from the common_alert
 * layout in onCreate. Each button first dismisses the dialog, then passes the click to the
 * listener given at construction, if there is one. Tapping outside the dialog does not close it.
 */
package com.weldetro.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldetro.R;

public class MyAlertDialog extends Dialog implements View.OnClickListener{
	
	/**
	 * Either listener may be null; the matching button then only dismisses the dialog.
	 */
	private View.OnClickListener okOnListener,cancelOnListener;
	private Button  okBtn,cancelBtn;
	/**
	 * Read only in onCreate, so it must be set through the five-argument constructor before the
	 * dialog is first shown.
	 */
	private String msg;
	private TextView msgText;
 
	public MyAlertDialog(Context context) {
		super(context, R.style.pepec_toast_dialog);
	}
	
	public MyAlertDialog(Context context, String title, String msg,
			View.OnClickListener okOnListener, View.OnClickListener cancelOnListener) {
		this(context);
		this.msg = msg;
		this.okOnListener = okOnListener;
		this.cancelOnListener = cancelOnListener;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_alert);
		setCanceledOnTouchOutside(false);
		
        msgText = (TextView)findViewById(R.id.tv_alert_msg);
        msgText.setText(msg);
        
        okBtn = (Button)findViewById(R.id.ok_btn);
        cancelBtn = (Button)findViewById(R.id.cancel_btn);
        
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			// The dialog is dismissed before the listener runs, and the clicked button is passed
			// on, so a shared listener can tell OK from cancel by the view id.
			dismiss();
			if (okOnListener != null) {
				okOnListener.onClick(v);
			}
			break;

		case R.id.cancel_btn:
			dismiss();
			if (cancelOnListener != null) {
				cancelOnListener.onClick(v);
			}
			break;
		}
	}
}
