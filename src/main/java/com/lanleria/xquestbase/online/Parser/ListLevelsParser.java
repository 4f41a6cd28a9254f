/*
 * Parses a quest list reply into ListLevelsResult entries. After the shared checks, one code
 * string means an empty list that still counts as OK. Otherwise the body is split into lines, and
 * ParseLine turns each non-blank line into an entry by mapping sixteen positional fields. Numeric
 * fields go through tryParse and tryParseDouble, so a malformed number becomes zero instead of
 * failing the whole list.
 */
package com.lanleria.xquestbase.online.Parser;

import com.lanleria.xquestbase.online.Entity.ListLevelsResult;
import com.lanleria.xquestbase.online.Entity.ListLevelsSingleResult;
import com.lanleria.xquestbase.online.MPConsts;

import unnamed._u6e8u6e6u6e4;

public class ListLevelsParser {

	/**
	 * Returns the entry as constructed, never null, for an empty line or one with fewer than 16
	 * fields, so such a line still adds an entry to Results.
	 */
	private static ListLevelsSingleResult ParseLine(String line) {
		
		ListLevelsSingleResult res = new ListLevelsSingleResult();
		
		if (line == null || line.length() <= 0) {
			return res;
		}
		
		String fields[] = line.split(_u6e8u6e6u6e4.$((int)0));
		
		if (fields.length < 16) {
			return res;
		}
		
		res.QuestId = fields[0];
		res.QuestStatus = fields[1];
		res.QuestTitle = fields[2];
		res.QuestSupportedCultures = fields[3];
		res.QuestAuthor = fields[4];
		res.QuestDifficulty = fields[5];
		res.QuestSuggestedTeamSize = tryParse(fields[6]);
		res.QuestLevelsCount = tryParse(fields[7]);
		// Flags are read as numbers where any nonzero value is true; a non-numeric value reads as
		// 0 and so as false.
		res.IsPaidAppOnly = tryParse(fields[8]) != 0;
		res.IsNexQuest = tryParse(fields[9]) != 0;
		res.QuestVersion = tryParse(fields[10]);
		res.QuestVersionDate = fields[11];
		res.DownloadsCount = tryParse(fields[12]);
		res.RatingsCount = tryParse(fields[13]);
		res.RatingsAvgValue = tryParseDouble(fields[14]);
		res.RatingIndicator = tryParse(fields[15]);
		
		return res;
		
	}
	
	public static ListLevelsResult ParseResult(String result) {
		
		ListLevelsResult ret = new ListLevelsResult();

		result = CommonParser.ParseHttpResult(result, ret, MPConsts.PAGE_LIST_QUESTS_MAX_RESPONSE_SIZE);
		if (!ret.IsCancelled && !ret.HasError) {
		
			CommonParser.ParseResult(result, ret);
			if (!ret.HasError) {
				
				if (result.equals(_u6e8u6e6u6e4.$((int)0x1ab9))) {
					
					// nothing to list
					ret.IsOk = true;
					
				} else {

					String[] lines = result.split(MPConsts.LINE_SEPARATOR);
					for(int i=0;i<lines.length;i++) {
						String line = lines[i];
						// Only whitespace-only lines are skipped. A short but non-blank line still
						// adds an unfilled entry through ParseLine.
						if (line == null || line.trim().length() <= 0) {
							// skip
						} else {
							ret.Results.add(ParseLine(lines[i]));
						}
					}
					
					ret.IsOk = true;
	
				}
				
			} // ok
			
		}
		
		return ret;
		
	}

	/**
	 * Returns 0 for null, empty or non-numeric text; for example "7x" gives 0.
	 */
	private static int tryParse(String what) {
		try {
			return Integer.parseInt(what);
		} catch (Exception ex) {
			return 0;
		}
	}

	private static double tryParseDouble(String what) {
		try {
			return Double.parseDouble(what);
		} catch (Exception ex) {
			return 0.0;
		}
	}

}
