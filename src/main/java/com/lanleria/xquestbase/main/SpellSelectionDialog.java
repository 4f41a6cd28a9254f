/*
 * Lets the player choose spell categories for one hero, offering only those that no hero in
 * SinglePlayerContext.playerHeroes already holds. onCreate inflates the layout, and loadSpells
 * then clears the hero's list, asks getAllowedSpells for the free categories, sets the subtitle
 * and shows only the rows for free categories. Tapping a row calls selectSpell, which toggles that
 * category directly in hero.spellsCategories and its marker. The dialog dismisses itself once the
 * list size reaches spellsCategoriesAllowed. A caller can use checkAutoFill to fill the list
 * without showing the dialog when the free categories fit within the allowance.
 */
package com.lanleria.xquestbase.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.BaseDialog;
import com.lanleria.xquestbase.common.XQConsts.SpellCategories;
import com.lanleria.xquestbase.domain.Hero;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;

import java.util.ArrayList;

public class SpellSelectionDialog extends BaseDialog {

	/**
	 * The dialog edits this hero's spellsCategories list in place, so the caller sees the choices
	 * through the same Hero object rather than through a return value.
	 */
	private Hero hero;

	public SpellSelectionDialog(Context context, Hero hero) {
		super(context, R.style.OKCanceDialogStyle);

		this.hero = hero;
	}

	/**
	 * Dismisses only when the count equals the allowance exactly. With an allowance of 2, the
	 * first pick leaves size 1, and the second reaches 2 and closes the dialog.
	 */
	private void checkSpellsCount() {
		try {
			if (this.hero.spellsCategoriesAllowed == this.hero.spellsCategories.size()) {
				this.dismiss();
			}

		} catch (Exception e) {
			handleError(e, false);
		}
	}

	/**
	 * Returns the categories that no hero in SinglePlayerContext.playerHeroes holds, in
	 * SpellCategories.values() order, and skips null slots. For example, if one hero has fire and
	 * another has water, the result holds every other category. On an exception the partly built
	 * list is returned.
	 */
	private ArrayList<SpellCategories> getAllowedSpells() {
		ArrayList<SpellCategories> result = new ArrayList<SpellCategories>();

		try {
			boolean spellInUse;
			for (SpellCategories spellCat : SpellCategories.values()) {
				spellInUse = false;
				for (Hero hero : SinglePlayerContext.playerHeroes) {
					if ((hero != null) && hero.spellsCategories.contains(spellCat)) {
						spellInUse = true;
						break;
					}
				}

				if (!spellInUse) {
					result.add(spellCat);
				}
			}
		} catch (Exception e) {
			handleError(e, false);
		}

		return result;
	}

	private void initView() {
		initAllFonts();

		setCancelable(true);
	}

	private void loadSpells() {

		try {
			// Cleared first so that this hero's earlier picks no longer mark categories as taken,
			// and the selection starts empty to match the markers hidden below.
			this.hero.spellsCategories.clear();

			ArrayList<SpellCategories> allowedSpells = this.getAllowedSpells();
			// With no free category it returns before touching any view, so the layout stays as
			// inflated.
			if (allowedSpells.size() == 0) {
				return;
			}

			// An allowance above 1 gets the plural text; 0 and 1 both get the singular text.
			if (this.hero.spellsCategoriesAllowed > 1) {
				setTextViewValue(R.id.subtitleLabel, String.format(getString(R.string.ssSubTitlePlural), this.hero.spellsCategoriesAllowed));
			} else {
				setTextViewValue(R.id.subtitleLabel, String.format(getString(R.string.ssSubTitleSingular), this.hero.spellsCategoriesAllowed));
			}

			// Nothing is selected after the clear, so every marker starts hidden.
			setViewVisibile(R.id.ssFireSelected, false);
			setViewVisibile(R.id.ssEarthSelected, false);
			setViewVisibile(R.id.ssAirSelected, false);
			setViewVisibile(R.id.ssWaterSelected, false);

			// A row is shown and wired only when its category is free; otherwise it is hidden, so
			// only free categories can be tapped.
			if (allowedSpells.contains(SpellCategories.fire)) {
				setViewVisibile(R.id.ssFireItem, true);
				findViewById(R.id.ssFireItem).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						selectSpell(SpellCategories.fire);
					}

				});
			} else {
				setViewVisibile(R.id.ssFireItem, false);
			}

			if (allowedSpells.contains(SpellCategories.water)) {
				setViewVisibile(R.id.ssWaterItem, true);
				findViewById(R.id.ssWaterItem).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						selectSpell(SpellCategories.water);
					}

				});
			} else {
				setViewVisibile(R.id.ssWaterItem, false);
			}

			if (allowedSpells.contains(SpellCategories.air)) {
				setViewVisibile(R.id.ssAirItem, true);
				findViewById(R.id.ssAirItem).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						selectSpell(SpellCategories.air);
					}

				});
			} else {
				setViewVisibile(R.id.ssAirItem, false);
			}

			if (allowedSpells.contains(SpellCategories.earth)) {
				setViewVisibile(R.id.ssEarthItem, true);
				findViewById(R.id.ssEarthItem).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						selectSpell(SpellCategories.earth);
					}

				});
			} else {
				setViewVisibile(R.id.ssEarthItem, false);
			}

		} catch (Exception e) {
			handleError(e, false);
		}
	}

	/**
	 * Assigns the free categories without asking when some are free and no more than the
	 * allowance, e.g. allowance 2 with 1 or 2 free. They are added to whatever the list already
	 * holds. It returns false and changes nothing otherwise.
	 */
	public boolean checkAutoFill() {
		ArrayList<SpellCategories> allowedSpells = this.getAllowedSpells();
		if (allowedSpells.size() > 0 && this.hero.spellsCategoriesAllowed >= allowedSpells.size()) {
			this.hero.spellsCategories.addAll(allowedSpells);

			return true;
		}

		return false;
	}

	@Override
	public void onBackPressed() {
		// cancel() also dismisses the dialog and notifies any cancel listener.
		this.cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.spell_selection_dialog);

			initView();

			loadSpells();
		} catch (Exception e) {
			handleError(e, false);
		}
	}

	/**
	 * Toggles the category in the hero's list and its row marker. Only an addition checks the
	 * count, so removing a category never closes the dialog.
	 */
	protected void selectSpell(SpellCategories spell) {
		try {
			boolean selected;

			if (this.hero.spellsCategories.contains(spell)) {
				this.hero.spellsCategories.remove(spell);
				selected = false;
			} else {
				this.hero.spellsCategories.add(spell);
				selected = true;
			}

			if (spell == SpellCategories.fire) {
				setViewVisibile(R.id.ssFireSelected, selected);
			} else if (spell == SpellCategories.earth) {
				setViewVisibile(R.id.ssEarthSelected, selected);
			} else if (spell == SpellCategories.air) {
				setViewVisibile(R.id.ssAirSelected, selected);
			} else if (spell == SpellCategories.water) {
				setViewVisibile(R.id.ssWaterSelected, selected);
			}

			if (selected) {
				this.checkSpellsCount();
			}
		} catch (Exception e) {
			handleError(e, false);
		}
	}

}
