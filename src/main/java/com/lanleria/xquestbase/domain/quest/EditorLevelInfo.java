/*
 * Editor data for one level: a generated unique id, its file and number, a grid of map cells and
 * translated texts. GetCurrentTranslatedData chooses the text for the device culture, and identity
 * depends only on LevelUniqueId.
 */
package com.lanleria.xquestbase.domain.quest;

import com.lanleria.xquestbase.common.XQHelper;

import java.util.ArrayList;
import java.util.UUID;

import unnamed._u6e8u6e6u6e4;

public class EditorLevelInfo {
	public String LevelUniqueId;
	public String FileName;
	public int LevelNumber;
	public ArrayList<ArrayList<MapItem>> MapItems;
	public ArrayList<EditorQuestTranslatedData> TranslatedItems;
	
	public EditorLevelInfo() {
		TranslatedItems = new ArrayList<EditorQuestTranslatedData>();

		// A fresh random UUID per instance keeps equals distinct for new levels unless the id is
		// overwritten.
		LevelUniqueId = String.valueOf(UUID.randomUUID());
	}
	
	/**
	 * Tries an exact match on the current culture, then the first entry whose lowercased CultureId
	 * starts with the prefix returned by the helper call, then the first entry. With no entries at
	 * all, get(0) throws IndexOutOfBoundsException.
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
	 * Only LevelUniqueId is compared, so two levels with the same id are equal whatever their map
	 * or texts, and two null ids are also equal.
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
		
		EditorLevelInfo other = (EditorLevelInfo)obj;
		if (LevelUniqueId == null) {
            if (other.LevelUniqueId != null) {
            	return false;
            }
		} else if (!LevelUniqueId.equals(other.LevelUniqueId)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Uses the same single field as equals; a null id hashes to 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((LevelUniqueId == null) ? 0 : LevelUniqueId.hashCode());
		return result;
	}

}
