/*
 * Describes a quest by id, level count, free flag, difficulty and team size. Its display texts are
 * not stored but are looked up from LevelHelper by questId, using the Context the caller passes
 * in.
 */
package com.lanleria.xquestbase.domain.level;

import android.content.Context;

import com.lanleria.xquestbase.engine.LevelHelper;

public class QuestInfo {

	public int questId;
	public int levelsCount;
	public boolean enabledForFree;

	public int questDifficulty;
	public int suggestedTeamSize;
	
	/**
	 * Leaves every field at its default, so questId is 0 until it is assigned.
	 */
	public QuestInfo() {
		
	}
	
	public QuestInfo(int questId) {
		this.questId = questId;
	}
	
	/**
	 * Equality depends only on questId. Level count, difficulty and the other fields are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null) {
			if (o instanceof QuestInfo) {
				if (((QuestInfo) o).questId == questId) return true;
			}
		}
		return false;
	}
	
	/**
	 * Each text getter uses only questId, so questId must be set before any text is requested.
	 */
	public String getTitle(Context ctx) {
		return LevelHelper.getQuestTitle(ctx, questId);
	}
	
	public String getDescription(Context ctx) {
		return LevelHelper.getQuestDescription(ctx, questId);
	}
	
	public String getEndDescription(Context ctx) {
		return LevelHelper.getQuestCompleteDescription(ctx, questId);
	}
	
	public String getGameOverDescription(Context ctx) {
		return LevelHelper.getQuestGameOverDescription(ctx, questId);
	}
	
}
