/*
 * Shows the splash layout for SHOW_TIME milliseconds on a background thread, then opens
 * MainActivity and finishes, passing along one string extra from the launching intent when that
 * extra is present.
 */
package com.lanleria.xquestbase.main;

import android.content.Intent;
import android.os.Bundle;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.BaseActivity;

import unnamed._u6e8u6e6u6e4;

public class SplashActivity extends BaseActivity implements Runnable {

	/**
	 * Milliseconds the splash waits in run before opening the main screen.
	 */
	private static final int SHOW_TIME = 1500;

	/**
	 * Left empty so that back does nothing while the splash waits.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.splash);

			// Wait on a background thread before opening the main screen
			new Thread(this).start();
		} catch (Exception e) {
			handleError(e, true);
		}
	}

	@Override
	public void run() {
		try {
			Thread.sleep(SHOW_TIME);
		} catch (InterruptedException e) {
		}

		Intent i = new Intent(this, MainActivity.class);
		if (this.getIntent().getExtras() != null) {
			// The extra is copied only when its key exists, so otherwise MainActivity gets no such
			// extra.
			if (this.getIntent().getExtras().containsKey(_u6e8u6e6u6e4._۟ۦۥ(6964))) {
				i.putExtra(_u6e8u6e6u6e4._۟ۦۥ(6964), this.getIntent().getExtras().getString(_u6e8u6e6u6e4._۟ۦۥ(6964)));
			}
		}

		startActivity(i);
		finish();
	}

}
