/*
 * Plain holder with public fields and no behaviour. Readers fill and read the fields directly, and
 * an unset Name stays null.
 */
package com.lanleria.xquestbase.domain.quest;

/**
 * A tile or item placed on a level map, as the level files describe it: the asset name and the
 * size in rows and columns.
 */
public class EditorItem {
	public String Name;
	public int HRows;
	public int WCols;
}
