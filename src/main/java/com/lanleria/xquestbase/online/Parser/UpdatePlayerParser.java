/*
 * Parses a player update reply. One code string sets AlreadyExists without setting IsOk or
 * HasError. The code that RegisterParser reports as a server error means player not found here.
 * Any other reply counts as success, and no data is read from it.
 */
package com.lanleria.xquestbase.online.Parser;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQRes2;
import com.lanleria.xquestbase.online.Entity.UpdatePlayerResult;
import com.lanleria.xquestbase.online.MPConsts;

import unnamed._u6e8u6e6u6e4;

// input is the same as in register
public class UpdatePlayerParser {

	public static UpdatePlayerResult ParseResult(String result) {
		
		UpdatePlayerResult ret = new UpdatePlayerResult();
		
		result = CommonParser.ParseHttpResult(result, ret, MPConsts.PAGE_UPDATE_PLAYER_MAX_RESPONSE_SIZE);
		if (!ret.IsCancelled && !ret.HasError) {
			
			CommonParser.ParseResult(result, ret);
			if (!ret.HasError) {
				
				if (result.equals(_u6e8u6e6u6e4.$((int)0x1b40))) {
					ret.AlreadyExists = true;
				} else if (result.equals(_u6e8u6e6u6e4.$((int)0x100d))) {
					// error
					ret.HasError = true;
					ret.ErrorMessage = XQRes2.getString(R.string.omPlayerNotFoundError);
				} else {
					// The reply body is discarded, so nothing the server returns on success
					// reaches the caller.
					ret.IsOk = true;
				}
				
			}
		}
		
		return ret;
	}
	
}
