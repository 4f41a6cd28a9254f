/*
 * Runs a dice-rolling dialog for movement, attack, defense and trap-disarm rolls, drawing animated
 * dice over a background chosen by roll type. The constructor fixes the dice count and rolls every
 * die before anything is shown, so the outcome is settled from the start and the animation only
 * reveals it. The status field then steps from Opening through WaitingForStart, Rolling and
 * ShowResult to ShowComplete; update drives these steps, and handleInput also drives them when the
 * roll is manual. Callers poll getStatus and getResult, and must call dispose to release the
 * sprites, background bitmap and texts.
 */
package com.lanleria.xquestbase.domain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanleria.common.ui.AnimatedSprite;
import com.lanleria.common.ui.BitmapHelper;
import com.lanleria.common.ui.GesturesManager;
import com.lanleria.common.ui.ShapesHelper;
import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.domain.controls.GameDialogBase;
import com.lanleria.xquestbase.domain.controls.GameText;
import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.engine.achievements.AchievementContext;

import java.util.ArrayList;

//***********************************************************************************
// DICE ROLLER DIALOG
//***********************************************************************************
public class DiceRoller extends GameDialogBase
{
	//***********************************************************************************
	// ENUMS
	//***********************************************************************************
	public enum DiceRollerTypes
	{
		/**
		 * Movement sums plain d6 faces; the other three types count successes on a three-face die.
		 */
		Movement,
		Attack,
		Defense,
		DisarmTrap
	}
	
	/**
	 * Lifecycle in order: Opening until the base dialog reports Open, WaitingForStart until a tap
	 * or auto start, Rolling, ShowResult for SHOW_TIME_MS, then ShowComplete.
	 */
	public enum DiceRollerStatues
	{
		Opening,
		WaitingForStart,
		Rolling,
		ShowResult,
		ShowComplete
	}

	//***********************************************************************************
	// PRIVATE VARS
	//***********************************************************************************
	private static final int DICE_VALUE_ATK = 1;
	/**
	 * Face values after the 1-6 roll is folded to three faces; heroes defend on face 2 and
	 * non-heroes on face 3.
	 */
	private static final int DICE_VALUE_HERO_DEF = 2;
	private static final int DICE_VALUE_ENEMY_DEF = 3;
	
	/**
	 * Upper bound is exclusive in getFps, so each die animates at 18 to 21 frames per second.
	 */
	private static final int DICE_MAX_FPS = 22;
	private static final int DICE_MIN_FPS = 18;
	
	/**
	 * Wall-clock time from System.currentTimeMillis, used by update to end an automatic roll after
	 * ROLL_TIME_MS.
	 */
	private long startRollTimeMs;
	private long startShowTimeMs;
	/**
	 * Also the length of rollingResultSprites, rollingAreas and rollingSprites, which are indexed
	 * together.
	 */
	private int diceCount;
	/**
	 * Final value shown to the player and returned by getResult; already fixed when the
	 * constructor returns.
	 */
	private int result;
	/**
	 * Sprite frame index per die, showing that die's precomputed face once rolling stops.
	 */
	private int[] rollingResultSprites;
	/**
	 * True for non-hero characters or when the auto-dice option is set; taps are then ignored and
	 * rolling starts and stops on its own.
	 */
	private boolean isAutoDice;

	//***********************************************************************************
	// TIMING CONSTANTS
	//***********************************************************************************
	private static final int ROLL_TIME_MS = 1300;
	/**
	 * How long the result stays on screen before the status becomes ShowComplete.
	 */
	private static final int SHOW_TIME_MS = 2000;
	
	//***********************************************************************************
	// CONTROLS VARS
	//***********************************************************************************
	private Rect charIconArea;
	private Rect targetIconArea;
	/**
	 * Space between the title or subtitle and the bottom result area; initDice lays out the dice
	 * inside it.
	 */
	private Rect diceArea;
	private Rect bottomArea;
	/**
	 * One square slot per die, filled by initDice.
	 */
	private Rect[] rollingAreas;
	
	private Bitmap bgBmp;
	private AnimatedSprite[] rollingSprites;
	
	private GameText titleText;
	private GameText subTitleText;
	private GameText resultText;

	/**
	 * Shared by every bitmap draw so that one alpha value fades the whole dialog.
	 */
	private Paint dicePaint;

	//***********************************************************************************
	// PUBLIC PROPERTIES
	//***********************************************************************************
	private DiceRollerTypes rollerType;
	public DiceRollerTypes getRollerType() {return rollerType;}

	private LevelCharacter currentChar;
	private LevelCharacter targetChar;

	/**
	 * Read by callers to know when the dialog has finished (ShowComplete).
	 */
	private DiceRollerStatues status;
	public DiceRollerStatues getStatus() {return status;}

	/**
	 * Number of successes, or the pip total for Movement.
	 */
	public int getResult() {return result;}

	
	//***********************************************************************************
	
	public DiceRoller(DiceRollerTypes rollerType, LevelCharacter currentChar, LevelCharacter targetChar)
	{
		// A fixed amount of 0 means the count comes from the character.
		this(rollerType, currentChar, targetChar, 0);
	}
	
	/**
	 * Order matters: the dice count must exist before results are rolled, and the result must
	 * exist before init builds the result text.
	 */
	public DiceRoller(DiceRollerTypes rollerType, LevelCharacter currentChar, LevelCharacter targetChar, int fixedDiceAmount /* <= 0 to ignore*/)
	{
		this.rollerType = rollerType;
		this.currentChar = currentChar;
		this.targetChar = targetChar;
		
		initDiceCount(fixedDiceAmount);

		calculateResult();
		
		init();
	}

	//***********************************************************************************
	
	private void initDiceCount(int fixedDiceAmount)
	{
		// A positive fixed amount overrides the character's count for every roll type.
		if (fixedDiceAmount > 0)
		{
			diceCount = fixedDiceAmount;
		}
		else if (rollerType == DiceRollerTypes.Attack)
		{
			diceCount = currentChar.getCurrentAttackDiceCount();
		}
		else if (rollerType == DiceRollerTypes.Defense)
		{
			diceCount = currentChar.getCurrentDefenseDiceCount();
		}
		else if (rollerType == DiceRollerTypes.Movement)
		{
			diceCount = currentChar.getCurrentMovementDiceCount();
		}
		else if (rollerType == DiceRollerTypes.DisarmTrap)
		{
			diceCount = currentChar.getDisarmTrapDiceCount();
		}
		
	}

	/**
	 * Rolls each die once. Example for an attack with 3 dice and raw rolls 2, 5, 6: folded faces
	 * 1, 2, 3, result 1, sprite frames 0, 3, 6.
	 */
	private void calculateResult()
	{
		rollingResultSprites = new int[diceCount];
		
		result = 0;
		
		for (int i=0; i<rollingResultSprites.length; i++)
		{
			// calc dice value
			int diceRes = 1 + GameContext.rnd.nextInt(6);
			
			// Folds 1-3 to face 1, 4-5 to face 2 and 6 to face 3, so face 1 comes up half the
			// time, face 2 a third and face 3 a sixth.
			if (rollerType != DiceRollerTypes.Movement)
			{
				if (diceRes == 1 || diceRes == 2 || diceRes == 3)
					diceRes = 1;
				else if (diceRes == 4 || diceRes == 5)
					diceRes = 2;
				else // 6
					diceRes = 3;
			}
			
			// calc result
			if (rollerType == DiceRollerTypes.Movement)
			{
				// Movement adds pips, so 2 dice give 2 to 12; a raw 6 gives sprite frame (6-1)*3 =
				// 15.
				result += diceRes;
			}
			else if (rollerType == DiceRollerTypes.Attack && diceRes == DICE_VALUE_ATK)
			{
				result++;
			}
			else if (rollerType == DiceRollerTypes.Defense && currentChar.isHero && diceRes == DICE_VALUE_HERO_DEF)
			{
					// A hero succeeds only on face 2 and an enemy only on face 3, so hero blocks
					// are twice as likely per die.
					result++;
			}
			else if (rollerType == DiceRollerTypes.Defense && !currentChar.isHero && diceRes == DICE_VALUE_ENEMY_DEF)
			{
					result++;
			}
			else if (rollerType == DiceRollerTypes.DisarmTrap && diceRes == DICE_VALUE_ATK)
			{
					// Disarming succeeds on the same face as an attack hit.
					result++;
			}
			
			// set dice sprite (-1 to handle dice as array - start from zero)
			rollingResultSprites[i] = (diceRes - 1) * 3;
		}
	}
	
	//***********************************************************************************
	
	/**
	 * Inits all controls of the dialog.
	 */
	private void init()
	{		
		// Stays Opening until update sees the base dialog fully open.
		status = DiceRollerStatues.Opening;
		
		// Non-heroes always roll automatically, so enemy turns need no input.
		isAutoDice = !currentChar.isHero || XQContext.settings.gameOptions.enableAutoDice;
		
		dicePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		
		//--------------------------------------------------------
		// create areas
		//--------------------------------------------------------
		
		// calc inner area
		Rect innerArea = new Rect(totalArea);
		// Shrinks the inner area by 15% horizontally and 10% vertically of the dialog; all later
		// areas are placed inside it.
		ShapesHelper.addInnerMarginPct(innerArea, 15, 10);
		
		//--------------------------------------------------------
		// load bg
		//--------------------------------------------------------
		if (rollerType == DiceRollerTypes.Attack)
		{
			// Only the background depends on the roll type; Movement falls through to the generic
			// background.
			bgBmp = BitmapHelper.getUnscaledBitmap(
				GameContext.ctx.getResources(), 
				R.drawable.dialog_attack_bg,
				totalArea);
		}
		else if (rollerType == DiceRollerTypes.Defense)
		{
			bgBmp = BitmapHelper.getUnscaledBitmap(
				GameContext.ctx.getResources(), 
				R.drawable.dialog_defense_bg,
				totalArea);
		}
		else if (rollerType == DiceRollerTypes.DisarmTrap)
		{
			bgBmp = BitmapHelper.getUnscaledBitmap(
					GameContext.ctx.getResources(), 
					R.drawable.dialog_trap_bg,
					totalArea);
		}
		else // Movement
		{
			bgBmp = BitmapHelper.getUnscaledBitmap(
				GameContext.ctx.getResources(), 
				R.drawable.dialog_bg,
				totalArea);
		}
		
		//--------------------------------------------------------
		// text
		//--------------------------------------------------------
		
		// char icon & target icon
		int h = (int)(((float)innerArea.height() / 100) * 15);
		// Icons are square, sized at 15% of the inner height; an inner height of 600 gives 90 by
		// 90.
		int w = h;
		// Horizontal gap between the icons and the title, 2% of the inner width.
		int marginW = (int)(((float)innerArea.width() / 100) * 2);
		charIconArea = new Rect(
				innerArea.left,
				innerArea.top,
				innerArea.left + w,
				innerArea.top + h);
		targetIconArea = new Rect(
				innerArea.right - w,
				innerArea.top,
				innerArea.right,
				innerArea.top + h);
		// The target icon is shrunk by 20% on each axis, so it draws smaller than the character
		// icon.
		ShapesHelper.addInnerMarginPct(targetIconArea, 20, 20);
		
		// title
		int r = targetChar == null ? 
				innerArea.right :
				targetIconArea.left - marginW;
		// Without a target the title stretches to the right edge instead of stopping before the
		// target icon.
		Rect titleArea = new Rect(
				charIconArea.right + marginW,
				innerArea.top,
				r,
				innerArea.top + h);
		// Only vertical padding of 40% is applied, keeping the title text height well inside its
		// row.
		ShapesHelper.addInnerMarginPct(titleArea, 0, 40);
		titleText = new GameText(titleArea, Color.YELLOW, getTitle(), Paint.Align.LEFT);
		
		// subtitle
		Rect subTitleArea = null;
		// The subtitle exists only for manual rolls, and diceArea below reads subTitleArea exactly
		// when isAutoDice is false, so the two conditions must stay matched.
		if (!isAutoDice)
		{
			// The subtitle row is 8% of the inner height and sits directly under the icon row.
			h = (int)(((float)innerArea.height() / 100) * 8);
			int t = charIconArea.bottom;
			subTitleArea = new Rect(
					innerArea.left,
					t,
					innerArea.right,
					t + h);
			subTitleText = new GameText(subTitleArea, Color.YELLOW, R.string.gmDiceRollerTitleStartRoll);
		}
		
		// result text
		int marginH = (int)(((float)innerArea.height() / 100) * 5);
		h = (int)(((float)innerArea.height() / 100) * 15);
		// The result row takes the bottom 15% of the inner area; diceArea ends at its top.
		bottomArea = new Rect(
				innerArea.left,
				innerArea.bottom - h,
				innerArea.right,
				innerArea.bottom);
		ShapesHelper.addInnerMarginPct(bottomArea, 10, 20);
		
		// The result number is baked into the text here, which is safe because calculateResult has
		// already run.
		resultText = new GameText(
				bottomArea, 
				Color.WHITE, 
				GameContext.getString(R.string.gmDiceRollerResult) + " " + result);

		//--------------------------------------------------------
		// create the dice rects
		//--------------------------------------------------------
		diceArea = new Rect(
				innerArea.left,
				(isAutoDice ? titleArea.bottom : subTitleArea.bottom) + marginH,
				innerArea.right,
				bottomArea.top);
		
		//--------------------------------------------------------
		// prepare dice rolling
		//--------------------------------------------------------
		initDice();
		
		//--------------------------------------------------------
		// set alpha
		//--------------------------------------------------------
		updateCurrentAlpha();
	}
	
	//***********************************************************************************
	
	private String getTitle()
	{
		return rollerType == DiceRollerTypes.Attack ? GameContext.getString(R.string.gmDiceRollerTitleAttack) : 
			rollerType == DiceRollerTypes.Movement ? GameContext.getString(R.string.gmDiceRollerTitleMovement) : 
			rollerType == DiceRollerTypes.Defense ? GameContext.getString(R.string.gmDiceRollerTitleDefense) : 
			rollerType == DiceRollerTypes.DisarmTrap ? GameContext.getString(R.string.gmDiceRollerTitleTrap) : 
			"";
	}
	
	//***********************************************************************************
	
	private void initDice()
	{
		// create rect areas
		rollingAreas = new Rect[diceCount];
		
		// Each branch lays out one fixed pattern for one to six dice: single centered die, a row
		// of two, 2+1, 2x2, 3+2 or 3x3-style two rows.
		int left;
		int top;
		int width;
		int height;
		
		// One die uses the whole dice area minus 30% margins on each axis.
		if (diceCount == 1)
		{
			rollingAreas[0] = new Rect(diceArea);
			ShapesHelper.addInnerMarginPct(rollingAreas[0], 30, 30);
		}
		else if (diceCount == 2)
		{
			// Two dice use 5% of the width between and around them; with a 1000-pixel-wide area,
			// marginW is 50 and each die is (1000 - 150) / 2 = 425 wide.
			int marginW = (int)(((float)diceArea.width() / 100) * 5);
			int marginH = (int)(((float)diceArea.height() / 100) * 10);
			width = (diceArea.width() - (marginW * 3)) / 2;
			height = diceArea.height() - marginH;
			left = diceArea.left + marginW; // top left
			top = diceArea.top + marginH;
			rollingAreas[0] = new Rect(left, top, left + width, top + height);
			left = rollingAreas[0].right + marginW; // top right
			rollingAreas[1] = new Rect(left, top, left + width, top + height);
		}
		else if (diceCount == 3)
		{
			// From three dice on, margins drop to 1% and dice go in two rows.
			int marginW = (int)(((float)diceArea.width() / 100) * 1);
			int marginH = (int)(((float)diceArea.height() / 100) * 1);
			width = (diceArea.width() - (marginW * 3)) / 2;
			height = (diceArea.height() - (marginW * 3)) / 2;
			left = diceArea.left + marginW; // top left
			top = diceArea.top + marginH;
			rollingAreas[0] = new Rect(left, top, left + width, top + height);
			left = rollingAreas[0].right + marginW; // top right
			rollingAreas[1] = new Rect(left, top, left + width, top + height);
			// The third die is centered under the two above it.
			left = diceArea.left + (diceArea.width() / 2) - (width / 2); // bottom center
			top = rollingAreas[0].bottom + marginH;
			rollingAreas[2] = new Rect(left, top, left + width, top + height);
		}
		else if (diceCount == 4)
		{
			int marginW = (int)(((float)diceArea.width() / 100) * 1);
			int marginH = (int)(((float)diceArea.height() / 100) * 1);
			width = (diceArea.width() - (marginW * 3)) / 2;
			height = (diceArea.height() - (marginW * 3)) / 2;
			left = diceArea.left + marginW; // top left
			top = diceArea.top + marginH;
			rollingAreas[0] = new Rect(left, top, left + width, top + height);
			left = rollingAreas[0].right + marginW; // top right
			rollingAreas[1] = new Rect(left, top, left + width, top + height);
			left = diceArea.left + marginW; // bottom left
			top = rollingAreas[0].bottom + marginH;
			rollingAreas[2] = new Rect(left, top, left + width, top + height);
			left = rollingAreas[2].right + marginW; // bottom right
			rollingAreas[3] = new Rect(left, top, left + width, top + height);
		}
		else if (diceCount == 5)
		{
			int marginW = (int)(((float)diceArea.width() / 100) * 1);
			int marginH = (int)(((float)diceArea.height() / 100) * 1);
			// Five or six dice use three columns: with width 1000, marginW is 10 and each die is
			// (1000 - 50) / 3 = 316 wide.
			width = (diceArea.width() - (marginW * 5)) / 3;
			height = (diceArea.height() - (marginW * 3)) / 2;
			left = diceArea.left + marginW; // top left
			top = diceArea.top + marginH;
			rollingAreas[0] = new Rect(left, top, left + width, top + height);
			left = rollingAreas[0].right + marginW; // top center
			rollingAreas[1] = new Rect(left, top, left + width, top + height);
			left = rollingAreas[1].right + marginW; // top right
			rollingAreas[2] = new Rect(left, top, left + width, top + height);
			// The bottom pair is shifted right by half a die width so it sits between the three
			// above.
			left = diceArea.left + marginW + width / 2; // bottom left
			top = rollingAreas[0].bottom + marginH;
			rollingAreas[3] = new Rect(left, top, left + width, top + height);
			left = rollingAreas[3].right + marginW; // bottom right
			rollingAreas[4] = new Rect(left, top, left + width, top + height);
		}
		else if (diceCount == 6)
		{
			int marginW = (int)(((float)diceArea.width() / 100) * 1);
			int marginH = (int)(((float)diceArea.height() / 100) * 1);
			width = (diceArea.width() - (marginW * 5)) / 3;
			height = (diceArea.height() - (marginW * 3)) / 2;
			left = diceArea.left + marginW; // top left
			top = diceArea.top + marginH;
			rollingAreas[0] = new Rect(left, top, left + width, top + height);
			left = rollingAreas[0].right + marginW; // top center
			rollingAreas[1] = new Rect(left, top, left + width, top + height);
			left = rollingAreas[1].right + marginW; // top right
			rollingAreas[2] = new Rect(left, top, left + width, top + height);
			left = diceArea.left + marginW; // bottom left
			top = rollingAreas[0].bottom + marginH;
			rollingAreas[3] = new Rect(left, top, left + width, top + height);
			left = rollingAreas[3].right + marginW; // bottom center
			rollingAreas[4] = new Rect(left, top, left + width, top + height);
			left = rollingAreas[4].right + marginW; // bottom right
			rollingAreas[5] = new Rect(left, top, left + width, top + height);
		}
		
		for (int i=0; i<rollingAreas.length; i++)
		{
			// Squaring each slot keeps the dice undistorted whatever the dialog's aspect ratio.
			ShapesHelper.makeSquare(rollingAreas[i]);
		}
		
		// create sprites
		Bitmap diceBmp;
		
		// Movement dice use a pip strip; the other types share one strip of three-face dice.
		if (rollerType == DiceRollerTypes.Movement)
		{
			// load bmp
			diceBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), R.drawable.dice_movement);
		}
		else
		{
			// load bmp
			diceBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), R.drawable.dice_attack);
		}
		
		// The strip is taken as square frames in one row; a 600 by 100 strip gives 6 frames of 100
		// by 100.
		int frameCount = diceBmp.getWidth() / diceBmp.getHeight();
		int spriteWidth = diceBmp.getWidth() / frameCount;
		int spriteHeight = diceBmp.getHeight();
		
		rollingSprites = new AnimatedSprite[diceCount];
		
		for (int i=0; i<rollingSprites.length; i++)
		{
			rollingSprites[i] = new AnimatedSprite();
			
			// Every die gets its own random speed and, below, a random starting frame, so the dice
			// do not tumble in lockstep.
			rollingSprites[i].initialize(
					diceBmp, 
					spriteWidth, 
					spriteHeight, 
					getFps(), 
					frameCount, 
					true);
			
			rollingSprites[i].updateCurrentFrame(getStartingSprite(frameCount));
			// Scales each frame to the die's square slot when drawn.
			rollingSprites[i].setDestSpriteWidth(rollingAreas[i].width());
			rollingSprites[i].setDestSpriteHeight(rollingAreas[i].height());
		}
	}
	
	//***********************************************************************************
	
	private void startRolling()
	{
		// Called from update for auto rolls or from a tap for manual ones; the start time only
		// matters for auto rolls.
		status = DiceRollerStatues.Rolling;
		startRollTimeMs = System.currentTimeMillis();
		// show the stop-roll text
		if (subTitleText != null)
			subTitleText.updateText(
					GameContext.getString(R.string.gmDiceRollerTitleStopRoll), 
					subTitleText.getTextSize());
		
		// sounds (start loop)
		GameContext.addSoundLoop(3);
	}
	
	/**
	 * Replaces the animated frame of each die with its precomputed face, so the dice show what
	 * calculateResult already decided.
	 */
	private void stopRolling()
	{
		// stop rolling, show dice sprites
		for (int i=0; i<rollingSprites.length; i++)
		{
			rollingSprites[i].updateCurrentFrame(rollingResultSprites[i]);
		}
		
		status = DiceRollerStatues.ShowResult;
		// Marks the start of the result display that update times against SHOW_TIME_MS.
		startShowTimeMs = System.currentTimeMillis();
		// no more roll/end texts
		if (subTitleText != null)
			subTitleText.updateText("", subTitleText.getTextSize());
		
		// sounds
		GameContext.soundsStopLoopsRequest = true;
		// Ends the rolling sound loop started in startRolling before playing the stop sound.
		GameContext.addSound(8);
		AchievementContext.DiceRolled(GameContext.ctx);
	}
	
	//***********************************************************************************

	private int getFps()
	{
		// nextInt(4) + 18 gives 18 to 21.
		return (GameContext.rnd.nextInt(DICE_MAX_FPS - DICE_MIN_FPS) + DICE_MIN_FPS);
	}

	/**
	 * Any frame from 0 to frameCount - 1.
	 */
	private int getStartingSprite(int frameCount)
	{
		return GameContext.rnd.nextInt(frameCount);
	}
	
	//***********************************************************************************
	
	public void handleInput(ArrayList<GesturesManager.GestureAction> gestures)
	{
		// Automatic rolls never read gestures, so taps cannot stop them early.
		if (isAutoDice)
		{
			return; // we ignore inputs as the dice rolling is done automatically
		}
		
		// Every gesture in the batch is handled, so two taps arriving together can start and then
		// immediately stop the roll.
		for (GesturesManager.GestureAction gestureAction : gestures)
		{
			if (gestureAction.gestureType == GesturesManager.GestureTypes.Tap)
			{
				if (status == DiceRollerStatues.WaitingForStart)
				{
					startRolling();
				}
				else if (status == DiceRollerStatues.Rolling)
				{
					stopRolling();
				}
			}
		}
	}
	
	//***********************************************************************************

	@Override
	public void update(long gameTimeMs)
	{		
		// update base
		super.update(gameTimeMs);
		
		if (status == DiceRollerStatues.Opening)
		{
			// Rolling cannot begin during the opening animation of the base dialog.
			if (dialogStatus == GameDialogBase.DialogStatues.Open) // wait for the dialog to be opened
			{
				status = DiceRollerStatues.WaitingForStart;
				if (isAutoDice)
					startRolling();
			}
		}
		else if (status == DiceRollerStatues.Rolling)
		{
			long currentTimeMs = System.currentTimeMillis();
			
			// Manual rolls stay in this state until a tap calls stopRolling; only auto rolls are
			// timed.
			if (isAutoDice && currentTimeMs - startRollTimeMs > ROLL_TIME_MS)
			{
				stopRolling();
			}
			else
			{
				// roll
				if (rollingSprites != null)
				{
					// Sprites advance only while rolling, so after stopRolling the result frames
					// stay fixed.
					for (int i=0; i<rollingSprites.length; i++)
					{
						rollingSprites[i].update(gameTimeMs);
					}
				}
			}
		}
		else if (status == DiceRollerStatues.ShowResult)
		{
			// show for X time, then complete
			if (gameTimeMs - startShowTimeMs > SHOW_TIME_MS)
			{
				// Nothing in this class reacts to ShowComplete; the caller sees it through
				// getStatus and closes the dialog.
				status = DiceRollerStatues.ShowComplete;
			}
		}
	}
	
	//***********************************************************************************

	@Override
	protected void updateCurrentAlpha()
	{
		// The base class computes currentAlpha; this pushes it onto the paint and texts so they
		// fade with the dialog.
		super.updateCurrentAlpha();
		
		// Any exception is swallowed, so if the paint or a text is not there yet the alpha is
		// simply left unchanged.
		try
		{
			dicePaint.setAlpha(currentAlpha);
			titleText.setAlpha(currentAlpha);
			if (subTitleText != null)
				subTitleText.setAlpha(currentAlpha);
		}		
		catch (Exception e) {}
	}

	//***********************************************************************************
	
	@Override
	public void draw(Canvas c)
	{
		// draw base
		super.draw(c);
		
		// draw bg
		if (bgBmp != null)
		{
			// Drawing order sets layering: background, icons, texts, dice, then the result on top.
			c.drawBitmap(bgBmp, null, totalArea, dicePaint);
		}
		
		// draw char icon
		if (charIconArea != null && 
			currentChar != null && currentChar.bmp != null)
		{
			c.drawBitmap(
				currentChar.bmp, 
				null, 
				charIconArea, 
				dicePaint);
		}
		
		// draw target icon
		if ((rollerType == DiceRollerTypes.Attack || rollerType == DiceRollerTypes.Defense) &&
			charIconArea != null && 
			targetChar != null && targetChar.bmp != null)
		{
			// The target icon appears only for Attack and Defense, even when a target is given for
			// other types.
			c.drawBitmap(
				targetChar.bmp, 
				null, 
				targetIconArea, 
				dicePaint);
		}
		
		// draw common texts
		if (titleText != null)
		{
			titleText.draw(c);
		}
		if (subTitleText != null)
		{
			subTitleText.draw(c);
		}
		
		// draw dice sprites
		if (rollingSprites != null && rollingAreas != null)
		{
			for (int i=0; i<rollingSprites.length; i++)
			{
				rollingSprites[i].setLocation(
						rollingAreas[i].left, 
						rollingAreas[i].top);
				// The location is reset every frame from rollingAreas, so changing a slot moves
				// its die on the next draw.
				rollingSprites[i].draw(c, 0, 0, dicePaint);
			}
		}
		
		// draw result
		if (status == DiceRollerStatues.ShowResult)
		{
			// The result text shows only during ShowResult, not once the status has moved to
			// ShowComplete.
			if (resultText != null)
			{
				resultText.draw(c);
			}
		}
	}
	
	//***********************************************************************************

	@Override
	public void dispose()
	{
		// Base resources are released first, then this dialog's sprites, bitmap and texts.
		super.dispose();
		
		// clean sprites
		try
		{
			// Each cleanup step has its own try block so a failure in one does not skip the
			// others.
			if (rollingSprites != null)
			{
				for (int i=0; i<rollingSprites.length; i++)
				{
					rollingSprites[i].cleanup();
				}
			}
		}
		catch (Exception e) {}
				
		// clean bmps
		try
		{
			// Only the background is recycled here; the dice strip bitmap is handed to the sprites
			// and released by their cleanup.
			if (bgBmp != null)
				bgBmp.recycle();
		}
		catch (Exception e) {}
		
		// clean texts
		if (titleText != null) titleText.dispose();
		if (subTitleText != null) subTitleText.dispose();
		if (resultText != null) resultText.dispose();
		
		// clean references
		currentChar = null;
		// Dropping the character references leaves draw with nothing to show for the icons after
		// dispose.
		targetChar = null;
		
		// clean others
		dicePaint = null;
		// Nulling these lets draw's null checks skip each part if it is called after dispose.
		bgBmp = null;
		rollingSprites = null;
		titleText = null;
		subTitleText = null;
		resultText = null;
	}
	
	//***********************************************************************************

}
