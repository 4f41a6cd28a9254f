package com.lanleria.xquestbase.engine.pathfinder;

/**
 * The heuristic that drives the search. See A* for good description of
 * how a heuristic can affect search.
 */
public interface AStarHeuristic {

    /**
     * Get the additional heuristic cost of the given tile. This controls the
     * order in which tiles are searched while attempting to find a path to the
     * goal.
     *
     * @param map   The map being searched
     * @param x     The x coordinate of the tile being evaluated
     * @param y     The y coordinate of the tile being evaluated
     * @param tx    The x coordinate of the target location
     * @param ty    The y coordinate of the target location
     * @return The factor to apply to the cost for getting to this location
     */
    float getCost(TileBasedMap map, int x, int y, int tx, int ty);

}
