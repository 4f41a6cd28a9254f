/*
 * A quest listing result that has been stored on the device, with its local file name and the
 * player's own rating.
 */
package com.lanleria.xquestbase.domain.quest;

import com.lanleria.xquestbase.engine.storage.OnlineStorageHelper;
import com.lanleria.xquestbase.online.Entity.ListLevelsSingleResult;

import java.util.Date;

public class DownloadedQuest extends ListLevelsSingleResult {
	public String LevelFileName;
	public int MyRating;

	public DownloadedQuest() {
	}

	/**
	 * Copies each listing field from the result, marks the copy as downloaded with the current
	 * time, and derives the local file name from the quest id.
	 */
	public DownloadedQuest(ListLevelsSingleResult questResult) {
		QuestId = questResult.QuestId;
		QuestStatus = questResult.QuestStatus;
		QuestTitle =  questResult.QuestTitle;
		QuestSupportedCultures = questResult.QuestSupportedCultures;
		QuestAuthor = questResult.QuestAuthor;
		QuestDifficulty = questResult.QuestDifficulty;
		QuestSuggestedTeamSize = questResult.QuestSuggestedTeamSize;
		QuestLevelsCount = questResult.QuestLevelsCount;
		IsPaidAppOnly = questResult.IsPaidAppOnly;
		IsNexQuest = questResult.IsNexQuest;
		QuestVersion = questResult.QuestVersion;
		QuestVersionDate = questResult.QuestVersionDate;
		DownloadsCount = questResult.DownloadsCount;
		RatingsCount = questResult.RatingsCount;
		RatingsAvgValue = questResult.RatingsAvgValue;
		RatingIndicator = questResult.RatingIndicator;
		IsDownloaded = true;
		DownloadDate = new Date();
		
		LevelFileName = OnlineStorageHelper.BuildQuestFileName(questResult.QuestId);
	}
}
