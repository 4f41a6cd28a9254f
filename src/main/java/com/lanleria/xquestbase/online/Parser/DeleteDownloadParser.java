/*
 * Turns a delete-download reply into a DeleteDownloadResult. After the shared size and error
 * checks, only an exact match with one success code sets IsOk. Any other reply becomes a server
 * error.
 */
package com.lanleria.xquestbase.online.Parser;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQRes2;
import com.lanleria.xquestbase.online.Entity.DeleteDownloadResult;
import com.lanleria.xquestbase.online.MPConsts;

import unnamed._u6e8u6e6u6e4;

public class DeleteDownloadParser {

	public static DeleteDownloadResult ParseResult(String result) {
		
		DeleteDownloadResult ret = new DeleteDownloadResult();

		result = CommonParser.ParseHttpResult(result, ret, MPConsts.PAGE_DELETE_DOWNLOAD_MAX_RESPONSE_SIZE);
		if (!ret.IsCancelled && !ret.HasError) {
		
			CommonParser.ParseResult(result, ret);
			if (!ret.HasError) {
				// The match is exact and case-sensitive, so any extra character, such as a
				// trailing newline, is reported as an error.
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
