/*
 * Lays out, draws and hit-tests the bottom info bar for the current character. init computes every
 * fixed rectangle once from the screen size and loads the bitmaps. setCurrentChar picks the
 * character shown, and updateAllowedActions turns its abilities into enabled flags and then
 * repositions the action buttons. Each frame, handleInput turns a tap on a visible button into an
 * ActionsResult, and draw paints the bar from the same flags and rectangles. The chosen action
 * stays latched until resetAction is called, and dispose releases the text drawers and button
 * bitmaps.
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
import com.lanleria.xquestbase.domain.controls.GameText;
import com.lanleria.xquestbase.domain.game.GameContext;

import java.util.ArrayList;

/**
 *         A little info box displayed at the bottom of the screen: on the
 *         left there is the current character icon with its name and life
 *         points. Under it there is an info area where messages can be
 *         written. When a hero is selected there is a number of buttons which
 *         allow the player to move it, use its items, search for secrets and
 *         treasures, end the turn or get help.
 */
public class InfoBar {
	// Bitmaps used to display info bar elements
	private Bitmap infoBackgroundBmp;
	/**
	 * Background and frame are both stretched over the whole infoBarArea; the frame is drawn after
	 * the texts so it overlays them.
	 */
	private Bitmap infoFrameBmp;
	private Bitmap charIconBmp;
	private Bitmap moveButtonIconBmp;
	private Bitmap searchSecretsButtonIconBmp;
	private Bitmap searchTreasuresButtonIconBmp;
	private Bitmap itemsButtonIconBmp;
	private Bitmap endTurnButtonIconBmp;
	private Bitmap helpButtonIconBmp;

	// Areas where info bar elements are painted
	private Rect infoBarArea;
	/**
	 * A null button area means the button is hidden; both handleInput and draw skip it.
	 */
	private Rect charIconArea;
	private Rect actionsArea;
	private Rect moveButtonIconArea;
	private Rect searchSecretsButtonIconArea;
	private Rect searchTreasuresButtonIconArea;
	private Rect itemsButtonIconArea;
	private Rect endTurnButtonIconArea;
	private Rect helpButtonIconArea, helpSelectionArea;

	// Text areas and drawers
	private GameText charNameText;
	private GameText infoText;
	private GameText helpText;

	// Currently displayed character
	private LevelCharacter currentChar;

	// Which action buttons are visible and enabled
	private boolean isActionsVisible;
	private boolean isMoveEnabled;
	private boolean isSearchSecretsEnabled;
	private boolean isSearchTreasuresEnabled;
	private boolean isItemsEnabled;

	/**
	 * Format string from resources, filled with the character's current life points on every draw.
	 */
	private String charStatsBaseString;

	// Action selected by the player
	private ActionsResult action;

	public enum ActionsResult {
		None, Move, SearchSecrets, SearchTreasure, Items, EndTurn, Help
	}

	public InfoBar() {
		init();
	}

	public ActionsResult getAction() {
		return action;
	}

	public void resetAction() {
		action = ActionsResult.None;
	}

	/**
	 * Must not be null, because initCharacter reads currentChar.bmp directly. The button flags are
	 * not refreshed here, so call updateAllowedActions afterwards or the previous character's
	 * buttons stay shown.
	 */
	public void setCurrentChar(LevelCharacter currentChar) {
		this.currentChar = currentChar;
		initCharacter();
	}

	/**
	 * All flags are cleared first, so a null or non-hero character leaves the action row hidden
	 * and taps ignored. Search buttons need both the level and the character to allow searching,
	 * and Items needs a non-empty item list.
	 */
	public void updateAllowedActions(Level currentLevel) {
		isActionsVisible = false;
		isMoveEnabled = false;
		isSearchSecretsEnabled = false;
		isSearchTreasuresEnabled = false;
		isItemsEnabled = false;

		if (currentChar != null && currentChar.isHero) {
			isActionsVisible = currentChar.isHero;
			isMoveEnabled = currentChar.isMovementAllowed();
			isSearchSecretsEnabled = currentLevel
					.isSearchSecretsAllowed(currentChar)
					&& currentChar.isSearchAllowed();
			isSearchTreasuresEnabled = currentLevel
					.isSearchTreasuresAllowed(currentChar)
					&& currentChar.isSearchAllowed();
			isItemsEnabled = (currentChar.items != null && currentChar.items
					.size() > 0);
		}

		// Ensure that actions areas are ok
		updateActionsAreas();
	}

	/**
	 * Relies on ScreenManager sizes and GameContext.ctx already being set, because every rectangle
	 * here is derived from them.
	 */
	private void init() {
		action = ActionsResult.None;

		charStatsBaseString = GameContext.getString(R.string.gmInfoCharStats);

		// Areas where info bar background and items are rendered
		int areaWidth = ScreenManager.gameScreenWidthPx;
		int areaHeight = ScreenManager.infoBarHeight;
		infoBarArea = new Rect(0, 0, areaWidth, areaHeight);
		infoBackgroundBmp = BitmapHelper.getUnscaledBitmap(
				GameContext.ctx.getResources(), R.drawable.info_bg, infoBarArea);
		infoFrameBmp = BitmapHelper.getUnscaledBitmap(
				GameContext.ctx.getResources(), R.drawable.info_frame,
				infoBarArea);

		// Compute margins and sizes for character icon and actions icons areas
		Rect temp = new Rect(infoBarArea);
		ShapesHelper.addInnerMarginPct(temp, 4, 4);

		// The extra bottom margin is 4% of the already-inset height. For example, if temp is 180
		// high, the margin is 7 and the height becomes 173, so the upper character half gets 86 px
		// and the actions half gets the rest.
		int internalMarginH = (int) (temp.height() / 100f * 4);
		temp.bottom = temp.bottom - internalMarginH;

		int charAreaHeight = (int) (temp.height() / 100f * 50);
		areaWidth = temp.width();
		areaHeight = charAreaHeight;

		Rect charAreaRect = new Rect(temp.left, temp.top, temp.left + areaWidth,
				temp.top + areaHeight);
		actionsArea = new Rect(temp.left, charAreaRect.bottom, charAreaRect.right,
				temp.bottom);

		// Compute areas for character name, stats and icon
		int commonMarginH = (int) (charAreaRect.height() / 100f * 4);
		int commonMarginW = (int) (charAreaRect.width() / 100f * 2);
		areaHeight -= commonMarginH * 2;
		// The character icon is square. Its side is the character half's height minus a 4% margin
		// above and below.
		areaWidth = areaHeight;

		charIconArea = new Rect(charAreaRect.left + commonMarginW, charAreaRect.top
				+ commonMarginH, charAreaRect.left + commonMarginW + areaWidth,
				charAreaRect.top + commonMarginH + areaHeight);

		// Name and info lines split the icon's height, each taking one half to the right of the
		// icon and stretching to the bar's right edge.
		areaHeight = charIconArea.height() / 2;
		Rect charNameRect = new Rect(charIconArea.right + commonMarginW,
				charIconArea.top, temp.right, charIconArea.top + areaHeight);

		ShapesHelper.addInnerMarginPct(charNameRect, 0, 20);
		charNameText = new GameText(charNameRect, Color.WHITE, "WDEFRSTARP13480",
				Paint.Align.LEFT);
		// The initial constructor text is replaced at once by an empty string. The real name and
		// stats are written on each draw.
		charNameText.updateDirectText("");

		Rect infoRect = new Rect(charNameRect.left, charNameRect.bottom, temp.right,
				charNameRect.bottom + areaHeight);
		ShapesHelper.addInnerMarginPct(infoRect, 0, 20);
		infoText = new GameText(infoRect, Color.YELLOW, "", Paint.Align.LEFT);

		// Compute areas for character's actions
		commonMarginH = (int) (actionsArea.height() / 100f * 8);
		commonMarginW = (int) (actionsArea.width() / 100f * 3);
		areaHeight = actionsArea.height() - commonMarginH * 2;
		areaWidth = areaHeight;

		helpSelectionArea = new Rect(actionsArea.left + commonMarginW, actionsArea.top,
				actionsArea.left + commonMarginW + areaWidth, actionsArea.top
						+ areaHeight);

		areaHeight = (int) (areaHeight / 100f * 70);
		areaWidth = areaHeight;
		int diff = (helpSelectionArea.width() - areaWidth) / 2;

		helpButtonIconArea = new Rect(helpSelectionArea.left + diff, actionsArea.top
				+ commonMarginH, helpSelectionArea.left + diff + areaWidth, actionsArea.top
				+ commonMarginH + areaHeight);

		Rect helpTextRect = new Rect(helpSelectionArea.left,
				helpButtonIconArea.bottom, helpSelectionArea.right,
				actionsArea.bottom);
		helpText = new GameText(helpTextRect, Color.rgb(247, 203, 82),
				GameContext.getString(R.string.gmInfoBarActions), Paint.Align.CENTER);

		// Fix text area to make it just under the icon
		diff = helpTextRect.height() - helpText.getTextActualHeight();
		helpTextRect.top -= diff;
		helpTextRect.bottom -= diff;
		helpText.updateLocationDirect(helpTextRect);

		// Actions buttons: compute available area and do scaling
		Rect scaledBmpRect = getButtonWidthHeight();

		// Action button bitmaps
		moveButtonIconBmp = BitmapHelper.getUnscaledBitmap(
				GameContext.ctx.getResources(), R.drawable.button_move,
				scaledBmpRect);
		searchSecretsButtonIconBmp = BitmapHelper.getUnscaledBitmap(
				GameContext.ctx.getResources(), R.drawable.button_search,
				scaledBmpRect);
		searchTreasuresButtonIconBmp = BitmapHelper.getUnscaledBitmap(
				GameContext.ctx.getResources(), R.drawable.button_treasure,
				scaledBmpRect);
		itemsButtonIconBmp = BitmapHelper.getUnscaledBitmap(
				GameContext.ctx.getResources(), R.drawable.button_items,
				scaledBmpRect);
		endTurnButtonIconBmp = BitmapHelper.getUnscaledBitmap(
				GameContext.ctx.getResources(), R.drawable.button_endturn,
				scaledBmpRect);
		helpButtonIconBmp = BitmapHelper.getUnscaledBitmap(
				GameContext.ctx.getResources(), R.drawable.button_help,
				scaledBmpRect);
	}

	/**
	 * Returns a square at the origin, sized to fit six buttons across the actions row with 3%
	 * margins. Only its width and height matter.
	 */
	private Rect getButtonWidthHeight() {

		// Compute area for a button icon
		int commonMarginH = (int) (actionsArea.height() / 100f * 3);
		int commonMarginW = (int) (actionsArea.width() / 100f * 3);
		int areaHeight = actionsArea.height() - commonMarginH * 2;
		// The six slots are move, search secrets, search treasures, items, end turn and help. Help
		// is actually placed separately at the left, but it still takes a slot in this sizing.
		int amountOfButtons = 6;
		int tempAreaWidth = (actionsArea.width() - commonMarginW
				* (amountOfButtons + 1))
				/ amountOfButtons;
		int tempButtonSize = Math.min(tempAreaWidth, areaHeight);

		Rect scaledBmpRect = new Rect(0, 0, tempButtonSize, tempButtonSize);
		return scaledBmpRect;
	}

	/**
	 * Worked example for a 900x90 actions area: the margins are 2 and 27, and the height left is
	 * 86. Each slot is (900-189)/6=118 wide, so the button is min(118,86)=86. The gap between
	 * buttons is (900-516)/7=54, so each step left is 140 px.
	 */
	private void updateActionsAreas() {
		// Compute areas for character's action buttons
		int commonMarginH = (int) (actionsArea.height() / 100f * 3);
		int commonMarginW = (int) (actionsArea.width() / 100f * 3);
		int areaHeight = actionsArea.height() - commonMarginH * 2;
		int amountOfButtons = 6;
		int tempAreaWidth = (actionsArea.width() - commonMarginW
				* (amountOfButtons + 1))
				/ amountOfButtons;
		int tempButtonSize = Math.min(tempAreaWidth, areaHeight);

		// The first X uses the slot width, not the button size, so end turn starts 145 px left of
		// the right edge in the example above.
		int tempX = actionsArea.right - commonMarginW - tempAreaWidth;
		int tempY = actionsArea.top + commonMarginH;
		int tempWidth = tempButtonSize;
		int tempHeight = tempButtonSize;

		// Take also in account border margins
		int totalButtonsAreaWidth = actionsArea.width() - tempButtonSize
				* amountOfButtons;
		int interButtonMargin = totalButtonsAreaWidth / 7;

		// Buttons are laid out from right to left, starting with end turn
		endTurnButtonIconArea = new Rect(tempX, tempY, tempX + tempWidth, tempY
				+ tempHeight);
		tempX = tempX - (tempButtonSize + interButtonMargin);

		if (isItemsEnabled) {
			itemsButtonIconArea = new Rect(tempX, tempY, tempX + tempWidth, tempY
					+ tempHeight);

			tempX = tempX - (tempButtonSize + interButtonMargin);
		} else {
			itemsButtonIconArea = null;
		}

		if (isSearchTreasuresEnabled) {
			searchTreasuresButtonIconArea = new Rect(tempX, tempY, tempX
					+ tempWidth, tempY + tempHeight);

			tempX = tempX - (tempButtonSize + interButtonMargin);
		} else {
			searchTreasuresButtonIconArea = null;
		}

		if (isSearchSecretsEnabled) {
			searchSecretsButtonIconArea = new Rect(tempX, tempY, tempX + tempWidth,
					tempY + tempHeight);

			tempX = tempX - (tempButtonSize + interButtonMargin);
		} else {
			searchSecretsButtonIconArea = null;
		}

		if (isMoveEnabled) {
			moveButtonIconArea = new Rect(tempX, tempY, tempX + tempWidth, tempY
					+ tempHeight);
			tempX = tempX - (tempButtonSize + interButtonMargin);
		} else {
			moveButtonIconArea = null;
		}
	}

	/**
	 * The message persists until it is replaced, because draw repaints infoText every frame.
	 */
	public void setInfoMessage(String message) {
		infoText.updateText(message);
	}

	private void initCharacter() {
		charIconBmp = currentChar.bmp;
	}

	/**
	 * Taps are read only while the action row is visible and no action is latched. Areas are
	 * checked in a fixed order and the first hit wins for that tap. The loop does not stop,
	 * though, so a later tap in the same list that hits a button overwrites the result.
	 */
	public boolean handleInput(ArrayList<GesturesManager.GestureAction> gestures) {
		// Check which action button, if any, has been tapped

		if (isActionsVisible) {
			if (action == ActionsResult.None) {
				for (GesturesManager.GestureAction gestureAction : gestures) {
					if (gestureAction.gestureType == GesturesManager.GestureTypes.Tap) {
						// event1 holds the tap position. A tap without it is ignored.
						if (gestureAction.event1 != null) {
							if (helpSelectionArea != null
									&& helpSelectionArea.contains(
											(int) gestureAction.event1.getX(),
											(int) gestureAction.event1.getY()))
								action = ActionsResult.Help;
							else if (moveButtonIconArea != null
									&& moveButtonIconArea.contains(
											(int) gestureAction.event1.getX(),
											(int) gestureAction.event1.getY()))
								action = ActionsResult.Move;
							else if (searchSecretsButtonIconArea != null
									&& searchSecretsButtonIconArea.contains(
											(int) gestureAction.event1.getX(),
											(int) gestureAction.event1.getY()))
								action = ActionsResult.SearchSecrets;
							else if (searchTreasuresButtonIconArea != null
									&& searchTreasuresButtonIconArea.contains(
											(int) gestureAction.event1.getX(),
											(int) gestureAction.event1.getY()))
								action = ActionsResult.SearchTreasure;
							else if (itemsButtonIconArea != null
									&& itemsButtonIconArea.contains(
											(int) gestureAction.event1.getX(),
											(int) gestureAction.event1.getY()))
								action = ActionsResult.Items;
							else if (endTurnButtonIconArea != null
									&& endTurnButtonIconArea.contains(
											(int) gestureAction.event1.getX(),
											(int) gestureAction.event1.getY()))
								action = ActionsResult.EndTurn;
						}
					}
				}
			}

			// This also covers an action latched by an earlier call. Until resetAction runs, every
			// call returns true and queues the sound again.
			if (action != ActionsResult.None) {
				// Play sound
				GameContext.addSound(1);

				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * The drawing order sets the layering: background, icon, name line, info line, frame, then
	 * buttons on top of the frame.
	 */
	public void draw(Canvas c) {
		// Draw character and info area background bitmap
		if (infoBackgroundBmp != null) {
			c.drawBitmap(infoBackgroundBmp, null, infoBarArea, GameContext.aaPaint);
		}

		if (charIconBmp != null && charIconArea != null) {
			c.drawBitmap(charIconBmp, null, charIconArea, GameContext.aaPaint);
		}

		// The name and stats line is rebuilt on every frame, so changes to the character's life
		// points show up without an extra call.
		if (currentChar != null && charStatsBaseString != null && charNameText != null) {
			charNameText.updateDirectText(currentChar.name
					+ " - "
					+ String.format(charStatsBaseString,
							currentChar.currentLifePoints));
			charNameText.draw(c);
		}

		if (infoText != null) {
			infoText.draw(c);
		}

		// Draw info frame
		if (infoFrameBmp != null)
			c.drawBitmap(infoFrameBmp, null, infoBarArea, GameContext.aaPaint);

		// Each button needs its flag, its area and its bitmap before it is drawn. End turn and
		// help need only an area and a bitmap, and the help label is drawn only together with its
		// icon.
		if (isActionsVisible) {
			// Show action buttons
			if (isMoveEnabled && moveButtonIconArea != null
					&& moveButtonIconBmp != null) {
				c.drawBitmap(moveButtonIconBmp, null, moveButtonIconArea,
						GameContext.aaPaint);
			}
			if (isSearchSecretsEnabled && searchSecretsButtonIconArea != null
					&& searchSecretsButtonIconBmp != null) {
				c.drawBitmap(searchSecretsButtonIconBmp, null,
						searchSecretsButtonIconArea, GameContext.aaPaint);
			}
			if (isSearchTreasuresEnabled && searchTreasuresButtonIconArea != null
					&& searchTreasuresButtonIconBmp != null) {
				c.drawBitmap(searchTreasuresButtonIconBmp, null,
						searchTreasuresButtonIconArea, GameContext.aaPaint);
			}
			if (isItemsEnabled && itemsButtonIconArea != null
					&& itemsButtonIconBmp != null) {
				c.drawBitmap(itemsButtonIconBmp, null, itemsButtonIconArea,
						GameContext.aaPaint);
			}

			if (endTurnButtonIconArea != null && endTurnButtonIconBmp != null) {
				c.drawBitmap(endTurnButtonIconBmp, null, endTurnButtonIconArea,
						GameContext.aaPaint);
			}

			if (helpButtonIconArea != null && helpButtonIconBmp != null) {
				c.drawBitmap(helpButtonIconBmp, null, helpButtonIconArea,
						GameContext.aaPaint);

				if (helpText != null)
					helpText.draw(c);
			}
		}
	}

	/**
	 * Each recycle has its own try, so one failure does not stop the remaining bitmaps from being
	 * freed. charIconBmp is only dropped, because it is the character's own bmp.
	 */
	public void dispose() {
		if (infoText != null)
			infoText.dispose();

		if (charNameText != null)
			charNameText.dispose();

		if (helpText != null)
			helpText.dispose();

		// Free up bitmap memory
		try {
			if (moveButtonIconBmp != null)
				moveButtonIconBmp.recycle();
		} catch (Exception e) {
			// Nothing else to do
		}

		try {
			if (itemsButtonIconBmp != null)
				itemsButtonIconBmp.recycle();
		} catch (Exception e) {
			// Nothing else to do
		}

		try {
			if (searchSecretsButtonIconBmp != null)
				searchSecretsButtonIconBmp.recycle();
		} catch (Exception e) {
			// Nothing else to do
		}

		try {
			if (searchTreasuresButtonIconBmp != null)
				searchTreasuresButtonIconBmp.recycle();
		} catch (Exception e) {
			// Nothing else to do
		}

		try {
			if (endTurnButtonIconBmp != null)
				endTurnButtonIconBmp.recycle();
		} catch (Exception e) {
			// Nothing else to do
		}

		try {
			if (helpButtonIconBmp != null)
				helpButtonIconBmp.recycle();
		} catch (Exception e) {
			// Nothing else to do
		}

		// The fields are cleared after recycling so the null checks in draw skip the freed bitmaps
		// on any later call.
		moveButtonIconBmp = null;
		searchSecretsButtonIconBmp = null;
		searchTreasuresButtonIconBmp = null;
		itemsButtonIconBmp = null;
		endTurnButtonIconBmp = null;
		helpButtonIconBmp = null;

		charIconBmp = null;

		infoText = null;
		helpText = null;
		charNameText = null;

		currentChar = null;
	}
}
