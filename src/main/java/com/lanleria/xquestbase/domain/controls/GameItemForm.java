/*
 * Builds and paints a framed info panel inside a caller-given rectangle, either for a level
 * character or for a card. A constructor stores the area, the form type and the subject, then
 * init() runs the matching layout, which works out sub-rectangles as percentages of an inset inner
 * area and loads each bitmap at the size of its rectangle. The spell layout runs the item layout
 * first and then adds a category symbol over the image. draw() paints only the fields that are
 * non-null, so one draw path serves all three layouts. updateCurrentCard reruns the layout for a
 * new card, and dispose() recycles the bitmaps and releases the texts.
 */
package com.lanleria.xquestbase.domain.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;

import com.lanleria.common.ui.BitmapHelper;
import com.lanleria.common.ui.ShapesHelper;
import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.domain.LevelCharacter;
import com.lanleria.xquestbase.domain.cards.GameCard;
import com.lanleria.xquestbase.domain.cards.GameCardSpell;
import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.engine.CardsHelper;

public class GameItemForm {
	public enum ItemFormTypes {
		Character, ItemOrEquipment, Spell
	}
	// = Characters =
	private LevelCharacter currentChar;

	/**
	 * Each stat has one bitmap, loaded at the size of the first rect in its array, and draw()
	 * paints that bitmap into every rect, so the array length is the number of icons shown.
	 */
	private Bitmap hpIconBmp;
	private Rect[] hpIconAreas;
	private Bitmap attackIconBmp;
	private Rect[] attackIconAreas;
	private Bitmap defenseIconBmp;
	private Rect[] defenseIconAreas;
	private Bitmap movementIconBmp;
	private Rect[] movementIconAreas;
	private GameText attackText;
	private GameText defenseText;
	private GameText movementText;
	private GameText movementValueText;
	
	// = Common =
	public Paint formPaint;
	private Bitmap bgBmp;
	private Bitmap itemImageBmp;
	private Rect itemImageArea;
	private Bitmap itemFrameBmp;
	private GameText titleText;
	private GameText descText;

	/**
	 * totalArea is the caller's outer bounds; innerArea is rebuilt from it on every layout pass,
	 * so fields derived from innerArea must be recomputed after it changes.
	 */
	public Rect totalArea;
	public Rect innerArea;
	public ItemFormTypes itemFormType;

	// = Cards / Spells =
	private GameCard currentCard;
	private Bitmap spellSymbolBmp;
	private Rect spellSymbolArea;

	/**
	 * Reruns the layout for the current form type. In the item and spell layouts the background,
	 * frame and text objects already built are reused, so the title and description keep their
	 * first areas and only get the new text.
	 */
	public void updateCurrentCard(GameCard newCard) {
		this.currentCard = newCard;
		init();
	}

	/**
	 * The form type must match the subject: the Character layout reads only currentChar, and the
	 * other two layouts read only currentCard.
	 */
	public GameItemForm(Rect newTotalArea, ItemFormTypes newItemFormType, LevelCharacter character) {
		totalArea = newTotalArea;
		itemFormType = newItemFormType;
		currentChar = character;
		init();
	}
	public GameItemForm(Rect newTotalArea, ItemFormTypes newItemFormType, GameCard newCard) {
		totalArea = newTotalArea;
		itemFormType = newItemFormType;
		currentCard = newCard;
		init();
	}
	
	/**
	 * If itemFormType matches none of the three branches, nothing is built, formPaint stays null
	 * and draw() paints nothing.
	 */
	private void init() {
		if(itemFormType == ItemFormTypes.Spell) {
			initSpell();
		} else if(itemFormType == ItemFormTypes.ItemOrEquipment) {
			initItemOrEquipment();
		} else if(itemFormType == ItemFormTypes.Character) {
			initCharacter();
		}
	}
	private void initCharacter() {
		// This one paint, with bitmap filtering for smoother scaling, is used for every bitmap
		// draw, so setAlpha on it fades all the images together.
		formPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		bgBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), R.drawable.game_form, totalArea);
		innerArea = new Rect(totalArea);
		ShapesHelper.addInnerMarginPct(innerArea,  20, 10);
		
		int wh = 0;
		int marginW = 0;
		int marginH = 0;
		
		// Title
		wh = (int)((innerArea.height() / 100.0f) * 8);
		innerArea.bottom -= wh;
		wh = (int)((innerArea.height() / 100.0f) * 8);
		Rect titleTextArea = new Rect(innerArea.left, innerArea.top, innerArea.right, innerArea.top + wh);
		titleText = new GameText(titleTextArea, Color.BLACK, currentChar.name);
		
		// Img
		marginH = (int)((innerArea.height() / 100.0f) * 2);
		marginW = (int)((innerArea.width() / 100.0f) * 3);
		// The image is a square whose side is 80% of the inner width, capped at 35% of the inner
		// height; for a 500x920 area that is min(400, 322) = 322.
		wh = (int)((innerArea.width() / 100.0f) * 80);
		wh = Math.min(wh, (int)((innerArea.height() / 100.0f) * 35));
		itemImageArea = new Rect(innerArea.left, titleTextArea.bottom + marginH, innerArea.left + wh,
				titleTextArea.bottom + marginH + wh);
		itemImageBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(),
				currentChar.getImageResId(), itemImageArea);
		itemFrameBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), R.drawable.game_form_frame, itemImageArea);
		// The rect is centred only after both bitmaps are loaded. Its width is unchanged, so the
		// loaded sizes still fit it.
		itemImageArea.left = innerArea.centerX() - wh / 2;
		itemImageArea.right = itemImageArea.left + wh;

		// Other
		marginH = (int)((innerArea.height() / 100.0f) * 2);
		// The space under the image is split into four equal rows (HP, attack, defense, movement),
		// with six margins set aside. For example, 600 px left with an 18 px margin gives rows of
		// (600-108)/4 = 123.
		wh = (innerArea.bottom - itemImageArea.bottom - marginH * 6) / 4;
		int top = itemImageArea.bottom + marginH;
		
		// HP
		if(currentChar.currentLifePoints > 0) {
			marginW = (int)((innerArea.width() / 100.0f) * 1);
			int areaW = (int)((innerArea.width() / 100.0f) * 95);
			// The icon width is the free width divided among the icons, but never more than a
			// sixth of it and never taller than the row. For example, with 475 px, a 5 px gap and
			// 3 lives: 465/3 = 155, capped to 465/6 = 77, which is under the 123 row height.
			int maxHpW = (areaW - (currentChar.currentLifePoints - 1) * marginW) / 6;
			int hpW = (areaW - (currentChar.currentLifePoints - 1) * marginW) / currentChar.currentLifePoints;
				hpW = Math.min(hpW, maxHpW);
				hpW = Math.min(wh, hpW);
			int hpH = hpW;
			// offsetH centres the square icons vertically in the row.
			int offsetH = (wh - hpH) / 2;
			// The row width is recomputed from the final icon size so the icons can be centred;
			// for 3 icons of 77 px with 5 px gaps that is 241, starting 120 px left of centre.
			areaW = (hpW * currentChar.currentLifePoints) + (currentChar.currentLifePoints - 1) * marginW;
			int left = innerArea.centerX() - areaW / 2;
			hpIconAreas = new Rect[currentChar.currentLifePoints];
			for(int i = 0; i < hpIconAreas.length; i++) {
				hpIconAreas[i] = new Rect(left, top + offsetH, left + hpW, top + offsetH + hpH);
				left += hpW + marginW;
			}
			hpIconBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(),
					R.drawable.game_form_hp, hpIconAreas[0]);
		}
		
		// Attack
		marginW = (int)((innerArea.width() / 100.0f) * 3);
		top += wh + marginH;
		// Labels get a column 30% of the inner width wide. The icons start right after the label's
		// actual text width plus a 3% gap, not at the column's edge.
		int textAreaW = (int)((innerArea.width() / 100.0f) * 30);
		Rect textArea = new Rect(innerArea.left, top, innerArea.left + textAreaW, top + wh);
		attackText = new GameText(textArea, Color.BLACK, GameContext.getString(R.string.gmCharAttack), Align.LEFT);
		
		int left = textArea.left + attackText.getTextActualWidth() + marginW;
		if(currentChar.getCurrentAttackDiceCount() > 0) {
			attackIconAreas = new Rect[currentChar.getCurrentAttackDiceCount()];
			// Dice icons are squares with no gaps between them, sized to the smaller of the row
			// height and the width outside the label column divided by the dice count.
			int iconW = Math.min(wh, (innerArea.width() - textAreaW) / attackIconAreas.length);
			int offsetH = (wh - iconW) / 2;
			for(int i = 0; i < attackIconAreas.length; i++) {
				attackIconAreas[i] = new Rect(left, top + offsetH, left + iconW, top + offsetH + iconW);
				left += iconW;
			}
			attackIconBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(),
					R.drawable.game_form_dice_attack, attackIconAreas[0]);
		}

		// Defense
		top += wh  + marginH;
		textArea = new Rect(innerArea.left, top, innerArea.left + textAreaW, top + wh);
		// The defense and movement labels reuse the attack label's text size so the three labels
		// match.
		defenseText = new GameText(textArea, Color.BLACK, GameContext.getString(R.string.gmCharDefense),
				Align.LEFT, attackText.getTextSize());
		
		left = textArea.left + defenseText.getTextActualWidth() + marginW;
		if(currentChar.getCurrentDefenseDiceCount() > 0) {
			defenseIconAreas = new Rect[currentChar.getCurrentDefenseDiceCount()];
			int iconW = Math.min(wh, (innerArea.width() - textAreaW) / defenseIconAreas.length);
			int offsetH = (wh - iconW) / 2;
			for(int i = 0; i < defenseIconAreas.length; i++) {
				defenseIconAreas[i] = new Rect(left, top + offsetH, left + iconW, top + offsetH + iconW);
				left += iconW;
			}
			defenseIconBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(),
					R.drawable.game_form_dice_defense, defenseIconAreas[0]);
		}
		
		// Movement
		top += wh  + marginH;
		textArea = new Rect(innerArea.left, top, innerArea.left + textAreaW, top + wh);
		movementText = new GameText(textArea, Color.BLACK, GameContext.getString(R.string.gmCharMovement),
				Align.LEFT, attackText.getTextSize());
		
		left = textArea.left + movementText.getTextActualWidth() + marginW;
		// Heroes show movement as dice icons. Other characters show the count as text, which
		// starts one further marginW to the right, so that gap is twice as wide.
		if(currentChar.isHero) {
			if(currentChar.getCurrentMovementDiceCount() > 0) {
				movementIconAreas = new Rect[currentChar.getCurrentMovementDiceCount()];
				int iconW = Math.min(wh, (innerArea.width() - textAreaW) / movementIconAreas.length);
				int offsetH = (wh - iconW) / 2;
				for(int i = 0; i < movementIconAreas.length; i++) {
					movementIconAreas[i] = new Rect(left, top + offsetH, left + iconW, top + offsetH + iconW);
					left += iconW;
				}
				movementIconBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(),
						R.drawable.game_form_dice_move, movementIconAreas[0]);
			}
		} else {
			Rect valArea = new Rect(left + marginW, top, innerArea.right, top + wh);
			movementValueText = new GameText(valArea, Color.BLACK,
					""+currentChar.getCurrentMovementDiceCount(), Align.LEFT);
		}
	}
	
	/**
	 * Fades the shared paint (all bitmaps) plus the title and description; the stat labels keep
	 * their own alpha. Any exception, such as formPaint still being null, is ignored.
	 */
	public void setAlpha(int alpha) {
		try {
			formPaint.setAlpha(alpha);
			if(titleText != null) titleText.setAlpha(alpha);
			if(descText != null) descText.setAlpha(alpha);
		} catch (Exception e) {}
	}
	
	private void initItemOrEquipment() {

		// Content Item, Spell, Weapons etc...
		formPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// The background is loaded only once, so repeated layout passes from updateCurrentCard
		// keep it.
		if (bgBmp == null) bgBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), R.drawable.game_form, totalArea);

		innerArea = new Rect(totalArea);
		ShapesHelper.addInnerMarginPct(innerArea,  15, 15);
		
		int wh = 0;
		int marginW = 0;
		int marginH = 0;

		// Img
		wh = (int)((innerArea.height() / 100.0f) * 40);
		wh = Math.min(wh, (int)((innerArea.width() / 100.0f) * 80));
		marginH = (int)((innerArea.height() / 100.0f) * 2);
		marginW = (innerArea.width() - wh) / 2;
		itemImageArea = new Rect(innerArea.left + marginW, innerArea.top + marginH,
				innerArea.left + marginW + wh, innerArea.top + marginH + wh);
		// The previous card's image is recycled before the new one is loaded. A resource id of 0
		// leaves itemImageBmp null, and draw() then skips both the image and its frame.
		disposeItemImage();
		int imgRes = currentCard.getImageResId();
		if (imgRes != 0) {
			itemImageBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(),
					imgRes, itemImageArea);
		}
		
		if (itemFrameBmp == null) {
			itemFrameBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), R.drawable.game_form_frame, itemImageArea);
		}

		// Title
		wh = (int)((innerArea.height() / 100.0f) * 8);
		Rect titleTextArea = new Rect(innerArea.left, itemImageArea.bottom + marginH, innerArea.right, itemImageArea.bottom + marginH + wh);

		// The title text is created once; later cards only replace the string, so the title's
		// first area is kept.
		if (titleText == null) {
			titleText = new GameText(titleTextArea, Color.BLACK, currentCard.name);
		} else {
			titleText.updateText(currentCard.name);
		}
		
		// Description, padded to at least 5 lines
		String descString = currentCard.description;
		String[] descLines = descString.split("\\n");
		for(int i = descLines.length; i < 5; i++) {
			descString += "\n ";
		}
		// The description band is 36% of the inner height and sits below the title; like the
		// title, it is sized only when first created.
		wh = (int)((innerArea.height() / 100.0f) * 36);
		if (descText == null) {
			Rect descTextArea = new Rect(innerArea.left, titleTextArea.bottom + marginH, innerArea.right, titleTextArea.bottom + marginH + wh); 
			descText = new GameText(descTextArea, Color.BLACK, descString);
		} else {
			descText.updateText(descString);
		}
	}

	private void initSpell() {
		initItemOrEquipment();

		// Spell Category
		int wh = (int)((itemImageArea.height() / 100.0f) * 40);
		int marginH = wh/4;
		int marginW = wh/3;
		spellSymbolArea = new Rect(itemImageArea.left - marginW, itemImageArea.top - marginH,
				itemImageArea.left - marginW + wh, itemImageArea.top - marginH + wh);
		disposeSpellSymbolImage();
		spellSymbolBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(),
				CardsHelper.getSpellCategorySmallSymbol((GameCardSpell)currentCard), spellSymbolArea);
	}

	/**
	 * Paint order sets the layering: background first, then title and description, then the image
	 * with its frame on top, then the spell symbol over the image, then the character rows.
	 */
	public void draw(Canvas canvas) {
		if (bgBmp != null) canvas.drawBitmap(bgBmp, null, totalArea, formPaint);
		if(titleText != null) titleText.draw(canvas);
		if (descText != null) descText.draw(canvas);
		if ((itemImageBmp != null) && (itemImageArea != null)) {
			canvas.drawBitmap(itemImageBmp, null, itemImageArea, formPaint);
			if (itemFrameBmp != null) canvas.drawBitmap(itemFrameBmp, null, itemImageArea, formPaint);
		}
		if ((spellSymbolBmp != null) && (spellSymbolArea != null)) {
			canvas.drawBitmap(spellSymbolBmp, null, spellSymbolArea, formPaint);
		}
		
		// Characters bottom info
		if(hpIconBmp != null && hpIconAreas != null) {
			for(Rect hp : hpIconAreas) {
				canvas.drawBitmap(hpIconBmp, null, hp, formPaint);
			}
		}
		if(attackText != null) {
			attackText.draw(canvas);
		}
		if(attackIconAreas != null) {
			for(Rect ai : attackIconAreas) {
				if(attackIconBmp != null && ai != null) {
					canvas.drawBitmap(attackIconBmp, null, ai, formPaint);
				}
			}
		}
		if(defenseText != null) {
			defenseText.draw(canvas);
		}
		if(defenseIconAreas != null) {
			for(Rect di : defenseIconAreas) {
				if(defenseIconBmp != null && di != null) {
					canvas.drawBitmap(defenseIconBmp, null, di, formPaint);
				}
			}
		}
		if(movementText != null) {
			movementText.draw(canvas);
		}
		if(movementIconAreas != null) {
			for(Rect mi : movementIconAreas) {
				if(movementIconBmp != null && mi != null) {
					canvas.drawBitmap(movementIconBmp, null, mi, formPaint);
				}
			}
		}
		if(movementValueText != null) {
			movementValueText.draw(canvas);
		}
	}
	
	/**
	 * Clearing the field, not only recycling it, lets draw() skip the image when the next card has
	 * none.
	 */
	private void disposeItemImage() {
		try {
			if (itemImageBmp != null) itemImageBmp.recycle();
		} catch (Exception e) {}
		itemImageBmp = null;
	}
	/**
	 * The old symbol is recycled here; the caller assigns the new bitmap immediately afterwards.
	 */
	private void disposeSpellSymbolImage() {
		try {
			if (spellSymbolBmp != null) spellSymbolBmp.recycle();
		} catch (Exception e) {}
	}
	
	/**
	 * Each recycle is wrapped in its own try block, so one failure does not stop the others.
	 * Afterwards the bitmap fields are nulled, which makes draw() skip them.
	 */
	public void dispose() {
		try {
			if (hpIconBmp != null) hpIconBmp.recycle();
		} catch (Exception e) {}
		try {
			if (attackIconBmp != null) attackIconBmp.recycle();
		} catch (Exception e) {}
		try {
			if (defenseIconBmp != null) defenseIconBmp.recycle();
		} catch (Exception e) {}
		try {
			if (movementIconBmp != null) movementIconBmp.recycle();
		} catch (Exception e) {}
		try {
			if (spellSymbolBmp != null) spellSymbolBmp.recycle();
		} catch (Exception e) {}
		try {
			if (bgBmp != null) bgBmp.recycle();
		} catch (Exception e) {}
		try {
			if (itemImageBmp != null) itemImageBmp.recycle();
		} catch (Exception e) {}
		try {
			if (itemFrameBmp != null) itemFrameBmp.recycle();
		} catch (Exception e) {}
		
		if(titleText != null) titleText.dispose();
		if (descText != null) descText.dispose();
		if(attackText != null) attackText.dispose();
		if(defenseText != null) defenseText.dispose();
		if(movementText != null) movementText.dispose();
		if(movementValueText != null) movementValueText.dispose();
		
		hpIconBmp = null;
		attackIconBmp = null;
		defenseIconBmp = null;
		movementIconBmp = null;
		spellSymbolBmp = null;
		bgBmp = null;
		itemImageBmp = null;
		itemFrameBmp = null;
		attackText = null;
		defenseText = null;
		movementText = null;
		movementValueText = null;
		
		hpIconAreas = null;
	}
}
