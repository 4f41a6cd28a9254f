/*
 * Plain holder filled by LevelParser for an item placed on a level square.
 */
package com.lanleria.xquestbase.domain.level;

public class AssetQuestLevelItem {

	public String ImagePath;
	public int WidthCols;
	public int HeightRows;
	public int PrizeGold;
	public int PrizeCardId;
	public boolean IsSpecial;
		
}
