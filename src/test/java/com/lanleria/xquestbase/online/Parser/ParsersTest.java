/*
 * Checks each online parser against reply texts. The first test covers replies every page shares:
 * blank, unexpected, server, parameter and custom-message codes. The others cover what each page's
 * own reply fields and codes become in its result object. Codes are fetched by id through
 * _u6e8u6e6u6e4.$ rather than written out, and multi-field replies are built by joining fields
 * with SEP. Before each test, setUp hands the Robolectric application to XQRes2.ctx, and
 * assertError expects ErrorMessage to equal that context's text for a string resource.
 */
package com.lanleria.xquestbase.online.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQRes2;
import com.lanleria.xquestbase.online.Entity.BaseResult;
import com.lanleria.xquestbase.online.Entity.InfoMessagesResult;
import com.lanleria.xquestbase.online.Entity.ListLevelsResult;
import com.lanleria.xquestbase.online.Entity.ListLevelsSingleResult;
import com.lanleria.xquestbase.online.Entity.LoginResult;
import com.lanleria.xquestbase.online.Entity.RegisterResult;
import com.lanleria.xquestbase.online.Entity.UpdatePlayerResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed._u6e8u6e6u6e4;

/** The reply forms and codes each parser reads, as the server pages send them. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	private static final String SEP = _u6e8u6e6u6e4.$((int)0);
	private static final String OK = _u6e8u6e6u6e4.$((int)0x7c2);
	private static final String NO_DATA = _u6e8u6e6u6e4.$((int)0x1ab9);
	private static final String NOT_FOUND = _u6e8u6e6u6e4.$((int)0x100d);
	private static final String DUPLICATE = _u6e8u6e6u6e4.$((int)0x1b40);
	private Context ctx;

	@Before
	public void setUp() {
		// Runs before every test, so XQRes2.ctx always points at the current Robolectric
		// application when a parser runs.
		ctx = RuntimeEnvironment.getApplication();
		XQRes2.ctx = ctx;
	}

	/**
	 * An error result must have HasError set and IsOk clear, and its message must match the
	 * resource text.
	 */
	private void assertError(int message, BaseResult r) {
		assertTrue(r.HasError);
		assertFalse(r.IsOk);
		assertEquals(ctx.getString(message), r.ErrorMessage);
	}

	@Test
	public void repliesSharedByAllPages() {
		// Whitespace and newlines alone count as empty, just as null does.
		for (String empty : new String[] { null, "", "  \n " })
			assertError(R.string.omEmptyResultError, LoginParser.ParseResult(empty));
		// A reply that only starts with OK is not taken as OK and falls to the unexpected-reply
		// error.
		assertError(R.string.omUnexpectedError, RateLevelParser.ParseResult(OK + "x"));
		// Each of these three codes gives the server error text with the raw code in parentheses,
		// and ErrorCode keeps the code itself.
		for (int code : new int[] { 0x1b3a, 0x1b3b, 0x1b3c }) {
			LoginResult r = LoginParser.ParseResult(_u6e8u6e6u6e4.$(code));
			assertEquals(_u6e8u6e6u6e4.$(code), r.ErrorCode);
			assertEquals(ctx.getString(R.string.omServerError) + " (" + r.ErrorCode + ")", r.ErrorMessage);
		}
		assertError(R.string.omParamsError, GetLevelParser.ParseResult(_u6e8u6e6u6e4.$((int)0x1b3d)));
		String custom = _u6e8u6e6u6e4.$((int)0x1b3e);
		// The message is the field after the code; any later fields are ignored.
		assertEquals("Back soon", ListLevelsParser.ParseResult(custom + SEP + "Back soon" + SEP + "x").ErrorMessage);
		// Without a message field, the result is the server error followed by the fixed suffix "
		// (!777!)" rather than the code.
		assertEquals(ctx.getString(R.string.omServerError) + " (!777!)", RegisterParser.ParseResult(custom).ErrorMessage);
	}

	@Test
	public void loginReplies() {
		// Login fields are id, passcode and name in that order; a fourth field is dropped.
		LoginResult r = LoginParser.ParseResult("7" + SEP + "123456" + SEP + "Ann" + SEP + "extra");
		assertTrue(r.IsOk);
		assertEquals("7/123456/Ann", r.PlayerId + "/" + r.Passcode + "/" + r.PlayerName);
		r = LoginParser.ParseResult(NOT_FOUND);
		// NOT_FOUND on login is neither OK nor an error, a third state callers must check for
		// themselves.
		assertFalse(r.IsOk || r.HasError);
		assertError(R.string.omMaintenanceError, LoginParser.ParseResult(_u6e8u6e6u6e4.$((int)0x1b3f)));
		// The same DUPLICATE code that means a taken name elsewhere gives the version error on
		// login.
		assertError(R.string.omVersionError, LoginParser.ParseResult(DUPLICATE));
		// Two fields where three are needed give the data error.
		assertError(R.string.omDataError, LoginParser.ParseResult("7" + SEP + "123456"));
	}

	@Test
	public void playerReplies() {
		RegisterResult reg = RegisterParser.ParseResult("42");
		assertTrue(reg.IsOk);
		assertEquals("42", reg.PlayerId);
		reg = RegisterParser.ParseResult(DUPLICATE);
		assertTrue(reg.AlreadyExists && !reg.IsOk && !reg.HasError);
		// NOT_FOUND is a server error when registering but "player not found" when updating, so
		// one code reads differently per page.
		assertError(R.string.omServerError, RegisterParser.ParseResult(NOT_FOUND));

		assertTrue(UpdatePlayerParser.ParseResult(OK).IsOk);
		UpdatePlayerResult upd = UpdatePlayerParser.ParseResult(DUPLICATE);
		assertTrue(upd.AlreadyExists && !upd.IsOk && !upd.HasError);
		assertError(R.string.omPlayerNotFoundError, UpdatePlayerParser.ParseResult(NOT_FOUND));
	}

	@Test
	public void infoMessageReplies() {
		InfoMessagesResult r = InfoMessagesParser.ParseResult("3" + SEP + "Hello");
		assertTrue(r.IsOk);
		assertEquals(3, r.MessageNum);
		assertEquals("Hello", r.MessageText);
		r = InfoMessagesParser.ParseResult(NO_DATA);
		assertTrue(r.HasNoData && !r.IsOk && !r.HasError);
		// A message with no number field is a data error.
		assertError(R.string.omDataError, InfoMessagesParser.ParseResult("Hello"));
		// A non-numeric number escapes ParseResult as NumberFormatException instead of becoming an
		// error result; the AssertionError below is not caught, so the test fails if nothing
		// throws.
		try {
			InfoMessagesParser.ParseResult("x" + SEP + "Hello");
			throw new AssertionError("a message number that is no number throws");
		} catch (NumberFormatException expected) {
		}
	}

	/**
	 * Builds one 16-field quest record in the order the list parser reads: id, status, title,
	 * cultures, author, difficulty, team size, levels, paid flag, nex flag, version, date,
	 * downloads, ratings count, average, indicator.
	 */
	private static String record(String id, String status, String teamSize, String date) {
		return String.join(SEP, id, status, "Title", "en,it", "Me", "2", teamSize, "3", "1", "0", "5", date, "10", "2", "3.5", "4");
	}

	@Test
	public void questListRecords() {
		// Split on "|", the blank piece between the first two bars is dropped, while the
		// three-field q2 record is kept, which gives three entries.
		ListLevelsResult r = ListLevelsParser.ParseResult(record("q1", "T", "4", "2024-01-02 03:04:05") + "| |"
				+ String.join(SEP, "q2", "R", "x") + "|" + record("q3", "R", "four", "soon"));
		assertTrue(r.IsOk);
		assertEquals(3, r.Results.size());
		ListLevelsSingleResult q = r.Results.get(0);
		assertEquals("q1|Title|en,it|Me|2", q.QuestId + "|" + q.QuestTitle + "|" + q.QuestSupportedCultures + "|" + q.QuestAuthor + "|" + q.QuestDifficulty);
		// Traced from record: "1" becomes true, "0" becomes false, and "3.5" stays a double.
		assertEquals("4 3 true false 5 10 2 3.5 4", q.QuestSuggestedTeamSize + " " + q.QuestLevelsCount + " " + q.IsPaidAppOnly + " "
				+ q.IsNexQuest + " " + q.QuestVersion + " " + q.DownloadsCount + " " + q.RatingsCount + " " + q.RatingsAvgValue + " " + q.RatingIndicator);
		assertTrue(q.IsTestVersion());
		// A date that parses is rewritten in local form, so it no longer equals the received text.
		assertFalse(q.getQuestVersionDateLocal(ctx).equals(q.QuestVersionDate));
		// A record with missing fields is kept as an empty entry; a number or date that does not
		// parse is 0 or the server's text.
		assertNull(r.Results.get(1).QuestId);
		q = r.Results.get(2);
		assertFalse(q.IsTestVersion());
		assertEquals(0, q.QuestSuggestedTeamSize);
		assertEquals("soon", q.getQuestVersionDateLocal(ctx));

		r = ListLevelsParser.ParseResult(NO_DATA);
		// Unlike info messages, NO_DATA here is a success with an empty list.
		assertTrue(r.IsOk && r.Results.isEmpty());
	}

	@Test
	public void downloadRateAndDeleteReplies() {
		// The download reply is kept as text, not decoded.
		assertEquals("UEsDBA==", GetLevelParser.ParseResult("UEsDBA==").LevelContents);
		assertError(R.string.omQuestNotFoundError, GetLevelParser.ParseResult(_u6e8u6e6u6e4.$((int)0x1ab8)));
		assertError(R.string.omServerError, GetLevelParser.ParseResult(NO_DATA));

		assertTrue(RateLevelParser.ParseResult(OK).IsOk);
		assertError(R.string.omServerError, RateLevelParser.ParseResult(NO_DATA));
		assertTrue(DeleteDownloadParser.ParseResult(OK).IsOk);
		// On delete, "0" gives a server error while any other unknown text gives the unexpected
		// error.
		assertError(R.string.omServerError, DeleteDownloadParser.ParseResult("0"));
		assertError(R.string.omUnexpectedError, DeleteDownloadParser.ParseResult("123456"));
	}
}
