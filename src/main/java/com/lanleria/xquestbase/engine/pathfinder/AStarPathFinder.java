/*
 * Finds a cheapest route with A*, creating one Node per reached cell in a grid indexed by x and y.
 * Each loop takes the open node with the lowest cost plus heuristic, stops if it is the target,
 * and otherwise relaxes its allowed neighbours using the map's blocking and costs. The parent
 * links from the target are then turned into an AStarPath. The map is told the target before
 * anything else.
 */
package com.lanleria.xquestbase.engine.pathfinder;

import java.util.ArrayList;

/**
 * A* search over a TileBasedMap. Moves go to the four neighbours (eight with diagonals); the
 * map gives the blocking and the cost of each move. A path longer than maxSearchDistance moves is
 * never found.
 */
public class AStarPathFinder implements PathFinder {

	private class Node {
		int x;
		int y;
		/**
		 * cost is the summed map cost from the start, heuristic the estimate to the target, and
		 * depth the number of moves from the start. parent is the previous cell on the best route
		 * so far.
		 */
		float cost;
		float heuristic;
		int depth;
		Node parent;
		/**
		 * True while the node is in the open list, which saves searching the list to find out.
		 */
		boolean open;

		Node(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}

	private TileBasedMap map;
	private int maxSearchDistance;
	private boolean allowDiagMovement;
	/**
	 * Manhattan distance to the target.
	 */
	private AStarHeuristic heuristic = new AStarHeuristic() {
		public float getCost(TileBasedMap map, int x, int y, int tx, int ty) {
			return Math.abs(tx - x) + Math.abs(ty - y);
		}
	};

	public AStarPathFinder(TileBasedMap map, int maxSearchDistance, boolean allowDiagMovement) {
		this.map = map;
		this.maxSearchDistance = maxSearchDistance;
		this.allowDiagMovement = allowDiagMovement;
	}

	/**
	 * @see PathFinder#findPath(int, int, int, int)
	 * @return the path from (sx,sy) to (tx,ty), or null when the target is blocked or out of reach
	 */
	public AStarPath findPath(int sx, int sy, int tx, int ty) {
		// setTarget runs first, so the map knows the target even when the search returns at once.
		map.setTarget(tx, ty);
		if (map.blocked(tx, ty)) {
			return null;
		}

		int width = map.getWidthInTiles();
		int height = map.getHeightInTiles();
		// Nodes are created lazily, and a cell reached again reuses its node, so each cell has at
		// most one.
		Node[][] nodes = new Node[width][height];
		ArrayList<Node> open = new ArrayList<Node>();

		Node start = new Node(sx, sy);
		nodes[sx][sy] = start;
		start.open = true;
		open.add(start);

		Node target = null;
		while (open.size() > 0) {
			// Take the open node with the lowest estimated total cost.
			Node current = open.get(0);
			for (Node n : open) {
				// Strict less-than keeps the first of equal candidates in list order.
				if (n.cost + n.heuristic < current.cost + current.heuristic) {
					current = n;
				}
			}
			// The target is tested when it is chosen, not when it is first reached, so a cheaper
			// route found in between still replaces its cost. A start equal to the target gives a
			// one-step path.
			if (current.x == tx && current.y == ty) {
				target = current;
				break;
			}
			open.remove(current);
			current.open = false;

			// A node reached in maxSearchDistance moves is closed without expanding, so no path
			// has more moves than that. With 0 only the start itself can be returned.
			if (current.depth >= maxSearchDistance) {
				continue;
			}
			for (int dx = -1; dx <= 1; dx++) {
				for (int dy = -1; dy <= 1; dy++) {
					// Without diagonals this leaves the four neighbours that differ in exactly one
					// coordinate.
					if ((dx == 0 && dy == 0) || (!allowDiagMovement && dx != 0 && dy != 0)) {
						continue;
					}
					int nx = current.x + dx;
					int ny = current.y + dy;
					if (nx < 0 || ny < 0 || nx >= width || ny >= height || map.blocked(nx, ny)) {
						continue;
					}
					float cost = current.cost + map.getCost(current.x, current.y, nx, ny);
					Node neighbour = nodes[nx][ny];
					if (neighbour == null) {
						neighbour = new Node(nx, ny);
						neighbour.heuristic = heuristic.getCost(map, nx, ny, tx, ty);
						nodes[nx][ny] = neighbour;
					} else if (cost >= neighbour.cost) {
						continue;
					}
					neighbour.cost = cost;
					neighbour.depth = current.depth + 1;
					neighbour.parent = current;
					if (!neighbour.open) {
						neighbour.open = true;
						open.add(neighbour);
					}
				}
			}
		}

		if (target == null) {
			return null;
		}
		AStarPath path = new AStarPath();
		// Parents run from target to start, and prepending turns that around. If each move costs 1
		// on an open map, (0,0) to (2,0) gives steps (0,0), (1,0), (2,0), a count of 3.
		for (Node n = target; n != null; n = n.parent) {
			path.prependStep(n.x, n.y);
		}
		return path;
	}
}
