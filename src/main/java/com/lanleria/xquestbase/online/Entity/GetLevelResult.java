/*
 * LevelContents holds the whole reply body once parsing succeeds.
 */
package com.lanleria.xquestbase.online.Entity;

public class GetLevelResult extends BaseResult {

	public String LevelContents;

}
