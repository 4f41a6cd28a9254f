/*
 * Holds one grid cell of a parsed level. Tile, Item and Character each stay null unless the
 * square's XML contains that element.
 */
package com.lanleria.xquestbase.domain.level;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class AssetQuestLevelSquare {

	/**
	 * LevelParser maps the exact text "S" to S and any other text to N.
	 */
	public static enum SquareTypes {
		N,
		S
	}
	
	public SquareTypes SquareType;
	public AssetQuestLevelTile Tile;
	public AssetQuestLevelItem Item;
	public AssetQuestLevelChar Character;
	
	/**
	 * LevelParser never sets bmp or drawLocation.
	 */
	public Bitmap bmp;
	public Rect drawLocation;
}
