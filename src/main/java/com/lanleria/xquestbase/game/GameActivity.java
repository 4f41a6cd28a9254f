/*
 * Hosts the game view and guards play with a pause menu, which opens from the back button and from
 * any onPause that the activity did not cause itself. Closing the menu pauses the view; cancelling
 * it resumes play, while dismissing it with a result either saves and exits or asks for
 * confirmation and then exits. Before leaving on purpose, the activity sets disablePauseListener
 * so the pause that follows does not reopen the menu. At level end it either moves to the
 * end-of-quest screen, or writes a level-complete save and opens the level info screen.
 */
package com.lanleria.xquestbase.game;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.BaseActivity;
import com.lanleria.xquestbase.common.LogHelper;
import com.lanleria.xquestbase.common.ScreenManager;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.controls.GameMenuDialog;
import com.lanleria.xquestbase.controls.OkCancelDialog;
import com.lanleria.xquestbase.domain.GameSettings;
import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;
import com.lanleria.xquestbase.engine.achievements.AchievementContext;
import com.lanleria.xquestbase.engine.storage.StorageHelper;
import com.lanleria.xquestbase.main.EndQuestActivity;
import com.lanleria.xquestbase.main.GameOverActivity;
import com.lanleria.xquestbase.main.LevelInfoActivity;

import unnamed._u6e8u6e6u6e4;

public class GameActivity extends BaseActivity {
	public static final String EXTRA_LOAD_GAME = "loadgm";

	private GameView gameView;
	private GameMenuDialog menuDialog;
	/**
	 * Set before any deliberate exit to another activity, since onPause would otherwise open the
	 * menu during the transition.
	 */
	private boolean disablePauseListener;
	/**
	 * Needed because a cancelled dialog is also dismissed, so the dismiss listener runs after the
	 * cancel listener and must not act on a stale menu result.
	 */
	private boolean dialogCancelled;

	private boolean confirmDialogCancelled;

	/**
	 * The view is paused before the menu shows; if building or showing the dialog throws, only a
	 * toast appears and the view stays paused.
	 */
	private void openGameMenu() {
		try {
			dialogCancelled = false;
			menuDialog = new GameMenuDialog(this);

			menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface arg0) {
					if (!dialogCancelled && menuDialog != null) {
						if (menuDialog.getMenuResult() == GameMenuDialog.GameMenuResults.SaveAndExit) {
							saveAndExitGame();
						} else if (menuDialog.getMenuResult() == GameMenuDialog.GameMenuResults.ExitWithoutSave) {
							exitWithoutSaving();
						}
					}

					// Cleared on every close so onPause can open a fresh menu later.
					menuDialog = null;
				}
			});

			menuDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface arg0) {
					menuDialog = null;
					dialogCancelled = true;

					resumeGame();
				}
			});

			gameView.pause();
			menuDialog.show();
		} catch (Exception e) {
			Toast.makeText(this, _u6e8u6e6u6e4._۟ۦۥ(6947), Toast.LENGTH_LONG).show();
		}
	}

	private void resumeGame() {
		gameView.resume();
	}

	/**
	 * Uses the same cancel-then-dismiss guard as the game menu: confirming stops and finishes the
	 * activity, while cancelling resumes the view, which stayed paused while the dialog was open.
	 */
	protected void exitWithoutSaving() {
		confirmDialogCancelled = false;

		OkCancelDialog okCancelDialog = new OkCancelDialog(this, null, false);

		okCancelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {
				if (!confirmDialogCancelled) {
					stopAndFinish();
				}
			}
		});

		okCancelDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				confirmDialogCancelled = true;
				resumeGame();
			}
		});

		okCancelDialog.show();
	}

	/**
	 * Set first so the onPause that follows finishing does not reopen the menu. An open menu is
	 * dismissed, not cancelled, so its cancel listener does not resume the view.
	 */
	public void finish() {
		disablePauseListener = true;

		try {
			if (menuDialog != null) {
				menuDialog.dismiss();
				menuDialog = null;
			}
		} catch (Exception e) {
		}

		super.finish();
	}

	/**
	 * If the toast or finish throws, handleError gets the exception with true.
	 */
	public void handleGameError() {
		try {
			Toast.makeText(this, R.string.std_error_message, Toast.LENGTH_LONG)
					.show();
			finish();
		} catch (Exception e) {
			handleError(e, true);
		}
	}

	public void handleGameLoadError() {
		try {
			Toast.makeText(this, R.string.gmErrorLoading, Toast.LENGTH_LONG)
					.show();
			finish();
		} catch (Exception e) {
			handleError(e, true);
		}
	}

	@Override
	public void onBackPressed() {
		openGameMenu();
	}

	/**
	 * A saved-game file name reaches the view only when the intent extras contain the load key;
	 * otherwise no file name is set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		String loadGameKey = _u6e8u6e6u6e4._۟ۦۥ(6948);
		super.onCreate(savedInstanceState);

		try {
			ScreenManager.init(this);

			setContentView(R.layout.game);

			setKeepScreenOn();

			gameView = findViewById(R.id.gameView);

			if (getIntent() != null && getIntent().getExtras() != null
					&& getIntent().getExtras().containsKey(loadGameKey)) {
				gameView.setSavedGameFileName(getIntent().getExtras()
						.getString(loadGameKey));
			}
		} catch (Exception e) {
			handleError(e, true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			if (gameView != null) {
				gameView.dispose();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Leaving the activity by any route other than finish() shows the game menu, unless it is
	 * already showing, so play is paused on return.
	 */
	protected void onPause() {
		super.onPause();

		try {
			if (!disablePauseListener && menuDialog == null) {
				openGameMenu();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * This runs only when the activity is recreated from saved state, which it does not try to
	 * resume: it disposes the view, reloads settings into XQContext and finishes, ignoring each
	 * step's failure.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		try {
			Toast.makeText(this, R.string.gmDestroyed, Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
		}

		try {
			if (gameView != null) {
				gameView.dispose();
			}
		} catch (Exception e) {
		}

		try {
			XQContext.settings = GameSettings.load(this);
		} catch (Exception e) {
		}

		finish();
	}

	/**
	 * Touches go to the game view; returns false when there is no view or the view throws.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			if (gameView != null) {
				return gameView.onTouchEvent(event);
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * A failed save is logged, reported and shown as a toast but does not stop the exit; stats are
	 * saved and the activity finishes either way.
	 */
	protected void saveAndExitGame() {
		try {
			StorageHelper.saveGame(this, true, gameView.getGameEngine());
		} catch (Exception e) {
			Log.e("=GAME=", _u6e8u6e6u6e4._۟ۦۥ(6949), e);
			LogHelper.sendException(e);
			Toast.makeText(this, R.string.gmErrorSaving, Toast.LENGTH_LONG)
					.show();
		}

		AchievementContext.saveStats(this);

		stopAndFinish();
	}

	/**
	 * The flag is set before startActivity, because launching the next screen pauses this one.
	 */
	public void showGameOver() {
		try {
			AchievementContext.saveStats(this);

			disablePauseListener = true;

			Intent i = new Intent(this, GameOverActivity.class);
			startActivity(i);
			finish();
		} catch (Exception e) {
			handleError(e, true);
		}
	}

	/**
	 * levelComplete runs before the stats are saved and before the quest-completed check, so both
	 * see the finished level.
	 */
	public void showLevelComplete() {
		disablePauseListener = true;

		GameContext.levelComplete();

		AchievementContext.saveStats(this);

		if (SinglePlayerContext.isQuestCompleted()) {
			try {
				Intent i = new Intent(this, EndQuestActivity.class);
				startActivity(i);
				finish();
			} catch (Exception e) {
				handleError(e, true);
			}
		} else {
			// Cleanup comes before the level-complete save, so the save holds the cleaned-up
			// state; a failed save still leads on to the level info screen.
			SinglePlayerContext.cleanupOnlevelComplete();

			try {
				StorageHelper.saveGame(this, false, null);
			} catch (Exception e) {
				Log.e("=GAME=", _u6e8u6e6u6e4._۟ۦۥ(6950), e);
				LogHelper.sendException(e);

				Toast.makeText(this, R.string.gmErrorSaving, Toast.LENGTH_LONG)
						.show();
			}

			try {
				Intent i = new Intent(this, LevelInfoActivity.class);
				startActivity(i);
				finish();
			} catch (Exception e) {
				handleError(e, true);
			}
		}
	}

	/**
	 * The view is stopped before finish, which dismisses any open menu.
	 */
	protected void stopAndFinish() {
		gameView.stop();
		finish();
	}
}
