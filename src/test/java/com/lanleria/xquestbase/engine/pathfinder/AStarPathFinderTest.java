/*
 * Checks AStarPathFinder over the AStarLevel view of a level built by LevelTest.startLevel. find
 * searches from the orc's square to the second hero's, with x as column and y as row, and the
 * tests read the returned steps back. Only doorsAreBlocking and maxSearchDistance change between
 * searches; the third constructor argument is always false.
 */
package com.lanleria.xquestbase.engine.pathfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.domain.Enemy;
import com.lanleria.xquestbase.domain.Hero;
import com.lanleria.xquestbase.domain.Level;
import com.lanleria.xquestbase.domain.LevelTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Paths from the orc to a hero on level 1 of "A world in danger", searched as AIEngine does. The
 * orc's room opens only through the door at row 0 col 7; a wall closes col 7 on row 2.
 */
@RunWith(RobolectricTestRunner.class)
public class AStarPathFinderTest {

	private Level level;
	private Enemy orc;
	private Hero hero;

	@Before
	public void setUp() throws Exception {
		level = LevelTest.startLevel(1, 1, XQConsts.HeroesTypes.warrior, XQConsts.HeroesTypes.wizard);
		// The first enemy and the second hero in the level's lists are the two ends of every
		// search.
		orc = level.enemies.get(0);
		hero = level.heroes.get(1);
	}

	private AStarPath find(boolean doorsAreBlocking, int maxSearchDistance) {
		AStarPathFinder pf = new AStarPathFinder(new AStarLevel(level, doorsAreBlocking), maxSearchDistance, false);
		// findPath takes x before y, so columns come first.
		return pf.findPath(orc.col, orc.row, hero.col, hero.row);
	}

	@Test
	public void pathGoesRoundTheWallThroughTheDoors() {
		AStarPath path = find(false, 100);
		StringBuilder cells = new StringBuilder();
		for (AStarPath.Step s : path.getSteps())
			cells.append(s.getX()).append(',').append(s.getY()).append(' ');
		// The steps climb from row 2 to row 0, cross the door at 7,0, come down to row 2 at column
		// 6 and end on 2,0.
		assertEquals("10,2 10,1 10,0 9,0 8,0 7,0 6,0 6,1 6,2 5,2 4,2 3,2 2,2 2,1 2,0 ", cells.toString());
		assertEquals(15, path.getStepsCount());
	}

	@Test
	public void noPathWhenDoorsBlockOrBeyondMaxSearchDistance() {
		// With doors blocking, the only way out of the orc's room is closed, so no path is
		// returned.
		assertNull(find(true, 100));
		// A limit of 14 still finds the 15-step path and 13 finds none, so the limit sits one
		// below the step count.
		assertEquals(15, find(false, 14).getStepsCount());
		assertNull(find(false, 13));
	}
}
