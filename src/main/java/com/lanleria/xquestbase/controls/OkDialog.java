/*
 * Message dialog with a title and one OK button that dismisses it. Because it is cancelable, back
 * cancels it through the default Dialog handling.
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

public class OkDialog extends Dialog implements android.view.View.OnClickListener {
	
	private String dialogTitle;	
	
	@Override
	public void onClick(View v) {
		// Only the OK button is registered with this listener.
		if (v.getId() == R.id.odButtonOk) {
			this.dismiss();
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ok_dialog);
		
		Typeface fontRef = Typeface.createFromAsset(getContext().getAssets(), _u6e8u6e6u6e4._۟ۦۥ(6600));			
		TextView dialogTitleLabel = (TextView)findViewById(R.id.odLabelTitle);
		dialogTitleLabel.setTypeface(fontRef);
		// Set without a null check; a null title shows as empty text.
		dialogTitleLabel.setText(dialogTitle);
		
		Button okButton = (Button)findViewById(R.id.odButtonOk);		
		okButton.setTypeface(fontRef);
		okButton.setOnClickListener(this);
		
		setCancelable(true);
	}
		
	public OkDialog(Context context, String title) {
		super(context, R.style.OKCanceDialogStyle);
		dialogTitle = title;
	}
}
