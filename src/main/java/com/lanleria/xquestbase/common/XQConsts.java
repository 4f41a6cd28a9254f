/*
 * Holds the game's enumerations of cards, enemies, equipment, heroes, level parts, winning
 * conditions and spells, as plain name lists with no behaviour. Levels, characters and spells
 * refer to these values. The tests show, for example, room and path tiles, door items, and the
 * Exit, SearchSpecialItemAndExit and KillBossAndExit conditions chosen by level content.
 */
package com.lanleria.xquestbase.common;

/**
 * The game's constants. Enemy and hero constant names are also resource names (enemy_* and
 * char_* drawables), so they keep their exact spelling.
 */
public class XQConsts {

	/**
	 * Kinds of card drawn during play: chest and purse finds, traps, additions to dice or life,
	 * doubled actions or movement, and a monster spawn.
	 */
	public enum CardItemTypes {
		EmptyChest, GoldChest, GoldPurse, TrapDamage, TrapBlock, AddLargeAttackDice, AddLargeDefenseDice,
		AddLargeLifePoints, AddMinorAttackDice, AddMinorDefenseDice, AddMinorLifePoints, DoubleAttackActions,
		DoubleMovementDice, SpawnMonster
	}

	public enum EnemiesTypes {
		enemy_goblin, enemy_orc, enemy_necromancer, enemy_wolfwarrior, enemy_skeletonking, enemy_zombie_orc,
		enemy_savage, enemy_daemon, enemy_abomination, enemy_minion, enemy_evil_spirit, enemy_dragon,
		enemy_chaos_knight, enemy_chaos_lord, enemy_harpy, enemy_witch, enemy_wolfshaman
	}

	public enum EquipCardTypes {
		WarAxe, BattleAxe, BroadSword, ShortSword, MagicStaff, Helberd, Helmet, Shield, MagicCloak, PlateArmor,
		LeatherArmor, Bracers, BladeOfImmortals, LightRune, Mace, DoubleAxe, WarHammer, Spear, GoldenStaff, Dagger,
		LargeShield, LeatherHelmet, LeatherBracers, ShadowCloak, DwarvenHammer, BlackSword, RingFire, RingStone,
		RingJade, RingWater, AmuletMagic, AmuletLuckLow, AmuletLuckHigh, AmuletGold
	}

	/**
	 * The slot groups that the EquipCardTypes items fall into.
	 */
	public enum EquipCategories {
		Amulet, Armor, Bracers, Helmet, Ring, Shield, Weapon
	}

	public enum HeroesTypes {
		assassin, cleric, dwarf, elf, evoker, ranger, warrior, wizard
	}

	/**
	 * Things placed on level squares. LevelTest reads a door from a square's item.itemType.
	 */
	public enum LevelItemTypes {
		wall, door, secretDoor, exit, chest, armory, block, decoration, searchableDecoration, special, trapBlock,
		trapDamage
	}

	/**
	 * A square's tile is room or path, and a square with no tile has a null tile rather than
	 * empty, as LevelTest shows.
	 */
	public enum LevelTileTypes {
		empty, room, path
	}

	/**
	 * LevelTest shows a plain level giving Exit, a level with a special item giving
	 * SearchSpecialItemAndExit, and a level with a boss giving KillBossAndExit.
	 */
	public enum LevelWinningConditions {
		Exit, KillBossAndExit, SearchSpecialItemAndExit
	}

	public enum SpellCategories {
		fire, water, air, earth, heal, poison, evocation, hero_ability, enemy_ability
	}

	/**
	 * Element spells come in three tiers each, named category plus tier. The ability entries carry
	 * the name of the hero or enemy they belong to.
	 */
	public enum SpellTypes {
		fire1, fire2, fire3, water1, water2, water3, air1, air2, air3, earth1, earth2, earth3, heal1, heal2, heal3,
		poison1, poison2, poison3, evocation1, evocation2, evocation3, hero_ability_warrior, hero_ability_dwarf,
		hero_ability_wizard, hero_ability_ranger, hero_ability_cleric, hero_ability_assassin,
		enemy_ability_necromancer, enemy_ability_daemon, enemy_ability_wolfshaman, enemy_ability_witch,
		enemy_ability_chaos_lord
	}
}
