/*
 * Holds the process-wide drawing, random, sound-request and string-lookup state for a running
 * level, plus the working copy of the player's gold and equipment. init must run before anything
 * reads these fields, and isInitialised reports whether it has. initNewGame clones heroes and
 * equipment out of SinglePlayerContext so in-level changes stay private until levelComplete writes
 * them back. dispose clears the shared state that init and initNewGame created.
 */
package com.lanleria.xquestbase.domain.game;

import android.content.Context;
import android.graphics.Paint;

import org.apache.commons.lang3.SerializationUtils;
import com.lanleria.common.ui.BitmapCache;
import com.lanleria.common.ui.OpacityPaint;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.domain.Hero;
import com.lanleria.xquestbase.domain.cards.GameCardEquipment;

import java.util.ArrayList;
import java.util.Random;

public class GameContext {

    /**
     * Created in init and released through cleanup() in dispose.
     */
    public static BitmapCache cache;
    public static Context ctx;
    public static Paint aaPaint;
    public static Paint opacityPaint;
    public static Random rnd;
    public static ArrayList<Integer> soundsRequests;
    public static ArrayList<Integer> soundsLoopsRequests;
    public static boolean soundsStopLoopsRequest;

    public static int levelNumber;
    public static int playerGold;
    public static ArrayList<GameCardEquipment> playerEquipmentCards;

    /**
     * Requests are only queued, and only while sound is enabled in the settings; this method plays
     * nothing itself. It needs init to have created the list first.
     */
    public static void addSound(int soundIndex) {
        if (XQContext.settings.isSoundOn) {
            soundsRequests.add(soundIndex);
        }
    }

    public static void addSoundLoop(int soundIndex) {
        if (XQContext.settings.isSoundOn) {
            soundsLoopsRequests.add(soundIndex);
        }
    }

    /**
     * Nulls all five fields that isInitialised checks, so isInitialised returns false afterwards
     * until init runs again.
     */
    public static void dispose() {
        GameContextSP.level = null;
        ctx = null;
        aaPaint = null;
        opacityPaint = null;
        rnd = null;
        GameContextSP.playerHeroes = null;
        if (cache != null) {
            cache.cleanup();
        }
        cache = null;
        GameContextSP.savesCount = 0;
    }

    /**
     * If formatting throws, for example because the arguments do not match the pattern, the
     * unformatted text from getString is returned.
     */
    public static String getFormattedString(int id, Object... args) {
        String str = getString(id);
        try {
            str = String.format(str, args);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Any failure, including ctx still being null before init, gives the placeholder "???" instead
     * of an exception.
     */
    public static String getString(int id) {
        String str = null;
        try {
            str = ctx.getString(id);
        } catch (Exception e) {
        }
        return str == null ? "???" : str;
    }

    /**
     * Must run before addSound, addSoundLoop or getString are used, because these depend on the
     * objects created here.
     */
    public static void init(Context context) {
        ctx = context;

        aaPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        opacityPaint = new OpacityPaint();
        rnd = new Random();
        cache = new BitmapCache();

        soundsRequests = new ArrayList<Integer>();
        soundsLoopsRequests = new ArrayList<Integer>();
    }

    /**
     * Needs SinglePlayerContext.playerHeroes and currentQuestStatus to be set, because both are
     * read here.
     */
    public static void initNewGame(Context context, int levelNum) {
        levelNumber = levelNum;

        // Deep copies through serialization, so damage or loss during the level does not touch the
        // quest-level objects unless levelComplete copies them back.
        GameContextSP.playerHeroes = SerializationUtils.clone(SinglePlayerContext.playerHeroes);
        playerGold = SinglePlayerContext.currentQuestStatus.playerGold;
        playerEquipmentCards = SerializationUtils.clone(SinglePlayerContext.currentQuestStatus.playerEquipmentCards);
        GameContextSP.savesCount = 0;

        for (Hero p : GameContextSP.playerHeroes) {
            p.init(context);
            p.initForNewGame(context);
        }

        for (GameCardEquipment e : playerEquipmentCards) {
            e.init(context);
        }
    }

    /**
     * True only when all five core objects exist; the sound lists and player data are not checked.
     */
    public static boolean isInitialised() {
        return cache != null
                && aaPaint != null
                && opacityPaint != null
                && ctx != null
                && rnd != null;
    }

    /**
     * Moves this level's results into the quest status and hands the working hero list back to
     * SinglePlayerContext by reference; for example, levelNumber 3 becomes lastBeatenLevelNumber
     * 3.
     */
    public static void levelComplete() {
        SinglePlayerContext.currentQuestStatus.playerGold = playerGold;
        SinglePlayerContext.currentQuestStatus.playerEquipmentCards = playerEquipmentCards;
        SinglePlayerContext.currentQuestStatus.lastBeatenLevelNumber = levelNumber;
        SinglePlayerContext.playerHeroes = GameContextSP.playerHeroes;

        // In mode 1, any hero whose status is Dead loses all equipment once the level ends.
        if (SinglePlayerContext.currentQuestStatus.gameMode == 1) {
            SinglePlayerContext.removeDeadPlayersEquipments();
        }
    }
}
