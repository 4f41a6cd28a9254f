/*
 * Plain holder for a square's tile image and its size in columns and rows.
 */
package com.lanleria.xquestbase.domain.level;

public class AssetQuestLevelTile {

	public String ImagePath;
	public int WidthCols;
	public int HeightRows;
	
}
