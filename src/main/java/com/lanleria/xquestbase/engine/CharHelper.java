package com.lanleria.xquestbase.engine;

import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.domain.Level;
import com.lanleria.xquestbase.domain.LevelCharacter;
import com.lanleria.xquestbase.domain.game.GameContext;

import unnamed._u6e8u6e6u6e4;

/**
 * Helper class with some functionalities related to characters (players and enemies).
 * 
 */
public class CharHelper {
	
	/**
	 * Checks if an attack from the given character to the given defender is enabled.
	 * 
	 * @param level			the given board level, used to check square content, for example, if
	 * there is a wall between the attacker and the defender.
	 * @param character		the attacker, player or enemy.
	 * @param defender		the enemy (if the attacker is a player), or the player (if the attacker
	 * is an enemy).
	 * @param forceFarAttack	whether an attack to any visible square is allowed.
	 * 
	 * @return	<b>true</b> if the given char can attack the defender, <b>false</b>
	 * otherwise.
	 */
	public static boolean checkAttackEnabled(Level level, LevelCharacter character, LevelCharacter defender,
											 boolean forceFarAttack) {
		
		// A target in the same row or column within two squares can be attacked without any
		// visibility check. The result depends only on the square between the two. For example, an
		// attacker at (5,3) and a defender at (5,5) give (5,4). With a distance of one or zero,
		// integer division rounds to zero, so the attacker's own square is checked.
		if((character.row == defender.row && Math.abs(character.col - defender.col) <= 2) ||
				(character.col == defender.col && Math.abs(character.row - defender.row) <= 2)) {
			int crossRow = character.row + (defender.row - character.row) / 2;
			int crossCol = character.col + (defender.col - character.col) / 2;
			
			if(LevelHelper.isEmptyOrVisibleDoor(level.squares[crossRow][crossCol].item)) {
				return true;
			} else {
				return false;
			}
		}
		
		// Otherwise the defender must be on one of the attacker's visible squares.
		for(int[] square : level.getCharVisibleSquares(character)) {
			
			if(defender.row != square[0] || defender.col != square[1]) {
				continue;
			}
			
			if(character.isDiagonalAttackAllowed() && 
					Math.abs(character.row - defender.row) <= 2 && 
					Math.abs(character.col - defender.col) <= 2) {
				return true;
			}
			
			// far attack to any visible square
			if(forceFarAttack) {
				return true;
			}
			
			// The defender's square has been found and no other square can match, so the loop
			// stops there.
			break;
		}
		
		return false;
	}
	
	/**
	 * Gets the enemy image corresponding to the given enemy type.
	 * 
	 * @param enemy	the given enemy type.
	 * 
	 * @return The image resource identifier.
	 */
	public static int getEnemyImageResId(XQConsts.EnemiesTypes enemy) {
		// getIdentifier returns 0 when no resource matches, so each enemy type's name must equal
		// its resource name.
		return GameContext.ctx.getResources().getIdentifier(enemy.toString(),
				_u6e8u6e6u6e4._۟ۦۥ(2513), XQContext.packageName);
	}
}
