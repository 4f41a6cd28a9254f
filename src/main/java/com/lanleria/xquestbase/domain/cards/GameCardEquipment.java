/*
 * Describes one equipment card. Its serialized identity is only cardId, equipType and
 * equipCategory; every stat, price and hero restriction is rebuilt from equipType by init, which
 * runs initStats and then fills the localized name and description. The constructor calls init at
 * once. A card restored by Java serialization has only those three fields, and needs init(cx)
 * again before its stats, hero lists or texts are usable. IsHeroAllowed reads the category and the
 * two hero lists, getSellCost derives a price from goldCost, and getImageResId and getCardName map
 * equipType to Android resources.
 */
package com.lanleria.xquestbase.domain.cards;

import android.content.Context;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.engine.CardsHelper;

import java.util.ArrayList;

public class GameCardEquipment extends GameCard {
    /**
     * With cardId, these two enums are the only fields of this class written to a serialized
     * stream. Everything below is transient and comes back as 0, false or null until init runs.
     * equipType drives every switch here, and a null equipType makes those switches throw
     * NullPointerException.
     */
    public XQConsts.EquipCardTypes equipType;
    public XQConsts.EquipCategories equipCategory;

    // card stats
    public transient int attackDiceCount;
    public transient int defenseDiceCount;
    public transient int increaseAttackDiceCount;
    public transient int increaseDefenseDiceCount;
    public transient boolean forbidShield; // no shield can be used together with this item
    public transient boolean canBeThrown; // can be thrown (axe, dagger, spear)
    public transient boolean allowDiagonalAttack; // allows to attack monsters in diagonal tiles
    public transient boolean allowRecoverSpell; // allows using recover spell
    public transient boolean isQuestItem;
    public transient float increaseLuckFactor; // increase luck by factor value
    public transient int increaseLifeAmount; // increase life
    /**
     * Only PlateArmor sets the dice penalty, to 1. increaseMovementDirectCount is a flat amount
     * instead: 4 for ShadowCloak and 6 for RingJade.
     */
    public transient int decreaseMovementDiceCount;
    public transient int increaseMovementDirectCount;
    public transient int goldCost; // for shop price
    public transient float increaseGoldFactor;

    // hero restrictions
    public transient ArrayList<XQConsts.HeroesTypes> forbiddenCharIds;
    public transient ArrayList<XQConsts.HeroesTypes> allowedCharIds;

    /**
     * Fixed stream version for Java serialization; changing it makes cards saved under the old
     * value fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = -1055800063435364785L;

    /**
     * Leaves equipType, equipCategory and all stats unset, so equipType must be assigned before
     * init; otherwise the switches in initStats and getCardName throw.
     */
    public GameCardEquipment() {
    }

    /**
     * The category is stored as given because initStats never derives it from the type, so a
     * mismatched pair is kept unchanged. init(cx) then fills stats, name and description, which
     * needs a Context that resolves the app's string resources.
     */
    public GameCardEquipment(Context cx, XQConsts.EquipCategories category, XQConsts.EquipCardTypes type, int cardId) {
        equipCategory = category;
        equipType = type;
        this.cardId = cardId;

        init(cx);
    }

    /**
     * Checks in a fixed order. An assassin is refused any Weapon or Shield category card first;
     * then a non-empty allowed list admits only its members; otherwise a non-empty forbidden list
     * admits everyone not in it; otherwise anyone passes. Example: WarAxe allows warrior and
     * dwarf, so a cleric gets false. BattleAxe forbids only cleric, so a wizard gets true, but an
     * assassin still gets false when the card's category is Weapon.
     */
    public boolean IsHeroAllowed(XQConsts.HeroesTypes heroId) {
        if (heroId == XQConsts.HeroesTypes.assassin) {
            if (equipCategory == XQConsts.EquipCategories.Weapon || equipCategory == XQConsts.EquipCategories.Shield)
                return false;
        }

        // A deserialized card has null lists until init runs, and null counts as empty, so the
        // check falls through to true. The assassin rule above still applies because it reads only
        // the serialized category.
        if (allowedCharIds != null && allowedCharIds.size() > 0) {
            return allowedCharIds.contains(heroId);
        } else if (forbiddenCharIds != null && forbiddenCharIds.size() > 0) {
            return !forbiddenCharIds.contains(heroId);
        } else {
            return true;
        }
    }

    @Override
    public int getImageResId() {
        // Maps each type to its drawable. A type without a case returns 0, the value Android
        // reserves for no resource.
        switch (equipType) {
            case WarAxe:
                return R.drawable.equip_waraxe;
            case BattleAxe:
                return R.drawable.equip_battleaxe;
            case BroadSword:
                return R.drawable.equip_broadsword;
            case ShortSword:
                return R.drawable.equip_shortsword;
            case MagicStaff:
                return R.drawable.equip_magicstaff;
            case Helberd:
                return R.drawable.equip_helberd;

            case Helmet:
                return R.drawable.equip_helmet;
            case Shield:
                return R.drawable.equip_shield;
            case MagicCloak:
                return R.drawable.equip_magiccloak;
            case PlateArmor:
                return R.drawable.equip_platearmor;

            case LeatherArmor:
                return R.drawable.equip_leatherarmor;
            case Bracers:
                return R.drawable.equip_bracers;
            case BladeOfImmortals:
                return R.drawable.equip_blade_immortals;
            case LightRune:
                return R.drawable.equip_light_rune;

            case Mace:
                return R.drawable.equip_mace;
            case DoubleAxe:
                return R.drawable.equip_double_axe;
            case WarHammer:
                return R.drawable.equip_war_hammer;
            case Spear:
                return R.drawable.equip_spear;
            case GoldenStaff:
                return R.drawable.equip_staff_golden;
            case Dagger:
                return R.drawable.equip_dagger;

            case LargeShield:
                return R.drawable.equip_shield_large;
            case LeatherHelmet:
                return R.drawable.equip_helmet_leather;
            case LeatherBracers:
                return R.drawable.equip_bracers_leather;
            case ShadowCloak:
                return R.drawable.equip_cloak_shadow;
            case DwarvenHammer:
                return R.drawable.equip_dwarven_hammer;
            case BlackSword:
                return R.drawable.equip_black_sword;
            case RingFire:
                return R.drawable.equip_ring_fire;
            case RingStone:
                return R.drawable.equip_ring_stone;
            case RingJade:
                return R.drawable.equip_ring_jade;
            case RingWater:
                return R.drawable.equip_ring_water;

            case AmuletMagic:
                return R.drawable.equip_amulet_magic;
            case AmuletLuckLow:
                return R.drawable.equip_amulet_luck_low;
            case AmuletLuckHigh:
                return R.drawable.equip_amulet_luck;
            case AmuletGold:
                return R.drawable.equip_amulet_gold;
            default: return 0;
        }
    }

    /**
     * Pays 80 percent of goldCost, truncated toward zero, then rounded down to a multiple of 5.
     * Example: 1234 gives 987.2, cast to 987, minus 987 % 5 = 2, so 985. The listed prices are
     * multiples of 100, so 1500 gives exactly 1200. Quest items, and any card whose stats were
     * never initialized, have goldCost 0 and sell for 0.
     */
    public int getSellCost () {
        int price = (int)(goldCost * 0.8f);
        return price - (price%5);
    }

    @Override
    protected String getCardName(Context cx) {
        // Resolves the localized name through Context.getString; a type without a case gets an
        // empty string rather than an exception.
        switch (equipType) {
            case WarAxe:
                return cx.getString(R.string.gmEquipItemWarAxeName);
            case BattleAxe:
                return cx.getString(R.string.gmEquipItemBattleAxeName);
            case BroadSword:
                return cx.getString(R.string.gmEquipItemBroadSwordName);
            case ShortSword:
                return cx.getString(R.string.gmEquipItemShortSwordName);
            case MagicStaff:
                return cx.getString(R.string.gmEquipItemMagicStaffName);
            case Helberd:
                return cx.getString(R.string.gmEquipItemHelberName);

            case Helmet:
                return cx.getString(R.string.gmEquipItemHelmetName);
            case Shield:
                return cx.getString(R.string.gmEquipItemShieldName);
            case MagicCloak:
                return cx.getString(R.string.gmEquipItemMagicCloakName);
            case PlateArmor:
                return cx.getString(R.string.gmEquipItemPlateArmorName);

            case LeatherArmor:
                return cx.getString(R.string.gmEquipItemLeatherArmorName);
            case Bracers:
                return cx.getString(R.string.gmEquipItemBracersName);
            case BladeOfImmortals:
                return cx.getString(R.string.gmEquipItemBladeOfImmortalsName);
            case LightRune:
                return cx.getString(R.string.gmEquipItemLightRuneName);

            case Mace:
                return cx.getString(R.string.gmEquipItemMaceName);
            case DoubleAxe:
                return cx.getString(R.string.gmEquipItemDoubleAxeName);
            case WarHammer:
                return cx.getString(R.string.gmEquipItemBattleHammerName);
            case Spear:
                return cx.getString(R.string.gmEquipItemSpearName);
            case GoldenStaff:
                return cx.getString(R.string.gmEquipItemGoldenStaffName);
            case Dagger:
                return cx.getString(R.string.gmEquipItemDaggerName);

            case LargeShield:
                return cx.getString(R.string.gmEquipItemLargeShieldName);
            case LeatherHelmet:
                return cx.getString(R.string.gmEquipItemLeatherHelmetName);
            case LeatherBracers:
                return cx.getString(R.string.gmEquipItemLeatherBracersName);
            case ShadowCloak:
                return cx.getString(R.string.gmEquipItemShadowCloakName);
            case DwarvenHammer:
                return cx.getString(R.string.gmEquipItemDwarvenHammerName);
            case BlackSword:
                return cx.getString(R.string.gmEquipItemBlackSwordName);
            case RingFire:
                return cx.getString(R.string.gmEquipItemRingFireName);
            case RingStone:
                return cx.getString(R.string.gmEquipItemRingStoneName);
            case RingJade:
                return cx.getString(R.string.gmEquipItemRingJadeName);
            case RingWater:
                return cx.getString(R.string.gmEquipItemRingWaterName);

            case AmuletMagic:
                return cx.getString(R.string.gmEquipItemAmuletMagicName);
            case AmuletLuckLow:
                return cx.getString(R.string.gmEquipItemAmuletLuckLowName);
            case AmuletLuckHigh:
                return cx.getString(R.string.gmEquipItemAmuletLuckHighName);
            case AmuletGold:
                return cx.getString(R.string.gmEquipItemAmuletGoldName);
            default: return "";
        }
    }

    @Override
    protected String getCardDescription(Context cx) {
        // CardsHelper receives this whole instance rather than equipType alone, so a call before
        // initStats would pass a card whose stats are still 0, false or null.
        return CardsHelper.getEquipmentDescription(cx, this);
    }

    /**
     * This is also the way to restore the transient name, description and stats after
     * deserialization. initStats must come first, because the description lists the stats.
     */
    public void init(Context cx) {
        initStats();

        // name and description are reassigned on every call. Calling init again, with the same or
        // another Context, refreshes the localized texts.
        name = getCardName(cx);
        description = getCardDescription(cx);
    }


    protected void initStats() {
        // Fresh lists on each call keep repeated init calls from stacking duplicate heroes. The
        // scalar stats below are only ever assigned, never cleared, so re-running with the same
        // equipType yields the same values. An instance should keep one equipType, because
        // switching it would keep flags such as forbidShield from the earlier type.
        forbiddenCharIds = new ArrayList<>();
        allowedCharIds = new ArrayList<>();

        // Each case sets only stats that differ from 0 or false, and fills at most one of the two
        // hero lists, so IsHeroAllowed's precedence between them never matters for these types. A
        // type without a case leaves every stat at its default and both lists empty.
        switch (equipType) {
            // An allowed list of warrior and dwarf means every other hero, assassin included, is
            // refused whatever the category.
            case WarAxe:
                attackDiceCount = 4;
                forbidShield = true;
                goldCost = 1500;

                // allowed
                allowedCharIds.add(XQConsts.HeroesTypes.warrior);
                allowedCharIds.add(XQConsts.HeroesTypes.dwarf);
                break;
            // A forbidden list holding only cleric lets every other hero pass, subject to the
            // assassin category rule.
            case BattleAxe:
                attackDiceCount = 2;
                canBeThrown = true;
                goldCost = 500;

                // forbidden
                forbiddenCharIds.add(XQConsts.HeroesTypes.cleric);
                break;
            case BroadSword:
                attackDiceCount = 3;
                goldCost = 800;

                // forbidden
                forbiddenCharIds.add(XQConsts.HeroesTypes.cleric);
                forbiddenCharIds.add(XQConsts.HeroesTypes.wizard);
                forbiddenCharIds.add(XQConsts.HeroesTypes.evoker);
                break;
            case ShortSword:
                attackDiceCount = 2;
                allowDiagonalAttack = true;
                goldCost = 700;

                // forbidden
                forbiddenCharIds.add(XQConsts.HeroesTypes.cleric);
                break;
            // Allowed list of wizard and evoker only; GoldenStaff uses the same pair, while
            // BroadSword, Helberd, Mace and Spear forbid exactly these two.
            case MagicStaff:
                attackDiceCount = 2;
                allowDiagonalAttack = true;
                goldCost = 700;

                // allowed
                allowedCharIds.add(XQConsts.HeroesTypes.wizard);
                allowedCharIds.add(XQConsts.HeroesTypes.evoker);
                break;
            case Helberd:
                attackDiceCount = 2;
                forbidShield = true;
                goldCost = 800;

                // forbidden
                forbiddenCharIds.add(XQConsts.HeroesTypes.cleric);
                forbiddenCharIds.add(XQConsts.HeroesTypes.wizard);
                forbiddenCharIds.add(XQConsts.HeroesTypes.evoker);
                break;

            // Helmet, PlateArmor, Bracers, LargeShield and WarHammer share the same three-hero
            // allowed list of warrior, dwarf and cleric.
            case Helmet:
                increaseDefenseDiceCount = 2;
                goldCost = 900;

                // allowed
                allowedCharIds.add(XQConsts.HeroesTypes.warrior);
                allowedCharIds.add(XQConsts.HeroesTypes.dwarf);
                allowedCharIds.add(XQConsts.HeroesTypes.cleric);
                break;
            case Shield:
                increaseDefenseDiceCount = 1;
                goldCost = 700;

                // forbidden
                forbiddenCharIds.add(XQConsts.HeroesTypes.wizard);
                forbiddenCharIds.add(XQConsts.HeroesTypes.evoker);
                break;
            // MagicCloak and ShadowCloak forbid the same three heroes that the helmet-style items
            // allow.
            case MagicCloak:
                increaseDefenseDiceCount = 1;
                goldCost = 800;

                // forbidden
                forbiddenCharIds.add(XQConsts.HeroesTypes.warrior);
                forbiddenCharIds.add(XQConsts.HeroesTypes.dwarf);
                forbiddenCharIds.add(XQConsts.HeroesTypes.cleric);
                break;
            // The only case that sets decreaseMovementDiceCount, paired with the largest defense
            // bonus in this switch, 3 dice.
            case PlateArmor:
                increaseDefenseDiceCount = 3;
                decreaseMovementDiceCount = 1;
                goldCost = 1800;

                // allowed
                allowedCharIds.add(XQConsts.HeroesTypes.warrior);
                allowedCharIds.add(XQConsts.HeroesTypes.dwarf);
                allowedCharIds.add(XQConsts.HeroesTypes.cleric);
                break;

            case LeatherArmor:
                increaseDefenseDiceCount = 1;
                goldCost = 1200;

                // forbidden
                forbiddenCharIds.add(XQConsts.HeroesTypes.wizard);
                forbiddenCharIds.add(XQConsts.HeroesTypes.evoker);
                break;
            case Bracers:
                increaseDefenseDiceCount = 2;
                goldCost = 900;

                // allowed
                allowedCharIds.add(XQConsts.HeroesTypes.warrior);
                allowedCharIds.add(XQConsts.HeroesTypes.dwarf);
                allowedCharIds.add(XQConsts.HeroesTypes.cleric);
                break;
            // Quest items set no goldCost and no hero lists, so their price and sell value stay 0,
            // and only the assassin category rule can refuse them.
            case BladeOfImmortals:
                attackDiceCount = 4;
                isQuestItem = true;
                break;
            // The only case combining a luck factor with extra life; its 0.2f is above both luck
            // amulets, 0.1f and 0.15f.
            case LightRune:
                increaseLuckFactor = 0.2f;
                increaseLifeAmount = 1;
                isQuestItem = true;
                break;

            case Mace:
                attackDiceCount = 3;
                goldCost = 800;

                // forbidden
                forbiddenCharIds.add(XQConsts.HeroesTypes.wizard);
                forbiddenCharIds.add(XQConsts.HeroesTypes.evoker);
                break;
            case DoubleAxe:
                attackDiceCount = 3;
                allowDiagonalAttack = true;
                forbidShield = true;
                goldCost = 1000;

                // allowed
                allowedCharIds.add(XQConsts.HeroesTypes.warrior);
                allowedCharIds.add(XQConsts.HeroesTypes.dwarf);
                break;
            case WarHammer:
                attackDiceCount = 3;
                allowDiagonalAttack = true;
                forbidShield = true;
                goldCost = 1000;

                // allowed
                allowedCharIds.add(XQConsts.HeroesTypes.warrior);
                allowedCharIds.add(XQConsts.HeroesTypes.dwarf);
                allowedCharIds.add(XQConsts.HeroesTypes.cleric);
                break;
            case Spear:
                attackDiceCount = 2;
                canBeThrown = true;
                allowDiagonalAttack = true;
                goldCost = 800;

                // forbidden
                forbiddenCharIds.add(XQConsts.HeroesTypes.wizard);
                forbiddenCharIds.add(XQConsts.HeroesTypes.evoker);
                break;
            case GoldenStaff:
                attackDiceCount = 3;
                allowDiagonalAttack = true;
                goldCost = 1000;

                // allowed
                allowedCharIds.add(XQConsts.HeroesTypes.wizard);
                allowedCharIds.add(XQConsts.HeroesTypes.evoker);
                break;
            case Dagger:
                attackDiceCount = 2;
                canBeThrown = true;
                goldCost = 700;

                // forbidden
                forbiddenCharIds.add(XQConsts.HeroesTypes.cleric);
                break;

            case LargeShield:
                increaseDefenseDiceCount = 2;
                goldCost = 900;

                // allowed
                allowedCharIds.add(XQConsts.HeroesTypes.warrior);
                allowedCharIds.add(XQConsts.HeroesTypes.dwarf);
                allowedCharIds.add(XQConsts.HeroesTypes.cleric);
                break;
            // No hero list here, nor for LeatherBracers, the rings or the amulets, so any hero
            // passes unless the assassin category rule applies.
            case LeatherHelmet:
                increaseDefenseDiceCount = 1;
                goldCost = 700;
                break;
            case LeatherBracers:
                increaseDefenseDiceCount = 1;
                goldCost = 700;
                break;
            // Adds a flat movement amount of 4 on top of its defense die; RingJade below gives 6
            // with no defense.
            case ShadowCloak:
                increaseDefenseDiceCount = 1;
                increaseMovementDirectCount = 4;
                goldCost = 1200;

                // forbidden
                forbiddenCharIds.add(XQConsts.HeroesTypes.warrior);
                forbiddenCharIds.add(XQConsts.HeroesTypes.dwarf);
                forbiddenCharIds.add(XQConsts.HeroesTypes.cleric);
                break;

            // Quest weapon with 5 attack dice, tied with BlackSword for the highest
            // attackDiceCount in this switch, and like WarAxe it sets forbidShield.
            case DwarvenHammer:
                attackDiceCount = 5;
                forbidShield = true;
                allowDiagonalAttack = true;
                isQuestItem = true;
                break;
            case BlackSword:
                attackDiceCount = 5;
                isQuestItem = true;
                break;
            // The only case that sets increaseAttackDiceCount; every other type keeps it at 0.
            case RingFire:
                increaseAttackDiceCount = 1;
                goldCost = 2000;
                break;
            case RingStone:
                increaseDefenseDiceCount = 1;
                goldCost = 2000;
                break;
            case RingJade:
                increaseMovementDirectCount = 6;
                goldCost = 1500;
                break;
            case RingWater:
                increaseLifeAmount = 1;
                goldCost = 1500;
                break;

            // The only case that sets allowRecoverSpell.
            case AmuletMagic:
                allowRecoverSpell = true;
                goldCost = 2000;
                break;
            case AmuletLuckLow:
                increaseLuckFactor = 0.1f;
                goldCost = 1000;
                break;
            case AmuletLuckHigh:
                increaseLuckFactor = 0.15f;
                goldCost = 1500;
                break;
            // increaseGoldFactor is set nowhere else, so every other type keeps 0.
            case AmuletGold:
                increaseGoldFactor = 0.75f;
                goldCost = 2000;
                break;
        }
    }
}
