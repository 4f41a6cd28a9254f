package com.lanleria.xquestbase.engine.autogen;

import com.lanleria.xquestbase.domain.quest.MapItem;

/**
 * Opzioni del generatore di livelli
 */
public class GeneratorOptions {

	/**
	 * Numero di stanze da inserire
	 */
	public int RoomsCount;
	
	/**
	 * Numero di righe per il livello
	 */
	public int MaxRow;
	
	/**
	 * Numero di colonne per il livello
	 */
	public int MaxCol;

	/**
	 * Nemico boss del livello
	 */
	public MapItem BossEnemy;
	
	/**
	 * Dichiara il livello di difficoltà
	 */
	public int DifficultyLevel;
	
	/**
	 * Indica l'intensità della generazione di corridoi
	 */
	public int CorridorsFactor;
	
	/**
	 * Dichiara se creare stanze separate per 2 eroi
	 */
	public boolean SeparateHeroes2;

	/**
	 * Dichiara se creare stanze separate per 4 eroi
	 */
	public boolean SeparateHeroes4;

}
