/*
 * Shows a help panel over the game screen that lists five actions, each as an icon with a label,
 * with a title inside the panel and a prompt line just above it. initDialog sizes totalArea, and
 * init lays every row out from it, loading icons and text at construction. A small status cycle
 * rides on the base dialog: update moves Opening to Open once the base reports the dialog open,
 * handleInput moves Open to Complete on a tap, and draw then renders nothing of its own. dispose
 * frees the bitmaps and texts.
 */
package com.lanleria.xquestbase.domain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanleria.common.ui.BitmapHelper;
import com.lanleria.common.ui.GesturesManager;
import com.lanleria.common.ui.ShapesHelper;
import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.ScreenManager;
import com.lanleria.xquestbase.domain.controls.GameDialogBase;
import com.lanleria.xquestbase.domain.controls.GameText;
import com.lanleria.xquestbase.domain.game.GameContext;

import java.util.ArrayList;

public class ActionsHelp extends GameDialogBase {

	private Paint paint;
	
	private Bitmap bgBmp;
	private GameText titleText;
	private GameText tapTitleText;
	
	private Rect moveButtonIconArea;
	private Bitmap moveButtonIconBmp;
	private GameText moveButtonText;

	private Rect itemsButtonIconArea;
	private Bitmap itemsButtonIconBmp;
	private GameText itemsButtonText;
	
	private Rect searchSecretsButtonIconArea;
	private Bitmap searchSecretsButtonIconBmp;
	private GameText searchSecretsButtonText;

	private Rect searchTreasuresButtonIconArea;
	private Bitmap searchTreasuresButtonIconBmp;
	private GameText searchTreasuresButtonText;

	private Rect endTurnButtonIconArea;
	private Bitmap endTurnButtonIconBmp;
	private GameText endTurnButtonText;
	
	/**
	 * Only the Open state accepts taps, and Complete stops the panel's own drawing; callers can
	 * poll getStatus to know when to close it.
	 */
	public static enum ActionsHelpStatuses {
		Opening,
		Open,
		Complete
	}
	
	private ActionsHelpStatuses status = ActionsHelpStatuses.Opening;
	public ActionsHelpStatuses getStatus() {
		return status;
	}
	
	public ActionsHelp() {
		this.init();
	}
	
	@Override
	public void initDialog() {
		super.initDialog();
		// The panel is 80% of the game width and 70% of its height, centred; for example a
		// 1000x600 screen gives w=800, h=420, l=100, t=90, so totalArea is (100,90)-(900,510).
		// init later replaces the bottom edge.
		int w = (int)((ScreenManager.gameScreenWidthPx / 100f) * 80f);
		int h = (int)((ScreenManager.gameScreenHeightPx / 100f) * 70f);
		int l = (ScreenManager.gameScreenWidthPx - w) / 2;
		int t = (ScreenManager.gameScreenHeightPx - h) / 2;
		
		totalArea = new Rect(l, t, (l+w), (t+h));
	}
	
	private void init() {
		// Works on a copy so the margins shrink only the layout box and leave totalArea, used for
		// the background, intact.
		Rect innerArea = new Rect(totalArea);
		ShapesHelper.addInnerMarginPct(innerArea, 10, 10);
		
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// The background is fetched for the initial totalArea; because totalArea.bottom changes at
		// the end of init, draw stretches it into the final rectangle.
		bgBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), R.drawable.dialog_bg, this.totalArea);
		
		int h = (int)((innerArea.height() /100f) * 10f);
		// The prompt sits in a strip above the panel, from totalArea.top minus 10% of the inner
		// height up to totalArea.top, spanning the full panel width.
		Rect tapTitleTextArea = new Rect(this.totalArea.left, this.totalArea.top - h, this.totalArea.right, this.totalArea.top);
		tapTitleText = new GameText(tapTitleTextArea, Color.WHITE, R.string.gmCardChooserFoundItemTitle);
		
		h = (int)((innerArea.height() /100f) * 14f);
		Rect titleTextArea = new Rect(innerArea.left, innerArea.top, innerArea.right, innerArea.top + h);
		ShapesHelper.addInnerMarginPct(titleTextArea, 0, 20);
		titleText = new GameText(titleTextArea, Color.YELLOW, R.string.gmInfoBarActions);
		
		// Rows start below the title, so the margins and row height derived next exclude it.
		innerArea.top = titleTextArea.bottom;
		int marginH = (int)((innerArea.height() /100f) * 4f);
		int marginW = (int)((innerArea.width() /100f) * 4f);
		int buttonsCount = 5;
		// Five rows share the remaining height with six vertical margins, one above each row and
		// one below the last; for example a remaining height of 300 gives marginH=12 and
		// h=(300-72)/5=45, with integer division dropping leftover pixels. h is also the icon
		// width, so icons are square.
		h = (innerArea.height() - (marginH * (1 + buttonsCount))) / buttonsCount;  
		int top = innerArea.top + marginH;
		
		//MOVE
		moveButtonIconArea = new Rect(innerArea.left + marginW, top, innerArea.left + marginW + h, top + h);
		Rect moveButtonTextArea = new Rect(moveButtonIconArea.right + marginW, top, innerArea.right, top + h);
		ShapesHelper.addInnerMarginPct(moveButtonTextArea, 0, 20);
		// One text size is computed from the first row's text area and reused for all five labels;
		// this works because every text area spans the same width, from the icon edge plus marginW
		// to innerArea.right, and the same height h.
		int minimumTextSize = getMinTextSize(moveButtonTextArea);
		moveButtonText = new GameText(moveButtonTextArea, Color.WHITE, GameContext.getString(R.string.gmActionsMove), Paint.Align.LEFT, minimumTextSize);
		moveButtonIconBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), R.drawable.button_move, moveButtonIconArea);
		
		//SEARCH SECRETS
		top += (h + marginH); 
		// Each following row moves down by one row height plus one margin, for example 45+12=57
		// pixels with the numbers above.
		searchSecretsButtonIconArea = new Rect(innerArea.left + marginW, top, innerArea.left + marginW + h, top + h);
		Rect searchSecretsButtonTextArea = new Rect(searchSecretsButtonIconArea.right + marginW, top, innerArea.right, top + h);
		ShapesHelper.addInnerMarginPct(searchSecretsButtonTextArea, 0, 20);
		searchSecretsButtonText = new GameText(searchSecretsButtonTextArea, Color.WHITE, GameContext.getString(R.string.gmActionsSearch), Paint.Align.LEFT, minimumTextSize);
		searchSecretsButtonIconBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), R.drawable.button_search, searchSecretsButtonIconArea);

		//SEARCH TREASURES
		top += (h + marginH); 
		searchTreasuresButtonIconArea = new Rect(innerArea.left + marginW, top, innerArea.left + marginW + h, top + h);
		Rect searchTreasuresButtonTextArea = new Rect(searchTreasuresButtonIconArea.right + marginW, top, innerArea.right, top + h);
		ShapesHelper.addInnerMarginPct(searchTreasuresButtonTextArea, 0, 20);
		searchTreasuresButtonText = new GameText(searchTreasuresButtonTextArea, Color.WHITE, GameContext.getString(R.string.gmActionsSearchTreasures), Paint.Align.LEFT, minimumTextSize);
		searchTreasuresButtonIconBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), R.drawable.button_treasure, searchTreasuresButtonIconArea);
		
		//ITEMS
		top += (h + marginH); 
		itemsButtonIconArea = new Rect(innerArea.left + marginW, top, innerArea.left + marginW + h, top + h); 
		Rect itemsButtonTextArea =  new Rect(itemsButtonIconArea.right + marginW, top, innerArea.right, top + h);
		ShapesHelper.addInnerMarginPct(itemsButtonTextArea, 0, 20);
		itemsButtonText = new GameText(itemsButtonTextArea, Color.WHITE, GameContext.getString(R.string.gmActionsItems), Paint.Align.LEFT, minimumTextSize);
		itemsButtonIconBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), R.drawable.button_items, itemsButtonIconArea);
		
		//END TURN
		top += (h + marginH); 
		endTurnButtonIconArea = new Rect(innerArea.left + marginW, top, innerArea.left + marginW + h, top + h);
		Rect endTurnButtonTextArea = new Rect(endTurnButtonIconArea.right + marginW, top, innerArea.right, top + h);
		ShapesHelper.addInnerMarginPct(endTurnButtonTextArea, 0, 20);
		endTurnButtonText = new GameText(endTurnButtonTextArea, Color.WHITE, GameContext.getString(R.string.gmActionsEndTurn), Paint.Align.LEFT, minimumTextSize);
		endTurnButtonIconBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), R.drawable.button_endturn, endTurnButtonIconArea);
		
		
		// The panel's bottom is reset to three margins below the last icon, so totalArea fits the
		// rows instead of keeping the 70% height set in initDialog; totalArea.top, and with it the
		// prompt strip, is unaffected.
		this.totalArea.bottom = endTurnButtonIconArea.bottom + (marginH * 3);
	}
	
	private int getMinTextSize(Rect testArea) {
		// Passes all five labels to GameText.getMinTextSize together with the area, so a single
		// size results for every row.
		String[] texts = new String[]{
			GameContext.getString(R.string.gmActionsMove),
			GameContext.getString(R.string.gmActionsSearch),
			GameContext.getString(R.string.gmActionsSearchTreasures),
			GameContext.getString(R.string.gmActionsItems),
			GameContext.getString(R.string.gmActionsEndTurn)
		};
		return GameText.getMinTextSize(testArea, texts);
	}
	
	@Override
	public void update(long gameTimeMs) {
		super.update(gameTimeMs);
		
		// Status becomes Open only after the base dialog reaches its Open state, so handleInput
		// ignores taps made while the dialog is still opening.
		if (this.status == ActionsHelpStatuses.Opening && this.dialogStatus == DialogStatues.Open)
			this.status = ActionsHelpStatuses.Open;
	}
	
	public void handleInput(ArrayList<GesturesManager.GestureAction> gestures) {
		if (status == ActionsHelpStatuses.Open) {
			// Any tap in the batch completes the panel; other gesture types, and gestures in any
			// other status, leave it unchanged.
			for (GesturesManager.GestureAction gestureAction : gestures) 
				if (gestureAction.gestureType == GesturesManager.GestureTypes.Tap)
					this.status = ActionsHelpStatuses.Complete;
		}
	}
	
	@Override
	protected void updateCurrentAlpha(boolean updateOpacity) {
		// The base computes currentAlpha first; it is then copied to the paint used for the
		// background and icons, and to every text. The null checks let this run after dispose has
		// cleared the text fields.
		super.updateCurrentAlpha(updateOpacity);
		try {
			this.paint.setAlpha(this.currentAlpha);
			if (this.titleText != null)
				this.titleText.setAlpha(this.currentAlpha);
			if (this.tapTitleText != null)
				this.tapTitleText.setAlpha(this.currentAlpha);
			if (this.moveButtonText != null)
				this.moveButtonText.setAlpha(this.currentAlpha);
			if (this.searchSecretsButtonText != null)
				this.searchSecretsButtonText.setAlpha(this.currentAlpha);
			if (this.searchTreasuresButtonText != null)
				this.searchTreasuresButtonText.setAlpha(this.currentAlpha);
			if (this.itemsButtonText != null)
				this.itemsButtonText.setAlpha(this.currentAlpha);
			if (this.endTurnButtonText != null)
				this.endTurnButtonText.setAlpha(this.currentAlpha);
		}
		catch(Exception ex) {}
	}
	
	@Override
	public void draw(Canvas c) {
		// Base drawing runs even when the status is Complete; only this class's content is skipped
		// after that.
		super.draw(c);
		
		if (status == ActionsHelpStatuses.Complete)
			return;
		
		// Drawn back to front: background, prompt and title, then icons, then labels last so the
		// text lies on top.
		if (this.bgBmp != null)
			c.drawBitmap(bgBmp, null, this.totalArea, this.paint);
		
		if (this.tapTitleText != null)
			this.tapTitleText.draw(c);
		
		if (this.titleText != null)
			this.titleText.draw(c);
		
		if (moveButtonIconBmp != null && moveButtonIconArea != null)
			c.drawBitmap(moveButtonIconBmp, null, moveButtonIconArea, this.paint);
		
		if (searchSecretsButtonIconBmp != null && searchSecretsButtonIconArea != null)
			c.drawBitmap(searchSecretsButtonIconBmp, null, searchSecretsButtonIconArea, this.paint);

		if (searchTreasuresButtonIconBmp != null && searchTreasuresButtonIconArea != null)
			c.drawBitmap(searchTreasuresButtonIconBmp, null, searchTreasuresButtonIconArea, this.paint);

		if (itemsButtonIconBmp != null && itemsButtonIconArea != null)
			c.drawBitmap(itemsButtonIconBmp, null, itemsButtonIconArea, this.paint);
		
		if (endTurnButtonIconBmp != null && endTurnButtonIconArea != null)
			c.drawBitmap(endTurnButtonIconBmp, null, endTurnButtonIconArea, this.paint);
		
		if (moveButtonText != null)
			moveButtonText.draw(c);

		if (searchSecretsButtonText != null)
			searchSecretsButtonText.draw(c);
		
		if (searchTreasuresButtonText != null)
			searchTreasuresButtonText.draw(c);
		
		if (itemsButtonText != null)
			itemsButtonText.draw(c);
		
		if (endTurnButtonText != null)
			endTurnButtonText.draw(c);
	}

	@Override
	public void dispose() {
		// Base resources go first; each bitmap recycle is wrapped so that one failure does not
		// stop the rest from being released.
		super.dispose();
		
		try {
			if (this.bgBmp != null)
				this.bgBmp.recycle();
		} catch (Exception e) {}
		
		if (this.titleText != null)
			this.titleText.dispose();   

		if (this.tapTitleText != null)
			this.tapTitleText.dispose();   

		try {
			if (this.moveButtonIconBmp != null)
				this.moveButtonIconBmp.recycle();
		} catch (Exception e) {}
		
		if (this.moveButtonText != null)
			this.moveButtonText.dispose();

		try {
			if (this.itemsButtonIconBmp != null)
				this.itemsButtonIconBmp.recycle();
		} catch (Exception e) {}
		
		if (this.itemsButtonText != null)
			this.itemsButtonText.dispose();

		try {
			if (this.searchSecretsButtonIconBmp != null)
				this.searchSecretsButtonIconBmp.recycle();
		} catch (Exception e) {}
		
		try {
			if (this.searchTreasuresButtonIconBmp != null)
				this.searchTreasuresButtonIconBmp.recycle();
		} catch (Exception e) {}
		
		if (this.searchSecretsButtonText != null)
			this.searchSecretsButtonText.dispose();
		if (this.searchTreasuresButtonText != null)
			this.searchTreasuresButtonText.dispose();
		
		try {
			if (this.endTurnButtonIconBmp != null)
				this.endTurnButtonIconBmp.recycle();
		} catch (Exception e) {}
		if (this.endTurnButtonText != null)
			this.endTurnButtonText.dispose();
		
		// References are cleared after release so draw's null checks skip every freed bitmap and
		// text if it runs again; paint is kept.
		bgBmp = null;
		
		moveButtonIconBmp = null;
		moveButtonText = null;
		
		titleText = null;
		tapTitleText = null;
		
		itemsButtonIconBmp = null;
		itemsButtonText = null;

		searchSecretsButtonIconBmp = null;
		searchSecretsButtonText = null;
		
		searchTreasuresButtonIconBmp = null;
		searchTreasuresButtonText = null;
		
		endTurnButtonIconBmp = null;
		endTurnButtonText = null;
	}
}
