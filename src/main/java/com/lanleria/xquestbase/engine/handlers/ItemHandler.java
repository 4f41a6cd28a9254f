/*
 * Applies a played item card to the playing character, using only the first effect that matches,
 * and tells the caller whether it must spawn an enemy. An item with no immediate effect is kept on
 * the character.
 */
package com.lanleria.xquestbase.engine.handlers;

import com.lanleria.xquestbase.domain.LevelCharacter;
import com.lanleria.xquestbase.domain.cards.GameCardItem;
import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.engine.achievements.AchievementContext;

public class ItemHandler {

	
	public static ItemHandlerResults handleItemEffects(LevelCharacter playingChar, GameCardItem item){
		ItemHandlerResults returnVal = ItemHandlerResults.None;
		if(item.doubleAttacksActions){
			playingChar.increaseCurrentAttackActions(1);
		}
		else if(item.increaseGold > 0){
			playingChar.increasePlayerGold(item.increaseGold);
			AchievementContext.GoldFound(GameContext.ctx, item.increaseGold);
		}
		else if(item.spawnEnemy){
			returnVal = ItemHandlerResults.SpawnEnemy;
		}
		else if(item.increaseLifePointsNotOverMax > 0){
			playingChar.increaseCurrentLifePoints(item.increaseLifePointsNotOverMax);
		}
		else{
			playingChar.itemEffects.add(item);
		}
		
		return returnVal;
	}
	
	public enum ItemHandlerResults{
		None,
		SpawnEnemy,
	}
}
