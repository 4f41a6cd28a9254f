/*
 * Yes/no dialog that remembers the answer. Both buttons call reviewAnswer, which stores the answer
 * and dismisses the dialog. Back cancels without touching the answer, so back counts as no. Read
 * getMenuResult once the dialog has closed.
 */
package com.lanleria.xquestbase.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanleria.xquestbase.R;

import unnamed._u6e8u6e6u6e4;

public class AQ2PromptDialog extends Dialog {
	private boolean menuResult;
	
	public boolean getMenuResult() {
		return menuResult;
	}
	
	@Override
	public void onBackPressed() {
		this.cancel();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Starts false, so only the OK button can make it true.
		menuResult = false;
		
		setContentView(R.layout.main_aq2_dialog);
		
		// The same asset font is applied to the title and to both buttons.
		Typeface fontRef = Typeface.createFromAsset(getContext().getAssets(), _u6e8u6e6u6e4._۟ۦۥ(6600));			
		TextView maLabel = (TextView)findViewById(R.id.maAQ2Title);
		maLabel.setTypeface(fontRef);
		
		Button cancelButton = (Button)findViewById(R.id.aq2ButtonNo);
		cancelButton.setTypeface(fontRef);
		cancelButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				reviewAnswer(false);
			}
		});
		
		Button okButton = (Button)findViewById(R.id.aq2ButtonOK);		
		okButton.setTypeface(fontRef);
		okButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				reviewAnswer(true);
			}
		});
		
		setCancelable(true);
	}
	
	/**
	 * Stores the answer before dismissing, so dismiss listeners already see it.
	 */
	public void reviewAnswer(boolean answer) {
		menuResult = answer;
		this.dismiss();
	}
	
	public AQ2PromptDialog(Context context) {
		super(context, R.style.OKCanceDialogStyle);
	}
}
