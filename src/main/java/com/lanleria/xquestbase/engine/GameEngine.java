package com.lanleria.xquestbase.engine;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lanleria.common.common.AbnormalException;
import com.lanleria.common.ui.GesturesManager;
import com.lanleria.common.ui.SoundManager;
import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.MusicManager;
import com.lanleria.xquestbase.common.ScreenManager;
import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.domain.ActionsHelp;
import com.lanleria.xquestbase.domain.CardChooser;
import com.lanleria.xquestbase.domain.CharDetails;
import com.lanleria.xquestbase.domain.DiceRoller;
import com.lanleria.xquestbase.domain.Enemy;
import com.lanleria.xquestbase.domain.GameCamera;
import com.lanleria.xquestbase.domain.GameSettings;
import com.lanleria.xquestbase.domain.InfoBar;
import com.lanleria.xquestbase.domain.Level;
import com.lanleria.xquestbase.domain.LevelCharacter;
import com.lanleria.xquestbase.domain.LevelItem;
import com.lanleria.xquestbase.domain.LevelSquare;
import com.lanleria.xquestbase.domain.LevelText;
import com.lanleria.xquestbase.domain.cards.GameCardEquipment;
import com.lanleria.xquestbase.domain.cards.GameCardItem;
import com.lanleria.xquestbase.domain.cards.GameCardSpell;
import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.domain.game.GameContextSP;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;
import com.lanleria.xquestbase.engine.achievements.AchievementContext;
import com.lanleria.xquestbase.engine.handlers.AttackHandler;
import com.lanleria.xquestbase.engine.handlers.ItemHandler;
import com.lanleria.xquestbase.engine.handlers.ItemSearchHandler;
import com.lanleria.xquestbase.engine.handlers.ItemSearchHandlerResult;
import com.lanleria.xquestbase.engine.handlers.SpellHandler;

import java.util.ArrayList;

/**
 * Runs one game level. The per-frame steps are updateInput, updatePhysics, updateUI, updateSound
 * and finalizeLoop. finalizeLoop turns a finished overlay's result into the next game step,
 * handling at most one overlay per frame.
 */
public class GameEngine {

	/**
	 * Stays Normal during play and changes only after the level end text has been shown.
	 */
	public static enum Statuses {
		Normal,
		LevelComplete,
		LevelGameOver
	}

	protected Activity activity;
	protected View view;
	protected boolean disposed;
	protected SoundManager soundManager;
	public Statuses status;
	protected boolean initialised;

	private GesturesManager gestureManager;
	private GameCamera camera;
	private InfoBar infoBar;
	// UI's.
	private DiceRoller diceRoller;
	private CardChooser<?> cardChooser;
	private CharDetails charDetails;
	private LevelText initLevelText;
	private ActionsHelp actionsHelp;

	protected boolean musicStarted;
	protected int playingMusic;
	protected int playingMusicBeforeBoss;
	public boolean isEnemyTurn;
	public int currentHeroTurn, currentEnemyTurn;
	protected ArrayList<Integer> soundsQueue;
	private Level level;
	private LevelCharacter currentChar;

	private LevelItem disarmingTrapItem;
	private AttackHandler attackHandler;
	private SpellHandler spellHandler;

	public GameEngine(Activity activity, View view) {
		this.activity = activity;
		this.view = view;
		this.disposed = false;
		this.initialised = false;
	}

	public GameCamera getCamera() {
		return camera;
	}

	public Activity getActivity() {
		return activity;
	}

	public boolean isInitialised() {
		return initialised;
	}

	protected void initSounds() throws AbnormalException {
		try {
			// With sound off nothing is created, so soundManager and soundsQueue stay null.
			// playSound and updateSound check isSoundOn before touching them.
			if (XQContext.settings.isSoundOn == true) {
				soundManager = new SoundManager(4);
				soundsQueue = new ArrayList<Integer>();
				soundManager.initSounds(activity);
				// Add sounds to cache by index.
				soundManager.addSound(1, R.raw.sfx_button_click);
				// These keys are the indices later passed to playSound and GameContext.addSound;
				// for example, 16 plays the level-lost effect. They need not be added in order.
				soundManager.addSound(2, R.raw.sfx_card_slide);
				soundManager.addSound(4, R.raw.sfx_enemy_dead);
				soundManager.addSound(5, R.raw.sfx_enemy_hit);
				soundManager.addSound(3, R.raw.sfx_dice_rolling);
				soundManager.addSound(8, R.raw.sfx_dice_end);
				soundManager.addSound(6, R.raw.sfx_monster_scream);
				soundManager.addSound(7, R.raw.sfx_steps);
				soundManager.addSound(9, R.raw.sfx_found_item);
				soundManager.addSound(10, R.raw.sfx_trap);
				soundManager.addSound(11, R.raw.sfx_defend);
				soundManager.addSound(13, R.raw.sfx_spell);
				soundManager.addSound(12, R.raw.sfx_healing);
				soundManager.addSound(14, R.raw.sfx_coin);
				soundManager.addSound(15, R.raw.sfx_level_won);
				soundManager.addSound(16, R.raw.sfx_level_lost);
			}
		} catch (Exception e) {
			// Sounds error - turn sound off, nothing to play.
			XQContext.settings.isSoundOn = false;
			Log.e("GAME", "ERR_INIT_SOUNDS", e); //$NON-NLS-1$
		}
	}

	public void initEngine() throws AbnormalException {
		// Settings are loaded only when none are in memory, so settings already in XQContext are
		// kept.
		if (XQContext.settings == null) {
			XQContext.settings = GameSettings.load(activity);
		}
		// Init context.
		GameContext.init(activity);
		// Init UI/Rendering.
		ScreenManager.initGame(activity, view);
		// Init input.
		gestureManager = new GesturesManager(activity);
		// Init camera.
		camera = new GameCamera();
		// Release any playing music.
		releaseMusic();
	}

	public void initNewGame() throws Exception {
		// Init game context for the current level.
		GameContext.initNewGame(activity, SinglePlayerContext.getCurrentLevelToPlay());

		// The Level reads GameContext.levelNumber, so it must follow GameContext.initNewGame. It
		// is published to GameContextSP.level only after loadLevel returns.
		level = new Level(this, SinglePlayerContext.currentQuest.QuestId, GameContext.levelNumber,
				camera);
		level.loadLevel();
		GameContextSP.level = level;

		// Init props.
		status = Statuses.Normal;
		initLevelText = new LevelText(LevelText.LevelTextTypes.InitLevel);

		// Init turns and info bar.
		currentHeroTurn = -1;
		// With -1, the first nextCharacterTurn starts from the first alive hero.
		currentEnemyTurn = -1;
		isEnemyTurn = false;
		infoBar = new InfoBar();

		// Init sounds.
		initSounds();
		// Start music.
		playLevelMusic();
		// Set last, so isInitialised stays false if any step above throws.
		initialised = true;
	}

	/**
	 * Unlike initNewGame, no opening level text is created, so play goes straight to the current
	 * turn. GameContextSP.level and the turn fields must already be restored.
	 */
	public void initSavedGame() throws Exception {
		// Init by game saved context.
		level = GameContextSP.level;

		// Init props.
		status = Statuses.Normal;
		// Init info bar.
		infoBar = new InfoBar();
		// Init sounds.
		initSounds();
		// Start music.
		playLevelMusic();
		// Refresh camera bounds and squares.
		level.updateCameraMaxLocation();
		level.finalizeSquares();
		// Load turns.
		if (currentHeroTurn < 0) {
			// A negative hero index advances the turn order through nextCharacterTurn, which calls
			// beginTurn. Otherwise the stored character is restored without beginTurn being called
			// again.
			nextCharacterTurn();
		} else {
			updateCurrentTurn();
			infoBar.updateAllowedActions(level);
		}
		// Focus camera on current character.
		level.centerOnCharacter(currentChar);
		// finalizeLoop only reads the AI status, so a restored enemy turn needs its AI started
		// again.
		if (isEnemyTurn) {
			((Enemy)currentChar).startAiEngine();
		}
		// Mark game resumed.
		initialised = true;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return gestureManager.onTouch(event);
	}

	protected void releaseMusic() {
		MusicManager.release();
	}


	protected void playLevelMusic() {
		// Level music alternates by level number, unless boss music is playing.
		if (musicStarted == false || playingMusic != MusicManager.MUSIC_GAME_BOSS_01) {
			if (level.levelNumber % 2 == 0) {
				playingMusic = MusicManager.MUSIC_GAME_01;
			} else {
				playingMusic = MusicManager.MUSIC_GAME_02;
			}
			musicStarted = MusicManager.start(activity, playingMusic, false);
		}
	}

	protected void updateMusic() {
		try {
			// Runs every frame but acts only when the current track has stopped. A paused track is
			// restarted as is. A track that ended switches to the other level track, so 2 and 3
			// alternate.
			if (XQContext.settings.isMusicOn && level.status == Level.LevelStatuses.Normal
					&& musicStarted &&
					playingMusic != MusicManager.MUSIC_GAME_BOSS_01 && // Don't restart boss music.
					MusicManager.isPlaying() == false) {
				// Play next song.
				if (!MusicManager.isPaused()) {
					if (playingMusic == MusicManager.MUSIC_GAME_01) {
						playingMusic = MusicManager.MUSIC_GAME_02;
					} else {
						playingMusic = MusicManager.MUSIC_GAME_01;
					}
				}
				musicStarted = MusicManager.start(activity, playingMusic, false);
			}
		} catch (Exception ex) {
			Log.e("GAME", "Error updating music.", ex);
		}
	}

	public void playBossMusic() {
		try {
			// The level track is saved so stopBossMusic can return to it.
			playingMusicBeforeBoss = playingMusic;
			playingMusic = MusicManager.MUSIC_GAME_BOSS_01;
			musicStarted = MusicManager.start(activity, playingMusic, true);
		} catch (Exception ex) {
			Log.e("GAME", "Error playing boss music.", ex);
		}
	}

	public void stopBossMusic() {
		try {
			if (XQContext.settings.isMusicOn && musicStarted
					&& playingMusic == MusicManager.MUSIC_GAME_BOSS_01) {
				// 0 means no track was saved, so level track 2 is used.
				if (playingMusicBeforeBoss > 0) {
					playingMusic = playingMusicBeforeBoss;
				} else {
					playingMusic = MusicManager.MUSIC_GAME_01;
				}
				musicStarted = MusicManager.start(activity, playingMusic, false);
			}
		} catch (Exception ex) {
			Log.e("GAME", "Error stopping boss music.", ex);
		}
	}

	public void playSound(int soundIndex) {
		// Sounds are only queued here and are played by updateSound. With sound off they are
		// dropped, as soundsQueue may be null.
		if (XQContext.settings.isSoundOn) {
			soundsQueue.add(soundIndex);
		}
	}

	// Input.
	public void updateInput() {
		try {
			if (disposed == false) {
				// Gestures are marked consumed even when the level is not Normal, so stale taps do
				// not fire once play goes on.
				if (level.status == Level.LevelStatuses.Normal) {
					// Ensure we have a single tap.
					gestureManager.ensureSingleTap();
					// Get all gestures.
					ArrayList<GesturesManager.GestureAction> gestures = gestureManager.getGestures();
					// Only the topmost overlay receives gestures, in this order. The camera, info
					// bar and level get them only when no overlay is open. During an enemy turn
					// only the camera gets input, so the player can look around but not act.
					if (gestures.size() > 0) {
						// Delegate input to UI elements, prioritize the showing ones.
						if (initLevelText != null) {
							initLevelText.handleInput(gestures);
						} else if (actionsHelp != null) {
							actionsHelp.handleInput(gestures);
						} else if (cardChooser != null) {
							cardChooser.handleInput(gestures);
						} else if (diceRoller != null) {
							diceRoller.handleInput(gestures);
						} else if (charDetails != null) {
							charDetails.handleInput(gestures);
						} else {
							// First pass input to camera.
							if (camera.handleInput(gestures) == false) {
								// Pass input to Info Bar if necessary.
								if (isEnemyTurn == false) {
									// Now pass input to InfoBar, then to level.
									if (infoBar.handleInput(gestures) == false) {
										// Nothing consumed gesture, pass input all the way to the level.
										level.handleInput(gestures);
									}
								}
							}
						}
					}
				}
				// Always notify input was consumed.
				gestureManager.notifyInputConsumed();
			}
		} catch (Exception ex) {
			// Input errors are ignored.
		}
	}

	// Physics.
	public void updatePhysics() {
		// One timestamp per frame, so every element advances against the same clock.
		if (disposed == false) {
			// Get current time for all game elements.
			long gameTimeMs = System.currentTimeMillis();
			// Update UI's first.
			if (diceRoller != null) {
				diceRoller.update(gameTimeMs);
			}
			if (cardChooser != null) {
				cardChooser.update(gameTimeMs);
			}
			if (initLevelText != null) {
				initLevelText.update(gameTimeMs);
			}
			if (charDetails != null) {
				charDetails.update(gameTimeMs);
			}
			// Update level and level elements.
			if (level != null) {
				level.update(gameTimeMs);
			}
			if (actionsHelp != null) {
				actionsHelp.update(gameTimeMs);
			}
		}
	}

	// Rendering.
	public void updateUI(Canvas canvas) {
		// Draw order is stacking order: level, info bar, then overlays, with actions help on top.
		// The black fill clears the previous frame.
		if (disposed == false) {
			// Reset previous screen.
			canvas.drawColor(Color.BLACK);
			// Draw the level.
			if (level != null) {
				level.draw(canvas);
			}
			// Draw the UI.
			if (infoBar != null) {
				infoBar.draw(canvas);
			}
			// User interface after.
			if (initLevelText != null) {
				initLevelText.draw(canvas);
			}
			if (diceRoller != null) {
				diceRoller.draw(canvas);
			}
			if (cardChooser != null) {
				cardChooser.draw(canvas);
			}
			if (charDetails != null) {
				charDetails.draw(canvas);
			}
			if (actionsHelp != null) {
				actionsHelp.draw(canvas);
			}
		}
	}

	// Sounds.
	public void updateSound() {
		// Music is updated even with sound effects off, since it has its own isMusicOn check.
		try {
			if (disposed == false) {
				// Update music (start/stop based by level status).
				updateMusic();
				// Update sound effects.
				if (XQContext.settings.isSoundOn) {
					// Play all queued sounds.
					while (soundsQueue.size() > 0) {
						// Queues drain oldest first, and sounds queued by the engine play before
						// those requested through GameContext.
						soundManager.playSound(soundsQueue.get(0));
						soundsQueue.remove(0);
					}
					while (GameContext.soundsRequests.size() > 0) {
						soundManager.playSound(GameContext.soundsRequests.get(0));
						GameContext.soundsRequests.remove(0);
					}
					while (GameContext.soundsLoopsRequests.size() > 0) {
						soundManager.playSound(GameContext.soundsLoopsRequests.get(0), true);
						GameContext.soundsLoopsRequests.remove(0);
					}
					// Stop requests run after new loops have started, so a loop queued in the same
					// frame as a stop request is stopped too. The while runs once, since the flag
					// is cleared inside.
					while (GameContext.soundsStopLoopsRequest) {
						soundManager.stopLoops();
						GameContext.soundsStopLoopsRequest = false;
					}
				}
			}
		} catch (Exception ex) {
			Log.e("GAME", "Error update sound.", ex);
		}
	}

	// Finalize game loop.
	public void finalizeLoop() throws AbnormalException {
		if (disposed == false) {
			if (level.status == Level.LevelStatuses.Normal) {
				if (initLevelText != null) {
					// The first turn starts only once the opening level text finishes, not in
					// initNewGame.
					if (initLevelText.getStatus() == LevelText.LevelTextStatuses.ShowComplete) {
						initLevelText = null;
						nextCharacterTurn();
					}
				} else if (actionsHelp != null) {
					if (actionsHelp.getStatus() == ActionsHelp.ActionsHelpStatuses.Complete) {
						actionsHelp.dispose();
						actionsHelp = null;
					}
				} else if (diceRoller != null) {
					if (diceRoller.getStatus() == DiceRoller.DiceRollerStatues.ShowComplete) {
						// Movement roller result.
						if (diceRoller.getRollerType() == DiceRoller.DiceRollerTypes.Movement) {
							// Save movement points and continue move.
							currentChar.currentMovementPoints = diceRoller.getResult();
							level.centerOnCharacter(currentChar);
							infoBar.setInfoMessage(GameContext.getFormattedString(R.string.gmInfoMove, currentChar.currentMovementPoints));
							// Continue player/cpu move.
							diceRoller.dispose();
							diceRoller = null;
							// Highlight possible squares to move to.
							level.hightlightPlayerMove(currentChar);
							currentChar.setHasMoved();
							infoBar.updateAllowedActions(level);
						}
						// Attack roller, show Defend rolls if there's a hit.
						else if (diceRoller.getRollerType() == DiceRoller.DiceRollerTypes.Attack) {
							// Check if there's a damage
							if (diceRoller.getResult() > 0) {
								// The hit count waits in the handler until the Defense roller
								// completes. Roles swap for that roll: the target rolls against
								// the attacker.
								attackHandler.setAttackValue(diceRoller.getResult());
								// Show Defense roller.
								diceRoller.dispose();
								diceRoller = null;
								diceRoller = new DiceRoller(DiceRoller.DiceRollerTypes.Defense,
										attackHandler.getTargetChar(), attackHandler.getAttackerChar());
								attackHandler.getTargetChar().setHasDefended(true);
							} else {
								// Attack was missed.
								diceRoller.dispose();
								diceRoller = null;
							}
						}
						// Defense roller, calculate result.
						else if (diceRoller.getRollerType() == DiceRoller.DiceRollerTypes.Defense) {
							// Check spell attack or regular hit.
							if (spellHandler != null) {
								// Handle spell result.
								spellHandler.handleResult(diceRoller.getResult());
								// Clean up spell handler.
								spellHandler.dispose();
								spellHandler = null;
							} else {
								// Without a live spell handler this Defense roll belongs to an
								// ordinary attack. A spell handler survives to this point only
								// when its spell asked for two defense dice.
								attackHandler.handleResult(diceRoller.getResult());
								// Clean up attack handler.
								attackHandler.dispose();
								attackHandler = null;
							}
							// Clean up dice.
							diceRoller.dispose();
							diceRoller = null;
						}
						// Disarm trap roller.
						else if (diceRoller.getRollerType() == DiceRoller.DiceRollerTypes.DisarmTrap) {
							// Handle disarm trap.
							handleDisarmTrap(diceRoller.getResult());
							// Clean up dice roller.
							diceRoller.dispose();
							diceRoller = null;
						}
					}
				} else if (cardChooser != null) {
					if (cardChooser.getStatus() == CardChooser.CardChooserStatuses.ChooseCardComplete) {
						if (cardChooser.getMode() == CardChooser.CardChooserModes.Spells) {
							// The spell handler normally ends here. It is kept only for
							// RollTwoDefenseDice, so the Defense roller opened below can resolve
							// the spell through it. Cancelling the chooser (index below 0)
							// disposes it without casting.
							boolean disposeSpellHandler = true;
							// Cast spell if selected.
							if (cardChooser.getSelectedCardIndex() >= 0) {
								SpellHandler.SpellHandlerResults result = handleSpellEffects((GameCardSpell)cardChooser.getSelectedCard());
								// Check if two defense dice must be rolled.
								if (result == SpellHandler.SpellHandlerResults.RollTwoDefenseDice) {
									diceRoller = new DiceRoller(DiceRoller.DiceRollerTypes.Defense,
											spellHandler.getTargetChar(),
											spellHandler.getAttackerChar(), 2);
									spellHandler.getTargetChar().setHasDefended(false);
									disposeSpellHandler = false;
								}
							}
							// If roll 2 defense doesn't handle spell, dispose of spell handler.
							if (disposeSpellHandler) {
								// Clean up spell handler.
								spellHandler.dispose();
								spellHandler = null;
							}
						} else if (cardChooser.getMode() == CardChooser.CardChooserModes.Items) {
							// Use item if selected.
							if (cardChooser.getSelectedCardIndex() >= 0) {
								handleItemEffects((GameCardItem)cardChooser.getSelectedCard(), true);
							}
						} else if (cardChooser.getMode() == CardChooser.CardChooserModes.Trap) {
							// The trap card is shown first, and its damage applies only when the
							// chooser closes.
							handleTrap();
						} else if (cardChooser.getMode() == CardChooser.CardChooserModes.FoundItem
								&& cardChooser.isPlayAfterShown()) {
							// Auto-played found cards were never added to the inventory, so there
							// is no card to remove.
							handleItemEffects((GameCardItem)cardChooser.getFirstCard(), false);
						}
						cardChooser.dispose();
						cardChooser = null;
					}
				} else if (charDetails != null) {
					if (charDetails.getStatus() == CharDetails.CharDetailsStatuses.Complete) {
						if (charDetails.getAction() == CharDetails.CharDetailsActions.Attack) {
							performAttack(charDetails.getDetailsChar(), false);
						} else if (charDetails.getAction() == CharDetails.CharDetailsActions.RangedAttack) {
							performAttack(charDetails.getDetailsChar(), true);
						} else if (charDetails.getAction() == CharDetails.CharDetailsActions.Spell) {
							performSpell(charDetails.getDetailsChar());
						}
						charDetails.dispose();
						charDetails = null;
					}
				} else if (isEnemyTurn) {
					// Enemy AI turn - make a move.
					Enemy enemy = (Enemy)currentChar;
					// Status is moved off each Request state before acting, so the same request is
					// not issued again on the next frame. The Attacking state is seen here only
					// after the attack and defense rollers are gone, because an open roller takes
					// the earlier dice branch of this chain.
					if (enemy.aiEngine.status == AIEngine.AIStatuses.Complete) {
						nextCharacterTurn();
					} else if (enemy.aiEngine.status == AIEngine.AIStatuses.RequestComplete) {
						// Only update info message.
						infoBar.setInfoMessage(GameContext.getString(R.string.gmInfoCPUComplete));
					} else if (enemy.aiEngine.status == AIEngine.AIStatuses.RequestMove) {
						// Trigger move status and move towards target square.
						enemy.aiEngine.status = AIEngine.AIStatuses.Moving;
						moveCharacter(enemy.aiEngine.getMoveTarget());
					} else if (enemy.aiEngine.status == AIEngine.AIStatuses.RequestAttack) {
						// Trigger attack status and perform attack.
						enemy.aiEngine.status = AIEngine.AIStatuses.Attacking;
						performAttack(enemy.aiEngine.getAttackTarget(), false);
					} else if (enemy.aiEngine.status == AIEngine.AIStatuses.Attacking) {
						// Reset status back to Ready.
						enemy.aiEngine.status = AIEngine.AIStatuses.Ready;
					}
				} else {
					// Check player actions from info bar.
					InfoBar.ActionsResult actionResult = infoBar.getAction();
					if (actionResult != InfoBar.ActionsResult.None) {
						// Cleared before dispatch so the same action is not handled again on the
						// next frame.
						infoBar.resetAction();
						if (actionResult == InfoBar.ActionsResult.Move) {
							// Show movement dice roller.
							diceRoller = new DiceRoller(DiceRoller.DiceRollerTypes.Movement, currentChar,
									null);
						} else if (actionResult == InfoBar.ActionsResult.Items) {
							cardChooser = new CardChooser<>(CardChooser.CardChooserModes.Items,
									currentChar.items);
						} else if (actionResult == InfoBar.ActionsResult.SearchSecrets) {
							searchRoomSecrets();
						} else if (actionResult == InfoBar.ActionsResult.SearchTreasure) {
							searchRoomTreasures();
						} else if (actionResult == InfoBar.ActionsResult.EndTurn) {
							nextCharacterTurn();
						} else if (actionResult == InfoBar.ActionsResult.Help) {
							// Display Actions Help UI
							actionsHelp = new ActionsHelp();
						}
					}
					// Check player actions on the level.
					Object levelAction = level.getAction();
					if (levelAction != null) {
						if (levelAction instanceof Level.ActionShowCharacter) {
							LevelCharacter character = ((Level.ActionShowCharacter)levelAction).character;
							charDetails = new CharDetails(level, currentChar, character);
						} else if (levelAction instanceof Level.ActionMove) {
							LevelSquare square = ((Level.ActionMove)levelAction).square;
							moveCharacter(square);
						} else if (levelAction instanceof Level.ActionItem) {
							// Searching item.
							LevelItem item = ((Level.ActionItem)levelAction).item;
							searchItem(item);
						} else if (levelAction instanceof Level.ActionExit) {
							// Exit level.
							LevelItem item = ((Level.ActionExit)levelAction).item;
							exitDungeon(item);
						}
					}
					// Always, reset level action so we don't capture the same one again.
					level.resetAction();
				}
			} else if (level.status == Level.LevelStatuses.GameOver) {
				// The level text field is reused for the end text. The first frame creates it and
				// plays the sound once; later frames wait for it to finish. Status leaves Normal
				// only after the text has been shown.
				if (initLevelText == null) {
					// Show level text for game over.
					initLevelText = new LevelText(LevelText.LevelTextTypes.LevelLost);
					// Release music.
					releaseMusic();
					// Play level lost sound.
					playSound(16);
				} else if (initLevelText.getStatus() == LevelText.LevelTextStatuses.ShowComplete) {
					// Exit to level game over (after display text).
					status = Statuses.LevelGameOver;
				}
			} else if (level.status == Level.LevelStatuses.Complete) {
				if (initLevelText == null) {
					// Show level text end game.
					initLevelText = new LevelText(LevelText.LevelTextTypes.LevelWon);
					// Release music.
					releaseMusic();
					// Play level won sound.
					playSound(15);
				} else if (initLevelText.getStatus() == LevelText.LevelTextStatuses.ShowComplete) {
					// Exit to level end (after display text).
					status = Statuses.LevelComplete;
				}
			}
		}
	}

	private void performAttack(LevelCharacter targetChar, boolean isRanged) {
		stopCharMoving();
		// Init attack handler.
		attackHandler = new AttackHandler(currentChar, targetChar);
		// Show attack dice and roll to calculate damage.
		diceRoller = new DiceRoller(DiceRoller.DiceRollerTypes.Attack, currentChar,
				targetChar);
		currentChar.setHasAttacked(true);
		infoBar.updateAllowedActions(level);
		// Discard the weapon equipment used.
		if (isRanged) {
			// The ranged weapon is discarded when the attack is declared, before any dice roll. It
			// is taken from both the shared equipment list and the character, so each ranged
			// weapon serves one attack.
			GameCardEquipment rangedWeapon = currentChar.getAttackRangedEquipment();
			if (rangedWeapon != null) {
				// Dispose of card and remove from character.
				GameContext.playerEquipmentCards.remove(rangedWeapon);
				currentChar.equipments.remove(rangedWeapon);
			}
		}
	}

	private void performSpell(LevelCharacter targetChar) {
		// Only the chooser and handler are set up here. The spell is cast in finalizeLoop after a
		// card is picked. Hero targets get spells castable on heroes, all others those castable on
		// enemies.
		cardChooser = new CardChooser<>(CardChooser.CardChooserModes.Spells,
				targetChar.isHero ? currentChar.getSpellsCastableOnHero() :
				currentChar.getSpellsCastableOnEnemy());
		spellHandler = new SpellHandler(currentChar, targetChar);
	}

	// Returns the spell result, used to decide if two defense dice are rolled.
	private SpellHandler.SpellHandlerResults handleSpellEffects(GameCardSpell spell) {
		SpellHandler.SpellHandlerResults result = SpellHandler.SpellHandlerResults.None;
		// A null spell returns None and spends nothing.
		if (spell != null) {
			stopCharMoving();
			currentChar.setHasCastSpell();
			AchievementContext.SpellCasted(GameContext.ctx);
			result = spellHandler.handleSpellEffects(spell);
			// Remove the used spell card.
			currentChar.spells.remove(spell);
			infoBar.updateAllowedActions(level);
		}
		return result;
	}

	private void handleItemEffects(GameCardItem item, boolean removeCard) {
		// Apply item effects.
		ItemHandler.ItemHandlerResults result = ItemHandler.handleItemEffects(currentChar, item);
		// Handle result if necessary.
		if (result == ItemHandler.ItemHandlerResults.SpawnEnemy) {
			// Spawning plays effect 6 (monster scream in initSounds); every other result plays 13
			// (spell).
			level.spawnEnemy(currentChar, item.spawnEnemyType);
			GameContext.addSound(6);
		} else {
			GameContext.addSound(13);
		}
		if (removeCard) {
			// Remove the used card from the character.
			currentChar.items.remove(item);
		}
		// Update actions/spell allowed after using item.
		infoBar.updateAllowedActions(level);
	}

	/**
	 * Any result above 0 disarms the trap and pays 30 gold. A result of 0 or less leaves the trap
	 * in place and ends the move display. The pending trap is cleared either way.
	 */
	private void handleDisarmTrap(int diceResult) {
		// Trap was disarmed.
		if (diceResult > 0) {
			// Remove trap from level.
			level.removeTrap(disarmingTrapItem);
			// Award hero with gold for disarming the trap.
			currentChar.increasePlayerGold(30);
			AchievementContext.TrapDisarmed(GameContext.ctx);
		} else {
			// Disarm failed - stop moving.
			stopCharMoving();
		}
		disarmingTrapItem = null;
	}

	private void handleTrap() {
		AchievementContext.TrapArmed(GameContext.ctx);
		// Receive a hit.
		currentChar.removeLife(1);
		// A hit that leaves the character Normal lets the turn go on. Any other status ends the
		// turn, unless the hit ended the level.
		if (currentChar.status != LevelCharacter.CharStatuses.Normal) {
			// Check if the hit ended the level.
			level.checkLevelComplete();
			if (level.status == Level.LevelStatuses.Normal) {
				// Is still playing, go next turn.
				nextCharacterTurn();
			}
		}
	}

	private void searchRoomTreasures() {
		// Stop character moving.
		stopCharMoving();
		// Search room for treasure.
		if (level.isInRoomSearchableAndSet(currentChar, true)) {
			// Roll for item.
			ItemSearchHandlerResult searchResult = ItemSearchHandler.searchRoom(false, 1.0F);
			// Found item indexes start at 1000.
			GameCardItem cardItem = new GameCardItem(GameContext.ctx,
					searchResult.cardType, searchResult.goldAmount,
					currentChar.items.size() + 1000);
			// For example, a hero holding two items gets card index 1002.
			cardItem.increaseGold = searchResult.goldAmount;
			// Add card to inventory or play it after shown.
			boolean playCardAfterShown = false;
			// An empty chest is still shown but never stored or played. Cards not kept in the
			// inventory are played when the chooser closes.
			if (searchResult.cardType != XQConsts.CardItemTypes.EmptyChest) {
				if (LevelHelper.isItemAddedToInventory(searchResult.cardType)) {
					// Add card to inventory.
					currentChar.items.add(cardItem);
				} else {
					// Auto play this card after shown.
					playCardAfterShown = true;
				}
			}
			cardChooser = new CardChooser<>(CardChooser.CardChooserModes.FoundItem, cardItem,
					playCardAfterShown);
			// Play found item sound.
			playSound(9);
		}
		// Mark character as having searched.
		currentChar.setHasSearched();
		// The search is spent even when the room could not be searched.
		infoBar.updateAllowedActions(level);
	}

	private void searchRoomSecrets() {
		// Stop character moving.
		stopCharMoving();
		// Reveal current room secrets.
		level.searchSecrets(currentChar);
		// Called for its effect on the room; its result is not needed here.
		level.isInRoomSearchableAndSet(currentChar, false);
		// Mark character as having searched.
		currentChar.setHasSearched();
		infoBar.updateAllowedActions(level);
	}

	private void searchItem(LevelItem item) {
		if (LevelHelper.isItemTrap(item) == false) {
			// With no movement points nothing is searched, but continueMove still runs and ends
			// the move.
			if (currentChar.currentMovementPoints > 0) {
				// Search for item (equipments/cards).
				ItemSearchHandlerResult searchResult = ItemSearchHandler.searchItem(currentChar, item);
				if (searchResult.equipCard != null) {
					// Add card equipment to player inventory.
					GameContext.playerEquipmentCards.add(searchResult.equipCard);
					// Show equip card.
					cardChooser = new CardChooser<>(CardChooser.CardChooserModes.FoundItem,
							searchResult.equipCard, false);
					// Searching costs a movement point.
					currentChar.currentMovementPoints--;
					// Item revealed.
					playSound(9);
				} else {
					// Create item card.
					GameCardItem cardItem = new GameCardItem(GameContext.ctx,
							searchResult.cardType, searchResult.goldAmount,
							currentChar.items.size() + 1000);
					if (searchResult.cardType == XQConsts.CardItemTypes.TrapDamage) {
						// Item was trapped.
						cardChooser = new CardChooser<>(CardChooser.CardChooserModes.Trap, cardItem);
						// Stop moving.
						stopCharMoving();
						if (currentChar.isAttackAllowed() == true) {
							currentChar.setHasAttacked(false);
						}
						infoBar.updateAllowedActions(level);
						playSound(10);
					} else {
						// Add card to inventory or play it after shown.
						boolean playCardAfterShown = false;
						if (searchResult.cardType != XQConsts.CardItemTypes.EmptyChest) {
							if (LevelHelper.isItemAddedToInventory(searchResult.cardType)) {
								// Add card to inventory.
								currentChar.items.add(cardItem);
							} else {
								// Auto play this card after shown.
								playCardAfterShown = true;
							}
						}
						cardChooser = new CardChooser<>(CardChooser.CardChooserModes.FoundItem, cardItem, playCardAfterShown);
						// Searching costs a movement point.
						currentChar.currentMovementPoints--;
						// Item revealed.
						playSound(9);
					}
				}
			}
			// Continue move.
			continueMove();
		} else {
			// Item is a trap.
			if (item.visibleToHeroes == true) {
				// Performing disarm task.
				diceRoller = new DiceRoller(DiceRoller.DiceRollerTypes.DisarmTrap, currentChar,
						null);
				// Kept so handleDisarmTrap knows which trap to remove when the roll completes.
				disarmingTrapItem = item;
			} else {
				// Spring this trap.
				XQConsts.LevelItemTypes itemType = item.itemType;
				// The position is read before removeTrap so the character can still be moved onto
				// that square. Only damage traps move the character and cost a point; a block trap
				// leaves it where it was.
				int row = item.row, col = item.col;
				GameCardItem cardItem = new GameCardItem(GameContext.ctx,
						itemType == XQConsts.LevelItemTypes.trapBlock ?
								XQConsts.CardItemTypes.TrapBlock : XQConsts.CardItemTypes.TrapDamage, 0, -1);
				cardChooser = new CardChooser<>(CardChooser.CardChooserModes.Trap, cardItem);
				level.removeTrap(item);
				if (itemType == XQConsts.LevelItemTypes.trapDamage) {
					// Move character onto the trap square.
					level.moveCharacter(currentChar, row, col);
					currentChar.currentMovementPoints--;
				}
				// Stop moving.
				stopCharMoving();
				if (currentChar.isAttackAllowed() == true) {
					currentChar.setHasAttacked(false);
				}
				infoBar.updateAllowedActions(level);
				// Play trap sound.
				playSound(10);
			}
		}
	}

	private void exitDungeon(LevelItem exitItem) {
		// Move character onto the exit.
		level.moveCharacter(currentChar, exitItem.row, exitItem.col);
		// Mark character as exited.
		currentChar.exitDungeon();
		// Check end game or move to next turn.
		level.checkLevelComplete();
		// The next turn starts only if the level goes on; otherwise finalizeLoop shows the end
		// text.
		if (level.status == Level.LevelStatuses.Normal) {
			nextCharacterTurn();
		}
	}

	private void moveCharacter(LevelSquare square) {
		// Still have points to move.
		if (currentChar.currentMovementPoints > 0) {
			// Points drop by the distance actually moved; for example, 5 points and a 3-square
			// move leave 2.
			int distance = level.moveCharacter(currentChar, square);
			currentChar.currentMovementPoints -= distance;
			infoBar.updateAllowedActions(level);
		}
		// Continue move.
		continueMove();
	}

	private void continueMove() {
		// Enemies get no square highlights, only the message.
		if (currentChar.currentMovementPoints > 0) {
			// Move in progress.
			if (isEnemyTurn) {
				// Show CPU message.
				infoBar.setInfoMessage(GameContext.getFormattedString(R.string.gmInfoCPUMove, currentChar.currentMovementPoints));
			} else {
				// Show players message.
				infoBar.setInfoMessage(GameContext.getFormattedString(R.string.gmInfoMove, currentChar.currentMovementPoints));
				// Highlight move squares for player.
				level.hightlightPlayerMove(currentChar);
			}
		} else {
			// Finish move, update message.
			stopCharMoving();
		}
	}

	private void stopCharMoving() {
		// Movement points are left as they are; only highlights and the turn message change.
		if (isEnemyTurn == false) {
			level.clearTileHighlights();
			infoBar.setInfoMessage(GameContext.getString(R.string.gmInfoPlayerTurn));
		} else {
			infoBar.setInfoMessage(GameContext.getString(R.string.gmInfoCPUTurn));
		}
	}

	// Start next character turn: alive heroes first, then playing enemies, then heroes again.
	private void nextCharacterTurn() {
		// A negative index from either search means that side has no more turns this round. For
		// example, with alive heroes 0 and 1 and one playing enemy, the order is hero 0, hero 1,
		// enemy 0, then hero 0 again.
		if (isEnemyTurn == false) {
			// Get next alive hero.
			currentHeroTurn = level.getNextAliveHeroIndex(currentHeroTurn);
			// No more heroes - enemy turns follow.
			if (currentHeroTurn < 0) {
				currentEnemyTurn = -1;
				isEnemyTurn = true;
			}
		}
		// Checked again, as the hero turns may have just ended.
		if (isEnemyTurn == true) {
			// Get next playing enemy.
			currentEnemyTurn = level.getNextPlayingEnemyIndex(currentEnemyTurn);
			if (currentEnemyTurn < 0) {
				// No enemies - next turn is heroes one again.
				currentHeroTurn = level.getNextAliveHeroIndex(-1);
				isEnemyTurn = false;
				// Index 0 keeps updateCurrentTurn from reading index -1 when no hero is alive.
				if (currentHeroTurn < 0) {
					// No alive hero found - fall back to the first hero.
					currentHeroTurn = 0;
				}
			}
		}
		// Set current character.
		updateCurrentTurn();
		// Update level for this char.
		level.initCharacterTurn(currentChar);
		// Begin turn for this character.
		currentChar.beginTurn(level.hasPlayingEnemies());
		// Update info bar allowed actions.
		infoBar.updateAllowedActions(level);
	}

	private void updateCurrentTurn() {
		if (isEnemyTurn) {
			// The active index must be valid for its list. nextCharacterTurn never leaves the
			// active side's index negative.
			currentChar = level.playingEnemies.get(currentEnemyTurn);
			infoBar.setInfoMessage(GameContext.getString(R.string.gmInfoCPUTurn));
		} else {
			currentChar = level.heroes.get(currentHeroTurn);
			infoBar.setInfoMessage(GameContext.getString(R.string.gmInfoPlayerTurn));
		}
		infoBar.setCurrentChar(currentChar);
	}

	// Stop music/loops.
	public void pause() {
		// Loops and music are stopped in separate try blocks, so a failure in one still lets the
		// other run.
		try {
			// Stop sound loops.
			if (soundManager != null) {
				soundManager.stopLoops();
			}
		} catch (Exception ex) {
			// Sound pause error.
		}
		try {
			// Only pause music if currently playing.
			if (MusicManager.isPlaying()) {
				MusicManager.pause(false);
			}
		} catch (Exception ex) {
			// Music pause error.
		}
	}

	// Nothing to do in resume, music is restarted by updateSound.
	public void resume() {
	}

	public void dispose() {
		try {
			// Set first, so the loop methods become no-ops even if a dispose call below throws.
			// The finally block drops all references either way.
			disposed = true;
			// Dispose of game context.
			GameContext.dispose();
			// Dispose UI's.
			if (infoBar != null) {
				infoBar.dispose();
			}
			if (diceRoller != null) {
				diceRoller.dispose();
			}
			if (cardChooser != null) {
				cardChooser.dispose();
			}
			if (charDetails != null) {
				charDetails.dispose();
			}
			if (actionsHelp != null) {
				actionsHelp.dispose();
			}
			if (level != null) {
				level.dispose();
			}
			// Dispose of handlers.
			if (attackHandler != null) {
				attackHandler.dispose();
			}
			if (spellHandler != null) {
				spellHandler.dispose();
			}
			if (soundManager != null) {
				soundManager.cleanup();
			}
		} catch (Exception dispEx) {
			// Release method failed.
		} finally {
			// Set to null to be handled by GC.
			activity = null;
			view = null;
			infoBar = null;
			diceRoller = null;
			cardChooser = null;
			charDetails = null;
			actionsHelp = null;
			initLevelText = null;
			level = null;
			currentChar = null;
			attackHandler = null;
			spellHandler = null;
			soundManager = null;
		}
	}

}
