/*
 * Builds a spell or ability card from a category, a spell type and a card id, and fills in its
 * text, image and effect values from that type. The constructor stores the three values and then
 * calls init, which looks up the localized name and description through a Context and then calls
 * initStats. initStats sets only the permission flags and effect values for the current spellType;
 * every other effect field keeps its default of false or 0. getImageResId maps the same type to a
 * drawable, and isHeroAbility combines the stored category with the self-cast flag set by
 * initStats.
 */
package com.lanleria.xquestbase.domain.cards;

import android.content.Context;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQConsts;

/**
 * Each spell type gets its own switch branch in getCardDescription, getCardName, getImageResId and
 * initStats, so a new SpellTypes value needs a case in all four, or it falls through to an empty
 * string, 0, or no effects at all.
 */
public class GameCardSpell extends GameCard {

    /**
     * Java serialization uses this fixed stream version when it checks that a stored card matches
     * this class layout.
     */
    private static final long serialVersionUID = -2058756990959543831L;

    /**
     * Selects the branch in every switch below; it must be non-null before init or getImageResId
     * runs, because a switch on a null enum throws a NullPointerException.
     */
    public XQConsts.SpellTypes spellType;

    /**
     * Set separately from spellType by the constructor and not derived from it; isHeroAbility
     * reads it.
     */
    public XQConsts.SpellCategories spellCategory;

    // Definition of all possible attributes for all possible spells
    // The spell type determines which attributes are in use

    public transient boolean allowCastOnHero;
    /**
     * Java serialization skips these transient targeting flags, so a deserialized card holds false
     * here until initStats runs again on it.
     */
    public transient boolean allowCastOnEnemy;
    public transient boolean allowCastOnSelf;

    // spell effects

    public transient boolean defenseSameAttackUntilEnemyVisible;
    /**
     * Like the flags above, these effect fields are transient and are filled only by initStats;
     * nothing in this class reads them after that, and any effect field left unset by the type's
     * branch stays false or 0.
     */
    public transient boolean allowPassWalls;
    public transient boolean keepSpellAfterUse;
    public transient boolean doubleMovementDiceCount;
    public transient boolean evokeZombie;
    public transient boolean evokeTwoChaosKnight;
    public transient boolean evokeEvilSpirit;
    public transient boolean evokeStoneDragon;
    /**
     * Integer effect fields hold amounts such as points, dice counts, turns or distances, and 0
     * means the spell type does not use that effect.
     */
    public transient int directDamageNotDefendable;
    public transient int directDamageDefendable;
    public transient int directDamageDefendableWithDoubleDice;
    /**
     * Set to true by both the earth1 and poison1 branches, each together with one point of
     * directDamageNotDefendable.
     */
    public transient boolean targetSkipTurn;
    /**
     * Set to 1 by both fire3 and poison2; fire3 also sets targetAttackDiceCountUntilHurt to 5,
     * while poison2 leaves it at 0.
     */
    public transient int targetDefenseDiceCountUntilHurt;
    public transient int targetAttackDiceCountUntilHurt;
    public transient int increaseAttackDiceCountUntilEnemyVisible;
    public transient int increaseDefenseDiceCountUntilEnemyVisible;
    public transient int increaseEveryoneDefenseDiceCountUntilEnemyVisible;
    /**
     * Only hero_ability_wizard sets this, to 3.
     */
    public transient int increaseLifePointsOnePerTurn;
    public transient int increaseDefenseDiceCountUntilHurt;
    public transient int increaseLifePoints;
    public transient int increaseAttackActionsNextTurn;
    /**
     * Only air3 sets this, to 10.
     */
    public transient int revealAndDisarmTrapsDistance;
    /**
     * Only air1 sets this, to 3.
     */
    public transient int passOverTrapsTurns;
    /**
     * Only evocation1 sets this, to 3.
     */
    public transient int takeControlOfEnemyMaxAttack;

    /**
     * These room-wide and undead fields are set only by the cleric and enemy ability branches of
     * initStats.
     */
    public transient int directDamageNotDefendableToAllUndead;
    public transient int charsSameRoomIncreaseAttackDiceCountUntilAttack;
    public transient int charsSameRoomIncreaseDefenseDiceCountUntilDefend;
    /**
     * Only enemy_ability_daemon sets this flag.
     */
    public transient boolean charsSameRoomSkipTurn;

    /**
     * Leaves spellType, spellCategory and every effect field at their defaults; a caller must
     * assign spellType and then call init before the getters and switches below can be used.
     */
    public GameCardSpell() {
        super();
    }

    /**
     * Takes no explicit superclass constructor call, so Java runs the no-argument GameCard
     * constructor before these assignments.
     */
    public GameCardSpell(Context ctx, XQConsts.SpellCategories spellCategory, XQConsts.SpellTypes spellType, int cardId) {
        this.spellCategory = spellCategory;
        this.spellType = spellType;
        this.cardId = cardId;
        // Must come after the three assignments, because init and the methods it calls switch on
        // spellType.
        init(ctx);
    }


    /**
     * Resolves the type to a string resource and reads it through the given Context, so the text
     * follows the device locale at the time init runs.
     */
    @Override
    protected String getCardDescription(Context ctx) {
        // A type without a case here drops through to the empty string returned below instead of
        // throwing.
        switch (spellType) {
            case fire1:
                return ctx.getString(R.string.gmSpellFire1Description);
            case fire2:
                return ctx.getString(R.string.gmSpellFire2Description);
            case fire3:
                return ctx.getString(R.string.gmSpellFire3Description);
            case water1:
                return ctx.getString(R.string.gmSpellWater1Description);
            case water2:
                return ctx.getString(R.string.gmSpellWater2Description);
            case water3:
                return ctx.getString(R.string.gmSpellWater3Description);
            case air1:
                return ctx.getString(R.string.gmSpellAir1Description);
            case air2:
                return ctx.getString(R.string.gmSpellAir2Description);
            case air3:
                return ctx.getString(R.string.gmSpellAir3Description);
            case earth1:
                return ctx.getString(R.string.gmSpellEarth1Description);
            case earth2:
                return ctx.getString(R.string.gmSpellEarth2Description);
            case earth3:
                return ctx.getString(R.string.gmSpellEarth3Description);
            case heal1:
                return ctx.getString(R.string.gmSpellHeal1Description);
            case heal2:
                return ctx.getString(R.string.gmSpellHeal2Description);
            case heal3:
                return ctx.getString(R.string.gmSpellHeal3Description);
            case poison1:
                return ctx.getString(R.string.gmSpellPoison1Description);
            case poison2:
                return ctx.getString(R.string.gmSpellPoison2Description);
            case poison3:
                return ctx.getString(R.string.gmSpellPoison3Description);
            case evocation1:
                return ctx.getString(R.string.gmSpellEvocation1Description);
            case evocation2:
                return ctx.getString(R.string.gmSpellEvocation2Description);
            case evocation3:
                return ctx.getString(R.string.gmSpellEvocation3Description);
            case hero_ability_warrior:
                return ctx.getString(R.string.gmSpellAbiWarriorDescription);
            case hero_ability_dwarf:
                return ctx.getString(R.string.gmSpellAbiDwarfDescription);
            case hero_ability_wizard:
                return ctx.getString(R.string.gmSpellAbiWizardDescription);
            case hero_ability_ranger:
                return ctx.getString(R.string.gmSpellAbiRangerDescription);
            case hero_ability_cleric:
                return ctx.getString(R.string.gmSpellAbiClericDescription);
            case hero_ability_assassin:
                return ctx.getString(R.string.gmSpellAbiAssassinDescription);
            case enemy_ability_necromancer:
                return ctx.getString(R.string.gmSpellEneNecromancerDescription);
            case enemy_ability_daemon:
                return ctx.getString(R.string.gmSpellEneDaemonDescription);
            case enemy_ability_wolfshaman:
                return ctx.getString(R.string.gmSpellEneWolfShamanDescription);
            case enemy_ability_witch:
                return ctx.getString(R.string.gmSpellEneWitchDescription);
            case enemy_ability_chaos_lord:
                return ctx.getString(R.string.gmSpellEneChaosLordDescription);
        }
        // Reached only when spellType matches none of the cases above.
        return "";
    }

    /**
     * Uses the same case order as getCardDescription, but with the name resources; init stores the
     * result in the inherited name field.
     */
    @Override
    protected String getCardName(Context ctx) {
        switch (spellType) {
            case fire1:
                return ctx.getString(R.string.gmSpellFire1Name);
            case fire2:
                return ctx.getString(R.string.gmSpellFire2Name);
            case fire3:
                return ctx.getString(R.string.gmSpellFire3Name);
            case water1:
                return ctx.getString(R.string.gmSpellWater1Name);
            case water2:
                return ctx.getString(R.string.gmSpellWater2Name);
            case water3:
                return ctx.getString(R.string.gmSpellWater3Name);
            case air1:
                return ctx.getString(R.string.gmSpellAir1Name);
            case air2:
                return ctx.getString(R.string.gmSpellAir2Name);
            case air3:
                return ctx.getString(R.string.gmSpellAir3Name);
            case earth1:
                return ctx.getString(R.string.gmSpellEarth1Name);
            case earth2:
                return ctx.getString(R.string.gmSpellEarth2Name);
            case earth3:
                return ctx.getString(R.string.gmSpellEarth3Name);
            case heal1:
                return ctx.getString(R.string.gmSpellHeal1Name);
            case heal2:
                return ctx.getString(R.string.gmSpellHeal2Name);
            case heal3:
                return ctx.getString(R.string.gmSpellHeal3Name);
            case poison1:
                return ctx.getString(R.string.gmSpellPoison1Name);
            case poison2:
                return ctx.getString(R.string.gmSpellPoison2Name);
            case poison3:
                return ctx.getString(R.string.gmSpellPoison3Name);
            case evocation1:
                return ctx.getString(R.string.gmSpellEvocation1Name);
            case evocation2:
                return ctx.getString(R.string.gmSpellEvocation2Name);
            case evocation3:
                return ctx.getString(R.string.gmSpellEvocation3Name);
            case hero_ability_warrior:
                return ctx.getString(R.string.gmSpellAbiWarriorName);
            case hero_ability_dwarf:
                return ctx.getString(R.string.gmSpellAbiDwarfName);
            case hero_ability_wizard:
                return ctx.getString(R.string.gmSpellAbiWizardName);
            case hero_ability_ranger:
                return ctx.getString(R.string.gmSpellAbiRangerName);
            case hero_ability_cleric:
                return ctx.getString(R.string.gmSpellAbiClericName);
            case hero_ability_assassin:
                return ctx.getString(R.string.gmSpellAbiAssassinName);
            case enemy_ability_necromancer:
                return ctx.getString(R.string.gmSpellEneNecromancerName);
            case enemy_ability_daemon:
                return ctx.getString(R.string.gmSpellEneDaemonName);
            case enemy_ability_wolfshaman:
                return ctx.getString(R.string.gmSpellEneWolfShamanName);
            case enemy_ability_witch:
                return ctx.getString(R.string.gmSpellEneWitchName);
            case enemy_ability_chaos_lord:
                return ctx.getString(R.string.gmSpellEneChaosLordName);
        }
        // Empty fallback for a type with no name resource, mirroring getCardDescription.
        return "";
    }

    /**
     * Returns a compile-time drawable id and needs no Context, so it can be called at any time
     * once spellType is set.
     */
    @Override
    public int getImageResId() {
        switch (spellType) {
            case fire1:
                return R.drawable.spell_fire_fireball;
            case fire2:
                return R.drawable.spell_fire_incinerate;
            case fire3:
                return R.drawable.spell_fire_frenzy;
            case water1:
                return R.drawable.spell_water_defense;
            case water2:
                return R.drawable.spell_water_tornado;
            case water3:
                return R.drawable.spell_water_wave;
            case air1:
                return R.drawable.spell_air_levitation;
            case air2:
                return R.drawable.spell_air_attack;
            case air3:
                return R.drawable.spell_air_vision;
            case earth1:
                return R.drawable.spell_earth_meteor;
            case earth2:
                return R.drawable.spell_earth_defense;
            case earth3:
                return R.drawable.spell_earth_movement;
            case heal1:
                return R.drawable.spell_heal_large;
            case heal2:
                return R.drawable.spell_heal_small;
            case heal3:
                return R.drawable.spell_heal_defense;
            case poison1:
                return R.drawable.spell_poison_smoke;
            case poison2:
                return R.drawable.spell_poison_age;
            case poison3:
                return R.drawable.spell_poison_column;
            case evocation1:
                return R.drawable.spell_evo_convert;
            case evocation2:
                return R.drawable.spell_evo_evilspirit;
            case evocation3:
                return R.drawable.spell_evo_dragon;
            case hero_ability_warrior:
                return R.drawable.spell_abi_warrior;
            case hero_ability_dwarf:
                return R.drawable.spell_abi_dwarf;
            case hero_ability_wizard:
                return R.drawable.spell_abi_wizard;
            case hero_ability_ranger:
                return R.drawable.spell_abi_ranger;
            case hero_ability_cleric:
                return R.drawable.spell_abi_cleric;
            case hero_ability_assassin:
                return R.drawable.spell_abi_assassin;
            case enemy_ability_necromancer:
                return R.drawable.spell_ene_necromancer;
            case enemy_ability_daemon:
                return R.drawable.spell_ene_daemon;
            case enemy_ability_wolfshaman:
                return R.drawable.spell_ene_wolfshaman;
            case enemy_ability_witch:
                return R.drawable.enemy_zombie_orc;
            case enemy_ability_chaos_lord:
                return R.drawable.enemy_chaos_knight;
        }
        // Android never assigns 0 as a resource id, so callers can check for 0 to detect a type
        // with no image.
        return 0;
    }

    /**
     * Fills the inherited name and description, then the effect fields; calling it again after
     * deserialization restores the transient effect values that serialization dropped.
     */
    public void init(Context ctx) {
        name = getCardName(ctx);
        description = getCardDescription(ctx);
        // Runs last, after both string lookups have finished; it needs only spellType.
        initStats();
    }

    /**
     * Each branch sets one targeting flag plus the effect values for its type; for example, water3
     * sets allowCastOnEnemy, directDamageNotDefendable 1 and directDamageDefendableWithDoubleDice
     * 1, and leaves every other field at false or 0.
     */
    protected void initStats() {
        // Fields are only set and never cleared, so the result is exact only on a card whose
        // effect fields are still at their defaults, as after construction or deserialization.
        switch (spellType) {
            case fire1:
                allowCastOnEnemy = true;
                directDamageDefendable = 2;
                break;
            case fire2:
                allowCastOnEnemy = true;
                directDamageNotDefendable = 1;
                break;
            case fire3:
                // A worked case: fire3 yields allowCastOnHero true,
                // targetDefenseDiceCountUntilHurt 1 and targetAttackDiceCountUntilHurt 5, with
                // both allowCastOnEnemy and allowCastOnSelf left false.
                allowCastOnHero = true;
                targetDefenseDiceCountUntilHurt = 1;
                targetAttackDiceCountUntilHurt = 5;
                break;
            case water1:
                allowCastOnHero = true;
                increaseDefenseDiceCountUntilHurt = 1;
                break;
            case water2:
                allowCastOnEnemy = true;
                directDamageDefendable = 2;
                break;
            case water3:
                allowCastOnEnemy = true;
                directDamageNotDefendable = 1;
                // The only branch that sets two different direct-damage amounts at once.
                directDamageDefendableWithDoubleDice = 1;
                break;
            case air1:
                allowCastOnHero = true;
                passOverTrapsTurns = 3;
                break;
            case air2:
                allowCastOnHero = true;
                increaseAttackActionsNextTurn = 2;
                break;
            case air3:
                allowCastOnHero = true;
                revealAndDisarmTrapsDistance = 10;
                break;
            case earth1:
                allowCastOnEnemy = true;
                directDamageNotDefendable = 1;
                targetSkipTurn = true;
                break;
            case earth2:
                allowCastOnHero = true;
                defenseSameAttackUntilEnemyVisible = true;
                break;
            case earth3:
                allowCastOnHero = true;
                doubleMovementDiceCount = true;
                break;
            case heal1:
                allowCastOnHero = true;
                increaseLifePoints = 4;
                break;
            case heal2:
                allowCastOnHero = true;
                increaseLifePoints = 3;
                break;
            case heal3:
                allowCastOnHero = true;
                // heal3 adds no life points; it sets only this defense bonus, unlike heal1 (4) and
                // heal2 (3).
                increaseEveryoneDefenseDiceCountUntilEnemyVisible = 1;
                break;
            case poison1:
                allowCastOnEnemy = true;
                directDamageNotDefendable = 1;
                targetSkipTurn = true;
                break;
            case poison2:
                allowCastOnEnemy = true;
                targetDefenseDiceCountUntilHurt = 1;
               break;
            case poison3:
                allowCastOnEnemy = true;
                targetAttackDiceCountUntilHurt = 1;
               break;
            case evocation1:
                allowCastOnEnemy = true;
                takeControlOfEnemyMaxAttack = 3;
                break;
            case evocation2:
                allowCastOnHero = true;
                evokeEvilSpirit = true;
                break;
            case evocation3:
                allowCastOnHero = true;
                evokeStoneDragon = true;
                break;
            case hero_ability_warrior:
                // Every hero_ability branch sets allowCastOnSelf except hero_ability_ranger, which
                // sets allowCastOnEnemy.
                allowCastOnSelf = true;
                increaseAttackDiceCountUntilEnemyVisible = 3;
                break;
            case hero_ability_dwarf:
                allowCastOnSelf = true;
                increaseDefenseDiceCountUntilEnemyVisible = 2;
                break;
            case hero_ability_wizard:
                allowCastOnSelf = true;
                increaseLifePointsOnePerTurn = 3;
                break;
            case hero_ability_ranger:
                allowCastOnEnemy = true;
                // Sets the largest directDamageDefendableWithDoubleDice value, 3, compared with 1
                // from water3.
                directDamageDefendableWithDoubleDice = 3;
                break;
            case hero_ability_cleric:
                allowCastOnSelf = true;
                directDamageNotDefendableToAllUndead = 1;
                break;
            case hero_ability_assassin:
                allowCastOnSelf = true;
                allowPassWalls = true;
                // Only hero_ability_assassin sets more than one boolean effect.
                keepSpellAfterUse = true;
                break;
            case enemy_ability_necromancer:
                // All enemy ability branches set allowCastOnSelf and leave the hero and enemy
                // targeting flags false.
                allowCastOnSelf = true;
                charsSameRoomIncreaseAttackDiceCountUntilAttack = 1;
                break;
            case enemy_ability_daemon:
                allowCastOnSelf = true;
                charsSameRoomSkipTurn = true;
                break;
            case enemy_ability_wolfshaman:
                allowCastOnSelf = true;
                charsSameRoomIncreaseDefenseDiceCountUntilDefend = 1;
                break;
            case enemy_ability_witch:
                allowCastOnSelf = true;
                evokeZombie = true;
                break;
            case enemy_ability_chaos_lord:
                allowCastOnSelf = true;
                evokeTwoChaosKnight = true;
                break;
        }
    }

    /**
     * Depends on init having run, because allowCastOnSelf is false until initStats sets it.
     */
    public boolean isHeroAbility() {
        // Both parts must hold: for example, a hero_ability_warrior card whose category is
        // hero_ability returns true, while a hero_ability_ranger card of the same category returns
        // false, because the ranger branch sets allowCastOnEnemy rather than allowCastOnSelf.
        return ((spellCategory == XQConsts.SpellCategories.hero_ability) && allowCastOnSelf);
    }

}
