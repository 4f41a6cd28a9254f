/*
 * HasNoData is set for one reply code, and IsOk then stays false.
 */
package com.lanleria.xquestbase.online.Entity;

public class InfoMessagesResult extends BaseResult {

	public boolean HasNoData;
	
	public int MessageNum;
	public String MessageText;

}
