/*
 * One cell of a level map grid: separator flags, tile and item, special-character data, prize
 * values and custom dice counts.
 */
package com.lanleria.xquestbase.domain.quest;

public class MapItem {
	public boolean IsVSep;
	public boolean IsHSep;
	public EditorItem Tile;
	public EditorItem Item;
	public boolean IsSpecial; 
	public String SpecialCharName;
	public int PrizeCardId;
	public int PrizeGold;
	
	public int CustomDefenseDice;
	public int CustomAttackDice;
	
}
