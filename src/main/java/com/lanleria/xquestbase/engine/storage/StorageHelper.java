/*
 * Writes and reads serialized save-game files in one saves directory, where each file name carries
 * a counter, save time, save type, quest and level data. saveGame takes a snapshot of the static
 * SinglePlayerContext, GameContext and GameContextSP state, names the file after the highest
 * existing counter, writes it and then prunes older saves. loadSavedGame runs the other way: it
 * deserializes a file and writes its contents back into those same static contexts and, for
 * in-game saves, into the given GameEngine. Both directory listings sort files by name in
 * descending order.
 */
package com.lanleria.xquestbase.engine.storage;

import android.content.Context;
import android.util.Log;

import org.apache.commons.lang3.SerializationUtils;
import com.lanleria.common.common.StorageEngine;
import com.lanleria.xquestbase.domain.Hero;
import com.lanleria.xquestbase.domain.cards.GameCardEquipment;
import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.domain.game.GameContextSP;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;
import com.lanleria.xquestbase.domain.quest.EditorQuestInfo;
import com.lanleria.xquestbase.engine.GameEngine;
import com.lanleria.xquestbase.engine.LevelHelper;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import unnamed._u6e8u6e6u6e4;

public class StorageHelper {
	/**
	 * Package and folder names passed to StorageEngine to find or create the saves directory.
	 */
	private static final String STD_PACKAGE_NAME = _u6e8u6e6u6e4._۟ۦۥ(6852);
	private static final String SAVES_FOLDER_NAME = _u6e8u6e6u6e4._۟ۦۥ(6945);
	private static final String FILE_EXTENSION = ".sav";

	/**
	 * Limit applied per quest by cleanupSavesInGame, which counts only SAVE_TYPE_IN_GAME files.
	 */
	public static final int MAX_IN_GAME_SAVES_PER_QUEST = 5;
	
	public static final String DATE_FORMAT = "yyyyMMddHHmmss";
	public static final String FILE_SEP = "_";

	/**
	 * loadSavedGame checks SavedGameFile.savedGameFormat against SAVE_FORMAT_OLD to pick the
	 * legacy SavedGame reader; saveGame always writes SAVE_FORMAT_2_0.
	 */
	public static final int SAVE_FORMAT_OLD = 0;
	public static final int SAVE_FORMAT_2_0 = 1;

	/**
	 * Becomes the third underscore-separated field of the file name and is matched against
	 * SavedGameFile.saveType during cleanup.
	 */
	public static final String SAVE_TYPE_LEVEL_COMPLETE = "0";
	public static final String SAVE_TYPE_IN_GAME = "1";

	/**
	 * The list comes sorted by name in descending order, so the first five in-game saves of the
	 * quest in that order are kept and every later one is deleted; errors are logged, never
	 * thrown, so a failed cleanup does not fail the save.
	 */
	private static void cleanupSavesInGame(File dir, String questId, int level) {
		try {
			SavedGameFile[] savesList = getSavedGamesList(dir);
			int inGame = 0;

			for (int i = 0; i < savesList.length; i++) {
				SavedGameFile sgf = savesList[i];

				if (SAVE_TYPE_IN_GAME.equals(sgf.saveType)
						&& sgf.questId.equals(questId)) {
					inGame++;

					if (inGame > MAX_IN_GAME_SAVES_PER_QUEST) {
						sgf.file.delete();
					}
				}
			}
		} catch (Exception e) {
			Log.e("=STORAGE=", "Error cleaning saves in game.", e);
		}
	}

	/**
	 * Runs only past level 2 and deletes this quest's level-complete saves more than one level
	 * behind; e.g. level 5 removes saves whose lastBeatenLevelNumber is below 4 and keeps those at
	 * 4 and 5.
	 */
	private static void cleanupSavesOnLevelComplete(File dir, String questId,
			int level) {
		if (level > 2) {
			try {
				SavedGameFile[] savesList = getSavedGamesList(dir);

				for (SavedGameFile sgf : savesList) {
					if (SAVE_TYPE_LEVEL_COMPLETE.equals(sgf.saveType)
							&& sgf.questId.equals(questId)) {
						if (sgf.lastBeatenLevelNumber < level - 1) {
							sgf.file.delete();
						}
					}
				}
			} catch (Exception e) {
				Log.e("=STORAGE=", "Error cleaning saves on complete.", e);
			}
		}
	}

	public static void deleteGame(File fileSave) {
		fileSave.delete();
	}

	/**
	 * Reads the counter of the first file in descending name order, or 0 when the folder is empty
	 * or listing fails, so buildFileName's first save gets counter 1.
	 */
	private static int getLastUsedCounter(File dir) {
		int result = 0;

		try {
			SavedGameFile[] savesList = getSavedGamesList(dir);

			if (savesList != null && savesList.length > 0) {
				result = savesList[0].counter;
			}
		} catch (Exception e) {
			Log.e("=STORAGE=", _u6e8u6e6u6e4._۟ۦۥ(6944), e);
		}

		return result;
	}

	public static SavedGameFile[] getSavedGamesList(Context context) {
		StorageEngine se = new StorageEngine();
		File dir = se.createDirectoryIfNotExist(context, _u6e8u6e6u6e4._۟ۦۥ(6852),
				_u6e8u6e6u6e4._۟ۦۥ(6945));

		return getSavedGamesList(dir);
	}

	/**
	 * Only plain files are listed; when listFiles returns null, as for a missing or unreadable
	 * directory, the result is an empty array, not null.
	 */
	private static SavedGameFile[] getSavedGamesList(File dirSave) {
		SavedGameFile[] result = new SavedGameFile[0];

		File[] allSaves = dirSave.listFiles(new FileFilter() {
			public boolean accept(File file) {
				return file.isFile();
			}
		});

		if (allSaves != null && allSaves.length > 0) {
			Arrays.sort(allSaves, new Comparator<File>() {
				@Override
				public int compare(File file1, File file2) {
					// Reversed comparison: names sort in descending order, so the first entry has
					// the lexically greatest name.
					return String.valueOf(file2.getName()).compareTo(file1.getName());
				}
			});

			result = new SavedGameFile[allSaves.length];

			for (int i = 0; i < allSaves.length; i++) {
				result[i] = new SavedGameFile(allSaves[i]);
			}
		}

		return result;
	}

	/**
	 * Builds a SavedGameFile straight from the path, and that object supplies the format used to
	 * pick the deserializer.
	 */
	public static void loadInGameSavedGame(Context context, String fileLookup,
			GameEngine engine) throws StorageException {
		loadSavedGame(context, new SavedGameFile(new File(fileLookup)), true,
				engine);
	}

	public static void loadLevelCompleteSavedGame(Context context,
			SavedGameFile savedGameFile) throws StorageException {
		// No engine is passed because level-complete loads never reach the in-game branch that
		// uses it.
		loadSavedGame(context, savedGameFile, false, null);
	}

	/**
	 * Deserializes the file, checks that the required parts are not null, then overwrites the
	 * static single-player state; any failure reaches the caller as a StorageException.
	 */
	private static void loadSavedGame(Context context, SavedGameFile sgf,
			boolean inGame, GameEngine engine) throws StorageException {
		String questMissingPrefix = _u6e8u6e6u6e4._۟ۦۥ(6946);
		try {
			FileInputStream fis = new FileInputStream(sgf.file);
			SavedGameVersion2 savedGame = null;
			
			try {
				if (sgf.savedGameFormat == SAVE_FORMAT_OLD) {
					//deserialize
					SavedGame old = SerializationUtils.deserialize(fis);
					savedGame = new SavedGameVersion2(old);
				} else {
					//deserialize
					savedGame = SerializationUtils.deserialize(fis);
				}
			} finally {
				// Closed in finally so the stream is released even when deserialization throws.
				fis.close();
			}

			if (savedGame == null) {
				throw new StorageException("Deserialized saved game is NULL!");
			}

			if (savedGame.currentQuestStatus == null) {
				throw new StorageException(
						"Deserialized currentQuestStatus is NULL!");
			}

			if (savedGame.playerHeroes == null) {
				throw new StorageException("Deserialized playerHeroes is NULL!");
			}

			// The quest selection is reset before the saved quest is looked up and set as current;
			// a quest missing from LevelHelper aborts the load.
			SinglePlayerContext.initQuestSelection();

			EditorQuestInfo quest = LevelHelper.getQuestById(context,
					savedGame.questIdStr, savedGame.isDownloadedQuest);

			if (quest == null) {
				throw new StorageException(questMissingPrefix
						+ savedGame.questIdStr + " does not exist!");
			}

			SinglePlayerContext.setCurrentQuest(quest);
			SinglePlayerContext.currentQuestStatus = savedGame.currentQuestStatus;
			
			// Saves without equipment get an empty list so later code can iterate it; existing
			// cards are re-initialized with the context.
			if (SinglePlayerContext.currentQuestStatus.playerEquipmentCards == null) {
				SinglePlayerContext.currentQuestStatus.playerEquipmentCards = new ArrayList<GameCardEquipment>();
			} else {
				for (GameCardEquipment gce : SinglePlayerContext.currentQuestStatus.playerEquipmentCards) {
					gce.init(context);
				}
			}
			
			SinglePlayerContext.playerHeroes = savedGame.playerHeroes;

			for (Hero hero : SinglePlayerContext.playerHeroes) {
				hero.init(context);
			}

			// The in-game checks come after the single-player state has already been replaced, so
			// a failure here leaves SinglePlayerContext holding the loaded quest.
			if (inGame) {
				if (savedGame.gamePlayerHeroes == null) {
					throw new StorageException("Deserialized gamePlayerHeroes is NULL!");
				}

				if (savedGame.gameLevel == null) {
					throw new StorageException("Deserialized gameLevel is NULL!");
				}

				if (savedGame.gameLevel.squares == null) {
					throw new StorageException("Deserialized squares is NULL!");
				}

				GameContext.levelNumber = savedGame.gameLevelNumber;
				GameContext.playerGold = savedGame.gamePlayerGold;
				GameContextSP.savesCount = savedGame.savesCount;

				GameContext.playerEquipmentCards = savedGame.gamePlayerEquipmentCards;

				if (GameContext.playerEquipmentCards == null) {
					GameContext.playerEquipmentCards = new ArrayList<GameCardEquipment>();
				} else {
					for (GameCardEquipment gce : GameContext.playerEquipmentCards) {
						gce.init(context);
					}
				}
				
				GameContextSP.playerHeroes = savedGame.gamePlayerHeroes;

				for (Hero hero : GameContextSP.playerHeroes) {
					hero.init(context);
					hero.initAsset();
				}

				GameContextSP.level = savedGame.gameLevel;
				// The engine must be non-null on this path: the level is attached to it and takes
				// its camera.
				GameContextSP.level.setParent(engine);
				GameContextSP.level.setCamera(engine.getCamera());
				// Level and context share one hero list, so changes made through either one are
				// seen by both.
				GameContextSP.level.heroes = GameContextSP.playerHeroes;
				
				// Every square of the jagged squares array is initialized before heroes and
				// enemies are restored onto the level.
				for (int i = 0; i < GameContextSP.level.squares.length; i++) {
					for (int j = 0; j < GameContextSP.level.squares[i].length; j++) {
						GameContextSP.level.squares[i][j].init();
					}
				}
				
				GameContextSP.level.restoreHeroes();
				GameContextSP.level.restoreEnemies();
				
				// Turn state is restored last, so the engine resumes on the same side and turn as
				// when it was saved.
				engine.currentEnemyTurn = savedGame.engineCurrentEnemyTurn;
				engine.currentHeroTurn = savedGame.engineCurrentHeroTurn;
				engine.isEnemyTurn = savedGame.engineIsEnemyTurn;
			}
		} catch (StorageException storeEx) {
			throw storeEx;
		} catch (Throwable e) {
			throw new StorageException(e.getMessage(), e);
		}
	}

	/**
	 * The engine is read only when inGame is true, so level-complete saves may pass null.
	 */
	public static void saveGame(Context context, boolean inGame, GameEngine engine)
			throws StorageException {
		try {
			SavedGameVersion2 savedGame = new SavedGameVersion2();

			savedGame.saveTime = new Date();
			savedGame.saveType = inGame ? SAVE_TYPE_IN_GAME : SAVE_TYPE_LEVEL_COMPLETE;

			if (SinglePlayerContext.currentQuest.IsDownloadedQuest) {
				savedGame.isDownloadedQuest = true;
				savedGame.questVersion = SinglePlayerContext.currentQuest.DownloadedInfo.QuestVersion;
			}

			savedGame.savedGameFormat = SAVE_FORMAT_2_0;

			savedGame.questIdStr = SinglePlayerContext.currentQuest.QuestId;

			savedGame.playerHeroes = SinglePlayerContext.playerHeroes;
			savedGame.currentQuestStatus = SinglePlayerContext.currentQuestStatus;

			if (inGame) {
				savedGame.gameLevel = GameContextSP.level;

				savedGame.gamePlayerEquipmentCards = GameContext.playerEquipmentCards;
				savedGame.gamePlayerHeroes = GameContextSP.playerHeroes;
				savedGame.gamePlayerGold = GameContext.playerGold;
				savedGame.gameLevelNumber = GameContext.levelNumber;

				savedGame.engineCurrentEnemyTurn = engine.currentEnemyTurn;
				savedGame.engineCurrentHeroTurn = engine.currentHeroTurn;
				savedGame.engineIsEnemyTurn = engine.isEnemyTurn;

				// The count is raised before the write, so it stays raised even when writing
				// fails.
				GameContextSP.savesCount++;
				savedGame.savesCount = GameContextSP.savesCount;
			}

			StorageEngine se = new StorageEngine();
			File dirSave = se.createDirectoryIfNotExist(context, STD_PACKAGE_NAME,
					SAVES_FOLDER_NAME);

			// The name is built before writing so the new file takes the next counter; cleanup
			// runs afterwards so the new file is counted among the kept saves.
			savedGame.fileName = buildFileName(dirSave, savedGame);

			se.writeFile(context, STD_PACKAGE_NAME, SAVES_FOLDER_NAME,
					savedGame.fileName, SerializationUtils.serialize(savedGame));

			if (inGame) {
				cleanupSavesInGame(dirSave, savedGame.questIdStr,
						savedGame.currentQuestStatus.lastBeatenLevelNumber);
			} else {
				cleanupSavesOnLevelComplete(dirSave, savedGame.questIdStr,
						savedGame.currentQuestStatus.lastBeatenLevelNumber);
			}
		} catch (Exception e) {
			Log.e("=STORAGE=", "Error saving game.", e);
			throw new StorageException(e.getMessage(), e);
		}
	}

	/**
	 * Joins the fields with "_" in a fixed order (counter, save time, save type, quest id, last
	 * beaten level, hero count, format, downloaded flag, quest version, game mode) and appends
	 * ".sav"; e.g. when the first listed file has counter 7, this name uses 8.
	 */
	private static String buildFileName(File dir, SavedGameVersion2 savedGame) {
		String fileName = "";
		int counter = getLastUsedCounter(dir) + 1;

		DecimalFormat formatter = new DecimalFormat(_u6e8u6e6u6e4._۟ۦۥ(6942));
		fileName += formatter.format(counter);

		fileName += FILE_SEP;

		SimpleDateFormat sdf = new SimpleDateFormat(_u6e8u6e6u6e4._۟ۦۥ(6943));
		fileName += sdf.format(savedGame.saveTime);

		fileName += FILE_SEP;
		fileName += savedGame.saveType;
		fileName += FILE_SEP;
		fileName += savedGame.questIdStr;
		fileName += FILE_SEP;
		fileName += savedGame.currentQuestStatus.lastBeatenLevelNumber;
		fileName += FILE_SEP;
		// A null hero list is written as 0 rather than causing an exception.
		fileName += savedGame.playerHeroes != null ? savedGame.playerHeroes
				.size() : 0;
		fileName += FILE_SEP;
		fileName += savedGame.savedGameFormat;
		fileName += FILE_SEP;
		fileName += savedGame.isDownloadedQuest ? 1 : 0;
		fileName += FILE_SEP;
		fileName += savedGame.questVersion;
		fileName += FILE_SEP;
		fileName += savedGame.currentQuestStatus.gameMode;

		fileName += FILE_EXTENSION;

		return fileName;
	}
}
