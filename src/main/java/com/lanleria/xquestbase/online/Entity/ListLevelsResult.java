/*
 * Gets one entry per non-blank reply line, or stays empty when the server has nothing to list.
 */
package com.lanleria.xquestbase.online.Entity;

import java.util.ArrayList;

public class ListLevelsResult extends BaseResult {

	public ArrayList<ListLevelsSingleResult> Results = new ArrayList<ListLevelsSingleResult>();
	
}
