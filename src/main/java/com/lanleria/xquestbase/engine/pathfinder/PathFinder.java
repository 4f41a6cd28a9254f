package com.lanleria.xquestbase.engine.pathfinder;

/**
 * The definition of an entity that is capable of finding a path through
 * a tile based map. 
 */
public interface PathFinder {

	/**
	 * Find a path from the starting location provided (sx,sy) to the target
	 * location (tx,ty) avoiding blockages and attempting to honour costs
	 * provided by the tile map.
	 *
	 * @param sx The x coordinate of the start location
	 * @param sy The y coordinate of the start location
	 * @param tx The x coordinate of the target location
	 * @param ty The y coordinate of the target location
	 * @return The path found from start to end
	 */
	AStarPath findPath(int sx, int sy, int tx, int ty);

}
