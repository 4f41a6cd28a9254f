/*
 * Plain holder filled by LevelParser for a character placed on a level square.
 */
package com.lanleria.xquestbase.domain.level;

public class AssetQuestLevelChar {

	public String ImagePath;
	public int CustomAttackDice;
	public int CustomDefenseDice;
	public String SpecialCharName;
	public boolean IsBoss;
	public int PrizeGold;
	public int PrizeCardId;
	
}
