/*
 * Parses a player registration reply. One code string sets AlreadyExists without setting IsOk or
 * HasError, and another is reported as a server error. Any other reply is taken whole as the new
 * player id.
 */
package com.lanleria.xquestbase.online.Parser;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQRes2;
import com.lanleria.xquestbase.online.Entity.RegisterResult;
import com.lanleria.xquestbase.online.MPConsts;

import unnamed._u6e8u6e6u6e4;

public class RegisterParser {

	public static RegisterResult ParseResult(String result) {
		
		RegisterResult ret = new RegisterResult();
		
		result = CommonParser.ParseHttpResult(result, ret, MPConsts.PAGE_CREATE_PLAYER_MAX_RESPONSE_SIZE);
		if (!ret.IsCancelled && !ret.HasError) {
			
			CommonParser.ParseResult(result, ret);
			if (!ret.HasError) {
				
				if (result.equals(_u6e8u6e6u6e4.$((int)0x1b40))) {
					ret.AlreadyExists = true;
				} else if (result.equals(_u6e8u6e6u6e4.$((int)0x100d))) {
					// error
					ret.HasError = true;
					ret.ErrorMessage = XQRes2.getString(R.string.omServerError); // app error
				} else {
					// The id is not checked for format: whatever passes the shared checks becomes
					// the id, including any surrounding whitespace.
					ret.PlayerId = result;
					ret.IsOk = true;
				}
				
			}
		}
		
		return ret;
	}
	
}
