/*
 * Plays a level's rules directly and through the engine's frame loop. start builds GameActivity,
 * points SinglePlayerContext at a main quest, a level and a fresh team, then runs initEngine and
 * initNewGame. After that the level lives in the static GameContextSP.level, which every helper
 * reads and each test's start replaces. Chance is then fixed with draws, so dice and searches give
 * the numbers the assertions expect. The later tests hand taps to engine.onTouchEvent and run
 * frames until a condition holds, reading the engine's private dialogs and info bar by reflection
 * to learn where to tap and when a step is over.
 */
package com.lanleria.xquestbase.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.domain.DiceRoller;
import com.lanleria.xquestbase.domain.Enemy;
import com.lanleria.xquestbase.domain.Hero;
import com.lanleria.xquestbase.domain.Level;
import com.lanleria.xquestbase.domain.LevelCharacter;
import com.lanleria.xquestbase.domain.LevelItem;
import com.lanleria.xquestbase.domain.cards.GameCardItem;
import com.lanleria.xquestbase.domain.cards.GameCardSpell;
import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.domain.game.GameContextSP;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;
import com.lanleria.xquestbase.engine.achievements.AchievementConsts;
import com.lanleria.xquestbase.engine.achievements.AchievementContext;
import com.lanleria.xquestbase.engine.handlers.AttackHandler;
import com.lanleria.xquestbase.engine.handlers.ItemHandler;
import com.lanleria.xquestbase.engine.handlers.ItemSearchHandler;
import com.lanleria.xquestbase.engine.handlers.ItemSearchHandlerResult;
import com.lanleria.xquestbase.engine.handlers.SpellHandler;
import com.lanleria.xquestbase.game.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

/**
 * The rules under a level's play, on the shipped quests started as GameView starts them (GameEngine.initEngine and
 * initNewGame on GameActivity's view). GameContext.rnd, the game's one source of chance, is set to a Random whose
 * every draw is the same number: draw d gives each d6 the value 1 + d % 6 and a search the share d / 2^24.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	/**
	 * Positions in the list LevelHelper.getMainQuests returns, passed as start's quest argument.
	 */
	private static final int TUTORIAL = 0, WORLD = 1, ARENA = 3;

	private GameEngine engine;
	/**
	 * A canvas backed by a 320 by 470 bitmap, so updateUI has somewhere to draw while frames runs
	 * the loop.
	 */
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));

	/**
	 * next returns the same value whatever bit count is asked for, so every draw from
	 * GameContext.rnd is fixed; e.g. draws(14680064) leaves 14680064 % 6 = 2, so each d6 shows 3,
	 * and its search share is 14680064 / 2^24 = 0.875.
	 */
	private static Random draws(final int draw) {
		return new Random() {
			@Override
			protected int next(int bits) {
				return draw;
			}
		};
	}

	private Level start(int quest, int levelNumber, XQConsts.HeroesTypes... team) throws Exception {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		SinglePlayerContext.setCurrentQuest(LevelHelper.getMainQuests(game).get(quest));
		// levelNumber counts from 1, so the level before it is recorded as the last one beaten.
		SinglePlayerContext.currentQuestStatus.lastBeatenLevelNumber = levelNumber - 1;
		SinglePlayerContext.playerHeroes = new ArrayList<Hero>();
		for (int i = 0; i < team.length; i++) {
			// Hero ids start at 1 and follow the order of the team arguments.
			SinglePlayerContext.playerHeroes.add(new Hero(game, team[i], i + 1));
			// the wizard's spell category, as the spell selection screen sets it
			if (team[i] == XQConsts.HeroesTypes.wizard)
				SinglePlayerContext.playerHeroes.get(i).spellsCategories.add(XQConsts.SpellCategories.fire);
		}
		// The engine is built on the activity's game view and set up in GameView's order; chance
		// is fixed only afterwards, so only play after setup draws the fixed value.
		engine = new GameEngine(game, game.findViewById(R.id.gameView));
		engine.initEngine();
		engine.initNewGame();
		GameContext.rnd = draws(0);
		return GameContextSP.level;
	}

	private static Hero hero(int i) {
		return GameContextSP.level.heroes.get(i);
	}

	private static Enemy enemyAt(int row, int col) {
		return (Enemy) GameContextSP.level.squares[row][col].character;
	}

	/**
	 * Sets the movement points by hand instead of rolling them, then has the level mark the
	 * squares those points reach; lit reads the marks back.
	 */
	private static void highlight(LevelCharacter c, int points) {
		c.currentMovementPoints = points;
		GameContextSP.level.hightlightPlayerMove(c);
	}

	private static boolean lit(int row, int col) {
		return GameContextSP.level.squares[row][col].isHighlighted;
	}

	@Test
	public void movesGoToOpenNeighboursThroughDoorsAndPastAllies() throws Exception {
		// a world in danger, level 2: room A (0,0)-(2,2), door 0,3, wall 2,3, path column 4, exit 4,6 shut by the boss
		Level level = start(WORLD, 2, XQConsts.HeroesTypes.warrior, XQConsts.HeroesTypes.wizard);
		// The wizard stands on 0,2, so that square is not lit, yet two points still carry the
		// warrior past it to 0,4.
		highlight(hero(0), 2);
		assertTrue(lit(2, 0));
		assertFalse(lit(0, 2));
		assertTrue("past the wizard and through the door", lit(0, 4));
		highlight(hero(0), 1);
		assertFalse(lit(0, 4));

		// The wizard's move from 0,2 to 4,4 empties its old square.
		assertEquals("steps count in tiles", 2, level.moveCharacter(hero(1), 4, 4));
		assertNull(level.squares[0][2].character);
		assertSame(hero(1), level.squares[4][4].character);
		highlight(hero(1), 1);
		assertTrue(lit(2, 4));
		assertFalse("no tile", lit(4, 2));
		assertFalse("exit shut", lit(4, 6));
		// Only after setBossKilled does a fresh highlight light the exit tile 4,6.
		level.setBossKilled();
		highlight(hero(1), 1);
		assertTrue(lit(4, 6));

		// From room A's corner 2,2 one point reaches 0,2 inside the room, but the wall at 2,3
		// keeps 2,4 out.
		level.moveCharacter(hero(0), 2, 2);
		highlight(hero(0), 1);
		assertTrue(lit(0, 2));
		assertFalse("wall", lit(2, 4));
	}

	@Test
	public void secretDoorsAndTrapsShowOnlyToASearch() throws Exception {
		// a world in danger, level 1: room C (6,0)-(8,2), secret door 6,3, damage trap 6,4, block trap 8,6
		Level level = start(WORLD, 1, XQConsts.HeroesTypes.warrior, XQConsts.HeroesTypes.wizard);
		// Next to the secret door, nothing beyond it is lit before the search.
		level.moveCharacter(hero(0), 6, 2);
		highlight(hero(0), 1);
		assertFalse(lit(6, 4));
		level.searchSecrets(hero(0));
		assertTrue(level.squares[6][3].item.visibleToHeroes);
		highlight(hero(0), 1);
		assertTrue("a hidden trap does not stop a move", lit(6, 4));
		assertFalse(level.squares[6][4].item.visibleToHeroes);

		// The wizard searches from 6,6 while the warrior stands on the block trap at 8,6; that
		// search reveals the damage trap too, and the block trap kills the warrior at once.
		level.moveCharacter(hero(0), 8, 6);
		level.moveCharacter(hero(1), 6, 6);
		level.searchSecrets(hero(1));
		assertTrue(level.squares[6][4].item.visibleToHeroes);
		LevelItem block = level.squares[8][6].item;
		assertEquals(XQConsts.LevelItemTypes.block, block.itemType);
		assertTrue(block.visibleToHeroes);
		assertEquals("the block trap falls on whoever stands there", LevelCharacter.CharStatuses.Dying, hero(0).status);
		assertEquals(0, hero(0).currentLifePoints);
	}

	@Test
	public void searchesFindWhatTheRoomsAndItemsHold() throws Exception {
		Level level = start(WORLD, 1, XQConsts.HeroesTypes.warrior);
		Hero warrior = hero(0);
		// A room gives one search for each flag value: the first true search succeeds, the second
		// fails, and the false search is still open.
		assertTrue(level.isInRoomSearchableAndSet(warrior, true));
		assertFalse("once a room", level.isInRoomSearchableAndSet(warrior, true));
		assertTrue(level.isInRoomSearchableAndSet(warrior, false));

		// 6,0 is room C's chest of 100 gold; once searched it stops movement.
		LevelItem chest = level.squares[6][0].item;
		ItemSearchHandlerResult found = ItemSearchHandler.searchItem(warrior, chest);
		assertEquals(XQConsts.CardItemTypes.GoldChest, found.cardType);
		assertEquals(100, found.goldAmount);
		assertFalse("a searched chest blocks", LevelHelper.isItemMovementAllowed(chest));

		// The exit at 8,12 stays shut until the item at 6,12 is searched; both 6,12 and 0,12 give
		// an equipment card.
		assertTrue(level.squares[8][12].item.isExitDisabled());
		assertNotNull(ItemSearchHandler.searchItem(warrior, level.squares[6][12].item).equipCard);
		assertFalse(level.squares[8][12].item.isExitDisabled());
		assertNotNull(ItemSearchHandler.searchItem(warrior, level.squares[0][12].item).equipCard);

		// Draw 0 makes the share 0, an empty chest; 0xFFFFFF makes it 16777215 / 2^24, just under
		// 1, a chest of 60 gold; 13000000 makes it about 0.775, a damage trap when the flag is
		// true and a double attack card when it is false.
		assertEquals(XQConsts.CardItemTypes.EmptyChest, ItemSearchHandler.searchRoom(true, 1f).cardType);
		GameContext.rnd = draws(0xFFFFFF);
		found = ItemSearchHandler.searchRoom(true, 1f);
		assertEquals(XQConsts.CardItemTypes.GoldChest, found.cardType);
		assertEquals(60, found.goldAmount);
		GameContext.rnd = draws(13000000);
		assertEquals(XQConsts.CardItemTypes.TrapDamage, ItemSearchHandler.searchRoom(true, 1f).cardType);
		assertEquals(XQConsts.CardItemTypes.DoubleAttackActions, ItemSearchHandler.searchRoom(false, 1f).cardType);
		GameCardItem monster = new GameCardItem(GameContext.ctx, XQConsts.CardItemTypes.SpawnMonster, 0, 1000);
		// handleItemEffects only reports SpawnEnemy; the enemy is placed by the separate
		// spawnEnemy call that follows.
		assertEquals(ItemHandler.ItemHandlerResults.SpawnEnemy, ItemHandler.handleItemEffects(warrior, monster));
		level.spawnEnemy(warrior, monster.spawnEnemyType);
		Enemy spawned = level.playingEnemies.get(0);
		assertEquals(1, spawned.currentLifePoints);
		assertEquals("in the hero's room", XQConsts.LevelTileTypes.room, level.squares[spawned.row][spawned.col].tile.tileType);

		GameCardItem attack = new GameCardItem(GameContext.ctx, XQConsts.CardItemTypes.AddMinorAttackDice, 0, 1001);
		// The extra die raises the warrior's attack dice to 4, and they drop back to 3 once it has
		// attacked.
		ItemHandler.handleItemEffects(warrior, attack);
		assertEquals(4, warrior.getCurrentAttackDiceCount());
		warrior.setHasAttacked(true);
		assertEquals(3, warrior.getCurrentAttackDiceCount());
		ItemHandler.handleItemEffects(warrior, new GameCardItem(GameContext.ctx, XQConsts.CardItemTypes.GoldPurse, 30, 1002));
		assertEquals(30, GameContext.playerGold);
	}

	@Test
	public void diceCountTheirFacesAndAttacksTakeWhatDefenceLeaves() throws Exception {
		// a world in danger, level 2: the Dark Lord (chaos knight boss, 3 life) at 0,8, a zombie orc at 2,8
		Level level = start(WORLD, 2, XQConsts.HeroesTypes.warrior, XQConsts.HeroesTypes.assassin);
		Hero warrior = hero(0), assassin = hero(1);
		Enemy boss = enemyAt(0, 8), zombie = enemyAt(2, 8);
		// face 1 hits
		assertEquals(3, new DiceRoller(DiceRoller.DiceRollerTypes.Attack, warrior, zombie).getResult());
		assertEquals(0, new DiceRoller(DiceRoller.DiceRollerTypes.Defense, warrior, zombie).getResult());
		assertEquals(2, new DiceRoller(DiceRoller.DiceRollerTypes.Movement, warrior, null).getResult());
		assertEquals(2, new DiceRoller(DiceRoller.DiceRollerTypes.DisarmTrap, warrior, null).getResult());
		// face 2 is a hero's shield
		GameContext.rnd = draws(3);
		// Draw 3 gives each die 1 + 3 % 6 = 4: no attack hits, both of the warrior's defence dice
		// shield, none of the zombie's do, and two movement dice of 4 sum to 8.
		assertEquals(0, new DiceRoller(DiceRoller.DiceRollerTypes.Attack, warrior, zombie).getResult());
		assertEquals(2, new DiceRoller(DiceRoller.DiceRollerTypes.Defense, warrior, zombie).getResult());
		assertEquals(0, new DiceRoller(DiceRoller.DiceRollerTypes.Defense, zombie, warrior).getResult());
		assertEquals(8, new DiceRoller(DiceRoller.DiceRollerTypes.Movement, warrior, null).getResult());
		// face 3 is an enemy's shield
		GameContext.rnd = draws(5);
		assertEquals(3, new DiceRoller(DiceRoller.DiceRollerTypes.Defense, zombie, warrior).getResult());
		// The explicit count of 2 rolls two defence dice instead of the zombie's usual 3.
		assertEquals(2, new DiceRoller(DiceRoller.DiceRollerTypes.Defense, zombie, warrior, 2).getResult());

		AttackHandler attack = new AttackHandler(warrior, zombie);
		// Damage is the attack value less the shields passed to handleResult: 1 - 1 = 0 leaves the
		// zombie at 1.
		attack.setAttackValue(1);
		attack.handleResult(1);
		assertEquals(1, zombie.currentLifePoints);
		// the assassin deals double to all but skeleton kings and zombie orcs
		attack = new AttackHandler(assassin, boss);
		attack.setAttackValue(1);
		attack.handleResult(0);
		assertEquals(1, boss.currentLifePoints);
		assertEquals(LevelCharacter.CharStatuses.Normal, boss.status);
		assertTrue(level.squares[4][6].item.isExitDisabled());
		attack = new AttackHandler(warrior, boss);
		attack.setAttackValue(3);
		attack.handleResult(2);
		assertEquals(LevelCharacter.CharStatuses.Dying, boss.status);
		assertEquals(100, GameContext.playerGold);
		assertFalse("the boss's death opens the exit", level.squares[4][6].item.isExitDisabled());
	}

	@Test
	public void spellsHealHurtOrLastOnTheirTarget() throws Exception {
		start(WORLD, 2, XQConsts.HeroesTypes.cleric, XQConsts.HeroesTypes.wizard);
		Hero cleric = hero(0), wizard = hero(1);
		Enemy boss = enemyAt(0, 8);
		// The first spell the cleric can cast on a hero is heal1.
		GameCardSpell heal = cleric.getSpellsCastableOnHero().get(0);
		assertEquals(XQConsts.SpellTypes.heal1, heal.spellType);
		wizard.currentLifePoints = 1;
		new SpellHandler(cleric, wizard).handleSpellEffects(heal);
		assertEquals("healed up to the base life only", 4, wizard.currentLifePoints);

		// The wizard's hero ability is its last spell: it heals 1 at once (1 to 2), then 1 on each
		// beginTurn (to 4), and then leaves the effect list.
		GameCardSpell regeneration = wizard.spells.get(wizard.spells.size() - 1);
		assertEquals(XQConsts.SpellTypes.hero_ability_wizard, regeneration.spellType);
		wizard.currentLifePoints = 1;
		new SpellHandler(wizard, wizard).handleSpellEffects(regeneration);
		assertEquals(2, wizard.currentLifePoints);
		wizard.beginTurn(false);
		wizard.beginTurn(false);
		assertEquals(4, wizard.currentLifePoints);
		assertTrue(wizard.spellEffects.isEmpty());

		GameCardSpell fire1 = wizard.spells.get(0), fire2 = wizard.spells.get(1);
		// fire1 leaves the boss's life alone until handleResult gets the two-dice defence roll; 1
		// shield costs it one point. fire2 needs no roll and takes a point at once.
		SpellHandler fire = new SpellHandler(wizard, boss);
		assertEquals(SpellHandler.SpellHandlerResults.RollTwoDefenseDice, fire.handleSpellEffects(fire1));
		assertEquals(3, boss.currentLifePoints);
		fire.handleResult(1);
		assertEquals(2, boss.currentLifePoints);
		assertEquals(SpellHandler.SpellHandlerResults.None, new SpellHandler(wizard, boss).handleSpellEffects(fire2));
		assertEquals(1, boss.currentLifePoints);

		GameCardSpell poison = new GameCardSpell(GameContext.ctx, XQConsts.SpellCategories.poison, XQConsts.SpellTypes.poison2, 100);
		new SpellHandler(cleric, boss).handleSpellEffects(poison);
		assertEquals("one defence die until hurt", 1, boss.getCurrentDefenseDiceCount());
		boss.hurt();
		assertEquals(2, boss.getCurrentDefenseDiceCount());
	}

	@Test
	public void aLevelEndsWhenNoHeroIsLeftPlaying() throws Exception {
		Level level = start(TUTORIAL, 1, XQConsts.HeroesTypes.warrior, XQConsts.HeroesTypes.wizard);
		// Leaving the dungeon takes hero 0 out of play, but the level stays Normal while the
		// wizard still plays.
		hero(0).exitDungeon();
		level.checkLevelComplete();
		assertEquals(Level.LevelStatuses.Normal, level.status);
		hero(1).kill();
		level.checkLevelComplete();
		assertEquals("one hero got out", Level.LevelStatuses.Complete, level.status);

		// On this quest, with both heroes dead and none out, the level ends in GameOver instead.
		level = start(WORLD, 1, XQConsts.HeroesTypes.warrior, XQConsts.HeroesTypes.wizard);
		hero(0).kill();
		level.checkLevelComplete();
		assertEquals(Level.LevelStatuses.Normal, level.status);
		hero(1).kill();
		level.checkLevelComplete();
		assertEquals(Level.LevelStatuses.GameOver, level.status);
	}

	@Test
	public void anEnemyWalksTheShortestWayToAHeroThenAttacks() throws Exception {
		// the arena: the champion at 2,8 wakes when a hero enters its room
		Level level = start(ARENA, 1, XQConsts.HeroesTypes.wizard);
		Hero wizard = hero(0);
		Enemy champion = enemyAt(2, 8);
		// No enemy plays until a hero enters the champion's room; the wizard's move to 0,6 wakes
		// it.
		assertFalse(level.hasPlayingEnemies());
		level.moveCharacter(wizard, 0, 6);
		assertTrue(champion.isPlaying);
		// beginTurn(true) gives the champion 6 movement points; it stays Ready at 1000 and 1900
		// and asks to move at 2000, a second after its first update.
		champion.beginTurn(true);
		assertEquals(6, champion.currentMovementPoints);
		champion.aiEngine.update(1000);
		champion.aiEngine.update(1900);
		assertEquals(AIEngine.AIStatuses.Ready, champion.aiEngine.status);
		champion.aiEngine.update(2000);
		assertEquals(AIEngine.AIStatuses.RequestMove, champion.aiEngine.status);
		int row = champion.aiEngine.getMoveTarget().row, col = champion.aiEngine.getMoveTarget().col;
		assertEquals("next to the hero", 2, Math.abs(row - wizard.row) + Math.abs(col - wizard.col));

		// After the move, the next turn with the same timing asks to attack the wizard instead of
		// moving.
		level.moveCharacter(champion, row, col);
		champion.beginTurn(true);
		champion.aiEngine.update(3000);
		champion.aiEngine.update(3900);
		champion.aiEngine.update(4000);
		assertEquals(AIEngine.AIStatuses.RequestAttack, champion.aiEngine.status);
		assertSame(wizard, champion.aiEngine.getAttackTarget());

		wizard.exitDungeon();
		champion.beginTurn(true);
		champion.aiEngine.update(5000);
		champion.aiEngine.update(5900);
		champion.aiEngine.update(6000);
		assertEquals("no hero left to reach", AIEngine.AIStatuses.RequestComplete, champion.aiEngine.status);
	}

	// ---- the engine's own loop, run here as GameView's thread runs it

	private interface Condition {
		/**
		 * Checked before each frame; it may read engine fields by reflection, hence the throws
		 * clause.
		 */
		boolean holds() throws Exception;
	}

	/** A private field of the engine or its dialogs, where they keep what they show. */
	private static Object field(Object o, String name) throws Exception {
		// Walks from the object's class up through its superclasses, so the first class that
		// declares the name supplies the field.
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// declared higher up
			}
		}
	}

	private Object engineField(String name) throws Exception {
		return field(engine, name);
	}

	/**
	 * Runs the engine's five loop steps in GameView's order every 20 ms until the condition holds,
	 * testing it before each frame; it fails after three times ms of wall time, e.g. frames(200,
	 * ...) allows 600 ms.
	 */
	private void frames(long ms, Condition until) throws Exception {
		for (long end = System.currentTimeMillis() + 3 * ms; !until.holds(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			engine.updateInput();
			engine.updatePhysics();
			engine.updateUI(canvas);
			engine.updateSound();
			engine.finalizeLoop();
		}
	}

	private void tap(Rect r) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the rect's centre, 50 ms apart, both handed to the engine before any
		// frame reads them.
		engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
	}

	private void tapButton(String area) throws Exception {
		// Button areas come from the engine's infoBar, so taps land wherever the bar lays its
		// buttons out.
		tap((Rect) field(engineField("infoBar"), area));
	}

	/** Taps a dialog's area once it has opened, then runs the frame that reads the tap. */
	private void tapDialog(String dialog, String area) throws Exception {
		// 600 ms of frames run before the tap so the dialog has opened; the dialog is then read
		// fresh, and frames stop when that field is cleared or holds another dialog, which lets
		// chained dialogs such as charDetails then cardChooser be tapped in turn.
		final long opened = System.currentTimeMillis() + 600;
		frames(1000, () -> System.currentTimeMillis() > opened);
		Object d = engineField(dialog);
		tap((Rect) field(d, area));
		frames(200, () -> engineField(dialog) == null || engineField(dialog) != d);
	}

	@Test
	public void heroActionsReachTheirRulesThroughTheEngine() throws Exception {
		Level level = start(WORLD, 2, XQConsts.HeroesTypes.cleric, XQConsts.HeroesTypes.wizard);
		Hero cleric = hero(0), wizard = hero(1);
		// Keeps tapping a small rect at 0,300 each frame until the cleric's turn begins.
		frames(5000, () -> {
			if (cleric.isPlayingTurn)
				return true;
			tap(new Rect(0, 300, 2, 302));
			return false;
		});
		// a treasure search in room A finds a card of one more attack die (52 of 101); the hero keeps it and uses it
		GameContext.rnd = draws(8650000);
		tapButton("searchTreasuresButtonIconArea");
		frames(200, () -> engineField("cardChooser") != null);
		assertEquals(1, cleric.items.size());
		assertEquals(XQConsts.CardItemTypes.AddMinorAttackDice, cleric.items.get(0).itemType);
		assertFalse(cleric.isSearchAllowed());
		// totalArea closes the found card; the items button reopens the chooser, and confirming
		// uses the card, raising the cleric's attack dice to 3.
		tapDialog("cardChooser", "totalArea");
		tapButton("itemsButtonIconArea");
		frames(200, () -> engineField("cardChooser") != null);
		tapDialog("cardChooser", "confirmButtonArea");
		assertTrue(cleric.items.isEmpty());
		assertEquals(3, cleric.getCurrentAttackDiceCount());

		// the wizard, in the boss's room, casts fire1 on it: two defence dice, no shield on face 1
		tapButton("endTurnButtonIconArea");
		frames(200, () -> wizard.isPlayingTurn);
		level.moveCharacter(wizard, 2, 6);
		GameContext.rnd = draws(0);
		Enemy boss = enemyAt(0, 8);
		// The camera turns the boss's square into a screen rect; tapping it opens charDetails,
		// which from 2,6 offers a spell but no attack.
		tap(engine.getCamera().translateLocation(level.squares[0][8].location));
		frames(200, () -> engineField("charDetails") != null);
		assertNull("no attack from afar", field(engineField("charDetails"), "attackButtonArea"));
		tapDialog("charDetails", "spellButtonArea");
		tapDialog("cardChooser", "confirmButtonArea");
		assertFalse(wizard.isCastSpellAllowed());
		assertEquals("the card is spent", 1, wizard.getSpellsCastableOnEnemy().size());
		// Frames run until the dice roller closes; with no shields fire1 takes the boss from 3 to
		// 1.
		frames(8000, () -> engineField("diceRoller") == null);
		assertEquals(1, boss.currentLifePoints);
	}

	private void tapSquare(int row, int col) {
		tap(engine.getCamera().translateLocation(GameContextSP.level.squares[row][col].location));
	}

	@Test
	public void trapsSpellsGoldAndDiceCountForTheAchievements() throws Exception {
		// a world in danger, level 1: path 6,6 beside the hidden damage trap 6,4 and block trap 8,6; room C with
		// the 100 gold chest 6,0 and the searchable 8,2. Each d6 shows 3; a wizard's search there springs a trap.
		Level level = start(WORLD, 1, XQConsts.HeroesTypes.warrior, XQConsts.HeroesTypes.wizard);
		Hero warrior = hero(0), wizard = hero(1);
		AchievementContext.load(GameContext.ctx);
		// Three dice short of the limit, so the two movement rolls and the disarm roll push it
		// past.
		AchievementContext.stats.diceRolled = AchievementConsts.DICE_ROLLED_LIMIT - 3;
		level.moveCharacter(warrior, 6, 6);
		level.moveCharacter(wizard, 6, 2);
		frames(5000, () -> {
			if (warrior.isPlayingTurn)
				return true;
			tap(new Rect(0, 300, 2, 302));
			return false;
		});
		// Share 0.875 with each d6 showing 3; the search from 6,6 reveals both traps next to it.
		GameContext.rnd = draws(14680064);
		tapButton("searchSecretsButtonIconArea");
		frames(200, () -> !warrior.isSearchAllowed());
		assertEquals("the damage trap and the block trap", 2, AchievementContext.stats.trapsDiscovered);
		// Movement is rolled first; frames wait until points are set and the roller has closed,
		// then the tap on 6,4 opens a disarm roll.
		tapButton("moveButtonIconArea");
		frames(5000, () -> warrior.currentMovementPoints > 0 && engineField("diceRoller") == null);
		tapSquare(6, 4);
		frames(5000, () -> engineField("diceRoller") != null);
		frames(5000, () -> engineField("diceRoller") == null);
		assertEquals(1, AchievementContext.stats.trapsDisarmed);

		tapButton("endTurnButtonIconArea");
		frames(200, () -> wizard.isPlayingTurn);
		// The wizard taps its own square and casts from charDetails, which counts one spell.
		tapSquare(6, 2);
		frames(200, () -> engineField("charDetails") != null);
		tapDialog("charDetails", "spellButtonArea");
		tapDialog("cardChooser", "confirmButtonArea");
		assertEquals(1, AchievementContext.stats.spellsCasted);
		tapButton("moveButtonIconArea");
		frames(5000, () -> wizard.currentMovementPoints > 0 && engineField("diceRoller") == null);
		// Stepping onto 6,0 opens the 100 gold chest; the search at 8,2 springs a trap, which adds
		// to trapsArmed and leaves the wizard at 3 life.
		tapSquare(6, 0);
		frames(200, () -> engineField("cardChooser") != null);
		tapDialog("cardChooser", "totalArea");
		tapSquare(8, 2);
		frames(200, () -> engineField("cardChooser") != null);
		tapDialog("cardChooser", "totalArea");
		assertEquals(1, AchievementContext.stats.trapsArmed);
		assertEquals(3, wizard.currentLifePoints);
		assertEquals("the chest's gold, not the disarm's pay", 100, AchievementContext.stats.totalGoldFromSearch);
		// 100 from the chest plus 30 from the disarm.
		assertEquals(130, GameContext.playerGold);
		assertTrue("two moves and a disarm", AchievementContext.IsAchievementUnlocked(AchievementConsts.DICE_ROLLED_CODE));
	}

}
