/*
 * Keeps the quest-wide single-player state: the chosen quest, its QuestStatus and the hero team
 * kept between levels. Team selection fills four nullable slots, removeUnselectedHeroes then
 * compacts them, and setCurrentQuest must create the status before setMode, getCurrentLevelToPlay,
 * isQuestCompleted or sellEquipment can read it. GameContext clones this state when a level starts
 * and writes it back in levelComplete.
 */
package com.lanleria.xquestbase.domain.game;

import android.content.Context;

import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.domain.GameSettings;
import com.lanleria.xquestbase.domain.Hero;
import com.lanleria.xquestbase.domain.LevelCharacter;
import com.lanleria.xquestbase.domain.cards.GameCardEquipment;
import com.lanleria.xquestbase.domain.cards.GameCardItem;
import com.lanleria.xquestbase.domain.quest.EditorQuestInfo;

import java.io.IOException;
import java.util.ArrayList;

public class SinglePlayerContext {

    public static ArrayList<Hero> playerHeroes;

    public static QuestStatus currentQuestStatus;
    public static int tmpSpellSelectionHeroIndex;

    public static EditorQuestInfo currentQuest;

    public static void cleanupOnlevelComplete() {

        if (playerHeroes != null) {
            for (Hero h : playerHeroes) {
                h.cleanupOnLevelComplete();
            }
        }
    }

    /**
     * Builds a fixed four-hero party with sound and music turned off, loading settings first only
     * when none are loaded yet. currentQuest and currentQuestStatus are left null by
     * initQuestSelection.
     */
    public static void createTestEnvironment(Context ctx) throws IOException {

        if (XQContext.settings == null) {
            XQContext.settings = GameSettings.load(ctx);
        }

        XQContext.settings.isSoundOn = false;
        XQContext.settings.isMusicOn = false;

        initQuestSelection();

        Hero h;
        // Each hero receives the current list size as its index, so the four heroes get 0, 1, 2
        // and 3.
        h = new Hero(ctx, XQConsts.HeroesTypes.assassin, playerHeroes.size());
        playerHeroes.add(h);
        h = new Hero(ctx, XQConsts.HeroesTypes.ranger, playerHeroes.size());
        playerHeroes.add(h);
        h = new Hero(ctx, XQConsts.HeroesTypes.warrior, playerHeroes.size());
        playerHeroes.add(h);
        h = new Hero(ctx, XQConsts.HeroesTypes.cleric, playerHeroes.size());
        h.spellsCategories.add(XQConsts.SpellCategories.poison);
        playerHeroes.add(h);

        GameCardItem i;
        i = new GameCardItem(ctx, XQConsts.CardItemTypes.GoldChest, 100, 1111);
        playerHeroes.get(0).items.add(i);

    }

    public static void dispose() {

        playerHeroes = null;
        currentQuest = null;
        currentQuestStatus = null;
    }

    /**
     * Counts filled slots; for example, slots [a, null, b, null] give 2, and a null list gives 0.
     */
    public static int getCountSelectedHeroes() {

        int c = 0;

        if (playerHeroes != null) {
            for (Hero h : playerHeroes) {
                if (h != null) {
                    c++;
                }
            }
        }

        return c;
    }

    /**
     * Next level after the last one beaten, never below 1: 0 gives 1, -1 gives 1 and 3 gives 4.
     */
    public static int getCurrentLevelToPlay() {

        int c = currentQuestStatus.lastBeatenLevelNumber + 1;
        if (c <= 0) {
            c = 1;
        }

        return c;
    }

    public static void initQuestSelection() {

        currentQuest = null;
        currentQuestStatus = null;
        playerHeroes = new ArrayList<Hero>();
    }

    /**
     * Four null slots, each filled as the player picks a hero; the nulls remain until
     * removeUnselectedHeroes runs.
     */
    public static void initTeamSelection() {

        playerHeroes = new ArrayList<Hero>();

        for (int i = 0; i < 4; i++) {
            playerHeroes.add(null);
        }
    }

    /**
     * False only when mode is 1 and the hero is Dead; in any other mode every hero passes.
     */
    public static boolean isAliveOrNormalMode(Hero hero) {
        return currentQuestStatus.gameMode != 1
                || hero.status != LevelCharacter.CharStatuses.Dead;
    }

    /**
     * Compares against the number of level files, so with 5 files the quest is complete once level
     * 5 has been beaten.
     */
    public static boolean isQuestCompleted() {

        return currentQuestStatus.lastBeatenLevelNumber >= currentQuest.LevelsFileNames.size();
    }

    public static boolean playerHeroesContainsHeroType(XQConsts.HeroesTypes heroType) {

        if (playerHeroes != null) {
            for (Hero h : playerHeroes) {
                if (h != null && h.heroType == heroType) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Expects a list with no null slots, so it belongs after removeUnselectedHeroes.
     */
    public static void removeDeadPlayersEquipments() {

        for (Hero p : playerHeroes) {
            if (p.status == LevelCharacter.CharStatuses.Dead) {
                p.equipments.clear();
            }
        }
    }

    /**
     * Keeps the order of the filled slots: [a, null, b, null] becomes [a, b]. A null list becomes
     * an empty one.
     */
    public static void removeUnselectedHeroes() {

        ArrayList<Hero> newarr = new ArrayList<Hero>();

        if (playerHeroes != null) {
            for (Hero h : playerHeroes) {
                if (h != null) {
                    newarr.add(h);
                }
            }
        }

        playerHeroes = newarr;
    }

    /**
     * Takes the item out of the shared pool and off every hero who carries it, then adds its sell
     * price to the quest gold.
     */
    public static void sellEquipment(GameCardEquipment equip) {

        currentQuestStatus.playerEquipmentCards.remove(equip);
        for (Hero p : playerHeroes) {
            p.equipments.remove(equip);
        }
        currentQuestStatus.playerGold += equip.getSellCost();
    }

    /**
     * Starts a fresh QuestStatus each time, so any earlier mode, gold and progress are dropped.
     */
    public static void setCurrentQuest(EditorQuestInfo currentQuest) {
        SinglePlayerContext.currentQuest = currentQuest;
        currentQuestStatus = new QuestStatus();
    }

    public static void setMode(int gameMode) {
        currentQuestStatus.gameMode = gameMode;
    }
}
