/*
 * Shows a three-button review prompt with one asset typeface applied to the title and buttons.
 * Each button stores its ReviewAppResults and dismisses the dialog. A back press cancels instead,
 * which leaves the default Later set in onCreate. The caller reads getMenuResult from a dismiss
 * listener.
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

/**
 * Asks for a review. Callers read getMenuResult after it closes.
 */
public class ReviewAppDialog extends Dialog {

	public static enum ReviewAppResults {
		Ok,
		No,
		Later
	}

	/**
	 * null until onCreate runs, and Later from then until a button sets it.
	 */
	private ReviewAppResults menuResult;

	/**
	 * Later unless OK or No was pressed.
	 */
	public ReviewAppResults getMenuResult() {
		return menuResult;
	}

	@Override
	public void onBackPressed() {
		// cancel also dismisses the dialog, with menuResult left at Later.
		this.cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		menuResult = ReviewAppResults.Later;

		setContentView(R.layout.main_review_dialog);

		// One typeface loaded from the app's assets is shared by the title and all three buttons.
		Typeface fontRef = Typeface.createFromAsset(getContext().getAssets(), _u6e8u6e6u6e4._۟ۦۥ(6600));
		TextView titleLabel = (TextView)findViewById(R.id.mrdLabelTitle);
		titleLabel.setTypeface(fontRef);

		initButton(R.id.mrdButtonOK, fontRef, ReviewAppResults.Ok);
		initButton(R.id.mrdButtonNo, fontRef, ReviewAppResults.No);
		initButton(R.id.mrdButtonLater, fontRef, ReviewAppResults.Later);

		// Lets back presses cancel the dialog through onBackPressed.
		setCancelable(true);
	}

	/**
	 * result is final so the anonymous listener can capture it, which gives each button its own
	 * answer.
	 */
	private void initButton(int buttonId, Typeface fontRef, final ReviewAppResults result) {
		Button button = (Button)findViewById(buttonId);
		button.setTypeface(fontRef);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reviewAnswer(result);
			}
		});
	}

	/**
	 * The result is set before dismiss so dismiss listeners read the final answer.
	 */
	public void reviewAnswer(ReviewAppResults answer) {
		menuResult = answer;
		this.dismiss();
	}

	public ReviewAppDialog(Context context) {
		// The theme comes from the style resource, and the layout is set later in onCreate.
		super(context, R.style.OKCanceDialogStyle);
	}
}
