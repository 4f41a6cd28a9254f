package com.lanleria.xquestbase.engine.pathfinder;

import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.domain.Level;
import com.lanleria.xquestbase.domain.LevelSquare;
import com.lanleria.xquestbase.engine.LevelHelper;

/**
 * Mappa basata sui tile del livello di gioco
 */
public class AStarLevel implements TileBasedMap {

    /**
     * Livello di gioco sui cui calcolare i percorsi
     */
    public Level level;
    /**
     * Coordinate della destinazione
     */
    private int targetX, targetY;
    /**
     * Indica se le porte bloccano il movimento
     */
    private boolean doorsAreBlocking;

    /**
     * doorsAreBlocking only affects empty or visible doors in blocked(). The target starts at 0,0
     * until setTarget is called, so that cell counts as free meanwhile.
     */
    public AStarLevel(Level level, boolean doorsAreBlocking) {
        this.level = level;
        this.doorsAreBlocking = doorsAreBlocking;
    }

    /**
     * @see TileBasedMap#blocked(int, int)
     */
    public boolean blocked(int x, int y) {

        // Controlla che non superi i limiti
        if (y < 0 || y >= level.squares.length || x < 0 || x >= level.squares[y].length)
            return true;

        // La destinazione non è mai bloccata
        if (x == targetX && y == targetY)
            return false;

        // Le celle con entrambe le coordinate dispari sono bloccate
        if (x % 2 != 0 && y % 2 != 0)
            return true;

        // Geisce se c'è un personaggio nella cella
        if (level.squares[y][x].character != null)
            return true;

        // Blocca la cella se non ci sono tile in essa
        if (level.squares[y][x].squareType == LevelSquare.SquareTypes.Normal && (level.squares[y][x].tile == null || level.squares[y][x].tile.tileType == XQConsts.LevelTileTypes.empty))
            return true;

        // Cella libera se non contiene oggetti
        if (level.squares[y][x].item == null)
            return false;

        // Le porte sono attraversabili se non dichiarate bloccanti
        if (LevelHelper.isEmptyOrVisibleDoor(level.squares[y][x].item) && !doorsAreBlocking)
            return false;

        // Le trappole non visibili agli eroi non bloccano
        if (LevelHelper.isItemTrap(level.squares[y][x].item) && !level.squares[y][x].item.visibleToHeroes)
            return false;

        // Any other item blocks, including visible traps, and doors when doorsAreBlocking is set.
        // Check order matters: bounds come first so indexing cannot fail. The target test comes
        // before the character test so an occupied target stays reachable.
        return true;
    }

    /**
     * Any later call to blocked or the size getters throws a NullPointerException.
     */
    public void dispose() {
        level = null;
    }

    /**
     * @see TileBasedMap#getCost(int, int, int, int)
     */
    public float getCost(int fromX, int fromY, int toX, int toY) {

        // si potrebbe tornare un costo differente che in base alla localizzazione sulle # caselle ...
        return 1;
    }

    /**
     * @see TileBasedMap#getHeightInTiles()
     */
    public int getHeightInTiles() {

        return level.squares.length;
    }

    /**
     * @see TileBasedMap#getWidthInTiles()
     */
    public int getWidthInTiles() {

        // Width comes from row 0 only, so an empty squares array throws here. blocked() instead
        // checks each row's own length.
        return level.squares[0].length;
    }

    /**
     * @see TileBasedMap#setTarget(int, int)
     */
    public void setTarget(int x, int y) {

        // Call this before each search. blocked() frees this cell even if a character or an item
        // is on it.
        targetX = x;
        targetY = y;
    }

}
