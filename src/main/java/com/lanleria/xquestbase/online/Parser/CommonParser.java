/*
 * Runs the checks that each endpoint parser here applies before its own handling. ParseHttpResult
 * rejects an empty or oversized body, and ParseResult then maps shared server error replies onto
 * the result. Both only set HasError, ErrorMessage and, for the fixed error codes, ErrorCode. Any
 * other input leaves the result unchanged, so callers must test HasError after each call. Neither
 * method sets IsOk.
 */
package com.lanleria.xquestbase.online.Parser;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQRes2;
import com.lanleria.xquestbase.online.Entity.BaseResult;

import unnamed._u6e8u6e6u6e4;

public class CommonParser {

	/**
	 * Returns the body unchanged, even on error; with a limit of 5000, a 5001-character body is
	 * flagged as an unexpected error.
	 */
	public static String ParseHttpResult(String result, BaseResult baseResult, int maxDataLength) {
		if (result == null || result.length() == 0) {
			baseResult.HasError = true;
			baseResult.ErrorMessage = XQRes2.getString(R.string.omEmptyResultError);
		} else if (result.length() > maxDataLength) {
			baseResult.HasError = true;
			baseResult.ErrorMessage = XQRes2.getString(R.string.omUnexpectedError);
		}
		return result;
	}
	
	public static void ParseResult(String result, BaseResult baseResult) {
		// The trimmed test treats a whitespace-only reply as empty here, although ParseHttpResult
		// lets it through.
		if (result == null || result.trim().length() == 0) {
			baseResult.HasError = true;
			baseResult.ErrorMessage = XQRes2.getString(R.string.omEmptyResultError);
		} else if (result.equals(_u6e8u6e6u6e4.$((int)0x1b3a)) || result.equals(_u6e8u6e6u6e4.$((int)0x1b3b)) || result.equals(_u6e8u6e6u6e4.$((int)0x1b3c))) {
			baseResult.HasError = true;
			baseResult.ErrorCode = result;
			baseResult.ErrorMessage = XQRes2.getString(R.string.omServerError) + " (" + result + ")"; // app error
		} else if (result.equals(_u6e8u6e6u6e4.$((int)0x1b3d))) {
			baseResult.HasError = true;
			baseResult.ErrorCode = result;
			baseResult.ErrorMessage = XQRes2.getString(R.string.omParamsError);
		} else if (result.startsWith(_u6e8u6e6u6e4.$((int)0x1b3e))) {
			baseResult.HasError = true;
			String[] strings = result.split(_u6e8u6e6u6e4.$((int)0));
			if (strings.length >= 2) baseResult.ErrorMessage = strings[1];
			else baseResult.ErrorMessage = XQRes2.getString(R.string.omServerError) + " (!777!)";
		}
	}
	
}
