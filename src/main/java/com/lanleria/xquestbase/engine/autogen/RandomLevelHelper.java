/*
 * Builds a random level in three steps. First it loads the named level for its other data. Then it
 * fills GeneratorOptions with a difficulty tier taken from the level's place in the quest, and
 * with rooms, corridor factor and hero separation drawn at random for that tier. Finally it takes
 * the boss from the loaded map and lets GeneratorEngine produce the map that replaces it. The
 * order matters, because the boss scan reads the loaded map before it is overwritten.
 */
package com.lanleria.xquestbase.engine.autogen;

import android.content.Context;

import com.lanleria.xquestbase.domain.quest.EditorLevelInfo;
import com.lanleria.xquestbase.engine.LevelHelper;

import java.io.IOException;
import java.util.Random;

import unnamed._u6e8u6e6u6e4;

/**
 * Random levels, moved here from LevelHelper unchanged. Nothing calls them and GeneratorEngine is
 * missing, so engine/autogen is left out of the build.
 */
public class RandomLevelHelper extends LevelHelper {

    public static EditorLevelInfo loadRandomLevel(Context context, String name, int level, int totalLevels) throws IOException {
        // The loaded level supplies everything but the map, and its map is still read by the boss
        // scan below.
        EditorLevelInfo levelInfo = loadLevel(context, false, name, level);
        GeneratorOptions opt = new GeneratorOptions();
        // Size limits handed to the generator.
        opt.MaxRow = 59;
        opt.MaxCol = 59;
        int difficulty;
        // The levels are split into thirds. With totalLevels 9 the subset is 3, so levels 0-2 get
        // difficulty 0, 3-5 get 1, and 6 and up get 2.
        float levelSubset = totalLevels / 3.0F;
        if (level >= (levelSubset * 2))
            difficulty = 2;
        else if (level >= levelSubset)
            difficulty = 1;
        else
            difficulty = 0;
        boolean separateHeroes2 = false;
        boolean separateHeroes4 = false;
        int roomsCount;
        if (difficulty == 1) {
            // The bounds are inclusive: 10..16 rooms here, 14..20 for difficulty 2 and 7..13 for
            // difficulty 0.
            roomsCount = 10 + new Random().nextInt(16 + 1 - 10);
        } else if (difficulty == 2) {
            roomsCount = 14 + new Random().nextInt(20 + 1 - 14);
        } else {
            roomsCount = 7 + new Random().nextInt(13 + 1 - 7);
        }
        // nextInt(101) yields 0..100, so 60 values give factor 1, 21..40 give 2, and 0..20 give 0.
        int newPercentage = new Random().nextInt(101);
        int corridorSize;
        if (newPercentage > 40)
            corridorSize = 1;
        else if (newPercentage > 20)
            corridorSize = 2;
        else
            corridorSize = 0;
        int newPercentage2;
        // Heroes are split only above the easiest difficulty: 93..100 splits into four groups and
        // 81..92 into two.
        if (difficulty > 0) {
            // With difficulty 0 both flags stay false, and the else-if means the two flags are
            // never both true.
            newPercentage2 = new Random().nextInt(101);
            if (newPercentage2 > 92)
                separateHeroes4 = true;
            else if (newPercentage2 > 80)
                separateHeroes2 = true;
        }
        // Every option is set before the engine is built from them.
        opt.RoomsCount = roomsCount;
        opt.DifficultyLevel = difficulty;
        opt.SeparateHeroes2 = separateHeroes2;
        opt.SeparateHeroes4 = separateHeroes4;
        opt.CorridorsFactor = corridorSize;
        // The first map item whose name has the boss prefix becomes the boss. The outer break
        // stops the scan after the first match. This must run before the generated map replaces
        // MapItems.
        if (levelInfo.MapItems != null) {
            for (int re = 0; re < levelInfo.MapItems.size(); re++) {
                for (int ce = 0; ce < levelInfo.MapItems.get(re).size(); ce++)
                    if (levelInfo.MapItems.get(re).get(ce).Item != null && levelInfo.MapItems.get(re).get(ce).Item.Name.startsWith(_u6e8u6e6u6e4._۟ۦۥ(6849))) {
                        opt.BossEnemy = levelInfo.MapItems.get(re).get(ce);
                        break;
                    }
                if (opt.BossEnemy != null)
                    break;
            }
        }
        // The same options go both to the constructor and to AutoGenerateLevel.
        GeneratorEngine gEngine = new GeneratorEngine(opt);
        gEngine.AutoGenerateLevel(opt);
        // The loaded level keeps its other fields; only the map is replaced by the generated one.
        levelInfo.MapItems = gEngine.MapItems;
        return levelInfo;
    }

}
