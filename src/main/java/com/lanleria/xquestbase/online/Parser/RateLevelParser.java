/*
 * Parses a rating reply in the same way as DeleteDownloadParser. After the shared checks, only an
 * exact match with the same success code sets IsOk. Anything else is reported as a server error.
 */
package com.lanleria.xquestbase.online.Parser;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQRes2;
import com.lanleria.xquestbase.online.Entity.RateLevelResult;
import com.lanleria.xquestbase.online.MPConsts;

import unnamed._u6e8u6e6u6e4;

public class RateLevelParser {

	public static RateLevelResult ParseResult(String result) {
		
		RateLevelResult ret = new RateLevelResult();

		result = CommonParser.ParseHttpResult(result, ret, MPConsts.PAGE_RATE_LEVEL_MAX_RESPONSE_SIZE);
		if (!ret.IsCancelled && !ret.HasError) {
		
			CommonParser.ParseResult(result, ret);
			if (!ret.HasError) {
				if (result.equals(_u6e8u6e6u6e4.$((int)0x7c2))) {
					ret.IsOk = true;
				} else {
					ret.HasError = true;
					ret.ErrorMessage = XQRes2.getString(R.string.omServerError); // app error
				}
			}
			
		}
		
		return ret;
	}
	
}
