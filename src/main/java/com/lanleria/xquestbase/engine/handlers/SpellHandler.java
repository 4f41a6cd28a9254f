/*
 * Applies a spell card to a target character, using only the first effect that matches in the
 * order checked. Defendable damage takes two steps on the same instance: handleSpellEffects stores
 * the amount and returns RollTwoDefenseDice, then the caller passes the defense roll to
 * handleResult.
 */
package com.lanleria.xquestbase.engine.handlers;

import com.lanleria.xquestbase.domain.LevelCharacter;
import com.lanleria.xquestbase.domain.cards.GameCardSpell;

public class SpellHandler {
	private LevelCharacter attackerChar;
	private LevelCharacter targetChar;
	private int damageAmount;
	
	public SpellHandler(LevelCharacter attackerChar, LevelCharacter targetChar){
		this.attackerChar = attackerChar;
		this.targetChar = targetChar;
	}
	
	public LevelCharacter getAttackerChar(){
		return attackerChar;
	}
	
	public LevelCharacter getTargetChar(){
		return targetChar;
	}
	
	public SpellHandlerResults handleSpellEffects(GameCardSpell spell){
		SpellHandlerResults returnVal = SpellHandlerResults.None;
		if(spell.increaseLifePoints > 0){
			targetChar.increaseCurrentLifePoints(spell.increaseLifePoints);
		}
		else if(spell.increaseLifePointsOnePerTurn > 0){
			targetChar.increaseCurrentLifePoints(1);
			spell.increaseLifePointsOnePerTurn--;
			targetChar.spellEffects.add(spell);
		}
		else if(spell.directDamageDefendable > 0){
			damageAmount = spell.directDamageDefendable;
			returnVal = SpellHandlerResults.RollTwoDefenseDice;
		}
		else if(spell.directDamageNotDefendable > 0){
			targetChar.removeLife(spell.directDamageNotDefendable);
		}
		else{
			targetChar.spellEffects.add(spell);
			targetChar.spell();
		}
		
		return returnVal;
	}
	
	public void handleResult(int defenseValue){
		// For example, 4 defendable damage against a defense of 1 removes 3 life.
		int damage = damageAmount - defenseValue;
		targetChar.removeLife(damage);
	}
	
	public void dispose(){
		attackerChar = null;
		targetChar = null;
	}
	
	public enum SpellHandlerResults {
		None,
		RollTwoDefenseDice,
	}
}
