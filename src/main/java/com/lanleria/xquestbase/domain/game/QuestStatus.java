/*
 * Serializable progress of one quest: its game mode, the last level beaten, the player's gold and
 * the equipment pool.
 */
package com.lanleria.xquestbase.domain.game;

import com.lanleria.xquestbase.domain.cards.GameCardEquipment;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestStatus implements Serializable {

    private static final long serialVersionUID = -2523313714855583206L;

    public int gameMode;

    public int lastBeatenLevelNumber;

    public int playerGold;
    public ArrayList<GameCardEquipment> playerEquipmentCards;

    /**
     * Starting with an empty list lets sellEquipment and the level cloning code use it without a
     * null check.
     */
    public QuestStatus() {
        playerEquipmentCards = new ArrayList<GameCardEquipment>();
    }

}
