package com.lanleria.xquestbase.domain.quest;

import java.util.Comparator;

/**
 * Sorts by download date, earliest first. When either quest has no date, the pair counts as
 * equal.
 */
public class DownloadedQuestComparator implements Comparator<DownloadedQuest> {

	@Override
	public int compare(DownloadedQuest q1, DownloadedQuest q2) {
		if (q1.DownloadDate != null && q2.DownloadDate != null) {
			return q1.DownloadDate.compareTo(q2.DownloadDate);
		} else {
			return 0;
		}
	}

}
