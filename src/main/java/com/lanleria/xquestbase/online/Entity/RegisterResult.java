/*
 * Gets the whole reply as PlayerId, or AlreadyExists for one reply code.
 */
package com.lanleria.xquestbase.online.Entity;

public class RegisterResult extends BaseResult {

	public String PlayerId;
	public boolean AlreadyExists;
	
}
