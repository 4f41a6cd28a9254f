/*
 * AlreadyExists is set by UpdatePlayerParser for one reply code.
 */
package com.lanleria.xquestbase.online.Entity;

public class UpdatePlayerResult extends BaseResult {

	public boolean AlreadyExists;
	
}
