package com.lanleria.xquestbase.engine.storage;

/**
 * Adds fields that the base save format lacks.
 */
public class SavedGameVersion2 extends SavedGame {

    private static final long serialVersionUID = -7159667527772081248L;

    // Memorizza il numero di salvataggi fatti finora
    public int savesCount;

    // Memorizza l'identificativo dell'avventura come stringa
    public String questIdStr;

    // Memorizza il formato del salvataggio
    public int savedGameFormat;

    // Dichiara se il quest è scaricato o interno
    public boolean isDownloadedQuest;

    // Memorizza la versione del quest
    public int questVersion;


    // Inizializza con valori di default
    public SavedGameVersion2() {
    }


    /// <summary>
    /// Inizializza con gli stessi valori del SavedGame originale
    /// </summary>
    public SavedGameVersion2(SavedGame sg) {
        // Copies references, not contents: the lists, the level and the status are the same
        // objects as in sg. savesCount, savedGameFormat, isDownloadedQuest and questVersion stay 0
        // or false.
        this.playerHeroes = sg.playerHeroes;
        this.questId = sg.questId;
        this.currentQuestStatus = sg.currentQuestStatus;
        this.saveTime = sg.saveTime;
        this.fileName = sg.fileName;
        this.saveType = sg.saveType;

        // Memorizza il riferimento al livello di gioco
        this.gameLevel = sg.gameLevel;

        // Memorizza l'elenco degli eroi scelti per il gioco
        this.gamePlayerHeroes = sg.gamePlayerHeroes;

        // Memorizza l'elenco delle carte possedute per il gioco
        this.gamePlayerEquipmentCards = sg.gamePlayerEquipmentCards;

        // Memorizza la quantità di oro in possesso
        this.gamePlayerGold = sg.gamePlayerGold;

        // Memorizza il numero di livello da giocare
        this.gameLevelNumber = sg.gameLevelNumber;

        // Memorizza se è iniziato il turno del nemico
        this.engineIsEnemyTurn = sg.engineIsEnemyTurn;

        // Memorizza l'eroe / nemico che muove
        this.engineCurrentEnemyTurn = sg.engineCurrentEnemyTurn;
        this.engineCurrentHeroTurn = sg.engineCurrentHeroTurn;

        // The string form of the numeric id, for example 12 becomes "12".
        this.questIdStr = String.valueOf(this.questId);
    }

}
