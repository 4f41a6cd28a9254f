package com.lanleria.xquestbase.engine.autogen;

/**
 * Connessione fra due stanze
 */
public class GenConnection {

	/**
	 * Reperisce la direzione dello spostamento
	 */
	public GeneratorEngine.Directions Direction;
	
	/**
	 * Reperisce il riferimento all'oggetto del livello di destinazione
	 */
	public GeneratorItem Item;
	
}
