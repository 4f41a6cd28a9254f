/*
 * Serializable counters of player activity, each of which GetAchievemntValues pairs with a limit
 * to report progress toward an achievement.
 */
package com.lanleria.xquestbase.engine.achievements;

import com.lanleria.xquestbase.common.XQConsts;

import java.io.Serializable;
import java.util.ArrayList;

public class AchievementStats implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 3566248319438642792L;

	public long goblinKilled;

	public long giantsKilled;

	public long undeadKilled;

	public long evokedCreaturesKilled;

	public long creaturesKilled;

	public long spellsCasted;

	public long diceRolled;

	public long totalGoldSpent;

	public long totalGoldFromSales;

	public long totalGoldFromSearch;

	public long trapsDiscovered;

	public long trapsArmed;

	public long trapsDisarmed;

	public long itemsSearched;

	public long itemsEmptyFound;

	public long itemsPassed;

	/**
	 * Only the size of this list counts as progress, and a null list counts as zero.
	 */
	public ArrayList<XQConsts.EquipCardTypes> purchasedEquipments;

}
