/*
 * Parses an info-message reply into a number and a text. One code string means there is no
 * message: HasNoData is set and IsOk stays false. Otherwise the reply is split on the field
 * separator and needs at least two fields, and any fields beyond the second are ignored.
 */
package com.lanleria.xquestbase.online.Parser;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQRes2;
import com.lanleria.xquestbase.online.Entity.InfoMessagesResult;
import com.lanleria.xquestbase.online.MPConsts;

import unnamed._u6e8u6e6u6e4;

public class InfoMessagesParser {

	public static InfoMessagesResult ParseResult(String result) {
		
		InfoMessagesResult ret = new InfoMessagesResult();

		result = CommonParser.ParseHttpResult(result, ret, MPConsts.PAGE_INFO_MESSAGES_MAX_RESPONSE_SIZE);
		if (!ret.IsCancelled && !ret.HasError) {
		
			CommonParser.ParseResult(result, ret);
			if (!ret.HasError) {
				
				if (result.equals(_u6e8u6e6u6e4.$((int)0x1ab9))) {
					ret.HasNoData = true;
				} else {
					String[] split = result.split(_u6e8u6e6u6e4.$((int)0));
					if (split.length >= 2) {
						// A non-numeric first field makes parseInt throw a NumberFormatException
						// out of ParseResult.
						ret.MessageNum = Integer.parseInt(split[0]);
						ret.MessageText = split[1];
						ret.IsOk = true;
					} else {
						ret.HasError = true;
						ret.ErrorMessage = XQRes2.getString(R.string.omDataError); // app error
					}
				}
				
			}
		}
		
		return ret;
	}
	
}
