package com.lanleria.xquestbase.engine.autogen;

import com.lanleria.xquestbase.domain.quest.EditorItem;

import java.util.ArrayList;

import unnamed._u6e8u6e6u6e4;

/**
 * Proprietà di un oggetto
 */
public class GeneratorItem {

	/**
	 * Reperisce un riferimento all'oggetto del livello
	 */
	public EditorItem item;
	
	public int col;

	public int row;

	public int w;

	public int h;

	/**
	 * Reperisce le connesioni con gli altri oggetti
	 */
	public ArrayList<GenConnection> Connections = new ArrayList<GenConnection>();
	
	/**
	 * Determina se ha connessioni sotto forma di corridoi
	 */
	public boolean HasCorridorConnection() {
		
		// Returns true as soon as one connection's target item name starts with the prefix below.
		// An empty Connections list gives false. Each connection needs Item, item and Name set.
		for(GenConnection conn: Connections) {
			if (conn.Item.item.Name.startsWith(_u6e8u6e6u6e4._۟ۦۥ(6889))) {
				return true;
			}
		}
		
		return false;
	}

}
