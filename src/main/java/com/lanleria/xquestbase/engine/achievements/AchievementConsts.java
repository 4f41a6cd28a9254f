/*
 * Holds the code string that names each achievement and the threshold for each counted one.
 * AchievementContext raises a counter in its stats for each game event and unlocks the paired code
 * once that counter is greater than or equal to the limit, so the event that reaches the limit
 * exactly is the one that unlocks it. Each code string is resolved once, when the class is
 * initialised. Codes without a limit belong to one-off events, such as finishing a particular kind
 * of quest, which are unlocked directly rather than counted.
 */
package com.lanleria.xquestbase.engine.achievements;

import unnamed._u6e8u6e6u6e4;

public class AchievementConsts {
    public static final int TROPHY_1_COUNT = 5;
    public static final int TROPHY_2_COUNT = 15;
    public static final int TROPHY_3_COUNT = 25;

    /**
     * Compared with a running total of gold, not with a number of purchases: each purchase adds
     * that equipment's goldCost, so ten items costing 2500 each reach 25000.
     */
    public static final int GOLD_SPENT_LIMIT = 25000;
    public static final String GOLD_SPENT_CODE = _u6e8u6e6u6e4._۟ۦۥ(6863);

    /**
     * Compared with the sum of getSellCost() over every sale, not with the number of items sold.
     */
    public static final int GOLD_FROM_SALES_LIMIT = 15000;
    public static final String GOLD_FROM_SALES_CODE = _u6e8u6e6u6e4._۟ۦۥ(6864);

    public static final String GOLD_FOUND_CODE = _u6e8u6e6u6e4._۟ۦۥ(6879);
    /**
     * Compared with the sum of the gold amounts reported to GoldFound.
     */
    public static final int GOLD_FOUND_LIMIT = 10000;

    /**
     * The quest codes below are chosen in QuestCompleted from the quest id, the game mode, the
     * downloaded flag and the number of heroes.
     */
    public static final String QUEST_COMPLETE_MAIN_CODE = _u6e8u6e6u6e4._۟ۦۥ(6865);

    public static final String QUEST_COMPLETE_TUTORIAL_CODE = _u6e8u6e6u6e4._۟ۦۥ(6866);
    public static final String QUEST_COMPLETE_NORMAL_MODE_CODE = _u6e8u6e6u6e4._۟ۦۥ(6867);
    public static final String QUEST_COMPLETE_HARDCORE_MODE_CODE = _u6e8u6e6u6e4._۟ۦۥ(6868);

    public static final String QUEST_COMPLETE_RUNE_CODE = _u6e8u6e6u6e4._۟ۦۥ(6869);
    public static final String QUEST_COMPLETE_ARENA_CODE = _u6e8u6e6u6e4._۟ۦۥ(6870);
    public static final String QUEST_COMPLETE_RANDOM_CODE = _u6e8u6e6u6e4._۟ۦۥ(6871);
    public static final String QUEST_COMPLETE_DOWNLOADED_CODE = _u6e8u6e6u6e4._۟ۦۥ(6872);

    public static final String QUEST_COMPLETE_SINGLE_HERO_CODE = _u6e8u6e6u6e4._۟ۦۥ(6873);

    public static final String DUNGEON_COMPLETE_CODE = _u6e8u6e6u6e4._۟ۦۥ(6874);

    public static final String DICE_ROLLED_CODE = _u6e8u6e6u6e4._۟ۦۥ(6862);
    public static final int DICE_ROLLED_LIMIT = 200;

    public static final String SPELLS_CASTED_CODE = _u6e8u6e6u6e4._۟ۦۥ(6878);
    public static final int SPELLS_CASTED_LIMIT = 200;

    public static final String ITEMS_SEARCHED_CODE = _u6e8u6e6u6e4._۟ۦۥ(6880);
    public static final int ITEMS_SEARCHED_LIMIT = 150;

    public static final String ITEMS_PASSED_CODE = _u6e8u6e6u6e4._۟ۦۥ(6882);
    public static final int ITEMS_PASSED_LIMIT = 40;

    public static final String ITEMS_EMPTY_FOUND_CODE = _u6e8u6e6u6e4._۟ۦۥ(6881);
    public static final int ITEMS_EMPTY_FOUND_LIMIT = 50;

    /**
     * Counts distinct equipType values bought, so buying the same type again does not move it
     * closer to 25.
     */
    public static final String PURCHASED_EQUIPS_TYPES_CODE = _u6e8u6e6u6e4._۟ۦۥ(6883);
    public static final int PURCHASED_EQUIPS_TYPES_LIMIT = 25;

    /**
     * The low and high goblin codes share one counter: the low one unlocks on the 20th goblin and
     * the high one on the 100th.
     */
    public static final String KILLED_GOBLIN_LOW_CODE = _u6e8u6e6u6e4._۟ۦۥ(6854);
    public static final int KILLED_GOBLIN_LOW_LIMIT = 20;

    public static final String KILLED_GOBLIN_HIGH_CODE = _u6e8u6e6u6e4._۟ۦۥ(6855);
    public static final int KILLED_GOBLIN_HIGH_LIMIT = 100;

    /**
     * The undead counter is raised by skeletonking and zombie_orc kills only.
     */
    public static final String KILLED_UNDEAD_LOW_CODE = _u6e8u6e6u6e4._۟ۦۥ(6856);
    public static final int KILLED_UNDEAD_LOW_LIMIT = 30;

    public static final String KILLED_UNDEAD_HIGH_CODE = _u6e8u6e6u6e4._۟ۦۥ(6857);
    public static final int KILLED_UNDEAD_HIGH_LIMIT = 100;

    /**
     * The giants counter is raised by daemon and abomination kills only.
     */
    public static final String KILLED_GIANTS_CODE = _u6e8u6e6u6e4._۟ۦۥ(6858);
    public static final int KILLED_GIANTS_LIMIT = 40;

    /**
     * Any killed enemy whose evokerCharId is above zero counts here, in addition to its type
     * counter.
     */
    public static final String KILLED_EVOKED_CODE = _u6e8u6e6u6e4._۟ۦۥ(6859);
    public static final int KILLED_EVOKED_LIMIT = 50;

    /**
     * Every kill counts toward both creature limits, whatever the enemy type.
     */
    public static final String KILLED_CREATURES_LOW_CODE = _u6e8u6e6u6e4._۟ۦۥ(6860);
    public static final int KILLED_CREATURES_LOW_LIMIT = 500;

    public static final String KILLED_CREATURES_HIGH_CODE = _u6e8u6e6u6e4._۟ۦۥ(6861);
    public static final int KILLED_CREATURES_HIGH_LIMIT = 1000;

    public static final String TRAPS_DISCOVERED_CODE = _u6e8u6e6u6e4._۟ۦۥ(6875);
    public static final int TRAPS_DISCOVERED_LIMIT = 200;

    public static final String TRAPS_DISARMED_CODE = _u6e8u6e6u6e4._۟ۦۥ(6877);
    public static final int TRAPS_DISARMED_LIMIT = 100;

    public static final String TRAPS_ARMED_CODE = _u6e8u6e6u6e4._۟ۦۥ(6876);
    public static final int TRAPS_ARMED_LIMIT = 50;
}
