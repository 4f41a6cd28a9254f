/*
 * Describes one item card. itemType picks its effect, image and localized texts. init runs
 * initStats before resolving name and description, because the gold descriptions embed
 * increaseGold. Only cardId, itemType and increaseGold are serialized. The effect fields and the
 * spawned enemy type are transient, so they are 0, false or null after deserialization until init
 * runs again.
 */
package com.lanleria.xquestbase.domain.cards;

import android.content.Context;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.engine.CharHelper;
import com.lanleria.xquestbase.engine.LevelHelper;

public class GameCardItem extends GameCard {
    public XQConsts.CardItemTypes itemType;
    public transient int increaseLifePointsNotOverMax;
    public transient int increaseAttackDiceCount;
    public transient int increaseDefenseDiceCount;
    /**
     * Not transient, unlike the other effects, so a restored card keeps its gold amount. init(cx,
     * 0) then leaves it unchanged, because initStats assigns only positive amounts.
     */
    public int increaseGold;
    public transient boolean spawnEnemy;
    /**
     * Chosen in initStats through LevelHelper and read by getImageResId for SpawnMonster. Being
     * transient, it is null on a restored card until init runs, and each init call asks
     * LevelHelper again.
     */
    public transient XQConsts.EnemiesTypes spawnEnemyType;
    public transient boolean doubleMovementDiceCount;
    public transient boolean doubleAttacksActions;

    private static final long serialVersionUID = -862949741007634490L;

    public GameCardItem() {
    }

    /**
     * goldAmount matters only for types handled by the default branch of initStats, such as
     * GoldChest or GoldPurse; for SpawnMonster or a dice bonus it is ignored.
     */
    public GameCardItem(Context cx, XQConsts.CardItemTypes itemType, int goldAmount, int cardId) {
        this.itemType = itemType;
        this.cardId = cardId;

        init(cx, goldAmount);
    }

    public int getImageResId() {
        switch (itemType) {
            case EmptyChest:
                return R.drawable.item_empty;
            case GoldChest:
                return R.drawable.item_gold_chest;
            case GoldPurse:
                return R.drawable.item_gold_purse;
            case TrapDamage:
                return R.drawable.item_trap_dmg;
            case TrapBlock:
                return R.drawable.item_trap_block;

            case AddLargeAttackDice:
                return R.drawable.item_scroll_of_power;
            case AddLargeDefenseDice:
                return R.drawable.item_wooden_shield;
            case AddLargeLifePoints:
                return R.drawable.item_health_potion;
            case AddMinorAttackDice:
                return R.drawable.item_dragon_ring;
            case AddMinorDefenseDice:
                return R.drawable.item_ring_protection;
            case AddMinorLifePoints:
                return R.drawable.item_minor_health_potion;
            case DoubleAttackActions:
                return R.drawable.item_book_knowledge;
            case DoubleMovementDice:
                return R.drawable.item_smoke_bomb;
            case SpawnMonster:
                // Reads spawnEnemyType, so this case needs initStats to have run on this instance.
                return CharHelper.getEnemyImageResId(spawnEnemyType);
            default: return 0;
        }
    }

    @Override
    protected String getCardName(Context cx) {
        switch (itemType) {
            case EmptyChest:
                return cx.getString(R.string.gmItemEmptyChest);
            case GoldChest:
                return cx.getString(R.string.gmItemGoldChest);
            case GoldPurse:
                return cx.getString(R.string.gmItemGoldPurse);
            case TrapDamage:
                return cx.getString(R.string.gmItemTrapDamageTitle);
            case TrapBlock:
                return cx.getString(R.string.gmItemTrapBlockTitle);

            case AddLargeAttackDice:
                return cx.getString(R.string.gmItemScrollOfPower);
            case AddLargeDefenseDice:
                return cx.getString(R.string.gmItemWoodenShield);
            case AddLargeLifePoints:
                return cx.getString(R.string.gmItemHealthPotion);
            case AddMinorAttackDice:
                return cx.getString(R.string.gmItemDragonRing);
            case AddMinorDefenseDice:
                return cx.getString(R.string.gmItemRingProtection);
            case AddMinorLifePoints:
                return cx.getString(R.string.gmItemMinorHealthPotion);
            case DoubleAttackActions:
                return cx.getString(R.string.gmItemBookKnowledge);
            case DoubleMovementDice:
                return cx.getString(R.string.gmItemSmokeBomb);
            case SpawnMonster:
                return cx.getString(R.string.gmItemSpawnEnemy);
            default: return "";
        }
    }

    @Override
    protected String getCardDescription(Context cx) {
        switch (itemType) {
            case EmptyChest:
                return cx.getString(R.string.gmItemEmptyChestDescription);
            case GoldChest:
                // The two gold texts format increaseGold into the string, so it must be set before
                // this runs. Example: a GoldPurse built with goldAmount 50 shows 50; one built
                // with 0 or a negative amount shows 0.
                return cx.getString(R.string.gmItemGoldChestDescription, increaseGold);
            case GoldPurse:
                return cx.getString(R.string.gmItemGoldPurseDescription, increaseGold);
            case TrapDamage:
                return cx.getString(R.string.gmItemTrapDamageDescription);
            case TrapBlock:
                return cx.getString(R.string.gmItemTrapBlockDescription);

            case AddLargeAttackDice:
                return cx.getString(R.string.gmItemScrollOfPowerDescription);
            case AddLargeDefenseDice:
                return cx.getString(R.string.gmItemWoodenShieldDescription);
            case AddLargeLifePoints:
                return cx.getString(R.string.gmItemHealthPotionDescription);
            case AddMinorAttackDice:
                return cx.getString(R.string.gmItemDragonRingDescription);
            case AddMinorDefenseDice:
                return cx.getString(R.string.gmItemRingProtectionDescription);
            case AddMinorLifePoints:
                return cx.getString(R.string.gmItemMinorHealthPotionDescription);
            case DoubleAttackActions:
                return cx.getString(R.string.gmItemBookKnowledgeDescription);
            case DoubleMovementDice:
                return cx.getString(R.string.gmItemSmokeBombDescription);
            case SpawnMonster:
                return cx.getString(R.string.gmItemSpawnEnemyDescription);
            default: return "";
        }
    }

    public void init(Context cx, int goldAmount) {
        initStats(goldAmount);

        name = getCardName(cx);
        description = getCardDescription(cx);
    }

    /**
     * Fields are only assigned here, never reset. Large variants give 2 dice or 4 life points,
     * minor ones 1 die or 2 life points.
     */
    protected void initStats(int goldAmount) {
        switch (itemType) {
            case AddLargeAttackDice:
                increaseAttackDiceCount = 2;
                break;
            case AddLargeDefenseDice:
                increaseDefenseDiceCount = 2;
                break;
            case AddLargeLifePoints:
                increaseLifePointsNotOverMax = 4;
                break;
            case AddMinorAttackDice:
                increaseAttackDiceCount = 1;
                break;
            case AddMinorDefenseDice:
                increaseDefenseDiceCount = 1;
                break;
            case AddMinorLifePoints:
                increaseLifePointsNotOverMax = 2;
                break;
            case DoubleAttackActions:
                doubleAttacksActions = true;
                break;
            case DoubleMovementDice:
                doubleMovementDiceCount = true;
                break;
            case SpawnMonster:
                spawnEnemy = true;
                spawnEnemyType = LevelHelper.getRandomSpawnEnemyType();
                break;
            // Catches every type without its own case, including EmptyChest and both traps, so a
            // positive goldAmount is stored for those too. 0 or less leaves increaseGold as it
            // was.
            default:
                if (goldAmount > 0)
                    increaseGold = goldAmount;
        }
    }
}
