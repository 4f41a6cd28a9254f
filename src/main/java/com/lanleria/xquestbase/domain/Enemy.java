/*
 * Models a level enemy. The constructor copies a map item's type, image, position and custom
 * overrides, then init() fills every stat still at zero from a per-type table, sets life to full
 * and attaches the type's ability cards. During play, beginTurn resets movement and starts the
 * AIEngine, update steps that engine only during this enemy's turn, and draw is skipped until
 * heroes can see the enemy. The AIEngine and camera are transient and created by setup, so setup
 * must run before beginTurn on a new or deserialized enemy; dispose releases them.
 */
package com.lanleria.xquestbase.domain;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.domain.cards.GameCardSpell;
import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.domain.quest.MapItem;
import com.lanleria.xquestbase.engine.AIEngine;
import com.lanleria.xquestbase.engine.CardsHelper;
import com.lanleria.xquestbase.engine.LevelHelper;

import java.util.ArrayList;

import unnamed._u6e8u6e6u6e4;

public class Enemy extends LevelCharacter {
	private static final long serialVersionUID = -4772980213559448458L;
	/**
	 * When false, draw does nothing, so the enemy stays hidden on the map.
	 */
	public boolean visibleToHeroes;
	public String imagePath;
	public boolean isPlaying;
	
	public XQConsts.EnemiesTypes enemyType;
	// charId of the hero that evoked this creature; 0 for an enemy of the level.
	public int evokerCharId;
	/**
	 * Not serialized; null until setup runs, and cleared again by dispose.
	 */
	public transient AIEngine aiEngine;
	public transient GameCamera camera;
	
	/**
	 * Create a new enemy
	 * @param specialChar map item describing the enemy
	 * @param id identifier of the enemy
	 * @param row character row
	 * @param col character col
	 */
	public Enemy(MapItem specialChar, int id, int row, int col){
		// enemyType must be set first, because init() switches on it to pick stats, and a switch
		// on a null enum throws NullPointerException.
		this.enemyType = LevelHelper.getEnemyTypeByImagePath(specialChar.Item.Name);
		this.imagePath = specialChar.Item.Name;
		this.charId = id;
		this.row = row;
		this.col = col;
		
		this.isBoss = specialChar.IsSpecial;
		this.prizeCardId = specialChar.PrizeCardId;
		
		// Overrides are stored before init() because initStats fills a stat only while it is still
		// zero. For example, CustomAttackDice 4 on a goblin keeps 4 instead of the table's 2.
		if(specialChar.CustomAttackDice > 0)
			this.baseAttackDiceCount = specialChar.CustomAttackDice;
		if(specialChar.CustomDefenseDice > 0)
			this.baseDefenseDiceCount = specialChar.CustomDefenseDice;
		if(specialChar.SpecialCharName != null && specialChar.SpecialCharName.trim().length() > 0)
			this.name = specialChar.SpecialCharName;
		
		// A PrizeGold of 0 leaves goldPerKill at zero, so the type's table value applies instead.
		if(specialChar.PrizeGold > 0)
			this.goldPerKill = specialChar.PrizeGold;
		 
		// Runs after the overrides and before life and spells, because it fills baseLifePoints,
		// which the next line copies into currentLifePoints.
		this.init();
		
		//set current life points and fixed spells
		this.currentLifePoints = this.baseLifePoints;
		this.addFixedSpells(GameContext.ctx);
	}
	
	public Enemy() {

	}
	
	/**
	 * Setup base enemy stats
	 */
	private void initStats(){
		// Arguments are attack dice, defense dice, life, movement and gold. A type missing from
		// this switch keeps zero stats unless the map item set them. For example, enemy_goblin
		// gets 2 attack, 1 defense, 1 life, 10 movement and 8 gold.
		switch(enemyType){
		case enemy_goblin: initStats(2, 1, 1, 10, 8); break;
		case enemy_orc: initStats(3, 2, 1, 8, 15); break;
		case enemy_necromancer: initStats(4, 4, 3, 7, 40); break;
		case enemy_wolfwarrior: initStats(3, 3, 2, 6, 25); break;
		case enemy_skeletonking: initStats(2, 2, 1, 6, 10); break;
		case enemy_zombie_orc: initStats(2, 3, 1, 5, 15); break;
		case enemy_savage: initStats(3, 4, 2, 4, 20); break;
		
		case enemy_daemon: initStats(4, 5, 3, 6, 50); break;
		
		case enemy_abomination: initStats(5, 4, 4, 4, 50); break;
		case enemy_minion: initStats(2, 1, 1, 10, 0); break;
		case enemy_evil_spirit: initStats(3, 2, 2, 8, 0); break;
		case enemy_dragon: initStats(2, 3, 2, 6, 0); break;
		case enemy_chaos_knight: initStats(3, 2, 3, 6, 25); break;
		case enemy_chaos_lord: initStats(4, 4, 3, 7, 60); break;
		case enemy_harpy: initStats(3, 2, 1, 15, 20); break;
		case enemy_witch: initStats(2, 3, 2, 7, 40); break;
		case enemy_wolfshaman: initStats(1, 2, 2, 8, 20); break;
		}
	}
	
	/**
	 * Setup base enemy stats
	 * @param aDice attack dice
	 * @param dDice defense dice
	 * @param life total hit points
	 * @param speed movement speed
	 * @param gold gold gained
	 */
	private void initStats(int aDice, int dDice, int life, int speed, int gold) {
		// Each stat is written only while zero, so values set earlier from the map item win; as a
		// result, a custom value of 0 falls back to the table.
		if(this.baseAttackDiceCount == 0) this.baseAttackDiceCount = aDice;
		if(this.baseDefenseDiceCount == 0) this.baseDefenseDiceCount = dDice;
		if(this.baseLifePoints == 0) this.baseLifePoints = life;
		if(this.baseMovementDiceCount == 0) this.baseMovementDiceCount = speed;
		if(this.goldPerKill == 0) this.goldPerKill = gold;
	}
	
	@Override
	protected void addFixedSpells(Context ctx) {
		// The list is rebuilt on each call, so calling this again does not duplicate abilities.
		spells = new ArrayList<GameCardSpell>();
		ArrayList<GameCardSpell> list = CardsHelper.getAbilitiesCardsForEnemy(ctx, this);
		if(list.size() > 0)
			spells.addAll(list);
	}
	
	@Override
	protected void addFixedSpellsCategories() {
	}
	
	@Override
	protected String getCharacterDescription(Context ctx) {
		return "";
	}
	
	@Override
	protected String getCharacterAbilitiesDescription(Context ctx) {
		return "";
	}
	
	@Override
	protected String getCharacterName(Context ctx) {
		switch(enemyType){
		case enemy_goblin: return ctx.getString(R.string.gmEnemyGoblin);
		case enemy_orc: return ctx.getString(R.string.gmEnemyOrc);
		case enemy_necromancer: return ctx.getString(R.string.gmEnemyNecromancer);
		case enemy_wolfwarrior: return ctx.getString(R.string.gmEnemyWolfWarrior);
		case enemy_skeletonking: return ctx.getString(R.string.gmEnemySkeletonKing);
		case enemy_zombie_orc: return ctx.getString(R.string.gmEnemyZombie);
		case enemy_savage: return ctx.getString(R.string.gmEnemySavage);
		
		case enemy_daemon: return ctx.getString(R.string.gmEnemyDaemon);
		
		case enemy_abomination: return ctx.getString(R.string.gmEnemyAbomination);
		case enemy_minion: return ctx.getString(R.string.gmEnemyMinion);
		case enemy_evil_spirit: return ctx.getString(R.string.gmEnemyEvilSprit);
		case enemy_dragon: return ctx.getString(R.string.gmEnemyDragon);
		case enemy_chaos_knight: return ctx.getString(R.string.gmEnemyChaosKnight);
		case enemy_chaos_lord: return ctx.getString(R.string.gmEnemyChaosLord);
		case enemy_harpy: return ctx.getString(R.string.gmEnemyHarpy);
		case enemy_witch: return ctx.getString(R.string.gmEnemyWitch);
		case enemy_wolfshaman: return ctx.getString(R.string.gmEnemyWolfShaman);
		// Unmapped types show their enum name wrapped in two asterisks on each side.
		default: return "**" + enemyType + "**";
		}
	}
	
	@Override
	public int getIconResId() {
		Resources res = GameContext.ctx.getResources();
		// Looks up a drawable named imagePath with a fixed string appended, using the same
		// resource type as getImageResId. Android's getIdentifier returns 0 when no such resource
		// exists.
		int drawable = res.getIdentifier(imagePath + _u6e8u6e6u6e4._۟ۦۥ(6775), _u6e8u6e6u6e4._۟ۦۥ(2513), XQContext.packageName);
		return drawable;
	}
	
	@Override
	public int getImageResId() {
		Resources res = GameContext.ctx.getResources();
		int drawable = res.getIdentifier(imagePath, _u6e8u6e6u6e4._۟ۦۥ(2513), XQContext.packageName);
		return drawable;
	}

	public void init() {
		// Order matters: the base init runs first, then the stat table, then initAsset.
		super.init(GameContext.ctx);
		
		this.initStats();
		
		super.initAsset();
	}
	
	@Override
	public void beginTurn(boolean levelHasPlayingEnemies) {
		super.beginTurn(levelHasPlayingEnemies);
		
		// Movement is reset each turn to the fixed base value, not rolled.
		currentMovementPoints = baseMovementDiceCount;
		// Requires aiEngine, so setup must have been called before the first turn.
		this.startAiEngine();
	}
	
	
	@Override
	public void update(long gameTimeMs) {
		super.update(gameTimeMs);
		
		// isPlayingTurn comes from the base class; outside this enemy's turn the AI is not
		// stepped.
		if(isPlayingTurn)
			aiEngine.update(gameTimeMs);
	}
	
	@Override
	public void draw(Canvas canvas,  GameCamera camera) {
		if(visibleToHeroes)
			super.draw(canvas, camera);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		// Errors from disposing the AI are ignored, and the finally block still clears both
		// references.
		try {
			if(aiEngine != null)
				aiEngine.dispose();
		}
		catch(Exception ex){
		}
		finally{
			this.aiEngine = null;
			this.camera = null;
		}
	}

	/**
	 * Setup AI engine for this enemy
	 */
	public void setup(GameCamera cam){
		aiEngine = new AIEngine(this);
		this.camera = cam;
	}
	
	public void startAiEngine() {
		aiEngine.beginTurn();
	}
	
	public boolean isUndead(){
		// Only these two types count as undead.
		return (enemyType == XQConsts.EnemiesTypes.enemy_skeletonking || enemyType == XQConsts.EnemiesTypes.enemy_zombie_orc);
	}
}
