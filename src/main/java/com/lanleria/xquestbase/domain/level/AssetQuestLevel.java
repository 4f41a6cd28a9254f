/*
 * Plain holder filled by LevelParser: level number, tile size and a grid of squares indexed by
 * row, then column.
 */
package com.lanleria.xquestbase.domain.level;

import java.util.ArrayList;

public class AssetQuestLevel {

	public int LevelNumber;
	public int TileSize;
	public ArrayList<ArrayList<AssetQuestLevelSquare>> Squares; // row:col

	
	
}
