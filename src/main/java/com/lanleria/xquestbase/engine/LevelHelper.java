/*
 * Loads quest and level data from zip archives, read either from bundled app assets or from
 * downloaded quest bytes fetched through OnlineStorageHelper, and maps editor assets and names to
 * game types. Quest lists are built by getMainQuests and getDownloadedQuests, and both end in
 * loadQuest, which deserializes the aquest.aqs entry; loadLevel pulls one levelN.aql entry the
 * same way. The layout methods share a doubled grid in which even row and column indices are tiles
 * and odd indices are the separators between them, scaled by ScreenManager pixel sizes. The
 * remaining helpers classify items, decide whether an item allows movement, and pick random spawn
 * enemies from GameContext.rnd.
 */
package com.lanleria.xquestbase.engine;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import com.lanleria.common.ui.ShapesHelper;
import com.lanleria.xquestbase.common.JSonHelper;
import com.lanleria.xquestbase.common.ScreenManager;
import com.lanleria.xquestbase.common.XQConsts.CardItemTypes;
import com.lanleria.xquestbase.common.XQConsts.EnemiesTypes;
import com.lanleria.xquestbase.common.XQConsts.LevelItemTypes;
import com.lanleria.xquestbase.common.XQConsts.LevelTileTypes;
import com.lanleria.xquestbase.domain.LevelItem;
import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.domain.quest.DownloadedQuest;
import com.lanleria.xquestbase.domain.quest.EditorItem;
import com.lanleria.xquestbase.domain.quest.EditorLevelInfo;
import com.lanleria.xquestbase.domain.quest.EditorQuestInfo;
import com.lanleria.xquestbase.engine.storage.OnlineStorageHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed._u6e8u6e6u6e4;

public class LevelHelper {

	/**
	 * Main quests come first in the list. An IOException while loading a main quest propagates to
	 * the caller, but any failure while gathering downloaded quests is swallowed, so the bundled
	 * quests are still returned.
	 */
	public static ArrayList<EditorQuestInfo> getAllQuests(Context context) throws IOException {
		ArrayList<EditorQuestInfo> list = getMainQuests(context);
		try {
			ArrayList<EditorQuestInfo> dlquests = getDownloadedQuests(context);
			list.addAll(dlquests);
		} catch (Exception e) {
			;
		}

		return list;
	}

	/**
	 * Takes the single tile at (row, col) and insets it by half the difference between tile and
	 * character size, using the same margin on both axes. For example, with a 64 px tile and a 48
	 * px character, diffx is 8.
	 */
	public static Rect getCharacterLocation(int row, int col) {
		Rect tileLocation = getTileLocation(row, col, 1, 1);	
		int diffx = (tileLocation.width() - ScreenManager.charSizePx) / 2;
		ShapesHelper.addInnerMargin(tileLocation, diffx, diffx);
		return tileLocation;
	}

	/**
	 * Returns null when storage has no bytes for the quest, or when any step throws; the exception
	 * is logged. If the archive has no quest entry, loadQuest returns null, the QuestId assignment
	 * then throws, and that case also ends in the logged null.
	 */
	public static EditorQuestInfo getDownloadedQuest(Context appContext, DownloadedQuest dquest) throws IOException {
		try {
			byte[] content = OnlineStorageHelper.GetDownloadedQuestContents(appContext, dquest);
			if(content != null) {
				ByteArrayInputStream ms = new ByteArrayInputStream(content);
				// The identity fields are overwritten from the download record, so they reflect
				// where the quest was stored rather than what the archive contains.
				EditorQuestInfo questinfo = loadQuest(ms);
				questinfo.QuestId = dquest.QuestId;
				questinfo.IsDownloadedQuest = true;
				questinfo.DownloadedInfo = dquest;
				questinfo.FileName = dquest.LevelFileName;
				return questinfo;
			}
		} catch (Exception e) {
			Log.e("===GET DL QUEST===", _u6e8u6e6u6e4._۟ۦۥ(6829), e);
		}
		return null;
	}

	/**
	 * Never returns null: if storage reports no downloads, or every load fails, the result is an
	 * empty list, because failed quests are skipped.
	 */
	public static ArrayList<EditorQuestInfo> getDownloadedQuests(Context appContext) throws IOException {

		ArrayList<EditorQuestInfo> adlquests = new ArrayList<EditorQuestInfo>();
		ArrayList<DownloadedQuest> dlquests = OnlineStorageHelper.GetDownloadedQuests(appContext);
		if(dlquests != null && dlquests.size() > 0) {
			for(DownloadedQuest dquest : dlquests) {
				EditorQuestInfo questinfo = getDownloadedQuest(appContext, dquest);
				if(questinfo != null){
					adlquests.add(questinfo);
				}
			}
		}
		return adlquests;
	}

    /**
     * The name must match an EnemiesTypes constant exactly; otherwise valueOf throws
     * IllegalArgumentException, and a null name throws NullPointerException.
     */
    public static EnemiesTypes getEnemyTypeByImagePath(String imgName) {
        return EnemiesTypes.valueOf(imgName);
    }

	/**
	 * Parses the text after the first five characters as a number and subtracts one, so the asset
	 * location is zero-based. For example, a matching name whose sixth character onward is "3"
	 * yields 2. Names without the prefix give -1, and a non-numeric suffix throws
	 * NumberFormatException.
	 */
	public static int getHeroAssetLocation(String assetName) {
		if (assetName.startsWith(_u6e8u6e6u6e4._۟ۦۥ(1209))) {
			return Integer.parseInt(assetName.substring(5)) - 1;
		} else {
			return -1;
		}
	}

    public static String getImagePathByEnemyType(EnemiesTypes enemyType) {
        return enemyType.toString();
    }

	/**
	 * Both indices even means a tile cell, which spans endrow by endcol tiles and is inset by
	 * itemPaddingPx.
	 */
	public static Rect getItemLocation(LevelItemTypes type,int row, int col, int endrow, int endcol) {
		if (((col %2) == 0) && ((row %2) == 0)) {
			Rect itemLocation = getTileLocation(row, col, endrow, endcol);
			ShapesHelper.addInnerMargin(itemLocation,ScreenManager.itemPaddingPx,ScreenManager.itemPaddingPx);
			return itemLocation;
		}
		// Separators
		if ((col %2) != 0) {
			int w = ScreenManager.sepItemHeightPx, h = ScreenManager.sepItemWidthPx;
			int left = ScreenManager.tileSizePx * ((col + 1) /2), top = ScreenManager.tileSizePx * (row / 2);

			// Doors are shifted back by half their width so they straddle the boundary instead of
			// starting on it.
			if (type == LevelItemTypes.door || type == LevelItemTypes.secretDoor) {
				left -= w / 2;
			}

			return new Rect(left, top, left + w, top + h);
		}
		// An even column with an odd row is a horizontal separator. Row 1 gives top = tileSizePx *
		// 1, the line under the first tile row, and doors are centred on it by shifting up half
		// their height.
		if ((row %2) != 0) {
			int w = ScreenManager.sepItemWidthPx, h = ScreenManager.sepItemHeightPx;
			int left = ScreenManager.tileSizePx * (col / 2), top = ScreenManager.tileSizePx * ((row + 1) /2);

			if (type == LevelItemTypes.door || type == LevelItemTypes.secretDoor) {
				top -= h / 2;
			}

			return new Rect(left, top, left + w, top + h);
		}
		return new Rect();
	}

	/**
	 * Prefix checks run top to bottom, so a name matching two prefixes gets the earlier type. A
	 * null Name, or one matching no prefix, falls through to plain decoration.
	 */
	public static LevelItemTypes getItemTypeByAsset(EditorItem mapAsset) {
		if (mapAsset.Name != null && mapAsset.Name.startsWith(_u6e8u6e6u6e4._۟ۦۥ(6689))) {
			return LevelItemTypes.door;
		} else if (mapAsset.Name != null && mapAsset.Name.startsWith(_u6e8u6e6u6e4._۟ۦۥ(6830))) {
			return LevelItemTypes.wall;
		}
		else if (mapAsset.Name != null && mapAsset.Name.startsWith(_u6e8u6e6u6e4._۟ۦۥ(6692))) {
			return LevelItemTypes.chest;
		}
		else if (mapAsset.Name != null && mapAsset.Name.startsWith(_u6e8u6e6u6e4._۟ۦۥ(6693))) {
			return LevelItemTypes.special;
		}
		else if (mapAsset.Name != null && mapAsset.Name.startsWith(_u6e8u6e6u6e4._۟ۦۥ(6831))) {
			return LevelItemTypes.trapBlock;
		}
		else if (mapAsset.Name != null && mapAsset.Name.startsWith(_u6e8u6e6u6e4._۟ۦۥ(6832))) {
			return LevelItemTypes.trapDamage;
		}
		else if (mapAsset.Name != null && mapAsset.Name.startsWith(_u6e8u6e6u6e4._۟ۦۥ(503))) {
			return LevelItemTypes.block;
		}
		else if (mapAsset.Name != null && mapAsset.Name.startsWith(_u6e8u6e6u6e4._۟ۦۥ(6696))) {
			return LevelItemTypes.armory;
		} else if (mapAsset.Name != null && mapAsset.Name.startsWith(_u6e8u6e6u6e4._۟ۦۥ(6697))) {
			return LevelItemTypes.exit;
		} else if (mapAsset.Name != null && mapAsset.Name.startsWith(_u6e8u6e6u6e4._۟ۦۥ(6833))) {
			return LevelItemTypes.secretDoor;
		} else if (mapAsset.Name != null && (
				mapAsset.Name.startsWith(_u6e8u6e6u6e4._۟ۦۥ(6834)) ||
				mapAsset.Name.startsWith(_u6e8u6e6u6e4._۟ۦۥ(6835)) ||
				mapAsset.Name.startsWith(_u6e8u6e6u6e4._۟ۦۥ(6836)) ||
				mapAsset.Name.startsWith(_u6e8u6e6u6e4._۟ۦۥ(6837)) ||
				mapAsset.Name.startsWith(_u6e8u6e6u6e4._۟ۦۥ(6838)) ||
				mapAsset.Name.startsWith(_u6e8u6e6u6e4._۟ۦۥ(6839)))) {
			return LevelItemTypes.searchableDecoration;
		}
		return LevelItemTypes.decoration;
	}

	/**
	 * Unknown ids return null. An id that matches still opens the named asset file, so a missing
	 * file surfaces as an IOException.
	 */
	public static EditorQuestInfo getMainQuestById(Context context, String questId) throws IOException {
		if (_u6e8u6e6u6e4._۟ۦۥ(1986).equals(questId))
			return loadQuest(context,"Tutorial.xqs");
		else if (_u6e8u6e6u6e4._۟ۦۥ(1983).equals(questId))
			return loadQuest(context,"A world in danger.xqs");
		else if (_u6e8u6e6u6e4._۟ۦۥ(2185).equals(questId))
			return loadQuest(context,"The Lost Rune.xqs");
		else if (_u6e8u6e6u6e4._۟ۦۥ(6840).equals(questId))
			return loadQuest(context,"The Arena.xqs");
		else if (_u6e8u6e6u6e4._۟ۦۥ(6841).equals(questId))
			return loadQuest(context,"La torre oscura.xqs");
		return null;
	}

	/**
	 * Loads five bundled archives in a fixed order. Any failure aborts the whole list with an
	 * IOException, and an archive with no quest entry adds a null element.
	 */
	public static ArrayList<EditorQuestInfo> getMainQuests(Context context) throws IOException {
		ArrayList<EditorQuestInfo> list = new ArrayList<EditorQuestInfo>();
		list.add(loadQuest(context,_u6e8u6e6u6e4._۟ۦۥ(6842)));
		list.add(loadQuest(context,_u6e8u6e6u6e4._۟ۦۥ(6843)));
		list.add(loadQuest(context,_u6e8u6e6u6e4._۟ۦۥ(6844)));
		list.add(loadQuest(context,_u6e8u6e6u6e4._۟ۦۥ(6845)));
		list.add(loadQuest(context,_u6e8u6e6u6e4._۟ۦۥ(6846)));
		return list;
	}

	/**
	 * With fromDisk set, only the first download record whose QuestId equals questId is loaded; no
	 * match returns null. Without it, the lookup goes through the bundled quest ids.
	 */
	public static EditorQuestInfo getQuestById(Context appContext, String questId, boolean fromDisk) throws IOException {
		if(fromDisk) {
			ArrayList<DownloadedQuest> adlquests = OnlineStorageHelper.GetDownloadedQuests(appContext);
			for(DownloadedQuest d : adlquests) {
				if(d.QuestId != null && d.QuestId.equals(questId)) {
					return getDownloadedQuest(appContext, d);
				}
			}
			return null;
		} else {
			return getMainQuestById(appContext, questId);
		}        
	}

	public static EnemiesTypes getRandomSpawnEnemyType() {
        EnemiesTypes spawnedEnemy;
        // nextInt(100) yields 0 to 99, and each threshold takes the band below it. The chances are
        // goblin 25%, orc 15%, skeleton king 12%, zombie orc and wolf warrior 10% each, and the
        // last four 7% each. For example, rnd 45 falls in the 40 to 51 band and gives
        // enemy_skeletonking.
        int rnd = GameContext.rnd.nextInt(100);
        if (rnd < 25)
            spawnedEnemy = EnemiesTypes.enemy_goblin;
        else if (rnd < 40)
            spawnedEnemy = EnemiesTypes.enemy_orc;
        else if (rnd < 52)
            spawnedEnemy = EnemiesTypes.enemy_skeletonking;
        else if (rnd < 62)
            spawnedEnemy = EnemiesTypes.enemy_zombie_orc;
        else if (rnd < 72)
            spawnedEnemy = EnemiesTypes.enemy_wolfwarrior;
        else if (rnd < 79)
            spawnedEnemy = EnemiesTypes.enemy_savage;
        else if (rnd < 86)
            spawnedEnemy = EnemiesTypes.enemy_chaos_knight;
        else if (rnd < 93)
            spawnedEnemy = EnemiesTypes.enemy_wolfshaman;
        else if (rnd < 100)
            spawnedEnemy = EnemiesTypes.enemy_harpy;
        else spawnedEnemy = EnemiesTypes.enemy_goblin;
		return spawnedEnemy;
	}

	public static Rect getSquareLocation(int row, int col) {
		return getTileLocation(row, col, 1, 1);
	}

	/**
	 * endrow and endcol are spans counted in tiles, not end indices; only the start is halved. For
	 * example, with a 64 px tile, row 4, col 6 and spans of 1 give (192, 128, 256, 192).
	 */
	public static Rect getTileLocation(int row, int col, int endrow, int endcol) {
		int totalleft, totaltop, totalright, totalbottom;
		totalleft = ScreenManager.tileSizePx * (col / 2);
		totaltop = ScreenManager.tileSizePx* (row / 2);
		totalright = totalleft + (ScreenManager.tileSizePx)* endcol  ;
		totalbottom = totaltop + (ScreenManager.tileSizePx)* endrow  ;
		return new Rect(totalleft, totaltop, totalright, totalbottom);
	}

	/**
	 * A null Name, or one matching neither prefix, is a room tile.
	 */
	public static LevelTileTypes getTileTypeByAsset(EditorItem mapAsset) {
		if (mapAsset.Name != null && mapAsset.Name.startsWith(_u6e8u6e6u6e4._۟ۦۥ(6847))) {
			return LevelTileTypes.path;
		} else if (mapAsset.Name != null && mapAsset.Name.startsWith(_u6e8u6e6u6e4._۟ۦۥ(6848))) {
			return LevelTileTypes.empty;
		}
		return LevelTileTypes.room;
	}

    public static boolean isEmptyOrVisibleDoor(LevelItem item) {
        // && binds tighter than ||, so this is true for no item, for any ordinary door, or for a
        // secret door only once heroes can see it.
        return (item == null || item.itemType == LevelItemTypes.door || item.itemType == LevelItemTypes.secretDoor && item.visibleToHeroes);
    }

    public static boolean isItemAddedToInventory(CardItemTypes type) {
        // The six excluded types are resolved on the spot, as gold, traps or a spawn, and never
        // stored; every other card type goes into the inventory.
        return type != CardItemTypes.EmptyChest && type != CardItemTypes.GoldChest
                && type != CardItemTypes.GoldPurse && type != CardItemTypes.SpawnMonster
                && type != CardItemTypes.TrapDamage && type != CardItemTypes.TrapBlock;
    }

	/**
	 * The order of checks matters. Exits depend only on their disabled flag, and traps always
	 * allow movement even after being searched. Only then does a searched item block, and only
	 * unsearched chests, armories, specials and searchable decorations allow movement. levelItem
	 * must not be null.
	 */
	public static boolean isItemMovementAllowed(LevelItem levelItem) {
		if (levelItem.itemType == LevelItemTypes.exit)
			return !levelItem.isExitDisabled(); 
		if (isItemTrap(levelItem))
			return true;
		if (levelItem.hasBeenSearched)
			return false;
		if (
				levelItem.itemType == LevelItemTypes.chest || 
				levelItem.itemType == LevelItemTypes.armory ||
				levelItem.itemType == LevelItemTypes.special ||
		levelItem.itemType == LevelItemTypes.searchableDecoration)
			return true;
		return false;
	}

	public static boolean isItemSecretDoor(LevelItem levelItem) {
		return (levelItem != null) && (levelItem.itemType == LevelItemTypes.secretDoor);
	}

	public static boolean isItemTrap(LevelItem item) {
		return (item.itemType == LevelItemTypes.trapDamage || item.itemType == LevelItemTypes.trapBlock);
	}

	/**
	 * For downloaded quests, questFileName is passed to the storage helper rather than used as an
	 * asset path, and a missing download returns null. Only the asset stream needs closing here;
	 * the byte array stream holds no resource.
	 */
	public static EditorLevelInfo loadLevel(Context appContext, boolean isdownloadedquest, String questFileName, int levelnr) throws IOException {
		InputStream is = null;
		EditorLevelInfo levelInfo = null;
		try {
			if(!isdownloadedquest) {
				is = appContext.getAssets().open(questFileName);
				levelInfo = loadLevel(is, levelnr);
			} else {
				byte[] content = OnlineStorageHelper.GetDownloadedQuestContents(appContext, questFileName);
				if(content != null) {
					ByteArrayInputStream ms = new ByteArrayInputStream(content);
					levelInfo = loadLevel(ms, levelnr);
				}
			}
		} finally {
			if(is != null) try { is.close();} catch(Exception e){};
		}
		return levelInfo;
	}

	/**
	 * Scans entries until the name is exactly "level" + levelnr + ".aql", for example level3.aql
	 * for levelnr 3. The deserializer then reads from the zip stream positioned at that entry's
	 * data. The result is null when no entry matches. Closing the ZipInputStream also closes the
	 * stream passed in.
	 */
	public static EditorLevelInfo loadLevel(InputStream is, int levelnr) throws IOException {

		EditorLevelInfo levelInfo = null;
		ZipInputStream zipStream = null;
		try {
			zipStream = new ZipInputStream(is);
			ZipEntry en = null;
			while ((en = zipStream.getNextEntry()) != null) {
				String strEntryName = en.getName();

				if (strEntryName != null
						&& strEntryName.equals("level" + levelnr + ".aql")) {
					levelInfo = JSonHelper.deserialize(zipStream,
							EditorLevelInfo.class);
					break;
				}
			}
		} finally {
			if (zipStream != null) {
				try {
					zipStream.close();
				} catch (Exception e) {
				}
			}
		}
		return levelInfo;
	}

	/**
	 * If open throws, is stays null and the exception propagates; close errors are ignored so they
	 * cannot hide the loaded result.
	 */
	public static EditorQuestInfo loadQuest(Context context,String questFileName) throws IOException {
		InputStream is = null;
		try {
			is = context.getAssets().open(questFileName);
			return loadQuest(is);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Same scan as loadLevel but for the fixed aquest.aqs entry; the result is null if the archive
	 * lacks it. The input stream is closed along with the zip stream.
	 */
	public static EditorQuestInfo loadQuest(InputStream is) throws IOException {
		EditorQuestInfo questInfo = null;
        ZipInputStream zipStream = null;
        try {
            zipStream = new ZipInputStream(is);
            ZipEntry en = null;
            while ((en = zipStream.getNextEntry()) != null) {
                String strEntryName = en.getName();
                if (strEntryName != null && strEntryName.equals("aquest.aqs")) {
                    questInfo = JSonHelper.deserialize(zipStream, EditorQuestInfo.class);
                    break;
                }
            }
        } finally {
            if (zipStream != null) {
                try {
                    zipStream.close();
                } catch (Exception e) {
                }
            }
        }
		return questInfo;
	}

}
