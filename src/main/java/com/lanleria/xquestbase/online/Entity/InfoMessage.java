/*
 * A numbered message text, stored and read back by InfoMessagesStorage.
 */
package com.lanleria.xquestbase.online.Entity;

public class InfoMessage {

	public int MessageNum;
	public String MessageText;

}
