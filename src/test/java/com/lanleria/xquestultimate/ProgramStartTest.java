/*
 * The start-screen files go to the folder named by the screenshot.dir system property, falling
 * back to target. The text file lists each visible non-empty text of both screens plus the latest
 * toast, and the same text is echoed to standard output.
 */
package com.lanleria.xquestultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.lanleria.xquestbase.main.MainActivity;
import com.lanleria.xquestbase.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The program's start, as a phone runs it: the manifest's Application, the launcher SplashActivity, then
 * MainActivity. Writes what the screen shows to target/start-screen.png and target/start-screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

	@Test
	public void launcherHandsOverToMainActivity() throws Exception {
		// The cast fails with ClassCastException unless the manifest names
		// XQuestUltimateApplication, so this line also checks that.
		XQuestUltimateApplication app = (XQuestUltimateApplication) RuntimeEnvironment.getApplication();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		StringBuilder shown = new StringBuilder("SplashActivity:\n");
		collectTexts(splash.getWindow().getDecorView(), shown);

		Intent next = null;
		// The splash's own thread starts MainActivity and then finishes: wait for both.
		for (int i = 0; i < 100 && (next == null || !splash.isFinishing()); i++) {
			// At most 100 rounds of 50 ms, about five seconds, before the assertions below give
			// up.
			Thread.sleep(50);
			// Fetched only while still null, because Robolectric's getNextStartedActivity removes
			// the intent, so a second call would return null.
			if (next == null)
				next = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull("the splash opens the next screen", next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Built from the splash's own intent, so MainActivity sees whatever extras the splash
		// passed.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		View screen = main.getWindow().getDecorView();
		// Marks a MainActivity that finished itself during setup.
		shown.append("MainActivity").append(main.isFinishing() ? " (finishing)" : "").append(":\n");
		collectTexts(screen, shown);
		if (ShadowToast.getTextOfLatestToast() != null)
			shown.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');

		File dir = new File(System.getProperty("screenshot.dir", "target"));
		dir.mkdirs();
		try (PrintWriter out = new PrintWriter(new File(dir, "start-screen.txt"), "UTF-8")) {
			out.print(shown);
		}
		System.out.print(shown);
		// Before layout the decor view can measure 0, and createBitmap rejects a zero size, so
		// 480x800 is used instead.
		int w = screen.getWidth() > 0 ? screen.getWidth() : 480, h = screen.getHeight() > 0 ? screen.getHeight() : 800;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bmp));
		try (FileOutputStream png = new FileOutputStream(new File(dir, "start-screen.png"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}

	private static void collectTexts(View v, StringBuilder out) {
		// A view that is invisible or gone is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append("  ").append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collectTexts(((ViewGroup) v).getChildAt(i), out);
	}
}
