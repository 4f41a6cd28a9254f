package com.lanleria.xquestbase.engine.pathfinder;

/**
 * An interface describing a map on which paths can be found
 */
public interface TileBasedMap {

    /**
     * Get the width of the map in tiles
     *
     * @return The width of the tile map
     */
    int getWidthInTiles();


    /**
     * Get the height of the map in tiles
     *
     * @return The height of the tile map
     */
    int getHeightInTiles();


    /**
     * Set the target location of the path search.
     *
     * @param tx The x coordinate of the target location
     * @param ty The y coordinate of the target location
     */
    void setTarget(int tx, int ty);


    /**
     * Check if the given location is blocked.
     *
     * @param x The x coordinate of the tile being checked
     * @param y The y coordinate of the tile being checked
     * @return True if the tile is blocked
     */
    boolean blocked(int x, int y);


    /**
     * Get the cost of moving through the given tile. This can be used to
     * make certain areas more desirable. A simple and valid implementation
     * of this method would be to return 1 in all cases.
     *
     * @param fromX The x coordinate of the tile we're moving from
     * @param fromY The y coordinate of the tile we're moving from
     * @param toX   The x coordinate of the tile we're moving to
     * @param toY   The y coordinate of the tile we're moving to
     * @return The cost of movement through the given tile
     */
    float getCost(int fromX, int fromY, int toX, int toY);

}
