package com.lanleria.xquestbase.engine.handlers;

import com.lanleria.xquestbase.domain.LevelCharacter;

/**
 * Handles one attack between two characters. Set the attack value first, then call handleResult
 * with the defense roll to apply the damage.
 */
public class AttackHandler {

    /**
     * Valore dell'attacco
     */
    private int attackValue;


    /**
     * Valore della difesa
     */
    private int defenseAmount;

    /**
     * Personaggio che sta facendo l'attacco
     */
    private LevelCharacter attackerChar;


    /**
     * Personaggio che deve subire l'attacco
     */
    private LevelCharacter targetChar;


    /**
     * Effettua un attacco
     *
     * @param attackerChar Personaggio che sta facendo l'attacco
     * @param targetChar   Personaggio che subisce l'attacco
     */
    public AttackHandler(LevelCharacter attackerChar, LevelCharacter targetChar) {

        this.attackerChar = attackerChar;
        this.targetChar = targetChar;
    }

    /**
     * After this call the getters return null, and handleResult would throw a
     * NullPointerException.
     */
    public void dispose() {
        this.attackerChar = null;
        this.targetChar = null;
    }

    public int getAttackValue() {
        return attackValue;
    }

    public LevelCharacter getAttackerChar() {
        return attackerChar;
    }

    public int getDefenseAmount() {
        return defenseAmount;
    }

    public LevelCharacter getTargetChar() {
        return targetChar;
    }

    /**
     * Gestisce il risultato del tiro di difesa
     *
     * @param defenseAmount Quantità di difesa realizzata
     */
    public void handleResult(int defenseAmount) {
        this.defenseAmount = defenseAmount;

        // Il danno è la differenza fra attacco e difesa
        int damageAmount = attackValue - defenseAmount;

        // Only positive damage is doubled. Zero or negative damage goes to removeLife unchanged.
        // Example: attack 5 and defense 2 give 3, which doubles to 6.
        if (damageAmount > 0 && attackerChar.hasDoubleDamage(targetChar))
            damageAmount *= 2;

        // Infligge il danno al personaggio
        targetChar.removeLife(attackerChar, damageAmount);
    }

    public void setAttackValue(int attackValue) {
        this.attackValue = attackValue;
    }
}
