/*
 * Lets the player add one hero to the party held in SinglePlayerContext.playerHeroes. loadHeroes
 * builds a list of candidate cards, one for each hero type not yet in the party, and each card's
 * click passes that hero's char id to selectHero. selectHero rebuilds the hero from the id and,
 * for heroes with spell categories, may open a SpellSelectionDialog first. confirmSelectedHero
 * then writes the hero into the first null party slot and finishes with RESULT_OK. If every type
 * is already in the party, the screen closes at once.
 */
package com.lanleria.xquestbase.main;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.BaseActivity;
import com.lanleria.xquestbase.common.MusicManager;
import com.lanleria.xquestbase.common.ScreenManager;
import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.domain.Hero;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;

import java.util.ArrayList;

import unnamed._u6e8u6e6u6e4;

public class HeroSelectionActivity extends BaseActivity {
	
	/**
	 * Result code set by confirmSelectedHero. Its value is 1, not Activity.RESULT_OK (-1), so
	 * callers must compare against this constant.
	 */
	public static final int RESULT_OK = 1;
	
	/**
	 * Built in selectHero and read later by confirmSelectedHero, which may run from the dialog's
	 * dismiss callback after selectHero has returned.
	 */
	private Hero selectedHero;
	/**
	 * Set by the spell dialog's cancel listener. Android also calls the dismiss listener after a
	 * cancel, and this flag makes that call skip confirming the hero.
	 */
	private boolean dialogCancelled;
	
	private void initView() {
		initAllFonts();		
	}

	private void loadHeroes() {
		try {
			// Init heroes base data...
			ArrayList<Hero> heroes = new ArrayList<Hero>();
			
			// The char ids 1 to 8 given here must match the id-to-type mapping in selectHero,
			// because the click listener passes only the id.
			if (!SinglePlayerContext.playerHeroesContainsHeroType(XQConsts.HeroesTypes.warrior)) {
				heroes.add(new Hero(this, XQConsts.HeroesTypes.warrior, 1));
			}
			if (!SinglePlayerContext.playerHeroesContainsHeroType(XQConsts.HeroesTypes.wizard)) {
				heroes.add(new Hero(this, XQConsts.HeroesTypes.wizard, 2));
			}
			if (!SinglePlayerContext.playerHeroesContainsHeroType(XQConsts.HeroesTypes.dwarf)) {
				heroes.add(new Hero(this, XQConsts.HeroesTypes.dwarf, 3));
			}
			if (!SinglePlayerContext.playerHeroesContainsHeroType(XQConsts.HeroesTypes.elf)) {
				heroes.add(new Hero(this, XQConsts.HeroesTypes.elf, 4));
			}
			if (!SinglePlayerContext.playerHeroesContainsHeroType(XQConsts.HeroesTypes.assassin)) {
				heroes.add(new Hero(this, XQConsts.HeroesTypes.assassin, 5));
			}
			if (!SinglePlayerContext.playerHeroesContainsHeroType(XQConsts.HeroesTypes.evoker)) {
				heroes.add(new Hero(this, XQConsts.HeroesTypes.evoker, 6));
			}
			if (!SinglePlayerContext.playerHeroesContainsHeroType(XQConsts.HeroesTypes.ranger)) {
				heroes.add(new Hero(this, XQConsts.HeroesTypes.ranger, 7));
			}
			if (!SinglePlayerContext.playerHeroesContainsHeroType(XQConsts.HeroesTypes.cleric)) {
				heroes.add(new Hero(this, XQConsts.HeroesTypes.cleric, 8));
			}		
			
			if (heroes.size() > 0) {
				// Add hero details to layout...
				final Typeface defaultFont = getDefaultFont();
				
				// Must run before any card is built, because initHeroDetailsView sizes each card
				// from ScreenManager.totalScreenWidthPx.
				ScreenManager.init(this);
				LinearLayout hsHeroList = (LinearLayout)findViewById(R.id.hsHeroList);
				
				hsHeroList.removeAllViews();
				
				for (int i = 0; i < heroes.size(); i++) {
					// Copied into a final local so each anonymous click listener captures its own
					// card's id.
					final int heroId = heroes.get(i).charId;
					
					View heroItem = View.inflate(this, R.layout.hero_selection_item, null);
					initHeroDetailsView(heroItem, heroes.get(i));
					initAllFonts(heroItem, defaultFont);
					
					heroItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							selectHero(heroId);
						}
					});
					
					hsHeroList.addView(heroItem);
				}		
			}
			else {
				finish();
			}
		} catch (Exception e) {
			handleError(e, true);
		}
	}
	
	public void initHeroDetailsView(View view, Hero selectedHero) {
		try {
			// Each card is 80% of the screen width with a 10 dp right margin. For example, a 1080
			// px screen gives 1080 / 100 * 80 = 864 px.
			int heroDescriptionWidth = (int)(ScreenManager.totalScreenWidthPx / 100f * 80f);
			int dialogElementsMargin = ScreenManager.dpiToPx(10);			
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(heroDescriptionWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, dialogElementsMargin, 0);
			
			view.setLayoutParams(lp);
			
			View itemImage = view.findViewById(R.id.hsItemImage);
			TextView itemName = (TextView) view.findViewById(R.id.hsItemName);
			TextView itemDesc = (TextView) view.findViewById(R.id.hsItemDesc);
			TextView itemAbilities = (TextView) view.findViewById(R.id.hsItemAbilities);
			TextView itemHP = (TextView) view.findViewById(R.id.hsItemHP);
			TextView itemAttack = (TextView) view.findViewById(R.id.hsItemAttack);
			TextView itemDefense = (TextView) view.findViewById(R.id.hsItemDefense);
			TextView itemMovement = (TextView) view.findViewById(R.id.hsItemMovement);
			
			itemName.setText(selectedHero.name);
			itemDesc.setText(selectedHero.description); 
			itemAbilities.setText(selectedHero.abilitiesDecription);
			itemHP.setText("" + selectedHero.baseLifePoints);
			itemAttack.setText("" + selectedHero.baseAttackDiceCount);
			itemDefense.setText("" + selectedHero.baseDefenseDiceCount);
			itemMovement.setText("" + selectedHero.baseMovementDiceCount);
			
			itemImage.setBackgroundResource(selectedHero.getImageResId());

		}
		catch (Exception e) {
			// Failures while filling a card are only logged, so one bad hero leaves a partly
			// filled card rather than closing the screen.
			Log.e("==HeroSelection==", _u6e8u6e6u6e4._۟ۦۥ(6957), e);			
		}	
	}
	
	protected void selectHero(int heroId) {
		try {
			// Cleared first so that an id outside 1 to 8 leaves it null and the click does
			// nothing.
			selectedHero = null;
			
			if (heroId == 1) {
				selectedHero = new Hero(this, XQConsts.HeroesTypes.warrior, heroId);
			}
			else if (heroId == 2) {
				selectedHero = new Hero(this, XQConsts.HeroesTypes.wizard, heroId);
			}
			else if (heroId == 3) {
				selectedHero = new Hero(this, XQConsts.HeroesTypes.dwarf, heroId);
			}
			else if (heroId == 4) {
				selectedHero = new Hero(this, XQConsts.HeroesTypes.elf, heroId);
			}
			else if (heroId == 5) {
				selectedHero = new Hero(this, XQConsts.HeroesTypes.assassin, heroId);
			}
			else if (heroId == 6) {
				selectedHero = new Hero(this, XQConsts.HeroesTypes.evoker, heroId);
			}
			else if (heroId == 7) {
				selectedHero = new Hero(this, XQConsts.HeroesTypes.ranger, heroId);
			}
			else if (heroId == 8) {
				selectedHero = new Hero(this, XQConsts.HeroesTypes.cleric, heroId);
			}	
			
			if (selectedHero != null) {
				// Only heroes with allowed spell categories go through SpellSelectionDialog. When
				// checkAutoFill returns true, the hero is confirmed at once without showing the
				// dialog.
				if (selectedHero.spellsCategoriesAllowed > 0) {
					dialogCancelled = false;
					
					SpellSelectionDialog dialog = new SpellSelectionDialog(this, selectedHero);
					
					// Confirmation happens in the dismiss listener because show returns at once. A
					// cancel sets dialogCancelled first, so the dismiss that follows keeps the
					// player on this screen.
					if (!dialog.checkAutoFill()) {
						// Ask for spells to store...	
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								if (!dialogCancelled) {
									confirmSelectedHero();	
								}
							}
						});
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								dialogCancelled = true;
							}
						});	
						dialog.show();
					}
					else {
						// Auto continue...
						confirmSelectedHero();	
					}
				}
				else {
					confirmSelectedHero();	
				}
			}
		} catch (Exception e) {
			handleError(e, false);
		}		
	}	
	
	private void confirmSelectedHero() {
		try {
			// Looks for the first null slot. If there is none, the hero is not stored, but the
			// activity still returns RESULT_OK and closes.
			int emptyIndex = -1;
			
			for (int i = 0; i < SinglePlayerContext.playerHeroes.size(); i++) {
				if (SinglePlayerContext.playerHeroes.get(i) == null) {
					emptyIndex = i;
					break;
				}
			}
			
			if (emptyIndex >= 0) {
				SinglePlayerContext.playerHeroes.set(emptyIndex, selectedHero);
			}
			
			setResult(HeroSelectionActivity.RESULT_OK);
			finish();
		} catch (Exception e) {
			handleError(e, false);
		}
	}	
	
	// EVENTS ---------------------------------------------------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		try {
			setContentView(R.layout.hero_selection);
			initView();
			loadHeroes();
		} catch (Exception e) {
			handleError(e, true);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MusicManager.start(this, MusicManager.MUSIC_QUEST);
	}
}
