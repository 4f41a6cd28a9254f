/*
 * Dialog that shows a web page in a WebView above an OK button; OK dismisses it and back cancels
 * it.
 */
package com.lanleria.xquestbase.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.lanleria.xquestbase.R;

import unnamed._u6e8u6e6u6e4;

public class NexGamesDialog extends Dialog {
	@Override
	public void onBackPressed() {
		// Cancelling rather than dismissing lets a cancel listener tell a back press apart from
		// OK.
		this.cancel();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_nex_dialog);
		
		WebView w = (WebView)findViewById(R.id.nexDlgWeb);
		// The page is loaded again each time the dialog is created.
		w.loadUrl("https://games.example");
		
		// Only the OK button gets the asset font here.
		Typeface fontRef = Typeface.createFromAsset(getContext().getAssets(), _u6e8u6e6u6e4._۟ۦۥ(6600));						
		Button okButton = (Button)findViewById(R.id.nexButtonOK);		
		okButton.setTypeface(fontRef);
		okButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		setCancelable(true);
	}
	
	public NexGamesDialog(Context context) {
		super(context, R.style.OKCanceDialogStyle);
	}
}
