/*
 * Drives whole levels through the real screens: start picks a quest and one hero, continues from
 * LevelInfoActivity and opens the GameActivity it starts. After that, moveTo, tapSquare and
 * tapButton turn each step into touch events on GameView. Every wait goes through waitFor, which
 * idles the main looper between polls so that work posted to the main thread gets run. Game state
 * is read straight from GameContextSP.level, and from the engine's declared fields by reflection.
 * start must come first, since hero() and tapSquare read the level it loads.
 */
package com.lanleria.xquestbase.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.domain.GameCamera;
import com.lanleria.xquestbase.domain.GameSettings;
import com.lanleria.xquestbase.domain.Hero;
import com.lanleria.xquestbase.domain.Level;
import com.lanleria.xquestbase.domain.LevelCharacter;
import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.domain.game.GameContextSP;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;
import com.lanleria.xquestbase.engine.GameEngine;
import com.lanleria.xquestbase.engine.LevelHelper;
import com.lanleria.xquestbase.main.EndQuestActivity;
import com.lanleria.xquestbase.main.GameOverActivity;
import com.lanleria.xquestbase.main.LevelInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

/**
 * Levels played in GameActivity as LevelInfoActivity starts it, with GameView's own thread running the engine.
 * The test is the phone: it creates the view's surface (Robolectric's holder has no canvas) and taps the screen.
 * Dice come from GameContext.rnd, set here to a Random whose every draw is the same number, so each die shows
 * the same face.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameFlowTest.ShadowCanvasSurfaceView.class)
public class GameFlowTest {

	/**
	 * Every SurfaceView here returns one FakeSurfaceHolder whose lockCanvas hands out a Canvas
	 * over a new 320 by 470 bitmap on each call, so the game loop always has something to draw on
	 * and no frame's pixels carry over.
	 */
	@Implements(SurfaceView.class)
	public static class ShadowCanvasSurfaceView extends ShadowSurfaceView {
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas(Rect dirty) {
				return new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
			}
		};

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	private GameActivity game;
	private GameView view;

	/** Builds GameActivity from the intent and creates its game view's surface, which starts the game thread. */
	private void openGame(Intent intent) {
		game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		view = game.findViewById(R.id.gameView);
		SurfaceHolder holder = view.getHolder();
		// The callbacks are copied to a list first, so a callback that adds or removes callbacks
		// while surfaceCreated runs cannot break the loop.
		for (SurfaceHolder.Callback cb : new ArrayList<>(((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()))
			cb.surfaceCreated(holder);
	}

	/** Picks the quest and one hero as the screens do, then continues from the level info screen. */
	private void start(int quest, XQConsts.HeroesTypes type, final int draw) throws Exception {
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		XQContext.settings = GameSettings.load(ctx);
		// Auto dice is switched on before the game opens; moveTo relies on a single tap of the
		// move button being enough to get movement points.
		XQContext.settings.gameOptions.enableAutoDice = true;
		SinglePlayerContext.initQuestSelection();
		SinglePlayerContext.setCurrentQuest(LevelHelper.getMainQuests(ctx).get(quest));
		SinglePlayerContext.playerHeroes.add(new Hero(ctx, type, 1));
		LevelInfoActivity info = Robolectric.buildActivity(LevelInfoActivity.class).setup().get();
		info.levelInfoContinue(null);
		openGame(shadowOf(info).getNextStartedActivity());
		// Random's public draws all go through next(bits), so each is derived from draw:
		// nextInt(6) takes next(31), which is draw itself, and 5 mod 6 leaves 5, while draw 0
		// gives 0 from nextInt and 0.0 from nextDouble.
		GameContext.rnd = new Random() {
			@Override
			protected int next(int bits) {
				return draw;
			}
		};
		// hero() reads GameContextSP.level, so nothing may touch it until the game has set the
		// level.
		waitFor(() -> GameContextSP.level != null, 5000);
		// the opening text takes a tap once shown; then the hero's turn begins
		waitFor(() -> {
			if (hero().isPlayingTurn)
				return true;
			tap(view.getWidth() / 2, view.getHeight() / 2);
			return false;
		}, 5000);
	}

	/**
	 * JUnit makes a new instance for each test, so view is still null when a test failed before
	 * openGame and there is nothing to stop.
	 */
	@After
	public void stopGame() {
		if (view != null)
			view.stop();
	}

	private static Hero hero() {
		return GameContextSP.level.heroes.get(0);
	}

	private void tap(int x, int y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void tap(Rect r) {
		tap(r.centerX(), r.centerY());
	}

	/**
	 * getDeclaredField looks only at the object's own class, not its superclasses, and
	 * setAccessible lets the test read a non-public field.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Taps an info bar button where the bar drew it. */
	private void tapButton(String area) throws Exception {
		tap((Rect) field(field(view.getGameEngine(), "infoBar"), area));
	}

	/** Taps a square, first dragging the map to bring it into view. */
	private void tapSquare(int row, int col) throws Exception {
		GameCamera camera = view.getGameEngine().getCamera();
		Rect square = GameContextSP.level.squares[row][col].location;
		// shown is the square's place on screen under the camera's current position; dx and dy are
		// its centre's offset from the screen's centre, e.g. a square shown at 500,200 with the
		// camera rect centred at 160,235 gives dx 340 and dy -35.
		Rect shown = camera.translateLocation(square);
		int dx = shown.centerX() - camera.getRect().centerX(), dy = shown.centerY() - camera.getRect().centerY();
		if (!camera.getRect().contains(shown)) {
			long t = SystemClock.uptimeMillis();
			int x = camera.getRect().centerX(), y = camera.getRect().centerY();
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			// The drag goes from the centre by -dx, -dy, the opposite of the square's offset;
			// waitFor then checks that the square has fully come into view, however far the camera
			// moves per pixel dragged.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - dx, y - dy, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - dx, y - dy, 0));
			waitFor(() -> camera.getRect().contains(camera.translateLocation(square)), 2000);
		}
		// The square is translated again because the camera may have moved since shown was
		// computed.
		tap(camera.translateLocation(square));
	}

	/** One step of the hero, rolling the movement dice first (ending the turn when it has moved already). */
	private void moveTo(int row, int col) throws Exception {
		Hero hero = hero();
		if (hero.currentMovementPoints == 0) {
			// No points and no movement allowed means this turn's roll is spent, so the turn is
			// ended and the test waits, up to 60 s with waitFor's factor of three, for the hero's
			// next turn.
			if (!hero.isMovementAllowed()) {
				tapButton("endTurnButtonIconArea");
				waitFor(hero::isMovementAllowed, 20000);
			}
			tapButton("moveButtonIconArea");
			waitFor(() -> hero.currentMovementPoints > 0, 8000);
		}
		tapSquare(row, col);
		waitFor(() -> hero.row == row && hero.col == col, 3000);
	}

	/**
	 * Unlike BooleanSupplier, holds may throw, so conditions can call field, which throws checked
	 * reflection exceptions.
	 */
	private interface Condition {
		boolean holds() throws Exception;
	}

	private static void waitFor(Condition done, long ms) throws Exception {
		// The deadline is three times ms, e.g. 15 s for 5000. The condition is checked first, so a
		// wait that is already met returns at once; otherwise each pass idles the main looper,
		// fails with timed out past the deadline, and sleeps 50 ms.
		for (long end = System.currentTimeMillis() + 3 * ms; !done.holds(); Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	private Intent nextScreen() throws Exception {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each poll can see a new start;
		// the one-element array lets the lambda hand the intent out, since a lambda cannot assign
		// a local.
		waitFor(() -> (next[0] = shadowOf(game).getNextStartedActivity()) != null, 15000);
		return next[0];
	}

	@Test
	public void heroLeavingByTheExitOfTheLastLevelEndsTheQuest() throws Exception {
		// tutorial: doors at 0,3 and 0,5, exit at 2,8; each movement die shows 1, so the warrior moves 2 a turn
		start(0, XQConsts.HeroesTypes.warrior, 0);
		moveTo(0, 2);
		// From the second call on, moveTo finds the points spent and ends the turn before rolling
		// again.
		moveTo(0, 4);
		moveTo(0, 6);
		moveTo(2, 6);
		moveTo(2, 8);
		// The exit at 2,8 of the last level ends the quest itself: EndQuestActivity starts and the
		// game activity finishes.
		assertEquals(Level.LevelStatuses.Complete, GameContextSP.level.status);
		assertEquals(EndQuestActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertTrue(game.isFinishing());
		assertEquals(1, SinglePlayerContext.currentQuestStatus.lastBeatenLevelNumber);
		assertEquals(40, SinglePlayerContext.currentQuestStatus.playerGold);
	}

	@Test
	public void heroKilledByTheChampionEndsInGameOver() throws Exception {
		// arena: the champion at 2,8 wakes when the hero enters its room; every attack die hits, no defence die
		start(3, XQConsts.HeroesTypes.wizard, 0);
		moveTo(0, 2);
		moveTo(0, 4);
		moveTo(0, 6);
		assertTrue(GameContextSP.level.hasPlayingEnemies());
		tapButton("endTurnButtonIconArea");
		// the champion walks next to the hero and hits with its 3 dice
		waitFor(() -> hero().currentLifePoints < 4, 20000);
		// The wait ends on the first drop in life, and the hero must then stand at exactly 1.
		assertEquals(1, hero().currentLifePoints);
		waitFor(hero()::isMovementAllowed, 10000);
		tapButton("endTurnButtonIconArea");
		assertEquals(GameOverActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertEquals(Level.LevelStatuses.GameOver, GameContextSP.level.status);
		assertEquals(LevelCharacter.CharStatuses.Dead, hero().status);
		assertEquals(0, SinglePlayerContext.currentQuestStatus.lastBeatenLevelNumber);
	}

	@Test
	public void levelWonBeforeTheLastShowsTheNextLevelInfo() throws Exception {
		// a world in danger, level 1: search the rune at 6,12 to open the exit at 8,12; each movement die shows 6
		start(1, XQConsts.HeroesTypes.warrior, 5);
		int[][] path = { { 2, 0 }, { 2, 2 }, { 2, 4 }, { 2, 6 }, { 4, 6 }, { 6, 6 }, { 6, 8 }, { 6, 10 } };
		for (int[] step : path)
			moveTo(step[0], step[1]);
		assertTrue(GameContextSP.level.squares[8][12].item.isExitDisabled());
		// The rune's square is tapped, not moved to; the checks after it show that the tap
		// searched it.
		tapSquare(6, 12);
		// the rune's card shows, and closes on a tap
		waitFor(() -> field(view.getGameEngine(), "cardChooser") != null, 3000);
		assertTrue(GameContextSP.level.squares[6][12].item.hasBeenSearched);
		assertFalse(GameContextSP.level.squares[8][12].item.isExitDisabled());
		waitFor(() -> {
			if (field(view.getGameEngine(), "cardChooser") == null)
				return true;
			tap(1, 1);
			return false;
		}, 6000);
		moveTo(8, 10);
		moveTo(8, 12);
		Intent next = nextScreen();
		assertEquals(LevelInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, SinglePlayerContext.currentQuestStatus.lastBeatenLevelNumber);
		assertEquals(1, SinglePlayerContext.currentQuestStatus.playerEquipmentCards.size());
		// The next level is opened from that intent just as start opened the first; the gold and
		// card won in level 1 must reach GameContext for level 2.
		LevelInfoActivity info = Robolectric.buildActivity(LevelInfoActivity.class, next).setup().get();
		assertEquals("2. The dark lord", ((TextView) info.findViewById(R.id.liTitleLabel)).getText().toString());
		info.levelInfoContinue(null);
		openGame(shadowOf(info).getNextStartedActivity());
		waitFor(() -> GameContextSP.level != null && GameContextSP.level.levelNumber == 2, 5000);
		assertEquals(40, GameContext.playerGold);
		assertEquals(1, GameContext.playerEquipmentCards.size());
	}
}
