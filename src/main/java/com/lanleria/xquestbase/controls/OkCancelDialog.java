/*
 * Confirm dialog that signals the choice by how it closes. OK only dismisses, while Cancel calls
 * cancel, which runs any cancel listener before dismissing, so callers detect Cancel through the
 * cancel listener. The back key behaves like OK or like Cancel depending on backSameConfirm.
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

public class OkCancelDialog extends Dialog implements android.view.View.OnClickListener {
	
	private String dialogTitle;
	/**
	 * When true, back acts like OK; when false, back acts like Cancel.
	 */
	private boolean backSameConfirm;	
	
	@Override
	public void onBackPressed() {
		if (backSameConfirm)
			this.dismiss();
		else
			this.cancel();
	}
		
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cdButtonOk) {			
			this.dismiss();
		} else if (v.getId() == R.id.cdButtonCancel) {
			this.cancel();
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.okcancel_dialog);
		
		Typeface fontRef = Typeface.createFromAsset(getContext().getAssets(), _u6e8u6e6u6e4._۟ۦۥ(6600));			
		TextView dialogTitleLabel = (TextView)findViewById(R.id.cdLabelTitle);
		dialogTitleLabel.setTypeface(fontRef);
		// A null title keeps the text from the layout.
		if (dialogTitle != null)
			dialogTitleLabel.setText(dialogTitle);			
		
		Button okButton = (Button)findViewById(R.id.cdButtonOk);		
		okButton.setTypeface(fontRef);
		okButton.setOnClickListener(this);
		
		Button cancelButton = (Button)findViewById(R.id.cdButtonCancel);
		cancelButton.setTypeface(fontRef);
		cancelButton.setOnClickListener(this);
		
		// Back is still handled by the onBackPressed override above, which does not check this
		// flag.
		setCancelable(false);
	}
		
	public OkCancelDialog(Context context, String title, boolean backSameConfirm) {
		super(context, R.style.OKCanceDialogStyle);
		dialogTitle = title;
		this.backSameConfirm = backSameConfirm;
	}
}
