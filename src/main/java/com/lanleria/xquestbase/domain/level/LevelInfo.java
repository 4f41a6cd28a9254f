/*
 * Describes a level by its number, title and description.
 */
package com.lanleria.xquestbase.domain.level;

public class LevelInfo {

	public int levelNumber;
	public String title;
	public String description;
	

	/**
	 * Two instances are equal when their levelNumber values match. Title and description are
	 * ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null) {
			if (o instanceof LevelInfo) {
				if (((LevelInfo) o).levelNumber == levelNumber) return true;
			}
		}
		return false;
	}
}
