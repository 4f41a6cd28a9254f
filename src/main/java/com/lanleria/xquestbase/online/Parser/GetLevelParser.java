/*
 * Parses a level download reply. After the shared checks, two code strings map to a not-found
 * error and a server error. Any other body is kept verbatim as LevelContents, and IsOk is set.
 */
package com.lanleria.xquestbase.online.Parser;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQRes2;
import com.lanleria.xquestbase.online.Entity.GetLevelResult;
import com.lanleria.xquestbase.online.MPConsts;

import unnamed._u6e8u6e6u6e4;

public class GetLevelParser {

	public static GetLevelResult ParseResult(String result) {
		
		GetLevelResult ret = new GetLevelResult();

		result = CommonParser.ParseHttpResult(result, ret, MPConsts.PAGE_GET_LEVEL_MAX_RESPONSE_SIZE);
		if (!ret.IsCancelled && !ret.HasError) {
		
			CommonParser.ParseResult(result, ret);
			if (!ret.HasError) {
				// Level text that exactly equals either code string is taken as an error rather
				// than as contents.
				if (result.equals(_u6e8u6e6u6e4.$((int)0x1ab8))) {
					ret.HasError = true;
					ret.ErrorMessage = XQRes2.getString(R.string.omQuestNotFoundError);
				} else if (result.equals(_u6e8u6e6u6e4.$((int)0x1ab9))) {
					ret.HasError = true;
					ret.ErrorMessage = XQRes2.getString(R.string.omServerError); // app error
				} else {
					// the whole response is the level contents
					ret.LevelContents = result;
					ret.IsOk = true;
				}
			}
			
		}
		
		return ret;
	}
	
}
