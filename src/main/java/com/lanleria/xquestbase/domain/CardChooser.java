/*
 * Shows one or more cards in a dialog, one at a time in a GameItemForm, and lets the player browse
 * them and confirm or cancel a choice; in FoundItem and Trap modes it only displays the card. Each
 * frame the caller passes gestures to handleInput and time to update. Status goes from Opening to
 * ChooseCard once the base dialog reports Open, switches to ScrollingCard during a swipe
 * transition, and ends at ChooseCardComplete. The caller then reads the selected index, where -1
 * means no card was chosen.
 */
package com.lanleria.xquestbase.domain;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.lanleria.common.ui.GesturesManager;
import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.ScreenManager;
import com.lanleria.xquestbase.domain.cards.GameCard;
import com.lanleria.xquestbase.domain.controls.GameButton;
import com.lanleria.xquestbase.domain.controls.GameDialogBase;
import com.lanleria.xquestbase.domain.controls.GameItemForm;
import com.lanleria.xquestbase.domain.controls.GameText;
import com.lanleria.xquestbase.domain.game.GameContext;

import java.util.ArrayList;

public class CardChooser<T extends GameCard> extends GameDialogBase {

	/**
	 * Game time after which a FoundItem or Trap display closes itself with no selection.
	 */
	private static final int SHOW_TIME_MS = 4000;
	/**
	 * Alpha floor of the swipe fade-out; the fade-in starts from this value.
	 */
	private static final int MIN_SCROLLING_ALPHA = 40;
	/**
	 * Length of each half of a swipe transition, so changing card takes about twice this.
	 */
	private static final int SCROLLING_TIME_MS = 250;

	public enum CardChooserModes {
		Items,
		Spells,
		FoundItem,
		Trap
	}

	public enum CardChooserStatuses {
		Opening,
		ChooseCard,
		ScrollingCard,
		ChooseCardComplete
	}

	private CardChooserModes mode;
	
	private CardChooserStatuses status;
	
	private ArrayList<T> cards;

	/**
	 * Index of the card shown in the form. selectedCardIndex stays -1 until Confirm is tapped, and
	 * cancel, tap-to-close and timeout all set it to -1.
	 */
	private int currentCardIndex;
	private int selectedCardIndex;
	private GameItemForm itemForm;

	private Rect cancelButtonArea;
	private GameButton cancelButton;
	private Rect confirmButtonArea;
	private GameButton confirmButton;
	
	private GameText titleSlideText;

	private long showStartTimeMs;
	
	/**
	 * Only the single-card constructors set this; the list constructor leaves it false.
	 */
	private boolean playAfterShown;
	
	// card scrolling
	private int newCardIndex;
	/**
	 * Scroll timing uses System.currentTimeMillis, not the game time given to update.
	 */
	private long scrollStartTimeMs;
	private boolean isHidingCard;
	
	// *********************************************************************************************
	
	public CardChooser(CardChooserModes mode, T card) {
		this(mode, card, false);
	}
	
	public CardChooser(CardChooserModes mode, T card, boolean playAfterShown) {
		this.mode = mode;
		cards = new ArrayList<T>();
		cards.add(card);
		this.playAfterShown = playAfterShown;
		init();
	}

	/**
	 * The list is stored as given. init reads element 0, so the list needs at least one card.
	 */
	public CardChooser(CardChooserModes mode, ArrayList<T> cards) {
		this.mode = mode;
		this.cards = cards;
		init();
	}
	
	// *********************************************************************************************

	public boolean isPlayAfterShown() {
		return playAfterShown;
	}

	public CardChooserStatuses getStatus() {
		return status;
	}

	public CardChooserModes getMode() {
		return mode;
	}

	public ArrayList<T> getCards() {
		return cards;
	}
	
	public T getFirstCard() {
		return (cards != null && cards.size() > 0) ? cards.get(0) : null;
	}
	
	public int getSelectedCardIndex() {
		return selectedCardIndex;
	}

	/**
	 * Valid only after Confirm; in every other ending selectedCardIndex is -1.
	 */
	public T getSelectedCard() {
		return cards.get(selectedCardIndex);
	}

	// *********************************************************************************************

	private void init() {
		
		status = CardChooserStatuses.Opening;
		currentCardIndex = 0;
		selectedCardIndex = -1;

		// Spells mode gets the Spell layout, and every other mode the item/equipment layout.
		itemForm = new GameItemForm(totalArea, 
				(mode == CardChooserModes.Spells ? GameItemForm.ItemFormTypes.Spell : GameItemForm.ItemFormTypes.ItemOrEquipment), 
				cards.get(currentCardIndex));
		Rect formArea = itemForm.innerArea;
		
		// title
		int w, h, marginH, marginW;
		// The title strip is as wide as the dialog and runs from the top of the screen down to the
		// dialog's top edge.
		Rect titleArea = new Rect(totalArea.left, 0, totalArea.right, totalArea.top);
		titleSlideText = new GameText(titleArea, Color.WHITE, getTitle());
		
		// buttons
		if (mode == CardChooserModes.FoundItem || mode == CardChooserModes.Trap) {
			// leave blank
		}
		else {
			// Each button is 42% of the form's width and 16% of its height, with gaps of 2% of the
			// width. For a 500-wide form: w=210 and marginW=10, so Confirm ends 10 px inside the
			// form's right edge.
			w = (int) (formArea.width() / 100f * 42f);
			h = (int) (formArea.height() / 100f * 16f);
			marginW = (int) (formArea.width() / 100f * 2f);
			marginH = (int) (totalArea.height() / 100f * 3f);
			confirmButtonArea = new Rect(
					formArea.right - marginW - w,
					totalArea.bottom - marginH - h,
					formArea.right - marginW, 
					totalArea.bottom - marginH);
			confirmButton = new GameButton(R.string.gmCardChooserConfirm, confirmButtonArea);
			// Cancel sits in the same row as Confirm, to its left: its right edge is
			// Confirm.left-10 and its left edge Confirm.left-220 in the example.
			cancelButtonArea = new Rect(
					confirmButtonArea.left - marginW - w,
					confirmButtonArea.top,
					confirmButtonArea.left - marginW, 
					confirmButtonArea.bottom);
			cancelButton = new GameButton(R.string.gmCardChooserCancel, cancelButtonArea, confirmButton.getTextSize());			
		}

		// true also applies the alpha to the title, which scroll fades leave alone.
		updateCurrentAlpha(true);
	}

	/**
	 * Items and Spells add the 1-based position, so the third of five cards shows " (3/5)".
	 */
	private String getTitle() {
		String txt = "";
		switch (mode) {
		case Items:
			txt = GameContext.getString(R.string.gmCardChooserItemTitle) + 
				" (" + (currentCardIndex + 1) + "/" + cards.size() + ")";
			break;
		case Spells:
			txt = GameContext.getString(R.string.gmCardChooserSpellTitle) + 
				" (" + (currentCardIndex + 1) + "/" + cards.size() + ")";
			break;
		case FoundItem:
		case Trap:
			txt = GameContext.getString(R.string.gmCardChooserFoundItemTitle);
			break;
		}
		return txt;
	}

	private void initCurrentCard() {
		itemForm.updateCurrentCard(cards.get(currentCardIndex));
		titleSlideText.updateText(getTitle(), titleSlideText.getTextSize());
	}

	// *********************************************************************************************
	
	public void handleInput(ArrayList<GesturesManager.GestureAction> actions) {
		// Input counts only in ChooseCard, so no new swipe can start until the fade-in ends.
		if (status == CardChooserStatuses.ChooseCard) {
			for (GesturesManager.GestureAction action: actions) {
				if (action.gestureType == GesturesManager.GestureTypes.Scroll) {
					if (action.event1 != null && action.event2 != null) {
						if (mode != CardChooserModes.FoundItem && mode != CardChooserModes.Trap) {
							scrollCards(action.event1, action.event2);
						}
					}
				}
				else if (action.gestureType == GesturesManager.GestureTypes.Tap) {
					if (action.event1 != null) {
						if (mode == CardChooserModes.FoundItem || mode == CardChooserModes.Trap) {
							// any tap closes the dialog without a selection
							selectedCardIndex = -1;
							status = CardChooserStatuses.ChooseCardComplete;
						}
						else {
							// Taps outside both buttons do nothing. The button areas exist only
							// outside FoundItem and Trap, hence the mode check first.
							if (confirmButtonArea.contains((int)action.event1.getX(), (int)action.event1.getY())) {
								selectedCardIndex = currentCardIndex;
								status = CardChooserStatuses.ChooseCardComplete;
							}
							else if (cancelButtonArea.contains((int)action.event1.getX(), (int)action.event1.getY())) {
								selectedCardIndex = -1;
								status = CardChooserStatuses.ChooseCardComplete;
							}
						}
					}
				}
			}
		}
	}

	private void scrollCards(MotionEvent e1, MotionEvent e2) {
		float dx = e2.getX() - e1.getX();
		// dx must exceed a fifth of the screen width, e.g. 200 px on a 1000 px screen; a shorter
		// swipe changes nothing.
		int scrollMinWidth = ScreenManager.gameScreenWidthPx / 5;
		// A right swipe goes to the previous card and a left swipe to the next, both wrapping.
		// With a single card the same card fades out and back in.
		if (dx > scrollMinWidth) {
			status = CardChooserStatuses.ScrollingCard;
			if (currentCardIndex > 0) {
				newCardIndex = currentCardIndex - 1;
			}
			else {
				newCardIndex = cards.size() - 1;
			}
		}
		else if (dx < -scrollMinWidth) {
			status = CardChooserStatuses.ScrollingCard;
			if (currentCardIndex < cards.size() - 1) {
				newCardIndex = currentCardIndex + 1;
			}
			else { 
				newCardIndex = 0;
			}
		}
		// The fade-out starts at full opacity, and false keeps the title unfaded.
		if (status == CardChooserStatuses.ScrollingCard) {
			currentAlpha = 255;
			updateCurrentAlpha(false);
			isHidingCard = true;
			scrollStartTimeMs = System.currentTimeMillis();
			GameContext.addSound(2);
		}
	}
	
	@Override
	public void update(long gameTimeMs) {
		super.update(gameTimeMs);
		if (status == CardChooserStatuses.Opening) {
			if (dialogStatus == DialogStatues.Open) {
				status = CardChooserStatuses.ChooseCard;
				showStartTimeMs = gameTimeMs;
			}
		}
		else if (status == CardChooserStatuses.ScrollingCard) {
			long currentTimeMs = System.currentTimeMillis();
			long elapsedTimeMs = currentTimeMs - scrollStartTimeMs;
			// A linear ramp of 215 alpha units over 250 ms: 125 ms gives 107, so a hiding card is
			// at 148.
			currentAlpha = (int) (((255 - MIN_SCROLLING_ALPHA) * elapsedTimeMs) / (SCROLLING_TIME_MS));
			// Alpha hits the floor at 250 ms. Only then is the new card loaded and the clock
			// restarted.
			if (isHidingCard) {
				currentAlpha = 255 - currentAlpha;
				if (currentAlpha <= MIN_SCROLLING_ALPHA) {
					currentAlpha = MIN_SCROLLING_ALPHA;
					currentCardIndex = newCardIndex;
					initCurrentCard();
					isHidingCard = false;
					scrollStartTimeMs = System.currentTimeMillis();
				}
			}
			else {
				// The fade-in starts at 40 and reaches 255 after about 250 ms, when browsing
				// resumes.
				currentAlpha += MIN_SCROLLING_ALPHA;
				if (currentAlpha >= 255) {
					currentAlpha = 255;
					status = CardChooserStatuses.ChooseCard;
				}
			}
			updateCurrentAlpha(false);
		}
		else if (status == CardChooserStatuses.ChooseCard) {
			// Items and Spells wait for a button; only the display modes time out.
			if (mode == CardChooserModes.FoundItem || mode == CardChooserModes.Trap) {
				if (gameTimeMs - showStartTimeMs > SHOW_TIME_MS) {
					selectedCardIndex = -1;
					status = CardChooserStatuses.ChooseCardComplete;
				}
			}
		}
	}

	@Override
	protected void updateCurrentAlpha(boolean updateAllMembers) {
		// Copies the dialog's alpha to the form and the buttons; the title follows only when
		// updateAllMembers is true.
		super.updateCurrentAlpha(updateAllMembers);
		try {
			itemForm.setAlpha(currentAlpha);
		}
		catch (Exception ex) {}
		try {
			if (confirmButton != null) {
				confirmButton.setAlpha(currentAlpha);
			}
			if (cancelButton != null) {
				cancelButton.setAlpha(currentAlpha);
			}
			if (updateAllMembers) {
				if (titleSlideText != null) {
					titleSlideText.setAlpha(currentAlpha);
				}
			}
		}
		catch (Exception ex) {}
	}

	@Override
	public void draw(Canvas c) {
		super.draw(c);
		if (itemForm != null) {
			itemForm.draw(c);
		}
		if (titleSlideText != null) {
			titleSlideText.draw(c);
		}
		if (confirmButton != null) {
			confirmButton.draw(c);
		}
		if (cancelButton != null) {
			cancelButton.draw(c);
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
		if (confirmButton != null) {
			confirmButton.dispose();
		}
		if (cancelButton != null) {
			cancelButton.dispose();
		}
		if (titleSlideText != null) {
			titleSlideText.dispose();
		}
		// After this, getCards and getFirstCard return null.
		cards = null;
		titleSlideText = null;
		itemForm = null;
		confirmButton = null;
		cancelButton = null;		
	}

}
