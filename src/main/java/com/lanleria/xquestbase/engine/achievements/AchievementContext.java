/*
 * Tracks achievement progress in process-wide static state: game code calls the event methods,
 * each of which raises a counter in stats and calls UnlockAchievment once that counter reaches its
 * limit in AchievementConsts. Unlocking adds an Achievement to unlockedAchievements, sets
 * lastUnlockedAchievement and writes the whole list to storage at once. Stats are written only
 * when saveStats is called. load replaces both fields with fresh objects and then with the stored
 * JSON, so calling it after events have been recorded discards any counts that were not yet saved.
 * Failures are passed to handleException rather than thrown to the caller.
 */
package com.lanleria.xquestbase.engine.achievements;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lanleria.common.common.StorageEngine;
import com.lanleria.xquestbase.common.JSonHelper;
import com.lanleria.xquestbase.common.LogHelper;
import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.domain.Enemy;
import com.lanleria.xquestbase.domain.Hero;
import com.lanleria.xquestbase.domain.cards.GameCardEquipment;
import com.lanleria.xquestbase.domain.quest.EditorQuestInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

import unnamed._u6e8u6e6u6e4;

public class AchievementContext {
    /**
     * Searched with contains, which goes through Achievement.equals and so matches by code alone.
     */
    public static ArrayList<Achievement> unlockedAchievements = new ArrayList<>();
    public static AchievementStats stats = new AchievementStats();
    private static final String SEED = "SEED_PLACEHOLDER";
    private static final String PREF_STATS_NAME = _u6e8u6e6u6e4._۟ۦۥ(6850);
    private static final String PREF_FOLDER = _u6e8u6e6u6e4._۟ۦۥ(3496);
    private static final String PREF_ACHS_NAME = _u6e8u6e6u6e4._۟ۦۥ(6851);
    /**
     * Set only when a code is unlocked for the first time; nothing in this class clears it.
     */
    public static Achievement lastUnlockedAchievement;

    public static void DiceRolled(Context context) {
        try {
            stats.diceRolled++;
            // The counter keeps growing past the limit, so every later roll calls UnlockAchievment
            // again; that call returns without a change or a write because the code is already in
            // the list.
            if (stats.diceRolled >= AchievementConsts.DICE_ROLLED_LIMIT) {
                UnlockAchievment(context, AchievementConsts.DICE_ROLLED_CODE);
            }
        } catch (Exception e) {
            handleException(context, e);
        }
    }

    public static void DungeonCompleted(Context context, EditorQuestInfo info) {
        try {
            // Any completed quest except the tutorial unlocks this.
            if (!_u6e8u6e6u6e4._۟ۦۥ(1986).equals(info.QuestId)) {
                UnlockAchievment(context, AchievementConsts.DUNGEON_COMPLETE_CODE);
            }
        } catch (Exception e) {
            handleException(context, e);
        }
    }

    public static void EmptyItemFound(Context context) {
        try {
            stats.itemsEmptyFound++;
            if (stats.itemsEmptyFound >= AchievementConsts.ITEMS_EMPTY_FOUND_LIMIT) {
                UnlockAchievment(context, AchievementConsts.ITEMS_EMPTY_FOUND_CODE);
            }
        } catch (Exception e) {
            handleException(context, e);
        }
    }

    public static void EnemyKilled(Context context, Enemy enemy) {
        try {
            // The type branches are exclusive: an enemy type not listed raises no type counter but
            // still counts toward the evoked and total counters below.
            XQConsts.EnemiesTypes enemyType = enemy.enemyType;
            if (enemyType == XQConsts.EnemiesTypes.enemy_goblin) {
                stats.goblinKilled++;
                if (stats.goblinKilled >= AchievementConsts.KILLED_GOBLIN_LOW_LIMIT) {
                    UnlockAchievment(context, AchievementConsts.KILLED_GOBLIN_LOW_CODE);
                }
                if (stats.goblinKilled >= AchievementConsts.KILLED_GOBLIN_HIGH_LIMIT) {
                    UnlockAchievment(context, AchievementConsts.KILLED_GOBLIN_HIGH_CODE);
                }
            } else if (enemyType == XQConsts.EnemiesTypes.enemy_skeletonking
                    || enemyType == XQConsts.EnemiesTypes.enemy_zombie_orc) {
                stats.undeadKilled++;
                if (stats.undeadKilled >= AchievementConsts.KILLED_UNDEAD_LOW_LIMIT) {
                    UnlockAchievment(context, AchievementConsts.KILLED_UNDEAD_LOW_CODE);
                }
                if (stats.undeadKilled >= AchievementConsts.KILLED_UNDEAD_HIGH_LIMIT) {
                    UnlockAchievment(context, AchievementConsts.KILLED_UNDEAD_HIGH_CODE);
                }
            } else if (enemyType == XQConsts.EnemiesTypes.enemy_daemon
                    || enemyType == XQConsts.EnemiesTypes.enemy_abomination) {
                stats.giantsKilled++;
                if (stats.giantsKilled >= AchievementConsts.KILLED_GIANTS_LIMIT) {
                    UnlockAchievment(context, AchievementConsts.KILLED_GIANTS_CODE);
                }
            }

            // Checked independently of the type, so an evoked goblin raises both the goblin
            // counter and the evoked counter.
            if (enemy.evokerCharId > 0) {
                stats.evokedCreaturesKilled++;
                if (stats.evokedCreaturesKilled >= AchievementConsts.KILLED_EVOKED_LIMIT) {
                    UnlockAchievment(context, AchievementConsts.KILLED_EVOKED_CODE);
                }
            }

            // Raised for every kill, so reaching 1000 kills has already unlocked the 500-kill code
            // at the 500th.
            stats.creaturesKilled++;
            if (stats.creaturesKilled >= AchievementConsts.KILLED_CREATURES_LOW_LIMIT) {
                UnlockAchievment(context, AchievementConsts.KILLED_CREATURES_LOW_CODE);
            }
            if (stats.creaturesKilled >= AchievementConsts.KILLED_CREATURES_HIGH_LIMIT) {
                UnlockAchievment(context, AchievementConsts.KILLED_CREATURES_HIGH_CODE);
            }
        } catch (Exception e) {
            handleException(context, e);
        }
    }

    public static void EquipmentPurchased(Context context, GameCardEquipment equipment) {
        try {
            stats.totalGoldSpent += equipment.goldCost;
            if (stats.totalGoldSpent >= AchievementConsts.GOLD_SPENT_LIMIT) {
                UnlockAchievment(context, AchievementConsts.GOLD_SPENT_CODE);
            }
            // The list is created on the first purchase if it is null, so contains below never
            // runs on null.
            if (stats.purchasedEquipments == null) {
                stats.purchasedEquipments = new ArrayList<>();
            }
            // Only new types are added, so the size of the list is the number of distinct
            // equipment types ever bought.
            if (!stats.purchasedEquipments.contains(equipment.equipType)) {
                stats.purchasedEquipments.add(equipment.equipType);
            }

            // Checked on every purchase, including repeat types, which is harmless because
            // UnlockAchievment ignores codes that are already unlocked.
            if (stats.purchasedEquipments.size() >= AchievementConsts.PURCHASED_EQUIPS_TYPES_LIMIT) {
                UnlockAchievment(context, AchievementConsts.PURCHASED_EQUIPS_TYPES_CODE);
            }
        } catch (Exception e) {
            handleException(context, e);
        }
    }

    public static void EquipmentSold(Context context, GameCardEquipment equipment) {
        try {
            stats.totalGoldFromSales += equipment.getSellCost();
            if (stats.totalGoldFromSales >= AchievementConsts.GOLD_FROM_SALES_LIMIT) {
                UnlockAchievment(context, AchievementConsts.GOLD_FROM_SALES_CODE);
            }
        } catch (Exception e) {
            handleException(context, e);
        }
    }

    public static void GoldFound(Context context, int gold) {
        try {
            stats.totalGoldFromSearch += gold;
            if (stats.totalGoldFromSearch >= AchievementConsts.GOLD_FOUND_LIMIT) {
                UnlockAchievment(context, AchievementConsts.GOLD_FOUND_CODE);
            }
        } catch (Exception e) {
            handleException(context, e);
        }
    }

    public static boolean IsAchievementUnlocked(String code) {
        // The probe is built with a null context so that no title lookup happens; because equals
        // compares only codes, it still matches the stored entry.
        return unlockedAchievements.contains(new Achievement(null, code));
    }

    public static void ItemPassedToHero(Context context) {
        try {
            stats.itemsPassed++;
            if (stats.itemsPassed >= AchievementConsts.ITEMS_PASSED_LIMIT) {
                UnlockAchievment(context, AchievementConsts.ITEMS_PASSED_CODE);
            }
        } catch (Exception e) {
            handleException(context, e);
        }
    }

    public static void ItemSearched(Context context) {
        try {
            stats.itemsSearched++;
            if (stats.itemsSearched >= AchievementConsts.ITEMS_SEARCHED_LIMIT) {
                UnlockAchievment(context, AchievementConsts.ITEMS_SEARCHED_CODE);
            }
        } catch (Exception e) {
            handleException(context, e);
        }
    }

    public static void QuestCompleted(
            Context context, EditorQuestInfo questInfo, int gameMode, List<Hero> heroes) {
        // Normal, hardcore and solo achievements apply only to quests that are neither this one
        // nor downloaded. A gameMode other than 0 or 1 unlocks neither mode.
        final String specialQuestId = _u6e8u6e6u6e4._۟ۦۥ(1986);
        try {
            if (!specialQuestId.equals(questInfo.QuestId) && !questInfo.IsDownloadedQuest) {
                if (gameMode == 0) {
                    UnlockAchievment(context, AchievementConsts.QUEST_COMPLETE_NORMAL_MODE_CODE);
                } else if (gameMode == 1) {
                    UnlockAchievment(context, AchievementConsts.QUEST_COMPLETE_HARDCORE_MODE_CODE);
                }
            }

            // Only the first matching id unlocks a code, and the downloaded flag is tested last,
            // so a downloaded quest that has one of the listed ids gets that id's code and not the
            // downloaded one.
            if (specialQuestId.equals(questInfo.QuestId)) {
                UnlockAchievment(context, AchievementConsts.QUEST_COMPLETE_TUTORIAL_CODE);
            }
            else if (_u6e8u6e6u6e4._۟ۦۥ(6841).equals(questInfo.QuestId)) {
                UnlockAchievment(context, AchievementConsts.QUEST_COMPLETE_RANDOM_CODE);
            }
            else if (_u6e8u6e6u6e4._۟ۦۥ(1983).equals(questInfo.QuestId)) {
                UnlockAchievment(context, AchievementConsts.QUEST_COMPLETE_MAIN_CODE);
            }
            else if (_u6e8u6e6u6e4._۟ۦۥ(2185).equals(questInfo.QuestId)) {
                UnlockAchievment(context, AchievementConsts.QUEST_COMPLETE_RUNE_CODE);
            }
            else if (_u6e8u6e6u6e4._۟ۦۥ(6840).equals(questInfo.QuestId)) {
                UnlockAchievment(context, AchievementConsts.QUEST_COMPLETE_ARENA_CODE);
            }
            else if (questInfo.IsDownloadedQuest) {
                UnlockAchievment(context, AchievementConsts.QUEST_COMPLETE_DOWNLOADED_CODE);
            }

            if (!specialQuestId.equals(questInfo.QuestId) && !questInfo.IsDownloadedQuest) {
                // Requires exactly one hero; a null list or a larger party skips this code.
                if (heroes != null && heroes.size() == 1) {
                    UnlockAchievment(context, AchievementConsts.QUEST_COMPLETE_SINGLE_HERO_CODE);
                }
            }
        } catch (Exception e) {
            handleException(context, e);
        }
    }

    public static void SpellCasted(Context context) {
        try {
            stats.spellsCasted++;
            if (stats.spellsCasted >= AchievementConsts.SPELLS_CASTED_LIMIT) {
                UnlockAchievment(context, AchievementConsts.SPELLS_CASTED_CODE);
            }
        } catch (Exception e) {
            handleException(context, e);
        }
    }

    public static void TrapArmed(Context context) {
        try {
            stats.trapsArmed++;
            if (stats.trapsArmed >= AchievementConsts.TRAPS_ARMED_LIMIT) {
                UnlockAchievment(context, AchievementConsts.TRAPS_ARMED_CODE);
            }
        } catch (Exception e) {
            handleException(context, e);
        }
    }

    public static void TrapDisarmed(Context context) {
        try {
            stats.trapsDisarmed++;
            if (stats.trapsDisarmed >= AchievementConsts.TRAPS_DISARMED_LIMIT) {
                UnlockAchievment(context, AchievementConsts.TRAPS_DISARMED_CODE);
            }
        } catch (Exception e) {
            handleException(context, e);
        }
    }

    public static void TrapDiscovered(Context context) {
        try {
            stats.trapsDiscovered++;
            if (stats.trapsDiscovered >= AchievementConsts.TRAPS_DISCOVERED_LIMIT) {
                UnlockAchievment(context, AchievementConsts.TRAPS_DISCOVERED_CODE);
            }
        } catch (Exception e) {
            handleException(context, e);
        }
    }

    private static void UnlockAchievment(Context context, String achievementCode) {
        try {
            // The probe resolves a title and description even though only its code is compared.
            // Saving happens only on a first unlock, so threshold hits after that cause no writes.
            if (!unlockedAchievements.contains(new Achievement(context, achievementCode))) {
                lastUnlockedAchievement = new Achievement(context, achievementCode);
                unlockedAchievements.add(lastUnlockedAchievement);
                saveAchievements(context);
            }
        } catch (Exception e) {
            handleException(context, e);
        }
    }

    private static void handleException(Context context, Exception e) {
        // Any failure while reporting, including building the Toast from an unusable context, is
        // caught and only logged, so a call here does not throw back into the event method.
        final String logMessage = _u6e8u6e6u6e4._۟ۦۥ(6829);
        try {
            Log.e("===ACHIEVEMENTS===", logMessage, e);
            LogHelper.sendException(e);
            Toast.makeText(context, "ERROR:\n" + e, Toast.LENGTH_LONG).show();
        }
        catch (Exception e2) {
            Log.e("===ACHIEVEMENTS===", logMessage, e2);
        }
    }

    public static void load(Context context) {
        // These names match PREF_STATS_NAME, PREF_ACHS_NAME, PREF_FOLDER and the root used by the
        // save methods, so load reads the files those methods write.
        final String statsFileName = _u6e8u6e6u6e4._۟ۦۥ(6850);
        final String achsFileName = _u6e8u6e6u6e4._۟ۦۥ(6851);
        final String dirName = _u6e8u6e6u6e4._۟ۦۥ(3496);
        final String rootName = _u6e8u6e6u6e4._۟ۦۥ(6852);

        // Resetting first means that a missing or unreadable file leaves empty defaults rather
        // than the previous in-memory state.
        unlockedAchievements = new ArrayList<>();
        stats = new AchievementStats();
        try {
            StorageEngine engine = new StorageEngine();
            if (engine.fileExists(context, rootName, dirName, achsFileName)) {
                byte[] stream = engine.readFile(context, rootName, dirName, achsFileName);
                String converted = new String(stream, StandardCharsets.UTF_8);
                unlockedAchievements = JSonHelper.deserialize(converted, new TypeReference<ArrayList<Achievement>>(){});
            }
        } catch (Exception e) {
            handleException(context, e);
        }

        // This read has its own try block, so a failure reading the achievements file still lets
        // the stats load.
        try {
            StorageEngine engine = new StorageEngine();
            if (engine.fileExists(context, rootName, dirName, statsFileName)) {
                byte[] stream = engine.readFile(context, rootName, dirName, statsFileName);
                String converted = new String(stream, "UTF-8");
                stats = JSonHelper.deserialize(converted, new TypeReference<AchievementStats>(){});
            }
        } catch (Exception e) {
            handleException(context, e);
        }
    }

    public static void saveAchievements(Context context) {
        try {
            // The whole list is written each time, replacing the earlier file rather than
            // appending to it.
            String serialized = JSonHelper.serializeToString(unlockedAchievements);

            StorageEngine engine = new StorageEngine();
            engine.createDirectoryIfNotExist(context, _u6e8u6e6u6e4._۟ۦۥ(6852), PREF_FOLDER);
            engine.writeFile(context, _u6e8u6e6u6e4._۟ۦۥ(6852), PREF_FOLDER, PREF_ACHS_NAME, serialized.getBytes());
        } catch (Exception e) {
            handleException(context, e);
        }
    }

    /**
     * No event method in this class calls this, so counters persist only when a caller invokes it;
     * anything counted since the last call is lost on the next load.
     */
    public static void saveStats(Context context) {
        try {
            String serialized = JSonHelper.serializeToString(stats);
            StorageEngine engine = new StorageEngine();
            engine.createDirectoryIfNotExist(context, _u6e8u6e6u6e4._۟ۦۥ(6852), PREF_FOLDER);
            engine.writeFile(context, _u6e8u6e6u6e4._۟ۦۥ(6852), PREF_FOLDER, PREF_STATS_NAME, serialized.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            handleException(context, e);
        }
    }
}
