/*
 * Localized quest texts for one culture; equality and hashing use only CultureId, so a list can
 * hold at most one entry per culture when callers check with contains.
 */
package com.lanleria.xquestbase.domain.quest;

public class EditorQuestTranslatedData {
	public String CultureId;
	public String CultureDisplayName;
	public String Title;
	public String Description;
	public String GameEndDescription;
	public String GameOverDescription;

	/**
	 * Entries whose CultureId is null are equal to each other, and both hash to 31.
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
		
		EditorQuestTranslatedData other = (EditorQuestTranslatedData)obj;
		if (CultureId == null) {
            if (other.CultureId != null) {
            	return false;
            }
		} else if (!CultureId.equals(other.CultureId)) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((CultureId == null) ? 0 : CultureId.hashCode());
		return result;
	}

}
