/*
 * Keeps the answer from the constructor and sets it into the text view only in onCreate, after
 * setContentView, because findViewById finds nothing before the layout is set. The MyDialog style
 * is passed to the superclass constructor.
 */
package com.weldetro.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.weldetro.R;

/** Shows a question's answer; a touch outside closes it. */
public class PopAnswerDialog extends Dialog {
	private String answer;

	public PopAnswerDialog(Context context, String answer) {
		super(context, R.style.MyDialog);
		this.answer = answer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog);
		setCanceledOnTouchOutside(true);
		((TextView) findViewById(R.id.pop_answer_text)).setText(answer);
	}
}
