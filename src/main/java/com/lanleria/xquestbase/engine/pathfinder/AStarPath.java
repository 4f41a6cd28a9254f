/*
 * Holds the cells of a found route in order. AStarPathFinder fills it backwards with prependStep,
 * and callers read the Step list or its size.
 */
package com.lanleria.xquestbase.engine.pathfinder;

import java.util.ArrayList;

/**
 * A path found by AStarPathFinder: one step per cell, the start cell first and the target last.
 */
public class AStarPath {

	/**
	 * One cell of the path: x is the column, y the row.
	 */
	public static class Step {
		private int x;
		private int y;

		public Step(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}
	}

	/**
	 * Ordered from start to target. getSteps returns this list itself, so changes made through it
	 * change the path.
	 */
	private ArrayList<Step> steps = new ArrayList<Step>();

	public ArrayList<Step> getSteps() {
		return steps;
	}

	/**
	 * Counts cells, not moves: a path of three cells is two moves.
	 */
	public int getStepsCount() {
		return steps.size();
	}

	/**
	 * Adds a step in front of the others, as the path is built back from the target.
	 */
	public void prependStep(int x, int y) {
		// Each insert at index 0 shifts every existing step one place right.
		steps.add(0, new Step(x, y));
	}
}
