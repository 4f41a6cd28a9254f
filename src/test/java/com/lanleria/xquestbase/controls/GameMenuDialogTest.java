/*
 * Opens GameMenuDialog on a fresh activity with flag-setting cancel and dismiss listeners. It
 * clicks buttons or presses back, idles the main looper, then checks which listener ran and what
 * getMenuResult holds.
 */
package com.lanleria.xquestbase.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanleria.xquestbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game menu as GameActivity.openGameMenu uses it: a cancel listener for resume, a dismiss
 * listener that reads getMenuResult.
 */
@RunWith(RobolectricTestRunner.class)
public class GameMenuDialogTest {

	private GameMenuDialog menu;
	private boolean cancelled, dismissed;

	private void open() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		menu = new GameMenuDialog(activity);
		// cancel also dismisses, so the tests use the cancelled flag to tell a cancel from a plain
		// dismiss.
		menu.setOnCancelListener(d -> cancelled = true);
		menu.setOnDismissListener(d -> dismissed = true);
		menu.show();
	}

	private void click(int buttonId) {
		menu.findViewById(buttonId).performClick();
		// Dialog listeners are delivered through main-looper messages, so the looper is idled
		// before the flags are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void resumeAndBackCancelWithNoResult() {
		open();
		click(R.id.gmdButtonResume);
		assertTrue(cancelled);
		assertFalse(menu.isShowing());
		// Resume cancels and leaves no result, so the result is null.
		assertNull(menu.getMenuResult());

		// The flag is reset and a new activity and dialog are used for the back press.
		cancelled = false;
		open();
		menu.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cancelled);
		assertNull(menu.getMenuResult());
	}

	@Test
	public void exitButtonsDismissWithTheirResult() {
		open();
		click(R.id.gmdButtonExitSave);
		assertTrue(dismissed);
		assertFalse(cancelled);
		// An exit button dismisses without cancelling and leaves its own result.
		assertEquals(GameMenuDialog.GameMenuResults.SaveAndExit, menu.getMenuResult());

		dismissed = false;
		open();
		click(R.id.gmdButtonExitNoSave);
		assertTrue(dismissed);
		assertFalse(cancelled);
		assertEquals(GameMenuDialog.GameMenuResults.ExitWithoutSave, menu.getMenuResult());
	}
}
