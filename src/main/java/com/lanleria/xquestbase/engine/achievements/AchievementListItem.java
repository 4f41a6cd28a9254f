/*
 * Display row for the achievement list, either an achievement or a trophy.
 */
package com.lanleria.xquestbase.engine.achievements;

public class AchievementListItem {
	public String Title;
	public String Description;
	public boolean IsAchieved;
	public boolean IsNotAchieved;
	public int TrophyImageResId;
	public boolean IsTrophy;
}
