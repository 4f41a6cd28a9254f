/*
 * Checks that GameText fits a text made only of line breaks, both when it is built and after
 * updateText, and still ends up with a positive text size.
 */
package com.lanleria.xquestbase.domain.controls;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;

import com.lanleria.xquestbase.domain.game.GameContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The texts that the game's forms, dialogs and bars draw, fitted into their areas.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTextTest {

	@Test
	public void aTextOfLineBreaksOnlyIsFittedAsEmptyLines() {
		// GameText reads the static GameContext.ctx, so it has to be set before the constructor
		// runs.
		GameContext.ctx = RuntimeEnvironment.getApplication();
		GameText text = new GameText(new Rect(0, 0, 200, 100), Color.BLACK, "\n");
		assertTrue(text.getTextSize() > 0);
		// Two line breaks where the constructor got one, so refitting is checked as well as first
		// fitting.
		text.updateText("\n\n");
		assertTrue(text.getTextSize() > 0);
	}
}
