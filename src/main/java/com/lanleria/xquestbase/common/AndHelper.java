/*
 * Counts app starts in a private preferences file to decide when the review prompt shows, and
 * stops counting once an answer is recorded. It also opens a store page through an ACTION_VIEW
 * intent.
 */
package com.lanleria.xquestbase.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The review prompt's state, kept in the app's preferences, and the link to the Ultimate edition.
 */
public class AndHelper {

	/**
	 * The preferences file name, shared by isReviewPrompted and setReviewAnswer.
	 */
	private static final String PREFS_NAME = "review";
	private static final String PREF_ANSWERED = "answered";
	private static final String PREF_STARTS = "starts";
	/**
	 * The prompt comes back every this many starts until it is answered.
	 */
	private static final int STARTS_BETWEEN_PROMPTS = 5;

	private static final String ULTIMATE_URL = "market://details?id=com.lanleria.xquestultimate";

	/**
	 * Counts one start and tells whether the review prompt is due: never once answered, else on
	 * every STARTS_BETWEEN_PROMPTS-th start.
	 */
	public static boolean isReviewPrompted(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Once answered, starts are no longer counted, so the stored count freezes.
		if (pref.getBoolean(PREF_ANSWERED, false)) {
			return false;
		}
		// The first start gives 0 + 1 = 1, which is not due. The fifth gives 5 % 5 == 0, which is
		// due, and so do the tenth and fifteenth.
		int starts = pref.getInt(PREF_STARTS, 0) + 1;
		// The count is saved before the check, so every call counts whether or not it prompts.
		// commit writes it synchronously.
		pref.edit().putInt(PREF_STARTS, starts).commit();
		return starts % STARTS_BETWEEN_PROMPTS == 0;
	}

	/**
	 * A yes or a no: either way the prompt is not shown again.
	 */
	public static void setReviewAnswer(Context ctx, boolean isPositive) {
		ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(PREF_ANSWERED, true).commit();
	}

	/**
	 * Opens the store page of the Ultimate edition; a missing store app is ignored.
	 */
	public static void OpenUltimate(Activity activity) {
		try {
			// The market scheme is resolved by whatever installed app handles it.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ULTIMATE_URL)));
		} catch (Exception ex) {
		}
	}
}
