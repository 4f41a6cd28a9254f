/*
 * Runs one enemy's turn as a timed state machine, advanced by update once per frame using the game
 * clock. beginTurn starts Thinking. After a pause, Ready path-finds from the enemy to every hero
 * in Normal status on GameContextSP.level and scores the candidates. It then requests one move, an
 * attack, or the end of the turn, through the Request states and the two target getters. update
 * itself only leaves Thinking, Ready, Moving and RequestComplete; every other state waits for the
 * caller to change status.
 */
package com.lanleria.xquestbase.engine;

import android.util.Log;

import com.lanleria.xquestbase.common.LogHelper;
import com.lanleria.xquestbase.domain.Enemy;
import com.lanleria.xquestbase.domain.Hero;
import com.lanleria.xquestbase.domain.Level;
import com.lanleria.xquestbase.domain.LevelCharacter;
import com.lanleria.xquestbase.domain.LevelSquare;
import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.domain.game.GameContextSP;
import com.lanleria.xquestbase.engine.pathfinder.AStarLevel;
import com.lanleria.xquestbase.engine.pathfinder.AStarPath;
import com.lanleria.xquestbase.engine.pathfinder.AStarPathFinder;

import java.util.ArrayList;
import java.util.Collections;

public class AIEngine {

	private static final int WAIT_INITIAL_THINKING_TIME_MS = 800;
	private static final int WAIT_BETWEEN_MOVES_TIME_MS = 150;
	private static final int WAIT_FOR_COMPLETE_TIME_MS = 1500;
	
	
	/**
	 * Scales the limit passed to AStarPathFinder. For example, 2 movement dice give 2*2*3 = 12.
	 */
	private static final int MAX_TURNS_TO_REACH_HERO = 3;
	
	public static enum AIStatuses {
		None,
		Thinking,
		Ready,
		RequestMove,
		Moving,
		RequestAttack,
		Attacking,
		RequestComplete,
		Complete
	}
	
	/**
	 * Pairs a candidate hero with its path. Sorting is ascending by sortValue, so the lowest score
	 * is preferred, and a null comparand counts as equal.
	 */
	private class HeroPath implements Comparable<HeroPath> {
		public Hero hero;
		public AStarPath path;
		public int sortValue;
	
		public HeroPath(Hero hero, AStarPath path) {
			this.hero = hero;
			this.path = path;
			this.sortValue = 0;
		}
		
		@Override
		public int compareTo(HeroPath another) {
			if (another != null) {
				if (sortValue < another.sortValue) return -1;
				if (sortValue > another.sortValue) return 1;
			}
			return 0;
		}
		
	}
	
	public AIStatuses status;
	private Enemy enemy;
	/**
	 * A value of 0 means the timer is unset. The first update after beginTurn only records the
	 * time, so the thinking delay is measured from that frame.
	 */
	private long lastTimeMs;
	
	private Hero attackTarget;
	private LevelSquare moveTarget;
	/**
	 * beginTurn does not clear this, so it carries over between turns and lets calculateBestTarget
	 * favour the previous target.
	 */
	private Hero currentPathTarget;
	
	public AIEngine(Enemy enemy) {
		this.enemy = enemy;
		this.status = AIStatuses.None;
	}
	
	public LevelSquare getMoveTarget() {
		return moveTarget;
	}
	
	public Hero getAttackTarget() {
		return attackTarget;
	}
	
	/**
	 * update ignores an engine in None, so beginTurn must be called before each turn does
	 * anything.
	 */
	public void beginTurn() {
		this.status = AIStatuses.Thinking;
		this.attackTarget = null;
		this.moveTarget = null;
		
		this.lastTimeMs = 0;
	}
	
	public void update(long gameTimeMs) {
		
		try {
		
			if (status == AIStatuses.None || status == AIStatuses.Complete) return;
			
			Level level = GameContextSP.level;
			if (level != null) {
				
				if (lastTimeMs == 0) {
					lastTimeMs = gameTimeMs;
				} else {
					if (status == AIStatuses.Thinking) {
						if ((gameTimeMs - lastTimeMs) > WAIT_INITIAL_THINKING_TIME_MS) {
							status = AIStatuses.Ready;
						}
					} else if (status == AIStatuses.Ready) {
						// Restarts the timer so that the Moving and RequestComplete delays count
						// from this decision.
						lastTimeMs = gameTimeMs;
						
						// With no attack-or-search actions left, the turn ends without any path
						// search.
						if (enemy.currentAttackOrSearchActions > 0) {
							AStarLevel astarLevel = new AStarLevel(level, false); 
							AStarPathFinder pf = new AStarPathFinder(astarLevel, ((enemy.baseMovementDiceCount * 2) * MAX_TURNS_TO_REACH_HERO), false);
							ArrayList<HeroPath> heroPaths = new ArrayList<HeroPath>();
							for (Hero h : level.heroes) {
								if (h.status == LevelCharacter.CharStatuses.Normal) {
									AStarPath path = pf.findPath(enemy.col, enemy.row, h.col, h.row);
									// Only paths longer than two steps are kept. A hero with no
									// path, or a shorter one, is not a candidate.
									if (path != null && path.getStepsCount() > 2) {
										heroPaths.add(new HeroPath(h, path));
									}
								}
							}	
							
							if (heroPaths.size() > 0) {
								// we have a target. Calc the best option (tanky hero, sissy hero, ppl with many damages, etc)
								HeroPath target =  calculateBestTarget(heroPaths);
								currentPathTarget = target.hero;
								AStarPath.Step nextStep = getNextStep(target);
								
								// A step plus movement points gives a move. A null step gives an
								// attack even with points left. A step with no points ends the
								// turn.
								if (enemy.currentMovementPoints > 0 && nextStep != null) {
									// request move to the next step
									moveTarget = level.squares[nextStep.getY()][nextStep.getX()];
									status = AIStatuses.RequestMove;
									return;
								} else if (nextStep == null) {
									// if getNextStep returns null, it means we have reached a hero. Check for attack
									attackTarget = target.hero;
									status = AIStatuses.RequestAttack;
									return;
								} else {
									status = AIStatuses.RequestComplete;
									return;
								}
								
							} else {
								status = AIStatuses.RequestComplete;
								return;
							}
							
						} else {
							status = AIStatuses.RequestComplete;
						}
						
						
					} else if (status == AIStatuses.Moving) {
						// Waits at least 150 ms after the last Ready pass and until the enemy has
						// stopped, then returns to Ready to choose the next single step.
						if ((gameTimeMs - lastTimeMs) > WAIT_BETWEEN_MOVES_TIME_MS && !enemy.isMoving()) {
							// center on enemy
							level.centerOnCharacter(enemy);
							status = AIStatuses.Ready;
						}
					} else if (status == AIStatuses.RequestComplete) {
						if ((gameTimeMs - lastTimeMs) > WAIT_FOR_COMPLETE_TIME_MS) {
							status = AIStatuses.Complete;
						}
					}
				}
			}
			
		} catch (Exception ex) {
			Log.e("==AI ENGINE==", "Error updating AI Engine", ex);
			try { LogHelper.sendException(ex); } catch (Exception e) { }
			status = AIStatuses.RequestComplete;
		}
		
	}
	

	/**
	 * Checks steps 2, 4, 6 and so on, and returns the first one on neither the enemy's nor the
	 * hero's square. It returns null when every checked step is one of those two squares.
	 */
	private AStarPath.Step getNextStep(HeroPath target) {
		ArrayList<AStarPath.Step> steps = target.path.getSteps();
		for (int i=2; i<steps.size(); i+=2) {
			if ((steps.get(i).getX() != enemy.col || steps.get(i).getY() != enemy.row) &&
				(steps.get(i).getX() != target.hero.col || steps.get(i).getY() != target.hero.row)) {
				return steps.get(i);
			}
		}
		return null;	// already near
	}
	

	/**
	 * Lower scores win. Each score is +30 per whole turn of travel, plus the hero's life points,
	 * plus 5 per die of attack/defense mismatch in each direction. Example: a 9-step path gives
	 * max(0, 4-1) = 3 points; with 2 dice that is 1 turn, so +30. Adding 5 life and two 1-die gaps
	 * gives 45. A hero of the same heroType as a still-Normal previous target gets -20 and turns
	 * off the random pick. A baseMovementDiceCount of 0 throws, and update catches that.
	 */
	private HeroPath calculateBestTarget(ArrayList<HeroPath> heroPaths) {
		boolean disableRandomPct = false;
		if (heroPaths.size() > 1) {
			
			for (HeroPath h : heroPaths) {
				h.sortValue = 0;
				
				if (currentPathTarget != null) {
					if (currentPathTarget.status == LevelCharacter.CharStatuses.Normal && h.hero.heroType == currentPathTarget.heroType) {
						disableRandomPct = true;	// on previous turn, the enemy was aiming a hero so it will try to keep the same target
						h.sortValue -= 20;
					}
				}
				
				// move steps
				int movPoints = Math.max(0, (h.path.getStepsCount() / 2) - 1);
				int turns = (movPoints / enemy.baseMovementDiceCount);
				h.sortValue += (turns * 30);

				// less lifePoints
				h.sortValue += h.hero.currentLifePoints;
				
				// same skills
				int diff = Math.abs(enemy.getCurrentAttackDiceCount() - h.hero.getCurrentDefenseDiceCount());
				h.sortValue += (diff * 5);
				
				diff = Math.abs(enemy.getCurrentDefenseDiceCount() - h.hero.getCurrentAttackDiceCount());
				h.sortValue += (diff * 5);
				
			}
			
			Collections.sort(heroPaths);
			
			if (!disableRandomPct) {
				// Values 91 to 100 pass, which is 10 of the 101 possible results.
				if (GameContext.rnd.nextInt(101) > 90) {
					// 10% of the time, random return one of the returning values (just to eliminate the "predictive" attitude)
				    int index = GameContext.rnd.nextInt(heroPaths.size());
				    return heroPaths.get(index);
				}
				
				return heroPaths.get(0);
			} else {
				return heroPaths.get(0);
			}
			
		} else {
			// A single candidate is returned unscored; heroPaths is never empty when called from
			// update().
			return heroPaths.get(0);
		}
	}

	/**
	 * Drops every reference, so update must not be called afterwards.
	 */
	public void dispose() {
		this.enemy = null;
		this.attackTarget = null;
		this.moveTarget = null;
		this.currentPathTarget = null;
	}
}
