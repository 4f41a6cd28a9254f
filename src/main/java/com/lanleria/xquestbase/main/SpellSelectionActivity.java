/*
 * Lets one hero pick spell categories that no other hero in the single-player party already holds,
 * up to that hero's allowed count. The hero is read from the shared party list at the index stored
 * in SinglePlayerContext, so that index must be set before this screen opens. On creation the
 * hero's choices are cleared and the free categories are worked out. The screen then either closes
 * at once or shows the matching category views with click handlers. Each click toggles a category,
 * and reaching the allowed count closes the screen with RESULT_OK.
 */
package com.lanleria.xquestbase.main;

import android.os.Bundle;
import android.view.View;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.BaseActivity;
import com.lanleria.xquestbase.common.MusicManager;
import com.lanleria.xquestbase.common.XQConsts.SpellCategories;
import com.lanleria.xquestbase.domain.Hero;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;

import java.util.ArrayList;

public class SpellSelectionActivity extends BaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.spell_selection);
			initView();
			loadSpells();
		} catch (Exception ex) {
			handleError(ex, true);
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		MusicManager.start(this, MusicManager.MUSIC_QUEST);
	}
	
	//setup views
	private void initView(){
		initAllFonts();
	}
	
	private void loadSpells(){
		try{
			Hero hero =  getCurrentHero();
			// Clearing must come first because getAllowedSpells checks every hero, this one
			// included, so without it the hero's earlier picks would count as taken.
			hero.spellsCategories.clear();
			ArrayList<SpellCategories> allowedSpells = getAllowedSpells();
			// When no category is free, the screen closes without setting RESULT_OK.
			if(allowedSpells.size() == 0){
				finish();
				return;//stop
			}
			else{
				// If no more categories are free than the hero may take, they are all assigned
				// and the screen closes without asking.
				if(checkAutoFill(allowedSpells)){
					return;// stop
				}
			}
			//validate is plural
			if(hero.spellsCategoriesAllowed > 1){
				setTextViewValue(R.id.subtitleLabel, String.format(getString(R.string.ssSubTitlePlural), hero.spellsCategoriesAllowed));	
			}
			else{
				setTextViewValue(R.id.subtitleLabel, String.format(getString(R.string.ssSubTitleSingular), hero.spellsCategoriesAllowed));	
			}
			
			// The selection markers start hidden because the hero's list was just cleared.
			setViewVisibile(R.id.ssFireSelected, false);
			setViewVisibile(R.id.ssHealSelected, false);
			setViewVisibile(R.id.ssPoisonSelected, false);
			setViewVisibile(R.id.ssWaterSelected, false);
			
			// Only free categories are shown and made clickable, and taken ones are hidden.
			if(allowedSpells.contains(SpellCategories.fire)){
				setViewVisibile(R.id.ssFireItem, true);
				findViewById(R.id.ssFireItem).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						selectSpell(SpellCategories.fire);
					}
				});
			}
			else{
				setViewVisibile(R.id.ssFireItem, false);
			}
			
			if(allowedSpells.contains(SpellCategories.water)){
				setViewVisibile(R.id.ssWaterItem, true);
				findViewById(R.id.ssWaterItem).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						selectSpell(SpellCategories.water);
					}
				});
			}
			else{
				setViewVisibile(R.id.ssWaterItem, false);
			}
			
			if(allowedSpells.contains(SpellCategories.poison)){
				setViewVisibile(R.id.ssPoisonItem, true);
				findViewById(R.id.ssPoisonItem).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						selectSpell(SpellCategories.poison);
					}
				});
			}
			else{
				setViewVisibile(R.id.ssPoisonItem, false);
			}
			
			if(allowedSpells.contains(SpellCategories.heal)){
				setViewVisibile(R.id.ssHealItem, true);
				findViewById(R.id.ssHealItem).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						selectSpell(SpellCategories.heal);
					}
				});
			}
			else{
				setViewVisibile(R.id.ssHealItem, false);
			}
			
		} catch (Exception ex) {
			handleError(ex, true);
		}
	}
	
	private boolean checkAutoFill(ArrayList<SpellCategories> allowedSpells){
		try{
			Hero hero =  getCurrentHero();
			// For example, with 2 allowed and only 1 free category, 2 >= 1, so that category is
			// assigned and the screen closes with RESULT_OK. With 1 allowed and 3 free, this
			// returns false and the user chooses.
			if(hero.spellsCategoriesAllowed >= allowedSpells.size()){
				hero.spellsCategories.addAll(allowedSpells);
				setResult(RESULT_OK);
				finish();
				return true;
			}
		} catch (Exception ex) {
			handleError(ex, true);
		}
		
		return false;
	}
	
	private ArrayList<SpellCategories> getAllowedSpells(){
		ArrayList<SpellCategories> allowedSpells = new ArrayList<SpellCategories>();
		try{
			// A category is free when no non-null hero in the party lists it, and empty slots in
			// playerHeroes are skipped. If an exception occurs, the categories gathered so far are
			// returned.
			for(SpellCategories spellCategory : SpellCategories.values()){
				boolean spellIsTaken = false;
				for(Hero hero : SinglePlayerContext.playerHeroes){
					if(hero == null){
						continue;
					}
					if(hero.spellsCategories.contains(spellCategory)){
						spellIsTaken = true;
						break;
					}
				}
				if(!spellIsTaken){
					allowedSpells.add(spellCategory);
				}
			}
			
		} catch (Exception ex) {
			handleError(ex, false);
		}
		return allowedSpells;
	}
	
	private Hero getCurrentHero(){
		return SinglePlayerContext.playerHeroes.get(SinglePlayerContext.tmpSpellSelectionHeroIndex);
	}
	
	protected void selectSpell(SpellCategories spellCategory){
		try {
			Hero hero =  getCurrentHero();
			boolean iconVisable = false;
			// Clicking a selected category removes it, and clicking any other adds it. The flag
			// then drives the matching marker view.
			if(hero.spellsCategories.contains(spellCategory)){
				iconVisable = false;
				hero.spellsCategories.remove(spellCategory);
			}
			else{
				iconVisable = true;
				hero.spellsCategories.add(spellCategory);
			}
			
			if(spellCategory == SpellCategories.fire){
				setViewVisibile(R.id.ssFireSelected, iconVisable);
			}
			else if(spellCategory == SpellCategories.heal){
				setViewVisibile(R.id.ssHealSelected, iconVisable);
			}
			else if(spellCategory == SpellCategories.poison){
				setViewVisibile(R.id.ssPoisonSelected, iconVisable);
			}
			else if(spellCategory == SpellCategories.water){
				setViewVisibile(R.id.ssWaterSelected, iconVisable);
			}
			
			// Only an addition can reach the limit, so the count is checked just then.
			if(iconVisable){
				checkSpellsCount();
			}
			
		} catch (Exception ex) {
			handleError(ex, false);
		}
	}
	
	private void checkSpellsCount(){
		try{
			Hero hero =  getCurrentHero();
			// Closes with RESULT_OK once the hero holds exactly the allowed number, for example on
			// the second pick when two are allowed.
			if((hero.spellsCategoriesAllowed) == hero.spellsCategories.size())
			{
				setResult(RESULT_OK);
				finish();
			}
		} catch (Exception ex) {
			handleError(ex, false);
		}
	}
}
