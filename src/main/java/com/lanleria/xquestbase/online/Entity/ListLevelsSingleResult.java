/*
 * Holds one quest entry from the server list, together with its download state on this device. The
 * entry answers whether it is a test version and formats its version date for the device.
 * Identity, used by equals and hashCode, is QuestId alone.
 */
package com.lanleria.xquestbase.online.Entity;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One quest of the server's list. The fields up to RatingIndicator come from the server; the
 * download state is set on this device. Two entries are equal when their QuestId is.
 */
public class ListLevelsSingleResult {

	/**
	 * QuestStatus of a quest published as a test version.
	 */
	private static final String STATUS_TEST = "T";

	/**
	 * How the server writes QuestVersionDate, in UTC.
	 */
	private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public String QuestId;
	public String QuestStatus;
	public String QuestTitle;
	public String QuestSupportedCultures;
	public String QuestAuthor;
	public String QuestDifficulty;
	public int QuestSuggestedTeamSize;
	public int QuestLevelsCount;
	public boolean IsPaidAppOnly;
	public boolean IsNexQuest;
	public int QuestVersion;
	public String QuestVersionDate;
	public int DownloadsCount;
	public int RatingsCount;
	public double RatingsAvgValue;
	public int RatingIndicator;

	/**
	 * These default to false and null until code on the device sets them.
	 */
	public boolean IsDownloaded;
	public boolean IsNewVersion;
	public Date DownloadDate;

	public boolean IsTestVersion() {
		// Case-insensitive, so a lower-case status matches too. A null QuestStatus gives false.
		return STATUS_TEST.equalsIgnoreCase(QuestStatus);
	}

	/**
	 * QuestVersionDate in the device's time zone and date and time formats; the server's text as
	 * it is when it does not parse.
	 */
	public String getQuestVersionDateLocal(Context ctx) {
		try {
			// Locale.US makes the pattern parse the same way on every device, and UTC matches how
			// the server writes the time.
			SimpleDateFormat sdf = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date date = sdf.parse(QuestVersionDate);
			// Formats with the device's own date and time formats, in the default time zone,
			// joined by a space.
			return DateFormat.getDateFormat(ctx).format(date) + " " + DateFormat.getTimeFormat(ctx).format(date);
		} catch (Exception ex) {
			// A null or unparseable QuestVersionDate lands here, and for null the result is null.
			return QuestVersionDate;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ListLevelsSingleResult)) return false;
		String otherId = ((ListLevelsSingleResult) o).QuestId;
		// Two entries for the same quest but different versions are equal. Two null ids are equal
		// too.
		return QuestId == null ? otherId == null : QuestId.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Agrees with equals, so equal entries share a hash as HashMap and HashSet require.
		return QuestId == null ? 0 : QuestId.hashCode();
	}
}
