/*
 * Keeps one InfoMessage in a private SharedPreferences file and reads it back, using one file name
 * and two keys from a lookup table. storeMessage overwrites whatever number and text were stored
 * before. getLastMessage gives a number of 0 and null text when nothing has been stored yet, and
 * returns null instead of a message if reading throws.
 */
package com.lanleria.xquestbase.online.Entity;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed._u6e8u6e6u6e4;

public class InfoMessagesStorage {

	private static final String PREF_NAME = _u6e8u6e6u6e4.$((int)0x1b36);
	private static final String PREF_MESSAGE_NUM = _u6e8u6e6u6e4.$((int)0x1b37);
	private static final String PREF_MESSAGE_TEXT = _u6e8u6e6u6e4.$((int)0x1b38);
	
	public static InfoMessage getLastMessage(Context context) {
		try {
			InfoMessage msg = new InfoMessage();
			SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			msg.MessageNum = sp.getInt(PREF_MESSAGE_NUM, 0);
			msg.MessageText = sp.getString(PREF_MESSAGE_TEXT, null);
			return msg;
		} catch (Exception ex) {
			return null;
		}
	}
	
	public static void storeMessage(Context context, InfoMessage msg) {
		// Looks up the same name and keys as the constants above, so both methods address the same
		// preferences entries.
		SharedPreferences sp = context.getSharedPreferences(_u6e8u6e6u6e4.$((int)0x1b36), Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(_u6e8u6e6u6e4.$((int)0x1b37), msg.MessageNum);
		ed.putString(_u6e8u6e6u6e4.$((int)0x1b38), msg.MessageText);
		// commit writes the edit synchronously before returning, so a following getLastMessage
		// sees the new values.
		ed.commit();
	}

}
