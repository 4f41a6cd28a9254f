/*
 * The base board character shared by heroes and enemies. It holds grid position, base stats and
 * per-turn action counters, plus the item, spell and equipment card lists and their active effects
 * that change those stats. The non-transient state is serialized with the game, while the
 * transient bitmaps, rects and ability fields stay null or zero until init(Context) and
 * initAsset() rebuild them. A turn starts with beginTurn, the setHas* methods then spend the
 * counters, and the getCurrent*DiceCount methods combine equipment, item and spell effects into
 * dice counts of at least 1 and, except movement for non-heroes, at most 6. removeLife, kill and
 * exitDungeon move status from Normal through Dying or Exiting to Dead or Exited, while
 * update(gameTimeMs) advances the slide, fade and effect animations that draw renders.
 */
package com.lanleria.xquestbase.domain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.lanleria.common.ui.BitmapHelper;
import com.lanleria.common.ui.ShapesHelper;
import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.ScreenManager;
import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.domain.cards.GameCardEquipment;
import com.lanleria.xquestbase.domain.cards.GameCardItem;
import com.lanleria.xquestbase.domain.cards.GameCardSpell;
import com.lanleria.xquestbase.domain.controls.CharEffect;
import com.lanleria.xquestbase.domain.controls.GameText;
import com.lanleria.xquestbase.domain.controls.GoldEffect;
import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.domain.game.GameContextSP;
import com.lanleria.xquestbase.engine.CardsHelper;
import com.lanleria.xquestbase.engine.LevelHelper;
import com.lanleria.xquestbase.engine.achievements.AchievementContext;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Subclasses supply names, images and fixed spells. equals compares charId alone, so ArrayList
 * contains and remove(Object) match any character that has the same id.
 */
public abstract class LevelCharacter implements Serializable {
	
	private static final long serialVersionUID = -4276812571589401237L;
	private static final int HIGHLIGHT_MARGIN = -20;
	private static final int EXIT_TIME_MS = 1000;
	/**
	 * Time to slide one whole tile: movement speed is tileSizePx pixels per 230 ms.
	 */
	private static final int MOVEMENT_TIME_MS = 230;
	
	public int charId;
	public int row;
	public int col;
	public boolean isHero;
	public boolean isBoss;
	public String name;
	public int prizeCardId;	

	public int baseLifePoints;
	public int baseAttackDiceCount;
	public int baseDefenseDiceCount;
	public int baseMovementDiceCount;

	/**
	 * Set to 1 by beginTurn and decremented by setHasMoved; isMovementAllowed needs it above zero.
	 */
	public int currentMovementActions;	
	/**
	 * One counter shared by attacking, casting and searching, so one action allows only one of the
	 * three.
	 */
	public int currentAttackOrSearchActions;	
	/**
	 * Only reset to 0 in this class.
	 */
	public int currentMovementPoints;	
	/**
	 * Kept between 0 and baseLifePoints by removeLife and increaseCurrentLifePoints.
	 */
	public int currentLifePoints;	
	
	/**
	 * Dead and Exited stop both update and draw; Dying and Exiting keep animating until their
	 * effect or fade ends.
	 */
	public CharStatuses status = CharStatuses.Normal;
	
	public int goldPerKill;
	
	/**
	 * Cleared by initForNewGame and cleanupOnLevelComplete; no code shown here sets it to true.
	 */
	public boolean removedFromLevel;
	
	public enum CharStatuses {
		Normal, Dying, Dead, Exiting, Exited
	}
	
	public ArrayList<GameCardItem> items = new ArrayList<GameCardItem>();
	
	public ArrayList<GameCardSpell> spells = new ArrayList<GameCardSpell>();

	public ArrayList<GameCardEquipment> equipments = new ArrayList<GameCardEquipment>();

	public ArrayList<XQConsts.SpellCategories> spellsCategories = new ArrayList<XQConsts.SpellCategories>();
	
	public ArrayList<GameCardItem> itemEffects = new ArrayList<GameCardItem>();

	public ArrayList<GameCardSpell> spellEffects = new ArrayList<GameCardSpell>();

	public boolean isPlayingTurn;	
	
	/**
	 * Transient fields are not saved with the game, so after loading they hold null or zero until
	 * init and initAsset run again.
	 */
	public transient Bitmap bmp;
	
	public transient GameText statsText;
	public transient Bitmap statsBmp;
	public transient Rect statsArea;
	
	public transient Rect drawLocation;
	public transient Bitmap highlightBmp;
	public transient Rect highlightLocation;
	public transient int spellsCategoriesAllowed;
	
	// Hero abilities, set by Hero.initStats on every init.
	public transient ArrayList<XQConsts.EnemiesTypes> attackBonusEnemies;
	public transient ArrayList<XQConsts.EnemiesTypes> attackBonusExceptEnemies;
	public transient int bonusDisarmTrapsDice;
	public transient float baseLuckFactor;
	public transient int baseMovementBonus;
	public transient boolean canPassAndDisarmTraps;
	public transient int increaseAttackWhenTwoHP;
	
	private transient CharEffect effect; 
	private transient GoldEffect goldText;
	private transient Paint exitingPaint;
	
	/**
	 * Target screen rect of a slide in progress; null means the character is not moving.
	 */
	protected transient Rect movingDrawLocation;
	/**
	 * Wall-clock time of the last applied slide step, not game time.
	 */
	private transient long lastMovingTimeMs;
	/**
	 * Zero means the exit fade has not yet recorded its start.
	 */
	private transient long exitStartTimeMs;

	public transient String description;	
	public transient String abilitiesDecription;
	
	protected abstract void addFixedSpells(Context context);
	
	protected abstract void addFixedSpellsCategories();
	
	protected abstract String getCharacterAbilitiesDescription(Context context);
	
	protected abstract String getCharacterDescription(Context context);
	
	protected abstract String getCharacterName(Context context);
	
	public abstract int getIconResId();

	public abstract int getImageResId();
	
	protected void init(Context context) {
		// Only fills name, description and abilities when they are unset, so values already present are kept.
		if (name==null) name = getCharacterName(context);
		if (description==null) description = getCharacterDescription(context);
		if (abilitiesDecription==null) abilitiesDecription = getCharacterAbilitiesDescription(context);
		// Fixed categories come with the character type, so the spells built for a new game
		// include them.
		addFixedSpellsCategories();
		
		// The lists can be null after cleanupOnLevelComplete, so each one is either re-initialised
		// card by card or replaced by an empty list.
		if (items != null) {
			for (GameCardItem item: items) {
				item.init(context, 0);
			}
		} else {
			items = new ArrayList<GameCardItem>();
		}
		
		if (spells != null) {
			for (GameCardSpell spell: spells) {
				spell.init(context);
			}
		} else {
			spells = new ArrayList<GameCardSpell>();
		}
		
		if (equipments != null) {
			for (GameCardEquipment equipment: equipments) {
				equipment.init(context);
			}
		} else {
			equipments = new ArrayList<GameCardEquipment>();
		}
		
		if (itemEffects != null) {
			for (GameCardItem item: itemEffects) {
				item.init(context, 0);
			}		
		} else {
			itemEffects = new ArrayList<GameCardItem>();
		}
		
		if (spellEffects != null) {
			for (GameCardSpell spell: spellEffects) {
				spell.init(context);
			}		
		} else {
			spellEffects = new ArrayList<GameCardSpell>();
		}		
	}
		
	/**
	 * Needs row and col to be set and GameContext.ctx to be available. Any exception is only
	 * logged and leaves the remaining assets null, which draw tolerates because it checks each one
	 * before use.
	 */
	public void initAsset() {
		try {
			this.drawLocation = LevelHelper.getCharacterLocation(row, col);			
			int charImageResId = this.getIconResId();			
			int highlightImageResId = R.drawable.char_highlight;
			bmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), charImageResId, this.drawLocation);			
			this.initHighlightArea();
			this.highlightBmp = GameContext.cache.getBitmap(GameContext.ctx.getResources(), highlightImageResId, this.highlightLocation);
			
			if (!XQContext.settings.gameOptions.hideCharStats) {
				this.initStatsArea();
				this.statsBmp = GameContext.cache.getBitmap(GameContext.ctx.getResources(), R.drawable.char_stats_bg, this.statsArea);
				// Copied so the inner margin is applied to the text box, not to statsArea, whose
				// full size draw uses for the background.
				Rect statsRect = new Rect(statsArea);
				ShapesHelper.addInnerMarginPct(statsRect, 20, 20);
				// The "0" is a placeholder; draw replaces it with currentLifePoints on every
				// frame.
				statsText = new GameText(statsRect, Color.YELLOW, "0");			
			}
						
		} catch (Exception ex) {
			Log.e("===" + this.getClass().getName() + "===", "Error initialising.", ex);
		}
	}				
	
	private void initHighlightArea() {
		this.highlightLocation = new Rect(drawLocation);
		ShapesHelper.addInnerMarginPct(this.highlightLocation, HIGHLIGHT_MARGIN, HIGHLIGHT_MARGIN); //Outer..
	}
	
	private void initStatsArea() {
		if (!XQContext.settings.gameOptions.hideCharStats) {
			// The life badge takes the top-right 44% by 26% of the icon: for a 100x100
			// drawLocation at (0,0), statsArea is (56,0,100,26).
			int statsWidth = (int) ((1.0f * drawLocation.width() / 100) * 44);
			int statsHeight = (int) ((1.0f * drawLocation.height() / 100) * 26);				
			this.statsArea = new Rect(drawLocation.right - statsWidth, drawLocation.top, drawLocation.right, drawLocation.top +  statsHeight);
		}
	}
	
	/**
	 * Equipment is not touched here, so it carries over into the new game.
	 */
	public void initForNewGame(Context context) {
		this.status = CharStatuses.Normal;		
		this.currentLifePoints = this.baseLifePoints;
		this.removedFromLevel = false;
		this.isPlayingTurn = false;
		this.currentAttackOrSearchActions = 0;
		this.currentMovementActions = 0;
		this.currentMovementPoints = 0;
		this.items = new ArrayList<GameCardItem>(); 
		// With no spell categories, the earlier spells list is kept unchanged and the fixed spells
		// are appended to it.
		if (this.spellsCategories != null && this.spellsCategories.size() > 0) {
			this.spells = CardsHelper.getSpellsCardsForCharacter(context, this);
		}
		// The ability cards are added once per game, after the spell list is settled.
		this.addFixedSpells(context);
		this.spellEffects = new ArrayList<GameCardSpell>();
		this.itemEffects = new ArrayList<GameCardItem>();		
	}  
	
	/**
	 * Equipment and spellsCategories survive. The nulled lists are rebuilt as empty lists by the
	 * next init, and status is left as it is.
	 */
	public void cleanupOnLevelComplete() {
		this.removedFromLevel = false;		
		this.isPlayingTurn = false;
		this.currentAttackOrSearchActions = 0;
		this.currentMovementActions = 0;
		this.currentMovementPoints = 0;
		this.currentLifePoints = this.baseLifePoints;
		this.items = null;
		this.spells = null;
		this.spellEffects = null;
		this.itemEffects = null;
	}
	
	/**
	 * Only checks for a skip effect; skipTurnsAndRemove is what consumes it.
	 */
	public boolean isTurnSkipped() {
		if (spellEffects != null) {
			for (GameCardSpell spell: spellEffects) {
				if (spell.targetSkipTurn) {
					return true;
				}
			}
		}
		return false;			
	}
		
	/**
	 * The counters are assigned, not added, so any actions left from the previous turn are lost.
	 */
	public void beginTurn(boolean levelHasPlayingEnemies) {
		this.isPlayingTurn = true;
		this.currentMovementActions = 1;
		this.currentAttackOrSearchActions = 1;
		this.currentMovementPoints = 0;
		
		if (this.spellEffects != null) {
			// Walks backwards so removing an effect does not shift the indexes still to be
			// visited. A regeneration effect of 2 heals 1 point on each of two turns, drops to 0
			// and is removed on the second.
			for (int i = this.spellEffects.size() - 1; i>=0; i--) {
				if (this.spellEffects.get(i).increaseLifePointsOnePerTurn > 0) {			
					this.increaseCurrentLifePoints(1);
					this.spellEffects.get(i).increaseLifePointsOnePerTurn--;
					if (this.spellEffects.get(i).increaseLifePointsOnePerTurn <= 0) {
						this.spellEffects.remove(i);
					}
				} else if (this.spellEffects.get(i).increaseAttackDiceCountUntilEnemyVisible > 0 && !levelHasPlayingEnemies) {					
					this.spellEffects.remove(i);
				}
			}
		}				
	}
	
	/**
	 * row and col change at once; the visual position follows over later update calls.
	 */
	public void moveToLocation(int row, int col) {
		this.row = row;
		this.col = col;
		
		// A new move while a slide is still running jumps the icon to the old target first, so the
		// new slide starts from a whole tile.
		if (this.movingDrawLocation != null) {
			//Finish the pending movement instantly.
			this.drawLocation = movingDrawLocation;
			this.initHighlightArea();
			this.initStatsArea();
		}
		
		this.movingDrawLocation = LevelHelper.getCharacterLocation(row, col);
		this.lastMovingTimeMs = System.currentTimeMillis();
	}	
	
	/**
	 * Movement timing uses the system clock, while the exit fade and the effects use gameTimeMs.
	 */
	public void update(long gameTimeMs) {
		
		if (this.status == CharStatuses.Dead || this.status == CharStatuses.Exited) {
			return;
		}
				
		if (this.movingDrawLocation != null) {
			//Continue animation.
			long currentMovingTimeMs = System.currentTimeMillis();
			long timePassedMs = (currentMovingTimeMs - this.lastMovingTimeMs);
			// The threshold uses integer division. With tileSizePx 100 it is 230/100 = 2, so a
			// step needs more than 2 ms, and a 46 ms gap moves 100*46/230 = 20 px.
			if (timePassedMs > MOVEMENT_TIME_MS / ScreenManager.tileSizePx) {
				int pixelsMove = (int) (ScreenManager.tileSizePx * timePassedMs / MOVEMENT_TIME_MS);
				
				// The x and y axes move independently, and each one is clamped to the target so
				// the final step cannot overshoot.
				if (this.movingDrawLocation.left > drawLocation.left) {
					this.drawLocation.left = this.drawLocation.left + pixelsMove;
					this.drawLocation.right = this.drawLocation.right + pixelsMove;					
					if (drawLocation.left > movingDrawLocation.left) {
						this.drawLocation.left = movingDrawLocation.left;
						this.drawLocation.right = movingDrawLocation.right;							
					}
				} else if (this.movingDrawLocation.left < drawLocation.left) {
					this.drawLocation.left = this.drawLocation.left - pixelsMove;
					this.drawLocation.right = this.drawLocation.right - pixelsMove;					
					if (drawLocation.left < movingDrawLocation.left) {
						this.drawLocation.left = movingDrawLocation.left;
						this.drawLocation.right = movingDrawLocation.right;							
					}
				}
				
				if (this.movingDrawLocation.top > drawLocation.top) {
					this.drawLocation.top = this.drawLocation.top + pixelsMove;
					this.drawLocation.bottom = this.drawLocation.bottom + pixelsMove;					
					if (drawLocation.top > movingDrawLocation.top) {
						this.drawLocation.top = movingDrawLocation.top;
						this.drawLocation.bottom = movingDrawLocation.bottom;							
					}
				} else if (this.movingDrawLocation.top < drawLocation.top) {
					this.drawLocation.top = this.drawLocation.top - pixelsMove;
					this.drawLocation.bottom = this.drawLocation.bottom - pixelsMove;					
					if (drawLocation.top < movingDrawLocation.top) {
						this.drawLocation.top = movingDrawLocation.top;
						this.drawLocation.bottom = movingDrawLocation.bottom;							
					}
				}
				
				// On arrival drawLocation becomes the target rect object itself and the slide
				// state is cleared.
				if (this.drawLocation.left == movingDrawLocation.left && this.drawLocation.top == movingDrawLocation.top) {
					this.drawLocation = movingDrawLocation;
					this.movingDrawLocation = null;
					this.lastMovingTimeMs = 0;
				} else {
					// Updated only when a step was applied, so very short frames keep adding up
					// elapsed time until the threshold is passed.
					this.lastMovingTimeMs = currentMovingTimeMs;					
				}

				// Keeps the highlight and life badge attached to the moving icon.
				this.initHighlightArea();
				this.initStatsArea();
			}			
		}
		
		if (status == CharStatuses.Exiting) {
			// exitDungeon resets the start to 0, so the first frame after it only records the
			// start time and sets full opacity.
			if (exitStartTimeMs==0) {
				exitStartTimeMs = gameTimeMs;
				exitingPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
				exitingPaint.setAlpha(255);
			} else {
				//Fade out over EXIT_TIME_MS.
				int alphaInt = 255 - (int) (255L * (gameTimeMs - exitStartTimeMs) / (float) EXIT_TIME_MS); 
				if (alphaInt <= 0) {
					alphaInt = 0;
					status = CharStatuses.Exited;
				}
				exitingPaint.setAlpha(alphaInt);
				if (statsText != null) statsText.setAlpha(alphaInt);
			}
		}
		
		// The effect completing while Dying (normally the Death effect set by kill) is what turns
		// the character Dead.
		if (this.effect != null) {
			this.effect.update(gameTimeMs);
			if (this.effect.isComplete()) {
				this.disposeEffect();
				if (status == CharStatuses.Dying) {
					status = CharStatuses.Dead;
				}
			}
		}
		if (this.goldText != null) {
			this.goldText.update(gameTimeMs);
			if (this.goldText.isComplete()) {
				this.disposeGoldText();
			}
		}
	}
	
	/**
	 * Draw order is highlight, icon, life badge, effect and gold text, so each one is drawn over
	 * the previous ones.
	 */
	public void draw(Canvas c, GameCamera camera)	{
		if (this.status == CharStatuses.Dead || this.status == CharStatuses.Exited) {
			return;
		}
				
		// drawLocation is in world coordinates, so it is culled by the camera before being
		// translated for each bitmap.
		if (!camera.isVisible(this.drawLocation)) {
			return;
		}
		
		//Draw selected
		if (this.isPlayingTurn ) {
			if (highlightBmp != null && this.highlightLocation != null) {
				c.drawBitmap(highlightBmp, null, camera.translateLocation(this.highlightLocation), GameContext.aaPaint);			
			}
		}
		
		// The fading exitingPaint covers the icon and the badge background; the badge text is
		// faded separately by update.
		Paint usePaint = GameContext.aaPaint;
		if (status == CharStatuses.Exiting && exitingPaint != null) 
			usePaint = exitingPaint;
		
		if (bmp != null && this.drawLocation != null) {			
			c.drawBitmap(bmp, null, camera.translateLocation(this.drawLocation), usePaint);
		}
		
		if (statsBmp != null && statsText != null && this.statsArea != null) {
			c.drawBitmap(statsBmp, null, camera.translateLocation(statsArea), usePaint);
			statsText.updateLocationDirect(camera.translateLocation(this.statsArea));
			// Life is re-read on every frame, so damage and healing show up without any other
			// call.
			statsText.updateDirectText("" + this.currentLifePoints);
			statsText.draw(c);			
		}			
		
		if (this.effect != null && this.drawLocation != null) {
			this.effect.draw(c, camera.translateLocation(this.drawLocation));
		}
		
		if (this.goldText != null && this.drawLocation != null) {
			this.goldText.draw(c, camera.translateLocation(this.drawLocation));
		}		
	}	
	
	//---------------------------------------------------------------------------------------
	// Cards
	//---------------------------------------------------------------------------------------
	
	public boolean hasItems() {
		return this.items != null && this.items.size() > 0;
	}

	/**
	 * Returns a new list on each call, empty when nothing matches, holding the same card objects
	 * as spells.
	 */
	public ArrayList<GameCardSpell> getSpellsCastableOnHero() {
		ArrayList<GameCardSpell> spells = new ArrayList<GameCardSpell>();

		if (this.spells != null) {
			for (GameCardSpell spell: this.spells) {
				if (spell.allowCastOnHero) {				
					spells.add(spell);
				}
			}	
		}

		return spells;
	}

	public ArrayList<GameCardSpell> getSpellsCastableOnEnemy() {
		ArrayList<GameCardSpell> spells = new ArrayList<GameCardSpell>();

		if (this.spells != null) {
			for (GameCardSpell spell: this.spells) {
				if (spell.allowCastOnEnemy) {				
					spells.add(spell);
				}
			}	
		}

		return spells;
	}

	public boolean hasSpellsCastableOnHero() {
		if (this.spells != null) {
			for (GameCardSpell spell: this.spells) {
				if (spell.allowCastOnHero) {				
					return true;
				}
			}	
		}

		return false;
	}

	public boolean hasSpellsCastableOnEnemy() {
		if (this.spells != null) {
			for (GameCardSpell spell: this.spells) {
				if (spell.allowCastOnEnemy) {				
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Gets disarm trap dice count. Dwarf heroes get twice as many dice.
	 */
	public int getDisarmTrapDiceCount() {
		// The cast to Hero relies on isHero being true only for Hero instances.
		int disarmDiceCount = 2;		
		if (this.isHero && ((Hero)this).heroType == XQConsts.HeroesTypes.dwarf)  {
			disarmDiceCount = disarmDiceCount * 2;
		}
		return disarmDiceCount;
	}
	
	
	/**
	 * Gets current attack dice count. Checks effects of spells and items to apply bonus.
	 */
	public int getCurrentAttackDiceCount() {
		// Order matters: base 2 with one equipment +1 and an item +2 gives 5, and a spell +2 makes
		// 7, clamped to 6. A fixed equipment or spell value replaces whatever total it reaches.
		int attackCount = this.baseAttackDiceCount;
		
		if (this.equipments != null) {
			for (GameCardEquipment equip: this.equipments) {
				if (equip.attackDiceCount > 0) {
					// The fixed value overwrites any increase added by earlier equipment in the
					// loop and stops the loop.
					attackCount = equip.attackDiceCount;
					break;
				} else if (equip.increaseAttackDiceCount > 0) {
					attackCount = attackCount + equip.increaseAttackDiceCount;
				}
			}
		}

		if (this.itemEffects != null) {
			for (GameCardItem item: this.itemEffects) {
				if (item.increaseAttackDiceCount > 0) {
					attackCount = attackCount + item.increaseAttackDiceCount;
				}
			}
		}
					
		if (this.spellEffects != null) {		
			for (GameCardSpell spell: this.spellEffects) {
				if (spell.increaseAttackDiceCountUntilEnemyVisible > 0) {
					attackCount = attackCount + spell.increaseAttackDiceCountUntilEnemyVisible;
				} else if (spell.targetAttackDiceCountUntilHurt > 0) {
					// Skips any later spell effects, but item bonuses and earlier spell bonuses
					// are already overwritten.
					attackCount = spell.targetAttackDiceCountUntilHurt;
					break;				
				}
			}
		}
		
		// Results are held to 1..6, so even a fixed value of 8 rolls 6 dice.
		if (attackCount>6) {
			attackCount = 6;
		} else if (attackCount<=0) {
			attackCount = 1;
		}
		
		return attackCount;
	}

	/**
	 * Gets current defense dice count. Checks effects of spells and items to apply bonus.
	 */
	public int getCurrentDefenseDiceCount() {
		// Same scheme as attack: base 3 with equipment +1 and a spell +1 gives 5, while a spell
		// with a fixed target of 2 returns 2.
		int defenseCount = this.baseDefenseDiceCount;
		
		if (this.equipments != null) {
			for (GameCardEquipment equip: this.equipments) {
				if (equip.defenseDiceCount > 0) {
					defenseCount = equip.defenseDiceCount;
					break;
				} else if (equip.increaseDefenseDiceCount > 0) {
					defenseCount = defenseCount + equip.increaseDefenseDiceCount;
				}
			}
		}
		
		if (this.itemEffects != null) {
			for (GameCardItem item: this.itemEffects) {
				if (item.increaseDefenseDiceCount > 0) {
					defenseCount = defenseCount + item.increaseDefenseDiceCount;
				}
			}
		}
					
		if (this.spellEffects != null) {		
			for (GameCardSpell spell: this.spellEffects) {
				if (spell.increaseDefenseDiceCountUntilHurt > 0) {
					defenseCount = defenseCount + spell.increaseDefenseDiceCountUntilHurt;
				} else if (spell.targetDefenseDiceCountUntilHurt > 0) {
					defenseCount = spell.targetDefenseDiceCountUntilHurt;
					break;				
				}
			}
		}
		
		if (defenseCount>6) {
			defenseCount = 6;
		} else if (defenseCount<=0) {
			defenseCount = 1;
		}
		
		return defenseCount;
	}
	
	/**
	 * Gets current movement dice count. Checks effects of spells and items to apply bonus.
	 */
	public int getCurrentMovementDiceCount() {
		// Base 2, equipment decrease 1, one doubling item and one doubling spell give (2-1)*2*2 =
		// 4.
		int movementCount = this.baseMovementDiceCount;
		
		if (this.equipments != null) {
			for (GameCardEquipment equip: this.equipments) {
				if (equip.decreaseMovementDiceCount > 0) {
					movementCount = movementCount - equip.decreaseMovementDiceCount;
				}
			}
		}

		if (this.itemEffects != null) {
			for (GameCardItem item: this.itemEffects) {
				if (item.doubleMovementDiceCount) 
					movementCount = movementCount * 2;
			}
		}
		
		if (this.spellEffects != null) {		
			for (GameCardSpell spell: this.spellEffects) {
				if (spell.doubleMovementDiceCount)  {
					movementCount = movementCount * 2;
				}
			}
		}
				
		// Only heroes are capped at 6; enemies can roll more, and every character rolls at least
		// 1.
		if (this.isHero && movementCount > 6) {
			movementCount = 6;
		}
		
		if (movementCount<=0) {
			movementCount = 1;
		}		
		
		return movementCount;
	}
	
	public boolean isDiagonalAttackAllowed() {
		if (this.equipments != null) {
			for (GameCardEquipment equip: this.equipments) {
				if (equip.allowDiagonalAttack) {
					return true;					
				}
			}
		}
		
		return false;
	}
	
	
	public boolean isAttackAllowed() {
		return this.currentAttackOrSearchActions > 0;
	}
	
	/**
	 * Needs an action left as well as throwable equipment. getAttackRangedEquipment returns the
	 * first throwable piece (null if none) without checking actions.
	 */
	public boolean isAttackRangedAllowed() {
		if (this.currentAttackOrSearchActions > 0 && this.equipments != null) {
			for (GameCardEquipment equip: this.equipments) {
				if (equip.canBeThrown) {
					return true;					
				}
			}
		}
		
		return false;
	}	

	public GameCardEquipment getAttackRangedEquipment() {
		if (this.equipments != null) {
			for (GameCardEquipment equip: this.equipments) {
				if (equip.canBeThrown) {
					return equip;					
				}
			}
		}
		
		return null;
	}
	
	
	
	public boolean isCastSpellAllowed() {
		return this.currentAttackOrSearchActions > 0;
	}

	public boolean isSearchAllowed() {
		return this.currentAttackOrSearchActions > 0;
	}

	public boolean isMovementAllowed()  {		
		return this.currentMovementActions > 0;
	}
	
	/**
	 * Defending spends no action; when asked, it only drops the item defense bonuses, which makes
	 * them single-use.
	 */
	public void setHasDefended(boolean removeDefenseEffects) {
		if (removeDefenseEffects && this.itemEffects != null) {
			for (int i = this.itemEffects.size() - 1; i >= 0; i--) {
				if (this.itemEffects.get(i).increaseDefenseDiceCount > 0) {
					this.itemEffects.remove(i);
				}
			}
		}
	}
	
	/**
	 * Spends the shared action; when asked, it also drops the item attack bonuses.
	 */
	public void setHasAttacked(boolean removeAttackEffects) {
		this.currentAttackOrSearchActions--;
		
		if (removeAttackEffects && this.itemEffects != null) {
			for (int i = this.itemEffects.size() - 1; i >= 0; i--) {
				if (this.itemEffects.get(i).increaseAttackDiceCount > 0) {
					this.itemEffects.remove(i);
				}
			}
		}
	}
	
	public void setHasCastSpell() {
		this.currentAttackOrSearchActions--;		
	}
	
	/**
	 * Doubling effects last for one move only, both from items and from spells.
	 */
	public void setHasMoved() {
		this.currentMovementActions--;	
		
		if (this.itemEffects != null) {
			for (int i = this.itemEffects.size() - 1; i >= 0; i--) {
				if (this.itemEffects.get(i).doubleMovementDiceCount) {
					this.itemEffects.remove(i);
				}
			}
		}

		if (this.spellEffects != null) {
			for (int i = this.spellEffects.size() - 1; i >= 0; i--) {
				if (this.spellEffects.get(i).doubleMovementDiceCount) {
					this.spellEffects.remove(i);
				}
			}
		}
	}
	
	
	/**
	 * Shares the counter with attack and spell, and starts the search animation.
	 */
	public void setHasSearched() {
		this.currentAttackOrSearchActions--;
		this.effect = new CharEffect(CharEffect.CharEffectTypes.Search);
	}		
	
	public boolean isMoving()  {		
		return this.movingDrawLocation != null;
	}
	
	//---------------------------------------------------------------------------------------
	// Character level actions
	//---------------------------------------------------------------------------------------
		
	/**
	 * Hurt either hero or character. 
	 *
	 */
	public void hurt() {
		// Replaces any running effect with the bleed animation.
		this.effect = new CharEffect(CharEffect.CharEffectTypes.Bleed);
		
		//Remove any spell effect that lasts until hurt.
		if (this.spellEffects != null) {
			for (int i = this.spellEffects.size() - 1; i >= 0; i--) {
				if (this.spellEffects.get(i).increaseDefenseDiceCountUntilHurt > 0 ||
					this.spellEffects.get(i).targetDefenseDiceCountUntilHurt > 0 ||
					this.spellEffects.get(i).targetAttackDiceCountUntilHurt > 0) {
					this.spellEffects.remove(i);
				}	
			}
		}
		
		GameContext.addSound(5);
	}
	
	public void defend() {
		this.effect = new CharEffect(CharEffect.CharEffectTypes.Defense);
		GameContext.addSound(11);
	}
	
	/**
	 * Leaving the character Dying keeps update and draw running until the Death effect completes.
	 */
	public void kill() {
		//Alow animation to finish before removing from level.
		this.status = CharStatuses.Dying;
		this.effect = new CharEffect(CharEffect.CharEffectTypes.Death);				
		if (!this.isHero) {
			increasePlayerGold(this.goldPerKill);
		}
		if (this.isBoss) {
			GameContextSP.level.setBossKilled();
		}
		GameContext.addSound(4);
	}
		
	public void heal() {
		this.effect = new CharEffect(CharEffect.CharEffectTypes.Heal);
		GameContext.addSound(12);
	}

	public void spell() {
		this.effect = new CharEffect(CharEffect.CharEffectTypes.Spell);
		GameContext.addSound(13);
	}

	/**
	 * Exceptions from dispose are swallowed so the field is always cleared.
	 */
	public void disposeEffect() {
		try {
			if (this.effect != null) this.effect.dispose();
		}catch (Exception ex) {			
		}
		effect = null;
	}

	public void disposeGoldText() {
		try {
			if (this.goldText != null) this.goldText.dispose();
		}catch (Exception ex) {			
		}
		goldText = null;
	}	
	
	/**
	 * Only bmp, loaded by getUnscaledBitmap, is recycled; highlightBmp, which comes from
	 * GameContext.cache, is only dereferenced.
	 */
	public void dispose() {
		disposeEffect();
		disposeGoldText();
		try {
			this.bmp.recycle();
		}catch (Exception ex) {			
		} finally {
			this.bmp = null;
			this.drawLocation = null;
			this.highlightBmp = null;
			this.exitingPaint = null;
		}
	}	

	@Override
	public boolean equals(Object o) {
		// hashCode is not overridden alongside this.
		return o != null && o instanceof LevelCharacter && ((LevelCharacter) o).charId == this.charId;
	}
	
	/**
	 * With 3 life, removing 2 leaves 1 and plays hurt; removing 5 floors life at 0 and kills. A
	 * quantity of 0 or less plays only the defend animation.
	 */
	public void removeLife(int removeQuantity) {
		if (removeQuantity > 0) {
			this.currentLifePoints = this.currentLifePoints - removeQuantity;	
			if (this.currentLifePoints<=0) {
				this.currentLifePoints = 0;
				this.kill();
			} else {
				this.hurt();
			}
		} else {
			this.defend();
		}

	}	

	/**
	 * Removes life as removeLife(int) does. An enemy killed by a hero is counted for the
	 * achievements.
	 */
	public void removeLife(LevelCharacter attacker, int removeQuantity) {
		// Counts the kill only when damage was dealt, life ended at 0, the attacker is a hero and
		// this is an Enemy.
		this.removeLife(removeQuantity);
		if (removeQuantity > 0 && this.currentLifePoints == 0 && attacker != null && attacker.isHero && this instanceof Enemy) {
			AchievementContext.EnemyKilled(GameContext.ctx, (Enemy) this);
		}
	}
	
	/**
	 * Whether this character's attack damage against the target is doubled: the target's enemy
	 * type is one of attackBonusEnemies, or, when attackBonusExceptEnemies is set, not one of them.
	 */
	public boolean hasDoubleDamage(LevelCharacter target) {
		// With attackBonusExceptEnemies [A], a target of type B gives double damage while a target
		// of type A does not, unless A is also in attackBonusEnemies.
		if (!(target instanceof Enemy)) {
			return false;
		}
		XQConsts.EnemiesTypes enemyType = ((Enemy) target).enemyType;
		return (attackBonusEnemies != null && attackBonusEnemies.contains(enemyType))
				|| (attackBonusExceptEnemies != null && !attackBonusExceptEnemies.contains(enemyType));
	}
	
	/**
	 * Gets the luck factor: the base one plus the luck bonus of the equipment.
	 */
	public float getLuckFactor() {
		// Sums the bonuses of all equipment with no cap.
		float luckFactor = this.baseLuckFactor;
		if (this.equipments != null) {
			for (GameCardEquipment equip: this.equipments) {
				luckFactor = luckFactor + equip.increaseLuckFactor;
			}
		}
		return luckFactor;
	}

	/**
	 * Adds to the shared attack, spell and search counter, so it also grants extra searches or
	 * casts.
	 */
	public void increaseCurrentAttackActions(int increaseActions){
		this.currentAttackOrSearchActions = this.currentAttackOrSearchActions + increaseActions;
	}
		
	public void increaseCurrentLifePoints(int increaseLifePoints) {
		// Capped at baseLifePoints; the heal animation and sound play even when life was already
		// full.
		this.currentLifePoints = this.currentLifePoints + increaseLifePoints;	
		if (this.currentLifePoints > this.baseLifePoints) 
			this.currentLifePoints = this.baseLifePoints;
		this.heal();
	}
	
	/**
	 * Removes only the last skip effect in the list on each call, so two such effects skip two
	 * turns.
	 */
	public boolean skipTurnsAndRemove() {
		if (this.spellEffects != null) {
			for (int i = this.spellEffects.size() - 1; i >= 0; i--) {
				if (this.spellEffects.get(i).targetSkipTurn) {
					this.spellEffects.remove(i);
					return true;
				}	
			}
		}
		return false;
	}	
	
	/**
	 * Gold goes into the shared GameContext.playerGold; the floating text appears only once
	 * initAsset has set drawLocation.
	 */
	public void increasePlayerGold(int goldAmount) {			
		GameContext.playerGold = GameContext.playerGold + goldAmount;
		
		//Show gold text and play sound
		if (this.drawLocation != null) {			
			this.goldText = new GoldEffect(goldAmount, drawLocation.height());			
		}
		
		GameContext.addSound(14);
	}
	
	public void exitDungeon() {
		//Alow animation to finish before removing from level.
		this.status = CharStatuses.Exiting;
		// Makes update restart the fade timing on its next frame.
		this.exitStartTimeMs = 0;
		
		//Earn 40 gold on exit.
		increasePlayerGold(40);
	}
}
