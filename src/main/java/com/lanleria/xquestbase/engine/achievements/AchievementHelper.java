/*
 * Builds the achievement screen's rows and the share message from string and drawable resources
 * looked up by name at run time, together with the counters in AchievementContext.stats.
 * GetAchievemntValues maps each achievement key to a pair of current counter and target limit.
 * GetAchievementDescription uses that pair to fill in a placeholder, and GetAchievementItem uses
 * it to add a progress suffix. GetAchievementsList builds one row for each of a fixed set of keys,
 * moves unlocked rows to the front and inserts trophy rows at the thresholds reached. Most lookup
 * and formatting failures are caught, so callers get empty, fallback or unformatted text instead
 * of an exception.
 */
package com.lanleria.xquestbase.engine.achievements;

import android.content.Context;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQContext;

import java.util.ArrayList;

import unnamed._u6e8u6e6u6e4;

public class AchievementHelper {

	public static String GetAchievementDescription(Context context,
			String achievementKey) {
		// Both the description and the title resources are named from this same prefix, the key
		// and a suffix.
		String prefix = _u6e8u6e6u6e4._۟ۦۥ(6853);
		String description = "";
		try {

			// getIdentifier returns 0 when no string named prefix + key + "_description" exists;
			// getString(0) then throws, and the empty catch leaves description as the empty
			// string.
			description = context.getString(context.getResources()
					.getIdentifier(
							prefix + achievementKey + "_description",
							"string", XQContext.packageName));

		} catch (Exception e) {
		}
		if (description != null && description.length() > 0) {
			try {
				// The target is the only format argument, so a description holding %d with a
				// target of 50 reads with 50 in its place; a target of 0 leaves the text as it is.
				long target = GetAchievemntValues(achievementKey)[1];
				if (target > 0) {
					description = getFormattedString(description, target);
				}
			} catch (Exception e) {
			}
		}
		return description;
	}

	/**
	 * Unlocked achievements get IsAchieved; all others get IsNotAchieved plus a progress suffix
	 * when their key has a target.
	 */
	private static AchievementListItem GetAchievementItem(Context context,
			String achievementKey) {
		AchievementListItem result = new AchievementListItem();
		Achievement achievement = new Achievement(context, achievementKey);
		result.Title = achievement.Title;
		result.Description = achievement.Description;
		if (AchievementContext.IsAchievementUnlocked(achievementKey)) {
			result.IsAchieved = true;
		} else {
			result.IsNotAchieved = true;
			try {
				long[] vals = GetAchievemntValues(achievementKey);
				if (vals[1] > 0) {
					// Current is clamped to the target so the suffix never goes past it: current
					// 12 with target 10 gives " (10/10)", and current 3 gives " (3/10)".
					result.Description += " ("
							+ (vals[0] > vals[1] ? vals[1] : vals[0])
							+ "/"
							+ vals[1] + ")";
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static String GetAchievementShareMessage(Context context,
			int total_achievement_size) {
		// A null unlocked list counts as zero unlocked.
		int achievements_unlocked = AchievementContext.unlockedAchievements != null ? AchievementContext.unlockedAchievements
				.size() : 0;
		int achievement_type = 0;
		// The checks run from the highest level down so the best level reached wins; with every
		// achievement unlocked the type is 4 whatever the thresholds are, and below TROPHY_1_COUNT
		// it stays 0.
		if (achievements_unlocked >= total_achievement_size) {
			achievement_type = 4;
		} else if (achievements_unlocked >= AchievementConsts.TROPHY_3_COUNT) {
			achievement_type = 3;
		} else if (achievements_unlocked >= AchievementConsts.TROPHY_2_COUNT) {
			achievement_type = 2;
		} else if (achievements_unlocked >= AchievementConsts.TROPHY_1_COUNT) {
			achievement_type = 1;
		}
		String achievement_type_title = null;
		if (achievement_type == 1) {
			achievement_type_title = context
					.getString(R.string.achTrophy1Title);
		} else if (achievement_type == 2) {
			achievement_type_title = context
					.getString(R.string.achTrophy2Title);
		} else if (achievement_type == 3) {
			achievement_type_title = context
					.getString(R.string.achTrophy3Title);
		} else if (achievement_type == 4) {
			achievement_type_title = context
					.getString(R.string.achTrophy4Title);
		}
		// The trophy line, formatted with the level title and ended by a newline, goes before the
		// count line; with no level reached it is the empty string.
		String achievement_type_title_str = (achievement_type_title != null ? (getFormattedString(
				context.getString(R.string.ach_share_trophy),
				achievement_type_title) + "\n") : "");
		return achievement_type_title_str
				+ getFormattedString(
						context.getString(R.string.ach_share_description),
						achievements_unlocked);
	}

	public static String GetAchievementTitle(Context context,
			String achievementKey) {
		String prefix = _u6e8u6e6u6e4._۟ۦۥ(6853);
		String title = "";
		try {

			// If the lookup finds no resource, getString throws and the catch leaves title empty,
			// which triggers the fallback below.
			title = context.getString(context.getResources().getIdentifier(
					prefix + achievementKey + "_title", "string",
					XQContext.packageName));

		} catch (Exception e) {
		}
		// A missing or empty title falls back to the key wrapped in asterisks, for example "*abc*"
		// for the key abc.
		if (title == null || title.length() == 0) {
			title = "*" + achievementKey + "*";
		}
		return title;
	}

	public static ArrayList<AchievementListItem> GetAchievementsList(
			Context context) {
		ArrayList<AchievementListItem> result = new ArrayList<AchievementListItem>();

		// These 30 keys are added in a fixed order; the unlocked-first reordering and the trophy
		// rows are applied afterwards.
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6854)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6855)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6856)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6857)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6858)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6859)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6860)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6861)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6862)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6863)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6864)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6865)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6866)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6867)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6868)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6869)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6870)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6871)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6872)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6873)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6874)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6875)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6876)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6877)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6878)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6879)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6880)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6881)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6882)));
		result.add(GetAchievementItem(context, _u6e8u6e6u6e4._۟ۦۥ(6883)));

		// starPos is where the next unlocked row goes; after the loop it is the number of unlocked
		// rows.
		int starPos = 0;

		// Move unlocked achievements to the front of the list
		for (int i = 0; i < result.size(); i++) {
			if (result.get(i).IsAchieved) {
				AchievementListItem star_item = result.get(i);
				// Removing row i and inserting it at starPos (never past i) shifts rows
				// starPos..i-1 right by one, so the next index is still the next unchecked row and
				// both groups keep their relative order.
				result.remove(i);
				result.add(starPos, star_item);
				starPos++;
			}
		}

		// Insert trophy entries at the thresholds that have been reached
		if (starPos >= result.size()) {
			// starPos reaches the size only when all 30 rows are unlocked; the full-set trophy is
			// then appended last, with that size as its count.
			result.add(GetTrophyItem(context, 4, result.size()));
		}
		if (starPos >= AchievementConsts.TROPHY_3_COUNT) {
			// Trophies are inserted from the highest threshold down, so each later insert lands at
			// a lower index; if the thresholds rise with the level, each trophy row sits just
			// after the unlocked row that reached it.
			result.add(AchievementConsts.TROPHY_3_COUNT, GetTrophyItem(context, 3, AchievementConsts.TROPHY_3_COUNT));
		}
		if (starPos >= AchievementConsts.TROPHY_2_COUNT) {
			result.add(AchievementConsts.TROPHY_2_COUNT, GetTrophyItem(context, 2, AchievementConsts.TROPHY_2_COUNT));
		}
		if (starPos >= AchievementConsts.TROPHY_1_COUNT) {
			result.add(AchievementConsts.TROPHY_1_COUNT, GetTrophyItem(context, 1, AchievementConsts.TROPHY_1_COUNT));
		}
		return result;
	}

	/**
	 * Returns {current, target}: index 0 is the stats counter and index 1 the limit it must reach.
	 * A key that matches no branch gives {0, 0}, which callers treat as having no target.
	 * AchievementContext.stats is read directly; both callers in this class wrap the call in try.
	 */
	public static long[] GetAchievemntValues(String achievementKey) {
		long current = 0;
		long target = 0;
		if (_u6e8u6e6u6e4._۟ۦۥ(6854).equals(achievementKey)) {
			current = AchievementContext.stats.goblinKilled;
			target = AchievementConsts.KILLED_GOBLIN_LOW_LIMIT;
		} else if (_u6e8u6e6u6e4._۟ۦۥ(6855).equals(achievementKey)) {
			current = AchievementContext.stats.goblinKilled;
			target = AchievementConsts.KILLED_GOBLIN_HIGH_LIMIT;
		} else if (_u6e8u6e6u6e4._۟ۦۥ(6856).equals(achievementKey)) {
			current = AchievementContext.stats.undeadKilled;
			target = AchievementConsts.KILLED_UNDEAD_LOW_LIMIT;
		} else if (_u6e8u6e6u6e4._۟ۦۥ(6857).equals(achievementKey)) {
			current = AchievementContext.stats.undeadKilled;
			target = AchievementConsts.KILLED_UNDEAD_HIGH_LIMIT;
		} else if (_u6e8u6e6u6e4._۟ۦۥ(6858).equals(achievementKey)) {
			current = AchievementContext.stats.giantsKilled;
			target = AchievementConsts.KILLED_GIANTS_LIMIT;
		} else if (_u6e8u6e6u6e4._۟ۦۥ(6859).equals(achievementKey)) {
			current = AchievementContext.stats.evokedCreaturesKilled;
			target = AchievementConsts.KILLED_EVOKED_LIMIT;
		} else if (_u6e8u6e6u6e4._۟ۦۥ(6860).equals(achievementKey)) {
			current = AchievementContext.stats.creaturesKilled;
			target = AchievementConsts.KILLED_CREATURES_LOW_LIMIT;
		} else if (_u6e8u6e6u6e4._۟ۦۥ(6861).equals(achievementKey)) {
			current = AchievementContext.stats.creaturesKilled;
			target = AchievementConsts.KILLED_CREATURES_HIGH_LIMIT;
		} else if (_u6e8u6e6u6e4._۟ۦۥ(6862).equals(achievementKey)) {
			current = AchievementContext.stats.diceRolled;
			target = AchievementConsts.DICE_ROLLED_LIMIT;
		} else if (_u6e8u6e6u6e4._۟ۦۥ(6863).equals(achievementKey)) {
			current = AchievementContext.stats.totalGoldSpent;
			target = AchievementConsts.GOLD_SPENT_LIMIT;
		} else if (_u6e8u6e6u6e4._۟ۦۥ(6864).equals(achievementKey)) {
			current = AchievementContext.stats.totalGoldFromSales;
			target = AchievementConsts.GOLD_FROM_SALES_LIMIT;
		} else if (_u6e8u6e6u6e4._۟ۦۥ(6875).equals(achievementKey)) {
			current = AchievementContext.stats.trapsDiscovered;
			target = AchievementConsts.TRAPS_DISCOVERED_LIMIT;
		} else if (_u6e8u6e6u6e4._۟ۦۥ(6876).equals(achievementKey)) {
			current = AchievementContext.stats.trapsArmed;
			target = AchievementConsts.TRAPS_ARMED_LIMIT;
		} else if (_u6e8u6e6u6e4._۟ۦۥ(6877).equals(achievementKey)) {
			current = AchievementContext.stats.trapsDisarmed;
			target = AchievementConsts.TRAPS_DISARMED_LIMIT;
		} else if (_u6e8u6e6u6e4._۟ۦۥ(6878).equals(achievementKey)) {
			current = AchievementContext.stats.spellsCasted;
			target = AchievementConsts.SPELLS_CASTED_LIMIT;
		} else if (_u6e8u6e6u6e4._۟ۦۥ(6879).equals(achievementKey)) {
			current = AchievementContext.stats.totalGoldFromSearch;
			target = AchievementConsts.GOLD_FOUND_LIMIT;
		} else if (_u6e8u6e6u6e4._۟ۦۥ(6880).equals(achievementKey)) {
			current = AchievementContext.stats.itemsSearched;
			target = AchievementConsts.ITEMS_SEARCHED_LIMIT;
		} else if (_u6e8u6e6u6e4._۟ۦۥ(6881).equals(achievementKey)) {
			current = AchievementContext.stats.itemsEmptyFound;
			target = AchievementConsts.ITEMS_EMPTY_FOUND_LIMIT;
		} else if (_u6e8u6e6u6e4._۟ۦۥ(6882).equals(achievementKey)) {
			current = AchievementContext.stats.itemsPassed;
			target = AchievementConsts.ITEMS_PASSED_LIMIT;
		} else if (_u6e8u6e6u6e4._۟ۦۥ(6883).equals(achievementKey)) {
			// Progress is the number of entries in purchasedEquipments, or 0 when the list is
			// null.
			current = AchievementContext.stats.purchasedEquipments != null ? AchievementContext.stats.purchasedEquipments
					.size() : 0;
			target = AchievementConsts.PURCHASED_EQUIPS_TYPES_LIMIT;
		}
		return new long[] { current, target };
	}

	/**
	 * totalMedals fills the description placeholder, and trophyLevel picks both the title and the
	 * drawable named by the prefix followed by the level, so level 3 looks up prefix + "3".
	 */
	private static AchievementListItem GetTrophyItem(Context context,
			int trophyLevel, int totalMedals) {
		String prefix = _u6e8u6e6u6e4._۟ۦۥ(6884);
		AchievementListItem item = new AchievementListItem();
		item.IsTrophy = true;
		// A level outside 1 to 4 leaves Title null.
		if (trophyLevel == 1) {
			item.Title = context.getString(R.string.achTrophy1Title);
		} else if (trophyLevel == 2) {
			item.Title = context.getString(R.string.achTrophy2Title);
		} else if (trophyLevel == 3) {
			item.Title = context.getString(R.string.achTrophy3Title);
		} else if (trophyLevel == 4) {
			item.Title = context.getString(R.string.achTrophy4Title);
		}
		item.Description = getFormattedString(
				context.getString(R.string.achTrophiesDescription), totalMedals);
		try {
			// getIdentifier returns 0 for a missing drawable, so TrophyImageResId is then 0.
			item.TrophyImageResId = context.getResources()
					.getIdentifier(prefix + trophyLevel,
							"drawable", XQContext.packageName);
		} catch (Exception e) {
		}
		return item;
	}

	/**
	 * Returns the template formatted with values, or the template unchanged when String.format
	 * throws, for example on a placeholder with no matching argument or of the wrong type.
	 */
	public static String getFormattedString(String target, Object... values) {
		try {
			target = String.format(target, values);
		} catch (Exception e) {
		}
		return target;
	}

}
