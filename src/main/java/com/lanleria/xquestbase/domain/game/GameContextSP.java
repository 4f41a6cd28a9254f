/*
 * Holds the single-player level, the working hero list and a save counter that GameContext sets up
 * for each level and clears in dispose.
 */
package com.lanleria.xquestbase.domain.game;

import com.lanleria.xquestbase.domain.Hero;
import com.lanleria.xquestbase.domain.Level;

import java.util.ArrayList;

public class GameContextSP {

    public static Level level;
    public static ArrayList<Hero> playerHeroes;
    public static int savesCount;
}
