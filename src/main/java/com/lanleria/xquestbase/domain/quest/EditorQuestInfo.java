/*
 * Editor metadata for a whole quest: a generated QuestId, difficulty, translated texts, the
 * ordered level file names and publishing versions and dates. SinglePlayerContext reads the size
 * of LevelsFileNames to decide when the quest is complete. GetCurrentTranslatedData chooses the
 * text for the current culture, and equality depends only on QuestId.
 */
package com.lanleria.xquestbase.domain.quest;

import com.lanleria.xquestbase.common.XQHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import unnamed._u6e8u6e6u6e4;

public class EditorQuestInfo {
	public String QuestId;
	public int Difficulty;
	public ArrayList<EditorQuestTranslatedData> TranslatedItems;
	public String FileName;
	public ArrayList<String> LevelsFileNames;
	public String Author;
	public int SuggestedTeamSize;
	public boolean IsPaidAppOnly;
	public int PubReleaseVersionNumber;
	public Date PubReleaseVersionDate;
	public Date PubReleaseDate;
	public int PubTestVersionNumber;
	public Date PubTestVersionDate;
	public Date PubTestDate;
	public int CurrentVersionNumber;
	public Date CurrentVersionDate;
	public boolean IsPublishedRelease;
	public boolean IsPublishedTest;
	
	/**
	 * This flag and DownloadedInfo are transient, so standard Java serialization skips them and
	 * they are false and null after deserialization.
	 */
	public transient boolean IsDownloadedQuest;
	
	public transient DownloadedQuest DownloadedInfo;
	
	public EditorQuestInfo() {
		TranslatedItems = new ArrayList<EditorQuestTranslatedData>();
		LevelsFileNames = new ArrayList<String>();
		
		// A new random id for each quest; equals and hashCode depend only on this value.
		QuestId = String.valueOf(UUID.randomUUID());
	}
	
	/**
	 * Chooses by exact culture match, then the first entry whose lowercased CultureId starts with
	 * the prefix from the helper call, then the first entry. It needs at least one translation, or
	 * get(0) throws.
	 */
	public EditorQuestTranslatedData GetCurrentTranslatedData() {
		EditorQuestTranslatedData retData = null;

		String currentCulture = XQHelper.GetCurrentNonSpecificCulture();
		
		if (currentCulture != null) {
			for (EditorQuestTranslatedData item: TranslatedItems) {				
				if (currentCulture.equals(item.CultureId)) {
					retData = item;
					break;
				}
			}
		}
		
		if (retData == null) {
			// fall back to the first culture matching the default prefix
			for (EditorQuestTranslatedData item: TranslatedItems) {
				if (item.CultureId != null) {
					if (item.CultureId.toLowerCase().startsWith(_u6e8u6e6u6e4._۟ۦۥ(747))) {
						retData = item;
						break;
					}
				}
			}
		}
		
		if (retData == null) {
			retData = TranslatedItems.get(0);
		}
		
		return retData;
	}


	/**
	 * Two quests with the same QuestId are equal even if their other fields differ; two null ids
	 * are also equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj == null) {
			return false;
		}
		
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		EditorQuestInfo other = (EditorQuestInfo)obj;
		if (QuestId == null) {
            if (other.QuestId != null) {
            	return false;
            }
		} else if (!QuestId.equals(other.QuestId)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * A null QuestId gives 31, matching equals, which treats null ids as equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((QuestId == null) ? 0 : QuestId.hashCode());
		return result;
	}

}
