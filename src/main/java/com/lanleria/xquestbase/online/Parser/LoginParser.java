/*
 * Parses a login reply. After the shared checks, two code strings map to maintenance and version
 * errors. A third leaves both IsOk and HasError false, so callers must handle that case
 * themselves. Any other reply must split into at least three fields: player id, passcode and
 * player name.
 */
package com.lanleria.xquestbase.online.Parser;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQRes2;
import com.lanleria.xquestbase.online.Entity.LoginResult;
import com.lanleria.xquestbase.online.MPConsts;

import unnamed._u6e8u6e6u6e4;

public class LoginParser {

	public static LoginResult ParseResult(String result) {
		
		LoginResult ret = new LoginResult();
		
		result = CommonParser.ParseHttpResult(result, ret, MPConsts.PAGE_LOGIN_MAX_RESPONSE_SIZE);
		if (!ret.IsCancelled && !ret.HasError) {
			
			CommonParser.ParseResult(result, ret);
			if (!ret.HasError) {
				
				if (result.equals(_u6e8u6e6u6e4.$((int)0x1b3f))) {
					// error
					ret.HasError = true;
					ret.ErrorMessage = XQRes2.getString(R.string.omMaintenanceError);
				} else if (result.equals(_u6e8u6e6u6e4.$((int)0x1b40))) {
					// error
					ret.HasError = true;
					ret.ErrorMessage = XQRes2.getString(R.string.omVersionError);
				} else if (result.equals(_u6e8u6e6u6e4.$((int)0x100d))) {
					// neither ok nor error is set here
				} else {
					// The passcode is the second field and the name the third, which is not the
					// field order of LoginResult. Extra fields are ignored.
					String[] split = result.split(_u6e8u6e6u6e4.$((int)0));
					if (split.length >= 3) {
						ret.PlayerId = split[0];
						ret.Passcode = split[1];
						ret.PlayerName = split[2];
						ret.IsOk = true;
					} else {
						// error
						ret.HasError = true;
						ret.ErrorMessage = XQRes2.getString(R.string.omDataError); // app error
					}
				}
				
			}
		}
		
		return ret;
	}
	
}
