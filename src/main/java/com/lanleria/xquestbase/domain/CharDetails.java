/*
 * Shows a character's details in a GameItemForm dialog, with buttons in the bottom-right corner of
 * the game screen for what the playing character may do to it: a melee or ranged attack, and a
 * spell. Which buttons exist is decided once in init, using CharHelper checks. update moves status
 * from Opening to ShowingChar once the base dialog is Open, then pulses the button backgrounds.
 * The first tap ends the dialog, and action records which button, if any, was hit; the caller
 * polls getStatus and getAction.
 */
package com.lanleria.xquestbase.domain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanleria.common.ui.BitmapHelper;
import com.lanleria.common.ui.GesturesManager;
import com.lanleria.common.ui.OpacityPaint;
import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.ScreenManager;
import com.lanleria.xquestbase.domain.controls.GameDialogBase;
import com.lanleria.xquestbase.domain.controls.GameItemForm;
import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.engine.CharHelper;

import java.util.ArrayList;

public class CharDetails  extends GameDialogBase {

	/**
	 * Time for one full sweep of the background alpha between the two bounds below.
	 */
	private static final int BG_LOOP_DURATION_MS = 450;
	private static final int BG_MIN_ALPHA = 40;
	private static final int BG_MAX_ALPHA = 240;

	public enum CharDetailsStatuses {
		Opening,
		ShowingChar,
		Complete
	}

	public enum CharDetailsActions {
		None,
		Attack,
		Spell,
		RangedAttack
	}

	private CharDetailsStatuses status;

	private CharDetailsActions action;
	
	private LevelCharacter detailsChar;
	private GameItemForm itemForm;

	private Rect attackButtonArea;
	private Bitmap attackButtonBmp;
	private Rect attackButtonBgArea;
	private Bitmap attackButtonBgBmp;
	private Rect spellButtonArea;
	private Bitmap spellButtonBmp;
	private Rect spellButtonBgArea;
	private Bitmap spellButtonBgBmp;

	private long lastBgUpdateTimeMs;
	private boolean bgAppearing;
	private Paint bgPaint;

	/**
	 * One button serves both attacks; this flag picks the ranged icon and the RangedAttack action.
	 */
	private boolean isAttackRangedAllowed;
	
	// *********************************************************************************************

	public CharDetails(Level level, LevelCharacter playingChar, LevelCharacter detailsChar) {
		super();
		this.detailsChar = detailsChar;
		init(level, playingChar, detailsChar);
	}
	
	// *********************************************************************************************

	public LevelCharacter getDetailsChar() {
		return detailsChar;
	}

	public CharDetailsStatuses getStatus() {
		return status;
	}

	public CharDetailsActions getAction() {
		return action;
	}
	public void resetAction() {
		action = CharDetailsActions.None;
	}

	// *********************************************************************************************

	private void init(Level level, LevelCharacter playingChar, LevelCharacter detailsChar) {

		status = CharDetailsStatuses.Opening;
		action = CharDetailsActions.None;

		// char
		itemForm = new GameItemForm(totalArea, GameItemForm.ItemFormTypes.Character, detailsChar);
		
		// attack/spell buttons
		Rect gameScreenRect = new Rect(0, 0, ScreenManager.gameScreenWidthPx, ScreenManager.gameScreenHeightPx);
		int w, h, marginH, marginW, x, marginBg;

		// The buttons are squares 20% of the screen height on a side. The right margin is also
		// based on height, and the bottom margin is 0. At height 1000: h=w=200 and marginW=20.
		h = (int) (gameScreenRect.height() / 100f * 20f);
		w = h;
		marginW = (int) (gameScreenRect.height() / 100f * 2f);
		marginH = 0; 
		// The icon is inset 9% of h inside its background square, e.g. 18 px for h=200.
		marginBg = (int) (h / 100f * 9f);

		boolean isAttackAllowed = false, isSpellAllowed = false;
		isAttackRangedAllowed = false;

		// Heroes are never attack targets. The melee check (last argument false) is tried first,
		// and the ranged check runs only when melee fails.
		if (playingChar.isAttackAllowed() && !detailsChar.isHero) {
			if (CharHelper.checkAttackEnabled(level, playingChar, detailsChar, false)) {
				isAttackAllowed = true;
			}
			else if (playingChar.isAttackRangedAllowed()) {
				if (CharHelper.checkAttackEnabled(level, playingChar, detailsChar, true)) { 
					isAttackRangedAllowed = true;
				}
			}
		}
		// The target must match the kind of spell the caster holds (hero or enemy) and pass the
		// same check as a ranged attack.
		if (playingChar.isCastSpellAllowed()) {
			if ((detailsChar.isHero && playingChar.hasSpellsCastableOnHero()) || 
				(!detailsChar.isHero && playingChar.hasSpellsCastableOnEnemy())) {			
				if (CharHelper.checkAttackEnabled(level, playingChar, detailsChar, true)) { 
					isSpellAllowed = true;
				}
			}
		}
		
		// Buttons are placed right to left starting from x. With the example numbers the attack
		// background spans right-220 to right-20, and the spell button sits directly left of it
		// with no gap.
		x = gameScreenRect.right - marginW;
		if (isAttackAllowed || isAttackRangedAllowed) {
			attackButtonArea = new Rect(
					x - w + marginBg, 
					gameScreenRect.bottom - h - marginH + marginBg,
					x - marginBg, 
					gameScreenRect.bottom - marginH - marginBg);
			attackButtonBgArea = new Rect(
					x - w, 
					gameScreenRect.bottom - h - marginH,
					x, 
					gameScreenRect.bottom - marginH);
			attackButtonBmp = BitmapHelper.getUnscaledBitmap(
					GameContext.ctx.getResources(), 
					(isAttackAllowed ? R.drawable.button_attack : R.drawable.button_range_attack), 
					attackButtonArea);
			attackButtonBgBmp =	BitmapHelper.getUnscaledBitmap(
					GameContext.ctx.getResources(), 
					(isAttackAllowed ? R.drawable.button_attack_bg : R.drawable.button_range_attack_bg), 
					attackButtonBgArea);
			// Without an attack button, the spell button takes the corner position.
			x -= w;
		}
		
		if (isSpellAllowed) {
			spellButtonArea = new Rect(
					x - w + marginBg, 
					gameScreenRect.bottom - h - marginH + marginBg,
					x - marginBg, 
					gameScreenRect.bottom - marginH - marginBg);
			spellButtonBgArea = new Rect(
					x - w, 
					gameScreenRect.bottom - h - marginH,
					x, 
					gameScreenRect.bottom - marginH);
			spellButtonBmp = BitmapHelper.getUnscaledBitmap(
					GameContext.ctx.getResources(), 
					R.drawable.button_spell, 
					spellButtonArea);
			spellButtonBgBmp = BitmapHelper.getUnscaledBitmap(
					GameContext.ctx.getResources(), 
					R.drawable.button_spell_bg, 
					spellButtonBgArea);
		}

		// bg loop
		lastBgUpdateTimeMs = 0;
		// The pulse starts at BG_MIN_ALPHA and rises first.
		bgAppearing = true;
		bgPaint = new OpacityPaint();
		bgPaint.setAlpha(BG_MIN_ALPHA);

	}

	// *********************************************************************************************

	public void handleInput(ArrayList<GesturesManager.GestureAction> actions) {
		if (status == CharDetailsStatuses.ShowingChar) {
			for (GesturesManager.GestureAction action: actions) {
				if (action.gestureType == GesturesManager.GestureTypes.Tap) {
					if (action.event1 != null) {
						if (attackButtonArea != null && attackButtonArea.contains((int)action.event1.getX(), (int)action.event1.getY())) {
							// The ranged flag is set only when melee failed, so it decides which
							// action the single attack button means.
							if (isAttackRangedAllowed) {
								this.action = CharDetailsActions.RangedAttack;
							}
							else {
								this.action = CharDetailsActions.Attack;
							}
						}
						else if (spellButtonArea != null && spellButtonArea.contains((int)action.event1.getX(), (int)action.event1.getY())) {
							this.action = CharDetailsActions.Spell;
						}
						// Any tap completes the dialog. A tap off the buttons leaves action as
						// None.
						status = CharDetailsStatuses.Complete;
					}
				}
			}
		}
	}

	// *********************************************************************************************
	
	@Override
	protected void updateCurrentAlpha() {
		super.updateCurrentAlpha();
		try {
			// The form takes the dialog's alpha; the icons follow because draw uses the form's
			// paint.
			itemForm.setAlpha(currentAlpha);
		}
		catch (Exception ex) {}
	}
	
	@Override
	public void update(long gameTimeMs) {
		super.update(gameTimeMs);
		if (status == CharDetailsStatuses.Opening) {
			if (dialogStatus == DialogStatues.Open) {
				status = CharDetailsStatuses.ShowingChar;
			}
		}
		else if (status == CharDetailsStatuses.ShowingChar) {
			// A zero time means the first ShowingChar frame, which only records the time so there
			// is no jump from a huge elapsed value.
			if (lastBgUpdateTimeMs > 0) {
				long elapsedTimeMs = gameTimeMs - lastBgUpdateTimeMs;
				// The alpha step is proportional to frame time: a 16 ms frame gives 200*16/450,
				// truncated to 7.
				int bgCurrentAlpha = 
					(int) (((BG_MAX_ALPHA - BG_MIN_ALPHA) * elapsedTimeMs) / (double) (BG_LOOP_DURATION_MS));
				if (!bgAppearing) {
					bgCurrentAlpha = -bgCurrentAlpha;
				}
				
				// The alpha is clamped at each bound, and the direction flips there, producing a
				// back-and-forth pulse.
				int bgAlpha = bgPaint.getAlpha() + bgCurrentAlpha;
				if (bgAlpha < BG_MIN_ALPHA) {
					bgAlpha = BG_MIN_ALPHA;
					bgAppearing = true;
				}
				else if (bgAlpha > BG_MAX_ALPHA) {
					bgAlpha = BG_MAX_ALPHA;
					bgAppearing = false;
				}
				bgPaint.setAlpha(bgAlpha);
			}
			lastBgUpdateTimeMs = gameTimeMs;
		}
	}

	@Override
	public void draw(Canvas c) {
		super.draw(c);
		if (itemForm != null) {
			itemForm.draw(c);
		}
		// Pulsing backgrounds appear only while the character is shown, not during opening or
		// after completion.
		if (status == CharDetailsStatuses.ShowingChar) {
			if (attackButtonBgArea != null && attackButtonBgBmp != null) {
				c.drawBitmap(attackButtonBgBmp, null, attackButtonBgArea, bgPaint);
			}
			if (spellButtonArea != null && spellButtonBmp != null) {
				c.drawBitmap(spellButtonBgBmp, null, spellButtonBgArea, bgPaint);
			}
		}
		// Icons use itemForm.formPaint, so they fade with the form.
		if (attackButtonArea != null && attackButtonBmp != null) {
			c.drawBitmap(attackButtonBmp, null, attackButtonArea, itemForm.formPaint);
		}
		if (spellButtonArea != null && spellButtonBmp != null) {
			c.drawBitmap(spellButtonBmp, null, spellButtonArea, itemForm.formPaint);
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		try {
			if (itemForm != null) {
				itemForm.dispose();
			}
		}
		catch (Exception ex) {}
		try {
			if (attackButtonBmp != null) {
				attackButtonBmp.recycle();
			}
		}
		catch (Exception ex) {}
		try {
			if (spellButtonBmp != null) {
				spellButtonBmp.recycle();
			}
		}
		catch (Exception ex) {}
		try {
			if (attackButtonBgBmp != null) {
				attackButtonBgBmp.recycle();
			}
		}
		catch (Exception ex) {}
		try {
			if (spellButtonBgBmp != null) {
				spellButtonBgBmp.recycle();
			}
		}
		catch (Exception ex) {}
		// Bitmaps are recycled above; clearing the references keeps later draws, which check for
		// null, from touching them.
		detailsChar = null;
		itemForm = null;
		attackButtonBmp = null;
		spellButtonBmp = null;
		attackButtonBgBmp = null;
		spellButtonBgBmp = null;
	}

}
