/*
 * Defines a playable hero whose per-type data all comes from the heroType enum. The constructor
 * stores heroType and charId and then calls init. init marks the character as a hero, runs the
 * inherited init, then fills the per-type stats in initStats. The overridden hooks supply the
 * fixed spells, the spell categories, the localized name and texts, and the drawable ids, each by
 * switching on heroType. Everything therefore depends on heroType being set before init or any of
 * these getters runs.
 */
package com.lanleria.xquestbase.domain;

import android.content.Context;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.domain.cards.GameCardSpell;
import com.lanleria.xquestbase.domain.quest.MapItem;
import com.lanleria.xquestbase.engine.CardsHelper;

import java.util.ArrayList;

public class Hero extends LevelCharacter {

	private static final long serialVersionUID = -4221853249006302806L;

	/**
	 * Drives every switch in this class. It stays null after the no-arg constructor, and switching
	 * on a null enum throws NullPointerException.
	 */
	public XQConsts.HeroesTypes heroType;

	/**
	 * Runs no init and leaves heroType null, so the caller must set heroType and call init before
	 * any getter is used.
	 */
	public Hero() {
	}
	
	public Hero(Context ctx, XQConsts.HeroesTypes heroType, int charId) {
		this.heroType = heroType;
		this.charId = charId;
		// heroType and charId are assigned first because init and the hooks it reaches switch on
		// heroType. After init, currentLifePoints is copied from the baseLifePoints that initStats
		// just set. For example, a warrior starts with 8.
		init(ctx);
		
		//Entering the map full
		currentLifePoints = baseLifePoints;
	}

	@Override
	protected void addFixedSpells(Context ctx) {
		//Add fixed spells
		if (spells == null) {
			// Created only when absent, so spells already present are kept and the ability cards
			// are appended after them.
			spells = new ArrayList<GameCardSpell>();
		}

		// The helper receives this hero, so heroType must already be set.
		ArrayList<GameCardSpell> cards = CardsHelper.getAbilitiesCardsForHero(ctx, this);
		if (cards.size() > 0) {
			spells.addAll(cards);
		}
	
	}
	
	/**
	 * Only cleric, assassin and evoker take a branch. Each gets a fresh one-entry list that
	 * replaces any earlier list. Every other type leaves spellsCategories unchanged.
	 */
	@Override
	protected void addFixedSpellsCategories() {
		//Add fixed spell categories
		if (heroType == XQConsts.HeroesTypes.cleric) {
			spellsCategories = new ArrayList<XQConsts.SpellCategories>();
			spellsCategories.add(XQConsts.SpellCategories.heal);
		} else if (heroType == XQConsts.HeroesTypes.assassin) {
			spellsCategories = new ArrayList<XQConsts.SpellCategories>();
			spellsCategories.add(XQConsts.SpellCategories.poison);
		} else if (heroType == XQConsts.HeroesTypes.evoker) {
			spellsCategories = new ArrayList<XQConsts.SpellCategories>();
			spellsCategories.add(XQConsts.SpellCategories.evocation);
		}
	}
	
	/**
	 * Resolves a localized string by heroType. An enum constant not listed here falls through to
	 * the empty string.
	 */
	@Override
	protected String getCharacterAbilitiesDescription(Context ctx) {
		switch (heroType) {
		case assassin:
			return ctx.getString(R.string.gmHeroAssassinAbilities);

		case cleric:
			return ctx.getString(R.string.gmHeroClericAbilities);

		case dwarf:
			return ctx.getString(R.string.gmHeroDwarfAbilities);

		case elf:
			return ctx.getString(R.string.gmHeroElfAbilities);

		case evoker:
			return ctx.getString(R.string.gmHeroEvokerAbilities);

		case ranger:
			return ctx.getString(R.string.gmHeroRangerAbilities);

		case warrior:
			return ctx.getString(R.string.gmHeroWarriorAbilities);

		case wizard:
			return ctx.getString(R.string.gmHeroWizardAbilities);

		default:
			break;
		}
		return "";
	}

	/**
	 * Same mapping as the abilities text, using the description strings, with "" for unlisted
	 * types.
	 */
	@Override
	protected String getCharacterDescription(Context ctx) {
		switch (heroType) {
		case assassin:
			return ctx.getString(R.string.gmHeroAssassinDescription);

		case cleric:
			return ctx.getString(R.string.gmHeroClericDescription);

		case dwarf:
			return ctx.getString(R.string.gmHeroDwarfDescription);

		case elf:
			return ctx.getString(R.string.gmHeroElfDescription);

		case evoker:
			return ctx.getString(R.string.gmHeroEvokerDescription);

		case ranger:
			return ctx.getString(R.string.gmHeroRangerDescription);

		case warrior:
			return ctx.getString(R.string.gmHeroWarriorDescription);

		case wizard:
			return ctx.getString(R.string.gmHeroWizardDescription);

		default:
			break;
		}
		return "";
	}

	/**
	 * Localized display name per type. Unlisted types get "".
	 */
	@Override
	protected String getCharacterName(Context ctx) {
		switch (heroType) {
		case assassin:
			return ctx.getString(R.string.gmHeroAssassin);

		case cleric:
			return ctx.getString(R.string.gmHeroCleric);

		case dwarf:
			return ctx.getString(R.string.gmHeroDwarf);

		case elf:
			return ctx.getString(R.string.gmHeroElf);

		case evoker:
			return ctx.getString(R.string.gmHeroEvoker);

		case ranger:
			return ctx.getString(R.string.gmHeroRanger);

		case warrior:
			return ctx.getString(R.string.gmHeroWarrior);

		case wizard:
			return ctx.getString(R.string.gmHeroWizard);

		default:
			break;
		}
		return "";
	}

	/**
	 * Returns 0 when no case matches. Android never assigns 0 as a resource id, so callers can
	 * test for it.
	 */
	@Override
	public int getIconResId() {
		switch (heroType) {
		case assassin:
			return R.drawable.char_assassin_icon;

		case cleric:
			return R.drawable.char_cleric_icon;

		case dwarf:
			return R.drawable.char_dwarf_icon;

		case elf:
			return R.drawable.char_elf_icon;

		case evoker:
			return R.drawable.char_evoker_icon;

		case ranger:
			return R.drawable.char_ranger_icon;

		case warrior:
			return R.drawable.char_warrior_icon;

		case wizard:
			return R.drawable.char_wizard_icon;

		default:
			break;
		}
		return 0;
	}

	/**
	 * Full-size portrait drawable per type, with the same 0 fallback as the icon.
	 */
	@Override
	public int getImageResId() {
		switch (heroType) {
		case assassin:
			return R.drawable.char_assassin;

		case cleric:
			return R.drawable.char_cleric;

		case dwarf:
			return R.drawable.char_dwarf;

		case elf:
			return R.drawable.char_elf;

		case evoker:
			return R.drawable.char_evoker;

		case ranger:
			return R.drawable.char_ranger;

		case warrior:
			return R.drawable.char_warrior;

		case wizard:
			return R.drawable.char_wizard;

		default:
			break;
		}
		return 0;
	}

	@Override
	public void init(Context ctx) {
		// isHero is set before the inherited init runs so that it is already true there. initStats
		// runs last, so its per-type values are the ones left once init returns.
		isHero = true;
		super.init(ctx);
		initStats();
	}

	public void initAsset(MapItem item, int row, int col) {
		// The grid position is stored before super.initAsset() runs, so that call sees the new row
		// and col.
		this.row = row;
		this.col = col;
		super.initAsset();
	}
	
	private void initStats() {
		// There is no default branch, so an unlisted type keeps whatever values the fields already
		// hold. A branch also leaves untouched any field it does not name; assassin, for instance,
		// never sets spellsCategoriesAllowed.
		switch (heroType) {
		case assassin:
			baseAttackDiceCount = 2;
			baseDefenseDiceCount = 2; 
			baseLifePoints = 6;
			baseMovementDiceCount = 3;
			// The assassin gets an exception list, while the cleric below gets a bonus list
			// holding the same two enemy types.
			attackBonusExceptEnemies = new ArrayList<XQConsts.EnemiesTypes>();
			attackBonusExceptEnemies.add(XQConsts.EnemiesTypes.enemy_skeletonking);
			attackBonusExceptEnemies.add(XQConsts.EnemiesTypes.enemy_zombie_orc);
			break;

		case cleric:
			baseAttackDiceCount = 2;
			baseDefenseDiceCount = 2; 
			baseLifePoints = 5;
			baseMovementDiceCount = 2;
			attackBonusEnemies = new ArrayList<XQConsts.EnemiesTypes>();
			attackBonusEnemies.add(XQConsts.EnemiesTypes.enemy_skeletonking);
			attackBonusEnemies.add(XQConsts.EnemiesTypes.enemy_zombie_orc);
			break;

		case dwarf:
			baseAttackDiceCount = 2;
			baseDefenseDiceCount = 2; 
			baseLifePoints = 7;
			baseMovementDiceCount = 2;
			spellsCategoriesAllowed = 0;
			bonusDisarmTrapsDice = 1;
			attackBonusEnemies = new ArrayList<XQConsts.EnemiesTypes>();
			attackBonusEnemies.add(XQConsts.EnemiesTypes.enemy_goblin);
			break;

		case elf:
			baseAttackDiceCount = 2;
			baseDefenseDiceCount = 2; 
			baseLifePoints = 6;
			baseMovementDiceCount = 2;
			spellsCategoriesAllowed = 1;
			// Only elf and ranger set a luck factor (0.1 and 0.05), and only elf sets a movement
			// bonus (4).
			this.baseMovementBonus = 4;
			this.baseLuckFactor = 0.1f;
			break;

		case evoker:
			baseAttackDiceCount = 1;
			baseDefenseDiceCount = 2; 
			baseLifePoints = 4;
			baseMovementDiceCount = 2;
			break;

		case ranger:
			baseAttackDiceCount = 2;
			baseDefenseDiceCount = 2; 
			baseLifePoints = 6;
			baseMovementDiceCount = 3;
			this.baseLuckFactor = 0.05f;
			// The only type that sets this flag to true. The dwarf instead gets one bonus disarm
			// die.
			this.canPassAndDisarmTraps = true;
			break;

		case warrior:
			baseAttackDiceCount = 3;
			baseDefenseDiceCount = 2; 
			baseLifePoints = 8;
			baseMovementDiceCount = 2;
			spellsCategoriesAllowed = 0;
			// Only the warrior sets this field. Among the stat values every type here sets, he
			// also has the most attack dice (3) and the highest base life (8).
			this.increaseAttackWhenTwoHP = 1;
			break;

		case wizard:
			baseAttackDiceCount = 1;
			baseDefenseDiceCount = 2; 
			baseLifePoints = 4;
			baseMovementDiceCount = 2;
			spellsCategoriesAllowed = 2;
			break;
		}
	}
}
