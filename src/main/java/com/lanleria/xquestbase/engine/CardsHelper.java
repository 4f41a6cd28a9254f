package com.lanleria.xquestbase.engine;

import android.content.Context;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQConsts.EnemiesTypes;
import com.lanleria.xquestbase.common.XQConsts.EquipCardTypes;
import com.lanleria.xquestbase.common.XQConsts.EquipCategories;
import com.lanleria.xquestbase.common.XQConsts.HeroesTypes;
import com.lanleria.xquestbase.common.XQConsts.SpellCategories;
import com.lanleria.xquestbase.common.XQConsts.SpellTypes;
import com.lanleria.xquestbase.domain.Enemy;
import com.lanleria.xquestbase.domain.Hero;
import com.lanleria.xquestbase.domain.LevelCharacter;
import com.lanleria.xquestbase.domain.cards.GameCardEquipment;
import com.lanleria.xquestbase.domain.cards.GameCardSpell;
import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Static builders for the game's cards and lookups from card and spell categories to string and
 * drawable resources. Every builder returns new card objects and a new list on each call.
 */
public class CardsHelper {
	
	/**
	 * Gets the abilities cards (abilities special attacks) for the passed enemy.
	 * 
	 * @param ctx		the given app context.
	 * @param enemy		the given enemy.
	 * 
	 * @return	a list with the ability card of the enemy type, or an empty list if the enemy
	 * type has no ability.
	 */
	public static ArrayList<GameCardSpell> getAbilitiesCardsForEnemy(Context ctx, Enemy enemy) {
		// Each call gets its own list, so callers may change it. Enemy types with no branch below
		// get an empty list.
		ArrayList<GameCardSpell> abilities = new ArrayList<GameCardSpell>();
		
		if(enemy.enemyType == EnemiesTypes.enemy_daemon) {
			// All enemy abilities share id 2000, and an enemy gets at most one ability card.
			abilities.add(new GameCardSpell(ctx, SpellCategories.enemy_ability, SpellTypes.enemy_ability_daemon, 2000));
		} else if(enemy.enemyType == EnemiesTypes.enemy_necromancer) {
			abilities.add(new GameCardSpell(ctx, SpellCategories.enemy_ability, SpellTypes.enemy_ability_necromancer, 2000));
		} else if(enemy.enemyType == EnemiesTypes.enemy_wolfshaman) {
			abilities.add(new GameCardSpell(ctx, SpellCategories.enemy_ability, SpellTypes.enemy_ability_wolfshaman, 2000));
		} else if(enemy.enemyType == EnemiesTypes.enemy_witch) {
			abilities.add(new GameCardSpell(ctx, SpellCategories.enemy_ability, SpellTypes.enemy_ability_witch, 2000));
		} else if(enemy.enemyType == EnemiesTypes.enemy_chaos_lord) {
			abilities.add(new GameCardSpell(ctx, SpellCategories.enemy_ability, SpellTypes.enemy_ability_chaos_lord, 2000));
		}
		
		return abilities;
	}
	
	/**
	 * Gets the abilities cards (abilities special attacks) for the passed hero.
	 * 
	 * @param ctx		the given app context.
	 * @param hero		the given hero.
	 * 
	 * @return	a list with the ability card of the hero type, or an empty list if the hero
	 * type has no ability.
	 */
	public static ArrayList<GameCardSpell> getAbilitiesCardsForHero(Context ctx, Hero hero) {
		ArrayList<GameCardSpell> abilities = new ArrayList<GameCardSpell>();
		
		if(hero.heroType == HeroesTypes.warrior) {
			// All hero abilities share id 200. It stays clear of the spell numbers built in
			// getSpellsCardsForCharacter, which run from 100 to 120 for the seven spell
			// categories.
			abilities.add(new GameCardSpell(ctx, SpellCategories.hero_ability, SpellTypes.hero_ability_warrior, 200));
		} else if(hero.heroType == HeroesTypes.dwarf) {
			abilities.add(new GameCardSpell(ctx, SpellCategories.hero_ability, SpellTypes.hero_ability_dwarf, 200));
		} else if(hero.heroType == HeroesTypes.wizard) {
			abilities.add(new GameCardSpell(ctx, SpellCategories.hero_ability, SpellTypes.hero_ability_wizard, 200));
		} else if(hero.heroType == HeroesTypes.assassin) {
			abilities.add(new GameCardSpell(ctx, SpellCategories.hero_ability, SpellTypes.hero_ability_assassin, 200));
		} else if(hero.heroType == HeroesTypes.cleric) {
			abilities.add(new GameCardSpell(ctx, SpellCategories.hero_ability, SpellTypes.hero_ability_cleric, 200));
		} else if(hero.heroType == HeroesTypes.ranger) {
			abilities.add(new GameCardSpell(ctx, SpellCategories.hero_ability, SpellTypes.hero_ability_ranger, 200));
		}
		
		return abilities;
	}
	
	/**
	 * Gets all the possible equipment cards for the game.
	 * @param ctx		the given app context.
	 * @return	the list of the standard equipment cards, with ids from 600 to 629.
	 */
	public static ArrayList<GameCardEquipment> getEquipmentCards(Context ctx) {
		// Ids follow list order, 600 for the first card up to 629 for the thirtieth. Keep them
		// consecutive when adding or moving a card.
		ArrayList<GameCardEquipment> equipmentCards = new ArrayList<GameCardEquipment>();
		
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Weapon, EquipCardTypes.ShortSword, 600));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Weapon, EquipCardTypes.BroadSword, 601));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Weapon, EquipCardTypes.Mace, 602));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Weapon, EquipCardTypes.DoubleAxe, 603));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Weapon, EquipCardTypes.WarHammer, 604));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Weapon, EquipCardTypes.BattleAxe, 605));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Weapon, EquipCardTypes.WarAxe, 606));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Weapon, EquipCardTypes.Helberd, 607));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Weapon, EquipCardTypes.Spear, 608));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Weapon, EquipCardTypes.MagicStaff, 609));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Weapon, EquipCardTypes.GoldenStaff, 610));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Weapon, EquipCardTypes.Dagger, 611));

		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Shield, EquipCardTypes.Shield, 612));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Shield, EquipCardTypes.LargeShield, 613));

		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Armor, EquipCardTypes.Helmet, 614));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Armor, EquipCardTypes.LeatherHelmet, 615));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Armor, EquipCardTypes.Bracers, 616));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Armor, EquipCardTypes.LeatherBracers, 617));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Armor, EquipCardTypes.PlateArmor, 618));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Armor, EquipCardTypes.LeatherArmor, 619));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Armor, EquipCardTypes.MagicCloak, 620));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Armor, EquipCardTypes.ShadowCloak, 621));

		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Ring, EquipCardTypes.RingFire, 622));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Ring, EquipCardTypes.RingStone, 623));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Ring, EquipCardTypes.RingJade, 624));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Ring, EquipCardTypes.RingWater, 625));
		
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Amulet, EquipCardTypes.AmuletMagic, 626));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Amulet, EquipCardTypes.AmuletLuckLow, 627));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Amulet, EquipCardTypes.AmuletLuckHigh, 628));
		equipmentCards.add(new GameCardEquipment(ctx, EquipCategories.Amulet, EquipCardTypes.AmuletGold, 629));

		return equipmentCards;
	}
	
	/**
	 * Gets the name of the given equipment category type.
	 * 
	 * @return The string resource identifier of the category name.
	 */
	public static int getEquipmentCategoryName(EquipCategories category) {

		// A null category throws NullPointerException at the switch.
		switch(category) {
		case Amulet:
			return R.string.gmEquipCategoryAmulet;

		case Armor:
			return R.string.gmEquipCategoryArmor;

		case Bracers:
			return R.string.gmEquipCategoryBracers;

		case Helmet:
			return R.string.gmEquipCategoryHelmet;

		case Ring:
			return R.string.gmEquipCategoryRing;

		case Shield:
			return R.string.gmEquipCategoryShield;

		case Weapon:
			return R.string.gmEquipCategoryWeapon;
		}

		// Any category without a case above gets the generic unknown label.
		return R.string.std_unknown;
	}
	
	/**
	 * Gets the description for the given equipment card.
	 * 
	 * @param ctx	the app context.
	 * @param card	the given card.
	 * 
	 * @return The description (human-readable string), with the lines separated by a \n character. It is
	 * ready for display in the UI.
	 */
	public static String getEquipmentDescription(Context ctx, GameCardEquipment card) {
		String desc = "";
		
		// A fixed attack value takes precedence. The bonus is shown only when the card sets no
		// fixed value. Defense below follows the same rule.
		if(card.attackDiceCount != 0) {
			desc += ctx.getString(R.string.gmEquipAttack) + ": " + card.attackDiceCount + "\n";
		} else if(card.increaseAttackDiceCount != 0) {
			desc += ctx.getString(R.string.gmEquipAttack) + ": + " + card.increaseAttackDiceCount + "\n";
		}
		
		if(card.defenseDiceCount != 0) {
			desc += ctx.getString(R.string.gmEquipDefense) + ": " + card.defenseDiceCount + "\n";
		} else if(card.increaseDefenseDiceCount != 0) {
			desc += ctx.getString(R.string.gmEquipDefense) + ": + " + card.increaseDefenseDiceCount + "\n";
		}
		
		// Dice counts are shown for any nonzero value. Life, luck and gold further down are shown
		// only when positive.
		if(card.decreaseMovementDiceCount != 0) {
			desc += ctx.getString(R.string.gmEquipMovement) + ": - " + card.decreaseMovementDiceCount + "\n";
		}
		
		if(card.increaseMovementDirectCount != 0) {
			desc += ctx.getString(R.string.gmEquipMovementBonus) + ": + " + card.increaseMovementDirectCount + "\n";
		}
		
		if(card.allowDiagonalAttack) {
			desc += ctx.getString(R.string.gmEquipDiagonal) + "\n";
		}
		
		if(card.forbidShield) {
			desc += ctx.getString(R.string.gmEquipNoShield) + "\n";
		}
		
		if(card.canBeThrown) {
			desc += ctx.getString(R.string.gmEquipThrown) + "\n";
		}
		
		if(card.increaseLifeAmount > 0) {
			desc += ctx.getString(R.string.gmEquipMaxLife) + " : + " + card.increaseLifeAmount + "\n";
		}
		
		if(card.increaseLuckFactor > 0) {
			// The factor is a fraction shown as a whole percent. For example, 0.25 gives "25%" and
			// 1.5 gives "150%". The grouping separator follows the default locale.
			desc += ctx.getString(R.string.gmEquipLuck) + " : + " + new DecimalFormat("#,##0").format(card.increaseLuckFactor * 100) + "%\n";
		}
		
		if(card.increaseGoldFactor > 0) {
			desc += ctx.getString(R.string.gmEquipGold) + " : + " + new DecimalFormat("#,##0").format(card.increaseGoldFactor * 100) + "%\n";
		}
		
		if(card.allowRecoverSpell) {
			desc += ctx.getString(R.string.gmEquipRecoverSpell) + "\n";
		}
		
		// remove the last \n character
		if(desc.length() > 0) {
			// Every line appended above ends in "\n", so dropping the last character removes only
			// the trailing newline. A card with no attributes gives an empty string.
			desc = desc.substring(0, desc.length() - 1);
		}
		
		return desc;
	}
	
	/**
	 * Gets the equipment cards that can be purchased by the player in an standard quest, which
	 * is all the cards of the game that hasn't bought yet by the player, except the special cards.
	 * 
	 * @param ctx	the given app context.
	 */
	public static ArrayList<GameCardEquipment> getPurchasableCards(Context ctx) {
		// Starts from the standard cards 600 to 629, so special cards are never offered.
		ArrayList<GameCardEquipment> purchasableCards = getEquipmentCards(ctx);
		
		// remove the cards already in the player's inventory
		if(SinglePlayerContext.currentQuestStatus != null && SinglePlayerContext.currentQuestStatus.playerEquipmentCards != null) {
			// Walks backwards so that remove(i) only shifts entries already checked.
			for(int i = purchasableCards.size() - 1; i >= 0; i--) {
				// The match goes through contains, and so through the card class's equals, because
				// the list holds new objects.
				if(SinglePlayerContext.currentQuestStatus.playerEquipmentCards.contains(purchasableCards.get(i))) {
					purchasableCards.remove(i);
				}
			}
		}
		
		return purchasableCards;
	}
	
	/**
	 * Gets the special equipment card with the given ID, or null if the card doesn't exists,
	 * or isn't a special card.
	 * 
	 * @param id the given card id.
	 * 
	 */
	public static GameCardEquipment getSpecialCardById(int id) {

		// Uses the shared GameContext.ctx, which must be set before this is called. Each call
		// builds a new card whose id is the id passed in.
		switch(id) {
		case 100:
			return new GameCardEquipment(GameContext.ctx, EquipCategories.Weapon, EquipCardTypes.BladeOfImmortals, id);

		case 200:
			return new GameCardEquipment(GameContext.ctx, EquipCategories.Amulet, EquipCardTypes.LightRune, id);

		case 300:
			return new GameCardEquipment(GameContext.ctx, EquipCategories.Weapon, EquipCardTypes.DwarvenHammer, id);

		case 400:
			return new GameCardEquipment(GameContext.ctx, EquipCategories.Weapon, EquipCardTypes.BlackSword, id);
		}

		// Any id other than 100, 200, 300 or 400 gives null, including the standard ids 600 to
		// 629.
		return null;
	}
	
	/**
	 * Gets the symbol to show in a big card for the given spell category (fire, air, water, etc).
	 * 
	 * @return The resource identifier.
	 */
	public static int getSpellCategoryBigSymbol(GameCardSpell spell) {

		// A null category throws NullPointerException at the switch.
		switch(spell.spellCategory) {
		case air:
			return R.drawable.spell_air_symbol;

		case earth:
			return R.drawable.spell_earth_symbol;

		case evocation:
			return R.drawable.spell_evocation_symbol;

		case fire:
			return R.drawable.spell_fire_symbol;

		case heal:
			return R.drawable.spell_heal_symbol;

		case hero_ability:
			return R.drawable.spell_hero_symbol;

		case enemy_ability:
			return R.drawable.spell_enemy_symbol;

		case poison:
			return R.drawable.spell_poison_symbol;

		case water:
			return R.drawable.spell_water_symbol;
		}

		// Categories without a case above fall back to the water symbol.
		return R.drawable.spell_water_symbol;
	}
	
	/**
	 * Gets the symbol to show in a small spell card for the given spell category (fire, air, water, etc).
	 * 
	 * @return The resource identifier.
	 */
	public static int getSpellCategorySmallSymbol(GameCardSpell spell) {

		switch(spell.spellCategory) {
		case air:
			return R.drawable.spell_air_symbol_small;

		case earth:
			return R.drawable.spell_earth_symbol_small;

		case evocation:
			return R.drawable.spell_evocation_symbol_small;

		case fire:
			return R.drawable.spell_fire_symbol_small;

		case heal:
			return R.drawable.spell_heal_symbol_small;

		case hero_ability:
			return R.drawable.spell_hero_symbol_small;
			
		case enemy_ability:
			return R.drawable.spell_enemy_symbol_small;

		case poison:
			return R.drawable.spell_poison_symbol_small;

		case water:
			return R.drawable.spell_water_symbol_small;
		}

		// Categories without a case above fall back to the small water symbol.
		return R.drawable.spell_water_symbol_small;
	}
	
	/**
	 * Gets the corresponding spells for the given character, three per spell category,
	 * numbered consecutively starting at 100.
	 * 
	 * @param character	the character.
	 * @param ctx		the app context.
	 * 
	 */
	public static ArrayList<GameCardSpell> getSpellsCardsForCharacter(Context ctx, LevelCharacter character) {
		ArrayList<GameCardSpell> spellCards = new ArrayList<GameCardSpell>();
		// One counter runs across all categories, in the order of character.spellsCategories. For
		// example, [fire, heal] gives fire1 to fire3 the numbers 100 to 102 and heal1 to heal3 the
		// numbers 103 to 105.
		int spellNumber = 100;
		
		// Categories with no branch below, such as the ability categories, add no cards and use no
		// numbers. A repeated category gets a second set under new numbers.
		for(SpellCategories spellCategory : character.spellsCategories) {
			
			if(spellCategory == SpellCategories.fire) {
				spellCards.add(new GameCardSpell(ctx, spellCategory, SpellTypes.fire1, spellNumber++));
				spellCards.add(new GameCardSpell(ctx, spellCategory, SpellTypes.fire2, spellNumber++));
				spellCards.add(new GameCardSpell(ctx, spellCategory, SpellTypes.fire3, spellNumber++));
			} else if(spellCategory == SpellCategories.water) {
				spellCards.add(new GameCardSpell(ctx, spellCategory, SpellTypes.water1, spellNumber++));
				spellCards.add(new GameCardSpell(ctx, spellCategory, SpellTypes.water2, spellNumber++));
				spellCards.add(new GameCardSpell(ctx, spellCategory, SpellTypes.water3, spellNumber++));
			} else if(spellCategory == SpellCategories.poison) {
				spellCards.add(new GameCardSpell(ctx, spellCategory, SpellTypes.poison1, spellNumber++));
				spellCards.add(new GameCardSpell(ctx, spellCategory, SpellTypes.poison2, spellNumber++));
				spellCards.add(new GameCardSpell(ctx, spellCategory, SpellTypes.poison3, spellNumber++));
			} else if(spellCategory == SpellCategories.heal) {
				spellCards.add(new GameCardSpell(ctx, spellCategory, SpellTypes.heal1, spellNumber++));
				spellCards.add(new GameCardSpell(ctx, spellCategory, SpellTypes.heal2, spellNumber++));
				spellCards.add(new GameCardSpell(ctx, spellCategory, SpellTypes.heal3, spellNumber++));
			} else if(spellCategory == SpellCategories.earth) {
				spellCards.add(new GameCardSpell(ctx, spellCategory, SpellTypes.earth1, spellNumber++));
				spellCards.add(new GameCardSpell(ctx, spellCategory, SpellTypes.earth2, spellNumber++));
				spellCards.add(new GameCardSpell(ctx, spellCategory, SpellTypes.earth3, spellNumber++));
			} else if(spellCategory == SpellCategories.air) {
				spellCards.add(new GameCardSpell(ctx, spellCategory, SpellTypes.air1, spellNumber++));
				spellCards.add(new GameCardSpell(ctx, spellCategory, SpellTypes.air2, spellNumber++));
				spellCards.add(new GameCardSpell(ctx, spellCategory, SpellTypes.air3, spellNumber++));
			} else if(spellCategory == SpellCategories.evocation) {
				spellCards.add(new GameCardSpell(ctx, spellCategory, SpellTypes.evocation1, spellNumber++));
				spellCards.add(new GameCardSpell(ctx, spellCategory, SpellTypes.evocation2, spellNumber++));
				spellCards.add(new GameCardSpell(ctx, spellCategory, SpellTypes.evocation3, spellNumber++));
			}
		}
		
		return spellCards;
	}
}
