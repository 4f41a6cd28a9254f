package com.lanleria.xquestbase.engine.storage;

import com.lanleria.xquestbase.domain.Hero;
import com.lanleria.xquestbase.domain.Level;
import com.lanleria.xquestbase.domain.cards.GameCardEquipment;
import com.lanleria.xquestbase.domain.game.QuestStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Stored with Java serialization.
 */
public class SavedGame implements Serializable {
	
	/**
	 * Keep this value fixed. Changing it makes older saves fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -4402645344266171994L;

    public ArrayList<Hero> playerHeroes;

    public int questId;

    public QuestStatus currentQuestStatus;

    public Date saveTime;

    public String fileName;

    public String saveType;

    // Memorizza il riferimento al livello di gioco
    public Level gameLevel;

    // Memorizza l'elenco degli eroi scelti per il gioco
    public ArrayList<Hero> gamePlayerHeroes;

    // Memorizza l'elenco delle carte possedute per il gioco
    public ArrayList<GameCardEquipment> gamePlayerEquipmentCards;

    // Memorizza la quantità di oro in possesso
    public int gamePlayerGold;

    // Memorizza il numero di livello da giocare
    public int gameLevelNumber;

    // Memorizza se è iniziato il turno del nemico
    public boolean engineIsEnemyTurn;

    // Memorizza l'eroe / nemico che muove
    public int engineCurrentEnemyTurn;

    public int engineCurrentHeroTurn;


}
