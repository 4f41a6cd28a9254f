/*
 * Models one playable level as a grid of squares built from level data, and handles play on that
 * grid: input, turn order, movement, line of sight, searching, spawning and drawing. loadLevel
 * builds the grid. Even rows and columns hold tiles, and every odd index is a separator. Heroes
 * are placed from the shared hero list, and enemies and items are created from each square's Item
 * entry. A tap becomes one pending action, which the engine reads with getAction and clears with
 * resetAction. Each update lets every placed character update, then checkLevel removes the dead
 * and sets status. Enemies join playingEnemies when a hero first sees them, and the transient
 * fields must be restored after deserialization.
 */
package com.lanleria.xquestbase.domain;

import android.graphics.Canvas;
import android.util.Log;

import com.lanleria.common.ui.GesturesManager;
import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.domain.game.GameContextSP;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;
import com.lanleria.xquestbase.domain.level.AssetQuestLevel;
import com.lanleria.xquestbase.domain.level.AssetQuestLevelChar;
import com.lanleria.xquestbase.domain.level.AssetQuestLevelItem;
import com.lanleria.xquestbase.domain.level.AssetQuestLevelSquare;
import com.lanleria.xquestbase.domain.quest.EditorItem;
import com.lanleria.xquestbase.domain.quest.EditorLevelInfo;
import com.lanleria.xquestbase.domain.quest.MapItem;
import com.lanleria.xquestbase.engine.GameEngine;
import com.lanleria.xquestbase.engine.LevelHelper;
import com.lanleria.xquestbase.engine.LevelParser;
import com.lanleria.xquestbase.engine.achievements.AchievementContext;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed._u6e8u6e6u6e4;

/**
 * Only squares, enemies, status, winningCondition, levelNumber and questId are serialized. After
 * deserialization, call setParent and setCamera, then restoreHeroes and restoreEnemies, because
 * restoreEnemies calls setup with the camera.
 */
public class Level implements Serializable {

	/**
	 * checkLevelComplete sets Complete when no hero is still active and at least one has exited or
	 * is exiting, and GameOver otherwise. Nothing in this class sets status back to Normal except
	 * loadLevel and the constructor.
	 */
	public enum LevelStatuses {
		Normal, Complete, GameOver
	}

	private static final long serialVersionUID = -4103364115706471066L;

	/**
	 * Indexed [row][col]. Rows may differ in length because each row is sized from its own
	 * MapItems row. A tile or item spanning several cells is shared by reference across them, and
	 * its own row and col mark the anchor cell.
	 */
	public LevelSquare[][] squares;

	/**
	 * The same list object as GameContextSP.playerHeroes, reassigned by loadLevel and
	 * restoreHeroes.
	 */
	public transient ArrayList<Hero> heroes;

	/**
	 * Holds every loaded or spawned enemy, dead ones included, so restoreEnemies can rebuild the
	 * grid from it.
	 */
	public ArrayList<Enemy> enemies;

	/**
	 * Holds enemies that heroes have seen (or that were spawned) and that are not yet removed as
	 * dead. checkLevel drops dead ones, and restoreEnemies rebuilds the list from each enemy's
	 * isPlaying flag.
	 */
	public transient ArrayList<Enemy> playingEnemies;

	public LevelStatuses status;

	public XQConsts.LevelWinningConditions winningCondition;

	public int levelNumber;

	public String questId;

	/**
	 * Used only to start and stop boss music.
	 */
	private transient GameEngine parent;

	/**
	 * Used for hit testing, drawing, centering, grid bounds and enemy setup, so it must be set
	 * before loadLevel or any of those calls.
	 */
	private transient GameCamera camera;

	/**
	 * The five Action classes wrap the target of a tap. handleTapInput sets at most one per call,
	 * and getAction returns them in a fixed priority.
	 */
	public class ActionShowCharacter {
		public LevelCharacter character;

		public ActionShowCharacter(LevelCharacter character) {
			this.character = character;
		}
	}

	public class ActionMove {
		public LevelSquare square;

		public ActionMove(LevelSquare square) {
			this.square = square;
		}
	}

	public class ActionItem {
		public LevelItem item;

		public ActionItem(LevelItem item) {
			this.item = item;
		}
	}

	public class ActionExit {
		public LevelItem item;

		public ActionExit(LevelItem item) {
			this.item = item;
		}
	}

	public class ActionSquare {
		public LevelSquare square;

		public ActionSquare(LevelSquare square) {
			this.square = square;
		}
	}

	/**
	 * Each stays set until resetAction, so taps handled without a reset can leave several set at
	 * once.
	 */
	private transient ActionShowCharacter actionShowChar;
	private transient ActionMove actionMove;
	private transient ActionItem actionItem;
	private transient ActionExit actionExit;
	private transient ActionSquare actionSquare;

	/**
	 * Leaves every field null. setParent and setCamera, plus loadLevel or the restore methods,
	 * must run before the level is used.
	 */
	public Level() {

	}

	/**
	 * The grid stays null until loadLevel runs.
	 */
	public Level(GameEngine parent, String questId, int levelNumber,
			GameCamera camera) {
		this.parent = parent;
		this.camera = camera;
		this.questId = questId;
		this.levelNumber = levelNumber;
		this.status = LevelStatuses.Normal;
	}

	public void setParent(GameEngine parent) {
		this.parent = parent;
	}

	public void setCamera(GameCamera camera) {
		this.camera = camera;
	}

	/**
	 * Reads the level for the current quest's file and this levelNumber, builds the grid, then
	 * places characters and items. A null or empty map throws. Calling it again replaces the enemy
	 * lists and the grid.
	 */
	public void loadLevel() throws Exception {
		status = LevelStatuses.Normal;
		// This is the shared player list, not a copy. initAsset changes the same Hero objects that
		// GameContextSP holds.
		this.heroes = GameContextSP.playerHeroes;
		this.enemies = new ArrayList<Enemy>();
		this.playingEnemies = new ArrayList<Enemy>();

		// Ids are handed out in row-major scan order to heroes and enemies alike. A hero at [0][0]
		// gets 1 and an enemy at [0][2] then gets 2. Spawned enemies use a different scheme.
		int charId = 1;
		EditorLevelInfo aql = LevelHelper.loadLevel(GameContext.ctx,
				SinglePlayerContext.currentQuest.IsDownloadedQuest,
				SinglePlayerContext.currentQuest.FileName, levelNumber);

		if (aql.MapItems == null || aql.MapItems.size() <= 0) {
			throw new RuntimeException("Level squares is null or empty!");
		} else {

			// A jagged array: each row gets the length of its MapItems row.
			squares = new LevelSquare[aql.MapItems.size()][];
			for (int i = 0; i < aql.MapItems.size(); i++) {

				squares[i] = new LevelSquare[aql.MapItems.get(i).size()];
				MapItem aqls;
				for (int j = 0; j < aql.MapItems.get(i).size(); j++) {
					aqls = aql.MapItems.get(i).get(j);
					// Even row and col hold a tile; any odd index is a separator between tiles.
					if (i % 2 == 0 && j % 2 == 0) {
						squares[i][j] = new LevelSquare(
								LevelSquare.SquareTypes.Normal, i, j);
					} else {
						squares[i][j] = new LevelSquare(
								LevelSquare.SquareTypes.Separator, i, j);
					}

					// Every cell with tile data gets its own LevelTile here. finalizeSquares later
					// makes covered cells share their anchor's tile.
					if (aqls.Tile != null) {
						squares[i][j].tile = new LevelTile(aqls, i, j);
					}
					// The Item slot holds a hero marker, an enemy (named after its EnemiesTypes
					// constant) or a level item.
					if (aqls.Item != null) {
						int heroLocationIdx = LevelHelper
								.getHeroAssetLocation(aqls.Item.Name);
						// A negative index means the name is not a hero marker. A marker index at
						// or past heroes.size() is skipped, leaving the cell empty without using
						// an id; with two heroes, marker index 3 places nothing.
						if (heroLocationIdx >= 0) {
							if (heroLocationIdx < heroes.size()) {
								heroes.get(heroLocationIdx).charId = charId++;
								heroes.get(heroLocationIdx).initAsset(
										aqls, i, j);
								squares[i][j].character = heroes
										.get(heroLocationIdx);
							}
						} else if (!aqls.Item.Name.startsWith("enemy_")) {
							squares[i][j].item = new LevelItem(aqls, i, j);
						} else {
							Enemy enemy = new Enemy(aqls, charId++,
									i, j);
							// setup needs the camera, which is why the camera must be set before
							// loadLevel.
							enemy.setup(camera);

							squares[i][j].character = enemy;
							enemies.add(enemy);

						}
					}

				}
			}

			// The order matters. Multi-cell tiles must be shared before visibility reads room
			// sizes. Initial visibility activates enemies near the heroes' starts, and the winning
			// condition then sets the exit's disabled state.
			finalizeSquares();
			updateCameraMaxLocation();
			checkInitialVisibility();
			checkWinningConditions();

		}
	}

	public void updateCameraMaxLocation() {
		// Passes the row count and the length of row 0 only, so the bounds assume row 0 is as long
		// as any other row.
		camera.updateMaxLocation(squares.length, squares[0].length);
	}

	/**
	 * Steps by 2 over tile cells only. For an anchor tile of h rows and w cols, it copies the same
	 * reference into rows i..i+2(h-1) and cols j..j+2(w-1), stepping 2. An anchor at [2][4] with
	 * h=2, w=3 fills rows 2 and 4, cols 4, 6 and 8. Separator cells between them are not filled.
	 */
	public void finalizeSquares() {
		for (int i = 0; i < squares.length; i += 2) {
			for (int j = 0; j < squares[i].length; j += 2) {
				// check for tiles spanning more than one rows and columns

				if (squares[i][j].tile != null
						&& (squares[i][j].tile.row == i)
						&& (squares[i][j].tile.col == j)) {
					if ((squares[i][j].tile.heightRows > 1)
							|| (squares[i][j].tile.widthCols > 1)) {

						for (int m = i; m <= i
								+ (squares[i][j].tile.heightRows - 1) * 2; m += 2) {
							for (int n = j; n <= j
									+ (squares[i][j].tile.widthCols - 1) * 2; n += 2) {

								// The anchor already holds the tile.
								if ((m != i) || (n != j)) {
									// A span reaching past the grid edge is cut off there rather
									// than failing.
									if ((m < squares.length)
											&& (n < squares[m].length)) {
										squares[m][n].tile = squares[i][j].tile;
									}
								}
							}
						}
					}
				}

				// check for items spanning more than one rows and columns
				if (squares[i][j].item != null && (squares[i][j].item.row == i)
						&& (squares[i][j].item.col == j)) {
					if ((squares[i][j].item.heightRows > 1)
							|| (squares[i][j].item.widthCols > 1)) {
						for (int m = i; m <= i
								+ (squares[i][j].item.heightRows - 1) * 2; m += 2) {
							for (int n = j; n <= j
									+ (squares[i][j].item.widthCols - 1) * 2; n += 2) {

								if ((m != i) || (n != j)) {
									if ((m < squares.length)
											&& (n < squares[m].length)) {
										squares[m][n].item = squares[i][j].item;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Priority is show-character, then move, item, exit and square. Returns null when nothing is
	 * pending, and the caller tells the kinds apart by class.
	 */
	public Object getAction() {
		return actionShowChar != null ? actionShowChar
				: (actionMove != null ? actionMove
						: (actionItem != null ? actionItem
								: (actionExit != null ? actionExit
										: (actionSquare != null ? actionSquare
												: null))));
	}

	public void resetAction() {
		this.actionShowChar = null;
		this.actionMove = null;
		this.actionSquare = null;
		this.actionItem = null;
		this.actionExit = null;
	}

	/**
	 * Only taps count. The first tap whose first event lies inside the camera area is handled, and
	 * later gestures in the list are ignored. Returns false for an empty list or when no tap falls
	 * inside.
	 */
	public boolean handleInput(ArrayList<GesturesManager.GestureAction> events) {
		boolean retVal = false;

		for (GesturesManager.GestureAction ga : events) {
			if (ga.gestureType == GesturesManager.GestureTypes.Tap) {
				if (ga.event1 != null) {

					if (camera.contains((int) ga.event1.getX(),
							(int) ga.event1.getY())) {

						handleTapInput((int) ga.event1.getX(),
								(int) ga.event1.getY());
						retVal = true;
						break;
					}
				}
			}
		}

		return retVal;
	}

	/**
	 * A Normal hero, or a Normal enemy that is playing, shows that character. Otherwise a
	 * highlighted square with an exit that is not disabled gives an exit action. One with an
	 * unsearched non-exit item gives an item action, and one with no item gives a move. A
	 * highlighted square with an already searched item yields nothing. Any square that is not
	 * highlighted gives a square action.
	 */
	private void handleTapInput(int x, int y) {
		LevelSquare square = getSquareAtLocation(x, y);

		if (square != null) {
			if (square.character != null
					&& square.character.status == LevelCharacter.CharStatuses.Normal
					&& (square.character.isHero || ((Enemy) square.character).isPlaying)) {
				actionShowChar = new ActionShowCharacter(square.character);
			} else {
				if (square.isHighlighted) {
					if (square.item != null) {

						if (square.item.itemType == XQConsts.LevelItemTypes.exit) {
							if (!square.item.isExitDisabled())
								actionExit = new ActionExit(square.item);

						} else if (!square.item.hasBeenSearched) {
							actionItem = new ActionItem(square.item);
						}
					} else {
						actionMove = new ActionMove(square);
					}
				} else {
					actionSquare = new ActionSquare(square);
				}
			}

		}
	}

	/**
	 * Scans in row-major order and returns the first square whose location contains the point, or
	 * null if none does.
	 */
	private LevelSquare getSquareAtLocation(int x, int y) {
		LevelSquare retVal = null;

		for (int i = 0; i < squares.length; i++) {
			for (int j = 0; j < squares[i].length; j++) {
				if (camera.checkContains(squares[i][j].location, x, y)) {
					retVal = squares[i][j];
					break;
				}
			}

			if (retVal != null) {
				break;
			}
		}

		return retVal;
	}

	/**
	 * A character is referenced only from its own square, so each placed character updates once.
	 * Characters already cleared from the grid do not update.
	 */
	public void update(long gameTime) {

		for (int i = 0; i < squares.length; i++) {
			for (int j = 0; j < squares[i].length; j++) {
				if (squares[i][j].character != null) {
					squares[i][j].character.update(gameTime);
				}
			}
		}

		checkLevel();
	}

	public void checkLevel() {
		// Iterates backwards so that remove(i) does not shift an unchecked enemy into the current
		// index.
		for (int i = playingEnemies.size() - 1; i >= 0; i--) {
			Enemy enemy = playingEnemies.get(i);

			if (enemy.status == LevelCharacter.CharStatuses.Dead) {
				enemy.isPlaying = false;
				// Clearing the square frees it for movement and stops the enemy from being drawn
				// or updated.
				squares[enemy.row][enemy.col].character = null;
				playingEnemies.remove(i);
			}
		}

		for (Hero hero : heroes) {
			// removedFromLevel makes the clear happen once. Without it, a later pass could null a
			// square another character has since moved into.
			if (!hero.removedFromLevel
					&& (hero.status == LevelCharacter.CharStatuses.Dead || hero.status == LevelCharacter.CharStatuses.Exited)) {
				squares[hero.row][hero.col].character = null;
				hero.removedFromLevel = true;
			}
		}

		checkLevelComplete();
	}

	/**
	 * Any hero not in Exited, Exiting, Dead or Dying counts as alive and ends the scan with status
	 * unchanged. With one Exited and one Dead hero the status becomes Complete; with both Dead it
	 * becomes GameOver. An empty hero list also gives GameOver.
	 */
	public void checkLevelComplete() {
		boolean alive = false;
		boolean completed = false;
		for (Hero hero : heroes) {
			if (hero.status == LevelCharacter.CharStatuses.Exited
					|| hero.status == LevelCharacter.CharStatuses.Exiting) {
				completed = true;
			} else if (hero.status == LevelCharacter.CharStatuses.Dead
					|| hero.status == LevelCharacter.CharStatuses.Dying) {

			} else {
				alive = true;
				break;
			}
		}

		if (alive == false) {
			if (completed == true) {
				status = LevelStatuses.Complete;
			} else {
				status = LevelStatuses.GameOver;
			}
		}
	}

	/**
	 * Searches after the given index, so pass -1 to start at the first hero. Returns -1 when no
	 * later hero qualifies. skipTurnsAndRemove is called on each Normal candidate until one
	 * passes.
	 */
	public int getNextAliveHeroIndex(int currentHeroIndex) {
		int retVal = -1;

		for (int i = currentHeroIndex + 1; i < heroes.size(); i++) {
			if (heroes.get(i).status == LevelCharacter.CharStatuses.Normal
					&& !heroes.get(i).skipTurnsAndRemove()) {
				retVal = i;
				break;
			}
		}

		return retVal;
	}

	/**
	 * Works like getNextAliveHeroIndex but over playingEnemies, whose indexes shift when
	 * checkLevel removes dead enemies.
	 */
	public int getNextPlayingEnemyIndex(int currentEnemyIndex) {
		int retVal = -1;

		for (int i = currentEnemyIndex + 1; i < playingEnemies.size(); i++) {
			if (playingEnemies.get(i).status == LevelCharacter.CharStatuses.Normal
					&& !playingEnemies.get(i).skipTurnsAndRemove()) {
				retVal = i;
				break;
			}
		}

		return retVal;
	}

	/**
	 * Draws in layers: tiles, items, characters, then the squares themselves on top. The row and
	 * col checks draw a multi-cell tile or item once, from its anchor. Does nothing once dispose
	 * has nulled the grid.
	 */
	public void draw(Canvas c) {
		if (squares != null) {
			// draw tiles first
			for (int i = 0; i < squares.length; i++) {
				for (int j = 0; j < squares[i].length; j++) {
					if (squares[i][j].tile != null
							&& squares[i][j].tile.row == i
							&& squares[i][j].tile.col == j) {
						squares[i][j].tile.draw(c, camera);
					}
				}
			}

			// draw items second
			for (int i = 0; i < squares.length; i++) {
				for (int j = 0; j < squares[i].length; j++) {
					if (squares[i][j].item != null
							&& squares[i][j].item.row == i
							&& squares[i][j].item.col == j) {
						squares[i][j].item.draw(c, camera);
					}
				}
			}

			// draw characters third
			for (int i = 0; i < squares.length; i++) {
				for (int j = 0; j < squares[i].length; j++) {
					if (squares[i][j].character != null) {
						squares[i][j].character.draw(c, camera);
					}
				}
			}

			// draw squares last
			for (int i = 0; i < squares.length; i++) {
				for (int j = 0; j < squares[i].length; j++) {
					squares[i][j].draw(c, camera);
				}
			}
		}
	}

	/**
	 * Clears every turn flag and highlight, then centers the camera on the new character.
	 */
	public void initCharacterTurn(LevelCharacter currentChar) {
		clearCurrentCharTurn();
		clearTileHighlights();
		centerOnCharacter(currentChar);
	}

	public void centerOnCharacter(LevelCharacter currentChar) {
		camera.centerOnLocation(currentChar.row, currentChar.col);
	}

	public void clearCurrentCharTurn() {
		for (LevelCharacter character : heroes) {
			character.isPlayingTurn = false;
		}

		// Uses the full enemies list, so dead and not-yet-playing enemies are reset too.
		for (LevelCharacter character : enemies) {
			character.isPlayingTurn = false;
		}
	}

	public void clearTileHighlights() {
		for (int i = 0; i < squares.length; i++) {
			for (int j = 0; j < squares[i].length; j++) {
				squares[i][j].isHighlighted = false;
			}
		}
	}

	/**
	 * Clears old highlights, then starts from the character's own cell in all four directions,
	 * needing one movement point.
	 */
	public void hightlightPlayerMove(LevelCharacter character) {
		clearTileHighlights();
		hightlightPlayerMove(character, character.row, character.col, true,
				true, true, true, 1);
	}

	/**
	 * Each direction looks at the tile two cells away through the separator between. A free tile
	 * is highlighted. A tile held by an ally can be passed only with more points than neededMoves,
	 * continuing in that same direction at neededMoves+1. A hero with 3 points and an ally
	 * directly above can reach the tile beyond the ally; with 1 point it cannot. Empty tiles never
	 * lead to further steps.
	 */
	public void hightlightPlayerMove(LevelCharacter character, int row,
			int col, boolean checkTop, boolean checkBottom, boolean checkLeft,
			boolean checkRight, int neededMoves) {
		if (character.currentMovementPoints >= neededMoves) {
			// row > 1 keeps row-2 at 0 or above.
			if (checkTop && row > 1) {
				if (movementAllowed(row - 1, col, row - 2, col)) {
					squares[row - 2][col].isHighlighted = true;
				} else if (character.currentMovementPoints > neededMoves) {
					if (isAllyChar(character, row - 2, col)
							&& LevelHelper.isEmptyOrVisibleDoor(squares[row - 1][col].item)

					) {
						hightlightPlayerMove(character, row - 2, col, true,
								false, false, false, neededMoves + 1);
					}
				}
			}
			// Keeps row+2 inside the grid.
			if (checkBottom && row < squares.length - 2) {
				if (movementAllowed(row + 1, col, row + 2, col)) {
					squares[row + 2][col].isHighlighted = true;
				} else if (character.currentMovementPoints > neededMoves) {
					if (isAllyChar(character, row + 2, col)
							&& LevelHelper.isEmptyOrVisibleDoor(squares[row + 1][col].item)) {
						hightlightPlayerMove(character, row + 2, col, false,
								true, false, false, neededMoves + 1);
					}
				}
			}
			if (checkLeft && col > 1) {
				if (movementAllowed(row, col - 1, row, col - 2)) {
					squares[row][col - 2].isHighlighted = true;
				} else if (character.currentMovementPoints > neededMoves) {
					if (isAllyChar(character, row, col - 2)
							&& LevelHelper.isEmptyOrVisibleDoor(squares[row][col - 1].item)) {
						hightlightPlayerMove(character, row, col - 2, false,
								false, true, false, neededMoves + 1);
					}
				}
			}
			// Uses the current row's length, since rows may differ.
			if (checkRight && col < squares[row].length - 2) {
				if (movementAllowed(row, col + 1, row, col + 2)) {
					squares[row][col + 2].isHighlighted = true;
				} else if (character.currentMovementPoints > neededMoves) {
					if (isAllyChar(character, row, col + 2)
							&& LevelHelper.isEmptyOrVisibleDoor(squares[row][col + 1].item)) {
						hightlightPlayerMove(character, row, col + 2, false,
								false, false, true, neededMoves + 1);
					}
				}
			}
		}
	}

	/**
	 * True only when the target holds a character on the same side, hero with hero or non-hero
	 * with non-hero. An empty target is false.
	 */
	private boolean isAllyChar(LevelCharacter character, int tileRow,
			int tileCol) {
		return ((squares[tileRow][tileCol].character != null)
				&& ((character.isHero && squares[tileRow][tileCol].character.isHero) || (!character.isHero && !squares[tileRow][tileCol].character.isHero)));
	}

	/**
	 * Passing needs all of these: the separator passes LevelHelper's empty-or-visible-door test,
	 * the target has no character, and the target has a tile that is not of the empty type. Its
	 * item, if any, must also allow movement.
	 */
	private boolean movementAllowed(int sepRow, int sepCol, int tileRow,
			int tileCol) {
		return (LevelHelper.isEmptyOrVisibleDoor(squares[sepRow][sepCol].item)
				&& squares[tileRow][tileCol].character == null
				&& squares[tileRow][tileCol].tile != null
				&& squares[tileRow][tileCol].tile.tileType != XQConsts.LevelTileTypes.empty && (squares[tileRow][tileCol].item == null || LevelHelper
					.isItemMovementAllowed(squares[tileRow][tileCol].item)));
	}

	private void checkWinningConditions() {
		// Exit is the default. The first boss character or special item found in row-major order
		// decides the condition, so a level with both gets whichever comes first.
		this.winningCondition = XQConsts.LevelWinningConditions.Exit;

		boolean exitLoop = false;
		// iterate all squares of the level

		for (int i = 0; i < this.squares.length; i++) {
			for (int j = 0; j < this.squares[i].length; j++) {

				if (this.squares[i][j] != null
						&& this.squares[i][j].character != null
						&& this.squares[i][j].character.isBoss) {

					this.winningCondition = XQConsts.LevelWinningConditions.KillBossAndExit;
					exitLoop = true;
					break;
				}

				if (this.squares[i][j] != null
						&& this.squares[i][j].item != null
						&& this.squares[i][j].item.isSpecial) {

					this.winningCondition = XQConsts.LevelWinningConditions.SearchSpecialItemAndExit;
					exitLoop = true;
					break;
				}
			}

			if (exitLoop) {
				break;
			}
		}

		// Any condition other than plain Exit starts with the exit disabled. setBossKilled or
		// setSpecialItemSearched enables it again.
		if (winningCondition != XQConsts.LevelWinningConditions.Exit) {
			setExitDisabled(true);
		} else {
			setExitDisabled(false);
		}

	}

	/**
	 * Enables the exit whatever the winning condition is, so callers decide when the condition is
	 * met.
	 */
	public void setSpecialItemSearched() {
		setExitDisabled(false);
	}

	public void setBossKilled() {
		parent.stopBossMusic();
		setExitDisabled(false);
	}

	/**
	 * Returns after the first exit item in row-major order, so only that exit is changed. A
	 * multi-cell exit is one shared object, so all its cells follow.
	 */
	public void setExitDisabled(boolean disable) {
		// iterate all squares of the level
		for (int i = 0; i < this.squares.length; i++) {
			for (int j = 0; j < this.squares[i].length; j++) {
				// check if a square has an item and this item is of "exit"
				// type, set its "exit disabled" state to the given value
				if (this.squares[i][j] != null
						&& this.squares[i][j].item != null
						&& this.squares[i][j].item.itemType == XQConsts.LevelItemTypes.exit) {
					this.squares[i][j].item.setExitDisabled(disable);
					return;
				}
			}
		}
	}

	public void checkInitialVisibility() {
		// iterate to heroes and check the visibility of their starting
		// position
		for (Hero hero : heroes) {
			checkHeroesVisibility(hero);
		}
	}

	/**
	 * Returns [row, col] pairs that may repeat or lie outside the grid, such as -1 beside a room
	 * at the edge. Callers bounds-check them. No tile, or a tile that is neither room nor path,
	 * gives an empty list.
	 */
	public ArrayList<int[]> getCharVisibleSquares(LevelCharacter character) {
		int heroRow = character.row;
		int heroCol = character.col;
		ArrayList<int[]> visibleSquares = new ArrayList<int[]>();
		int startRow = 0, startCol = 0, endRow = 0, endCol = 0;
		if (squares[heroRow][heroCol].tile == null) {
			return visibleSquares;
		} else if (squares[heroRow][heroCol].tile.tileType == XQConsts.LevelTileTypes.room) {
			LevelTile roomTile = squares[heroRow][heroCol].tile;
			// hero is in room. Show all room squares and all surrounding
			// squares
			startRow = roomTile.row - 1;
			startCol = roomTile.col - 1;
			// The room rectangle runs from one cell before the anchor to one cell past its far
			// edge. An anchor at [2][2] spanning 2x2 gives rows 1..5 and cols 1..5, which is 25
			// pairs including walls and separators.
			endRow = roomTile.row + (roomTile.heightRows - 1) * 2 + 1;
			endCol = roomTile.col + (roomTile.widthCols - 1) * 2 + 1;

			for (int i = startRow; i <= endRow; i++) {
				for (int j = startCol; j <= endCol; j++) {
					visibleSquares.add(new int[] { i, j });
				}
			}

			return visibleSquares;
		} else if (squares[heroRow][heroCol].tile.tileType == XQConsts.LevelTileTypes.path) {
			LevelTile pathTile = squares[heroRow][heroCol].tile;

			// Both scans start at the path tile's anchor, and each returns how many Normal cells
			// it passed, the start cell included.
			int v = checkVerticalPathVisibility(visibleSquares, pathTile.row,
					pathTile.col, true, true);
			int h = checkHorizontalPathVisibility(visibleSquares, pathTile.row,
					pathTile.col, true, true);

			// A hero in the middle of a three-tile horizontal corridor gives h = 3. The vertical
			// scan then passes only the start cell, so v = 1.
			boolean pathHasChangedVertical = v > 2 ? true : false;
			boolean pathHasChangedHorizontal = h > 2 ? true : false;

			// showing more cells in other dimension only if the path is going
			// in the other dimension
			if (pathHasChangedHorizontal) {
				if (heroRow >= 2 && hasTileAndNoItem(heroRow - 1, heroCol)) {
					checkHorizontalPathVisibility(visibleSquares, heroRow - 2,
							heroCol, hasTileAndNoItem(heroRow, heroCol - 1),
							hasTileAndNoItem(heroRow, heroCol + 1));
				}
				if (heroRow < squares.length - 2
						&& hasTileAndNoItem(heroRow + 1, heroCol)) {
					checkHorizontalPathVisibility(visibleSquares, heroRow + 2,
							heroCol, hasTileAndNoItem(heroRow, heroCol - 1),
							hasTileAndNoItem(heroRow, heroCol + 1));
				}
			}

			// The mirror case: a long vertical run also scans the columns two to the left and
			// right.
			if (pathHasChangedVertical) {
				if (heroCol >= 2 && (squares[heroRow][heroCol - 1].item == null)) {
					checkVerticalPathVisibility(visibleSquares, heroRow,
							heroCol - 2, hasTileAndNoItem(heroRow - 1, heroCol),
							hasTileAndNoItem(heroRow + 1, heroCol));
				}
				if (heroCol < squares[heroRow].length - 2
						&& (squares[heroRow][heroCol + 1].item == null)) {
					checkVerticalPathVisibility(visibleSquares, heroRow,
							heroCol + 2, hasTileAndNoItem(heroRow - 1, heroCol),
							hasTileAndNoItem(heroRow + 1, heroCol));
				}
			}
		}

		return visibleSquares;
	}

	/**
	 * setVisibleToHeroes skips out-of-range pairs, so the unfiltered list can be used directly.
	 */
	public void checkHeroesVisibility(Hero hero) {
		ArrayList<int[]> visibleSquares = getCharVisibleSquares(hero);

		for (int[] square : visibleSquares) {
			setVisibleToHeroes(square[0], square[1]);
		}
	}

	private boolean hasTileAndNoItem(int row, int col) {
		// true if:
		// row and col are out of bounds
		// or squares[row][col].item is null;
		//
		// false if:
		// squares[row][col].item is valid

		return (row < 0 || row >= squares.length || col < 0 || col >= squares[row].length || squares[row][col].item == null);
	}

	/**
	 * Checks path visibility vertically, returns the number of normal tiles
	 * passed
	 */
	private int checkVerticalPathVisibility(ArrayList<int[]> visibleSquares,
			int row, int col, boolean showMoreOnTop, boolean showMoreOnBottom) {
		// The bottom scan starts at the start row, so the start cell is counted once. The top scan
		// starts one row above it.
		int startRow = row;
		int startCol = col;

		int tilesChangedDirection = 0;

		if (showMoreOnBottom) {
			// check bottom, stop at separator with item or at tile that is null
			// or is "empty" or has item that is block
			for (int i = startRow; i < squares.length; i++) {
				// && binds before ||. The scan stops at a separator holding an item, or at a
				// Normal cell with no tile, an empty-type tile or a block item. The stopping cell
				// is still added, so walls show, but it is not counted.
				if (squares[i][startCol].squareType == LevelSquare.SquareTypes.Separator
						&& squares[i][startCol].item != null
						|| squares[i][startCol].squareType == LevelSquare.SquareTypes.Normal
						&& (squares[i][startCol].tile == null
								|| squares[i][startCol].tile.tileType == XQConsts.LevelTileTypes.empty || (squares[i][startCol].item != null && squares[i][startCol].item.itemType == XQConsts.LevelItemTypes.block))) {

					visibleSquares.add(new int[] { i, startCol });
					break;
				}

				visibleSquares.add(new int[] { i, startCol });

				if (squares[i][startCol].squareType == LevelSquare.SquareTypes.Normal) {
					tilesChangedDirection++;
					// Each passed Normal cell also shows its left and right neighbors, which may
					// be -1 or past the row end at the edges.
					visibleSquares.add(new int[] { i, startCol - 1 });
					visibleSquares.add(new int[] { i, startCol + 1 });
				}
			}
		}

		if (showMoreOnTop) {
			// check top, stop at separator with item or at tile that is null or
			// is "empty" or has item that is block
			for (int i = startRow - 1; i >= 0; i--) {
				if (squares[i][startCol].squareType == LevelSquare.SquareTypes.Separator
						&& squares[i][startCol].item != null
						|| squares[i][startCol].squareType == LevelSquare.SquareTypes.Normal
						&& (squares[i][startCol].tile == null
								|| squares[i][startCol].tile.tileType == XQConsts.LevelTileTypes.empty || (squares[i][startCol].item != null && squares[i][startCol].item.itemType == XQConsts.LevelItemTypes.block))) {

					visibleSquares.add(new int[] { i, startCol });
					break;
				}

				visibleSquares.add(new int[] { i, startCol });

				if (squares[i][startCol].squareType == LevelSquare.SquareTypes.Normal) {
					tilesChangedDirection++;
					visibleSquares.add(new int[] { i, startCol - 1 });
					visibleSquares.add(new int[] { i, startCol + 1 });
				}
			}
		}

		return tilesChangedDirection;
	}

	/**
	 * Checks path visibility horizontally, returns the number of normal tiles
	 * passed
	 */
	private int checkHorizontalPathVisibility(ArrayList<int[]> visibleSquares,
			int row, int col, boolean showMoreOnLeft, boolean showMoreOnRight) {
		int startRow = row;
		int startCol = col;

		int tilesChangedDirection = 0;

		if (showMoreOnRight) {
			// check right, stop at separator with item or at tile that is null
			// or is "empty" or has item that is block
			for (int i = startCol; i < squares[startRow].length; i++) {
				if (squares[startRow][i].squareType == LevelSquare.SquareTypes.Separator
						&& squares[startRow][i].item != null
						|| squares[startRow][i].squareType == LevelSquare.SquareTypes.Normal
						&& (squares[startRow][i].tile == null
								|| squares[startRow][i].tile.tileType == XQConsts.LevelTileTypes.empty || (squares[startRow][i].item != null && squares[startRow][i].item.itemType == XQConsts.LevelItemTypes.block))) {

					visibleSquares.add(new int[] { startRow, i });
					break;
				}

				visibleSquares.add(new int[] { startRow, i });

				if (squares[startRow][i].squareType == LevelSquare.SquareTypes.Normal) {
					tilesChangedDirection++;
					visibleSquares.add(new int[] { startRow - 1, i });
					visibleSquares.add(new int[] { startRow + 1, i });
				}
			}
		}

		if (showMoreOnLeft) {
			// check left, stop at separator with item or at tile that is null
			// or is "empty" or has item that is block
			for (int i = startCol - 1; i >= 0; i--) {
				if (squares[startRow][i].squareType == LevelSquare.SquareTypes.Separator
						&& squares[startRow][i].item != null
						|| squares[startRow][i].squareType == LevelSquare.SquareTypes.Normal
						&& (squares[startRow][i].tile == null
								|| squares[startRow][i].tile.tileType == XQConsts.LevelTileTypes.empty || (squares[startRow][i].item != null && squares[startRow][i].item.itemType == XQConsts.LevelItemTypes.block))) {

					visibleSquares.add(new int[] { startRow, i });
					break;
				}

				visibleSquares.add(new int[] { startRow, i });

				if (squares[startRow][i].squareType == LevelSquare.SquareTypes.Normal) {
					tilesChangedDirection++;
					visibleSquares.add(new int[] { startRow - 1, i });
					visibleSquares.add(new int[] { startRow + 1, i });
				}
			}
		}

		return tilesChangedDirection;
	}

	/**
	 * Traps and secret doors are not revealed by sight; searchSecrets reveals them. A seen enemy is
	 * visible again, but activated only while not yet playing, so it is added to playingEnemies
	 * once. Returns false for out-of-range positions.
	 */
	private boolean setVisibleToHeroes(int row, int col) {
		boolean retVal = true;

		if (row >= 0 && row < squares.length && col >= 0
				&& col < squares[row].length) {
			// The square's flag is set even when its tile is absent or of the empty type. Only a
			// non-empty tile gets its own flag.
			squares[row][col].visibleToHeroes = true;

			if (squares[row][col].tile != null
					&& squares[row][col].tile.tileType != XQConsts.LevelTileTypes.empty) {
				squares[row][col].tile.setVisibleToHeroes(true);
			}

			if (squares[row][col].item != null
					&& (!LevelHelper.isItemTrap(squares[row][col].item) && !LevelHelper
							.isItemSecretDoor(squares[row][col].item))) {
				squares[row][col].item.visibleToHeroes = true;
			}

			if (squares[row][col].character != null
					&& !squares[row][col].character.isHero) {
				Enemy enemy = (Enemy) squares[row][col].character;

				// A dead enemy is never revealed or reactivated.
				if (enemy.status != LevelCharacter.CharStatuses.Dead) {
					enemy.visibleToHeroes = true;
					if (!enemy.isPlaying) {
						enemy.isPlaying = true;
						playingEnemies.add(enemy);

						// Boss music starts only on a boss's first activation, since this block
						// runs only while isPlaying is false.
						if (enemy.isBoss) {
							parent.playBossMusic();
						}
					}
				}
			}
		} else {
			retVal = false;
		}

		return retVal;
	}

	/**
	 * Requires an in-range Normal square with a tile of any type, no item and no character.
	 */
	private boolean isSquareEmptyForSpawn(int row, int col) {
		return (row >= 0
				&& row < squares.length
				&& col >= 0
				&& col < squares[row].length
				&& squares[row][col] != null
				&& squares[row][col].squareType == LevelSquare.SquareTypes.Normal
				&& squares[row][col].tile != null
				&& squares[row][col].item == null && squares[row][col].character == null);
	}

	/**
	 * Reveals any item in range, not only traps and secret doors.
	 */
	private void setSecretsVisibleToHeroes(int row, int col) {
		if (row >= 0 && row < squares.length && col >= 0
				&& col < squares[row].length && squares[row][col].item != null) {
			// The check happens before the item is flagged, so each trap counts toward the
			// achievement only the first time it is revealed.
			if (LevelHelper.isItemTrap(squares[row][col].item) && !squares[row][col].item.visibleToHeroes) {
				AchievementContext.TrapDiscovered(GameContext.ctx);
			}
			// A trapBlock is replaced through removeTrap instead of being revealed.
			if (squares[row][col].item.itemType == XQConsts.LevelItemTypes.trapBlock) {
				removeTrap(squares[row][col].item);
			} else {
				squares[row][col].item.visibleToHeroes = true;
			}
		}
	}

	/**
	 * Moves character to given square and returns the number of moved rows or
	 * columns (at least 1)
	 */
	public int moveCharacter(LevelCharacter currentChar, LevelSquare square) {
		return moveCharacter(currentChar, square.row, square.col);
	}

	/**
	 * Moves character to given row and column and returns the number of moved
	 * rows or columns (at least 1)
	 */
	public int moveCharacter(LevelCharacter currentChar, int row, int col) {
		int diff = 0;
		try {
			int diffRow = Math.abs(currentChar.row - row) / 2;
			int diffCol = Math.abs(currentChar.col - col) / 2;
			diff = Math.max(diffRow, diffCol);

			// Must run before moveToLocation, which changes row and col; afterwards they name the
			// destination.
			squares[currentChar.row][currentChar.col].character = null;
			currentChar.moveToLocation(row, col);
			squares[currentChar.row][currentChar.col].character = currentChar;

			if (currentChar instanceof Enemy) {
				((Enemy) currentChar).visibleToHeroes = squares[currentChar.row][currentChar.col].visibleToHeroes;
			}

			if (currentChar instanceof Hero) {
				// A hero's move reveals new squares and can activate enemies there.
				checkHeroesVisibility((Hero) currentChar);
			}

			// add sound for moving
			GameContext.addSound(7);

		} catch (Exception ex) {
			Log.e("Level", "Error moving character.", ex);
		}

		return diff > 0 ? diff : 1;
	}

	/**
	 * Acts only when the cell at the item's own row and col holds an item, and clears just that
	 * cell. A trapBlock leaves a visible 1x1 item in its place and kills any character there.
	 * Errors from dispose are ignored.
	 */
	public void removeTrap(LevelItem item) {
		int row = item.row;
		int col = item.col;

		if (squares[row][col].item != null) {
			squares[row][col].item = null;

			if (item.itemType == XQConsts.LevelItemTypes.trapBlock) {
				// create new item, of type Block, and kill any characters on
				// this
				// square
				MapItem blockLevelItem = new MapItem();
				blockLevelItem.Item = new EditorItem();
				blockLevelItem.Item.HRows = 1;
				blockLevelItem.Item.WCols = 1;
				blockLevelItem.Item.Name = _u6e8u6e6u6e4._۟ۦۥ(503) + "01";
				LevelItem blockItem = new LevelItem(blockLevelItem, row, col);
				blockItem.visibleToHeroes = true;
				squares[row][col].item = blockItem;

				if (squares[row][col].character != null) {
					// Life is set to zero before kill.
					squares[row][col].character.currentLifePoints = 0;
					squares[row][col].character.kill();
				}
			}

			try {
				item.dispose();
			} catch (Exception ex) {
			}
		}
	}

	public void searchSecrets(LevelCharacter hero) {
		// Searching covers exactly the squares the hero can see.
		ArrayList<int[]> visibileSquares = getCharVisibleSquares(hero);
		for (int[] square : visibileSquares) {
			setSecretsVisibleToHeroes(square[0], square[1]);
		}
	}

	public boolean hasPlayingEnemies() {
		// Safe after dispose, when the list is null.
		return playingEnemies != null && playingEnemies.size() > 0;
	}

	/**
	 * A room can be searched for secrets only until its shared tile is marked searched. Any other
	 * tile always allows it, and no tile never does. Only isInRoomSearchableAndSet sets the flag.
	 */
	public boolean isSearchSecretsAllowed(LevelCharacter character) {
		boolean retVal = false;

		if (squares[character.row][character.col].tile != null) {
			if (squares[character.row][character.col].tile.tileType == XQConsts.LevelTileTypes.room) {
				if (squares[character.row][character.col].tile.hasBeenSearched == false) {
					retVal = true;
				}
			} else {
				retVal = true;
			}
		}

		return retVal;
	}

	/**
	 * Only room tiles not yet searched for treasures qualify.
	 */
	public boolean isSearchTreasuresAllowed(LevelCharacter character) {
		boolean retVal = false;

		if (squares[character.row][character.col].tile == null) {

		} else {
			if (squares[character.row][character.col].tile.tileType == XQConsts.LevelTileTypes.room
					&& squares[character.row][character.col].tile.hasBeenSearchedTreasures == false) {
				retVal = true;
			}
		}

		return retVal;
	}

	/**
	 * Returns true and sets the flag only on the first call for that room and kind. A second call
	 * with treasures=true returns false. The tile is shared across the room, so a search from any
	 * of its cells marks the whole room. Outside a room it returns false.
	 */
	public boolean isInRoomSearchableAndSet(LevelCharacter character,
			boolean treasures) {
		boolean retVal = false;

		if (squares[character.row][character.col].tile != null
				&& squares[character.row][character.col].tile.tileType == XQConsts.LevelTileTypes.room) {
			retVal = true;

			if (treasures) {
				if (!squares[character.row][character.col].tile.hasBeenSearchedTreasures) {
					squares[character.row][character.col].tile.hasBeenSearchedTreasures = true;
				} else {
					retVal = false;
				}
			} else {
				if (!squares[character.row][character.col].tile.hasBeenSearched) {
					squares[character.row][character.col].tile.hasBeenSearched = true;
				} else {
					retVal = false;
				}
			}
		}

		return retVal;
	}

	/**
	 * Picks a random empty cell from the character's visible squares, so a cell listed twice is
	 * more likely to be picked. Does nothing when none is empty.
	 */
	public void spawnEnemy(LevelCharacter character,
			XQConsts.EnemiesTypes spawnEnemyType) {
		ArrayList<int[]> visibleSquares = getCharVisibleSquares(character);

		ArrayList<int[]> emptySquares = new ArrayList<>();
		for (int[] visibleSquare : visibleSquares) {
			if (isSquareEmptyForSpawn(visibleSquare[0], visibleSquare[1])) {
				emptySquares.add(visibleSquare);
			}
		}

		if (emptySquares.size() > 0) {
			int idx = GameContext.rnd.nextInt(emptySquares.size());
			int[] spawnLocation = emptySquares.get(idx);

			int row = spawnLocation[0];
			int col = spawnLocation[1];

			MapItem assetChar = new MapItem();
			assetChar.Item = new EditorItem();
			assetChar.Item.Name = LevelHelper
					.getImagePathByEnemyType(spawnEnemyType);

			// Ids from enemies.size()+10000 stay apart from the small ids loadLevel gives out.
			Enemy enemy = new Enemy(assetChar, enemies.size() + 10000, row, col);
			enemy.setup(camera);
			enemy.baseLifePoints = 1;
			enemy.currentLifePoints = 1;

			squares[row][col].character = enemy;
			enemies.add(enemy);

			// Spawned enemies skip activation by sight, so they join playingEnemies here and do
			// not trigger boss music.
			enemy.visibleToHeroes = true;
			enemy.isPlaying = true;
			playingEnemies.add(enemy);
		}
	}

	/**
	 * Places Normal heroes into GameContextSP.level's grid, so this must be that level. States
	 * saved mid-change are set to their final Dead or Exited form.
	 */
	public void restoreHeroes() {
		heroes = GameContextSP.playerHeroes;
		for (Hero hero : GameContextSP.playerHeroes) {
			if (hero.status == LevelCharacter.CharStatuses.Normal) {
				GameContextSP.level.squares[hero.row][hero.col].character = hero;
			} else if (hero.status == LevelCharacter.CharStatuses.Dying) {
				hero.status = LevelCharacter.CharStatuses.Dead;
			} else if (hero.status == LevelCharacter.CharStatuses.Exiting) {
				hero.status = LevelCharacter.CharStatuses.Exited;
			}
		}
	}

	/**
	 * Each enemy is re-initialized and set up with the camera, so setCamera must come first. Only
	 * Normal enemies return to the grid, and only those with isPlaying rejoin playingEnemies and
	 * can restart boss music. A null enemies list becomes empty.
	 */
	public void restoreEnemies() {
		playingEnemies = new ArrayList<>();
		if (enemies != null) {
			for (Enemy enemy : enemies) {

				enemy.init();

				enemy.setup(camera);

				if (enemy.status == LevelCharacter.CharStatuses.Normal) {
					squares[enemy.row][enemy.col].character = enemy;
					if (enemy.isPlaying) {
						playingEnemies.add(enemy);

						if (enemy.isBoss) {
							parent.playBossMusic();
						}
					}
				} else if (enemy.status == LevelCharacter.CharStatuses.Dying) {
					enemy.status = LevelCharacter.CharStatuses.Dead;
				} else if (enemy.status == LevelCharacter.CharStatuses.Exiting) {
					enemy.status = LevelCharacter.CharStatuses.Exited;
				}
			}
		} else {
			enemies = new ArrayList<>();
		}
	}

	/**
	 * Disposes every square, then clears every reference in finally even if a square's dispose
	 * throws. Afterwards draw does nothing and hasPlayingEnemies is false, but methods that touch
	 * the grid would fail.
	 */
	public void dispose() {
		try {
			if (squares != null) {
				for (int i = 0; i < squares.length; i++) {
					for (int j = 0; j < squares[i].length; j++) {
						if (squares[i][j] != null) {
							squares[i][j].dispose();
							squares[i][j] = null;
						}
					}
				}
			}
		} catch (Exception ex) {

		} finally {
			parent = null;
			camera = null;
			squares = null;
			heroes = null;
			enemies = null;
			playingEnemies = null;
		}
	}
}
