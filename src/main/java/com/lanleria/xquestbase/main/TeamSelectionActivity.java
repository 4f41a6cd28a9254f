/*
 * Screen where the player builds a team in SinglePlayerContext.playerHeroes, a shared list whose
 * null entries are empty slots. initView prepares the slots and finishes when there is no current
 * quest; loadHeroes binds the list and refreshes the Continue button. Tapping an empty slot opens
 * HeroSelectionActivity for a result, and tapping a filled slot deletes that hero and compacts the
 * list. Continue shows a warning dialog when fewer heroes are selected than the quest suggests.
 * After OK, or straight away otherwise, it removes unselected heroes and opens LevelInfoActivity.
 * The dialogCancelled flag links each dialog's cancel and dismiss listeners.
 */
package com.lanleria.xquestbase.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.BaseActivity;
import com.lanleria.xquestbase.common.MusicManager;
import com.lanleria.xquestbase.common.XQConsts.SpellCategories;
import com.lanleria.xquestbase.controls.OkCancelDialog;
import com.lanleria.xquestbase.domain.Hero;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;

import java.util.ArrayList;

import unnamed._u6e8u6e6u6e4;

public class TeamSelectionActivity extends BaseActivity {

	/**
	 * Request code that onActivityResult matches before reloading the list.
	 */
	private static final int REQ_HERO_SELECTION = 1;

	/**
	 * A cancel sets this flag before the dialog's dismiss listener runs, so the dismiss handler
	 * proceeds only when the dialog closed without a cancel. It is reset to false each time a
	 * dialog is shown, so an earlier cancel does not block the next one.
	 */
	private boolean dialogCancelled;

	private void doContinueGame() {
		try {
			// Drops unselected entries from the shared list before the next screen reads the team.
			SinglePlayerContext.removeUnselectedHeroes();

			Intent i = new Intent(this, LevelInfoActivity.class);
			startActivity(i);
			finish();
		} catch (Exception e) {
			handleError(e, false);
		}
	}

	/**
	 * Enables Continue only if at least one slot holds a hero. The finally sets the button even
	 * when the scan fails, using whatever was found before the failure.
	 */
	private void enableContinue() {
		boolean result = false;
		try {
			try {
				if (SinglePlayerContext.playerHeroes != null) {
					for (Hero hero : SinglePlayerContext.playerHeroes) {
						if (hero != null) {
							result = true;
							break;
						}
					}
				}
			} catch (Exception err) {
				handleError(err, false);
			}

		} finally {
			setViewEnabled(R.id.tsBtnContinue, result);
		}
	}

	private void initView() {
		initAllFonts();

		// Without a current quest the screen finishes. finish() only requests closing, so onCreate
		// still goes on to call loadHeroes.
		if (SinglePlayerContext.currentQuest != null) {
			// Prepares SinglePlayerContext.playerHeroes before loadHeroes binds the list to it.
			SinglePlayerContext.initTeamSelection();

			setTextViewValue(R.id.subtitleLabel, getString(R.string.tsSubTitleNew, SinglePlayerContext.currentQuest.SuggestedTeamSize));

			((Button) findViewById(R.id.tsBtnContinue)).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					continueGame();
				}

			});
		} else {
			this.finish();
		}
	}

	private void loadHeroes() {
		try {
			// Each reload builds a new adapter over the shared list itself, so changes to that
			// list appear after the next reload.
			TeamSelectionArrayAdapter adapter = new TeamSelectionArrayAdapter(this, SinglePlayerContext.playerHeroes);
			ListView listView = (ListView) findViewById(R.id.tsDataList);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selectHero(position);
				}
			});
		} catch (Exception e) {
			handleError(e, true);
		} finally {
			// Runs even when binding fails, so the Continue button reflects the current slots.
			this.enableContinue();
		}
	}

	private void showWarningDialog() {
		try {
			this.dialogCancelled = false;

			String msg = getString(R.string.tsWarningTeamSize, SinglePlayerContext.currentQuest.SuggestedTeamSize);
			OkCancelDialog dialog = new OkCancelDialog(this, msg, false);
			dialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (!dialogCancelled) {
						doContinueGame();
					}
				}
			});
			dialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialogCancelled = true;
				}
			});
			dialog.show();
		} catch (Exception err) {
			handleError(err, false);
		}
	}

	/**
	 * Does nothing when the team list is null or empty. With fewer selected heroes than the
	 * quest's suggested size it asks first; otherwise it continues directly.
	 */
	protected void continueGame() {
		if ((SinglePlayerContext.playerHeroes != null) && (SinglePlayerContext.playerHeroes.size() > 0)) {
			if (SinglePlayerContext.getCountSelectedHeroes() < SinglePlayerContext.currentQuest.SuggestedTeamSize) {
				this.showWarningDialog();
			} else {
				this.doContinueGame();
			}
		}
	}

	/**
	 * Empties the slot, then for each empty slot found shifts the heroes after it down one place,
	 * so the list keeps its size and the gaps move back. For example, [A, B, C] with index 0
	 * becomes [null, B, C], then [B, null, C], then [B, C, null]. An out-of-range index changes
	 * nothing, but the list is still reloaded.
	 */
	public void deleteHero(int index) {
		try {
			if ((index >= 0) && (index < SinglePlayerContext.playerHeroes.size())) {
				SinglePlayerContext.playerHeroes.set(index, null);

				for (int c = 0; c < SinglePlayerContext.playerHeroes.size(); c++) {
					if (SinglePlayerContext.playerHeroes.get(c) == null) {
						// empty free place found. put the next one to its place
						for (int c2 = c + 1; c2 < SinglePlayerContext.playerHeroes.size(); c2++) {
							Hero heroFound = SinglePlayerContext.playerHeroes.get(c2);

							SinglePlayerContext.playerHeroes.set(c2 - 1, heroFound);
							SinglePlayerContext.playerHeroes.set(c2, null);
						}
					}
				}
			}

			this.loadHeroes();
		} catch (Exception e) {
			handleError(e, false);
		}
	}

	/**
	 * Asks for confirmation and finishes only when the dialog closes without a cancel.
	 */
	protected void exitGame() {
		try {
			this.dialogCancelled = false;

			OkCancelDialog dialog = new OkCancelDialog(this, getString(R.string.liExitConfirm), true);
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (!dialogCancelled) {
						finish();
					}
				}
			});
			dialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialogCancelled = true;
				}
			});
			dialog.show();
		} catch (Exception e) {
			handleError(e, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// The list is reloaded only when the result code equals HeroSelectionActivity.RESULT_OK (1);
		// any other result leaves the rows as they were.
		if ((requestCode == REQ_HERO_SELECTION) && (resultCode == HeroSelectionActivity.RESULT_OK)) {
			try {
				this.loadHeroes();
			} catch (Exception e) {
				handleError(e, false);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through the exit confirmation instead of closing the screen directly.
		this.exitGame();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.team_selection);

			initView();

			this.loadHeroes();
		} catch (Exception e) {
			handleError(e, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Quest music is started on every resume, including the return from hero selection.
		MusicManager.start(this, MusicManager.MUSIC_QUEST);
	}

	/**
	 * An empty slot opens hero selection for a result; a filled slot has its hero removed.
	 * Out-of-range positions are ignored.
	 */
	protected void selectHero(int index) {
		try {
			if ((index >= 0) && (index < SinglePlayerContext.playerHeroes.size())) {
				Hero thisHero = SinglePlayerContext.playerHeroes.get(index);
				if (thisHero == null) {
					Intent i = new Intent(this, HeroSelectionActivity.class);
					this.startActivityForResult(i, REQ_HERO_SELECTION);
				} else {
					deleteHero(index);
				}
			}
		} catch (Exception e) {
			handleError(e, false);
		}
	}

	/**
	 * Row adapter over the hero slots, in which a null entry is drawn as an add-hero row.
	 */
	public class TeamSelectionArrayAdapter extends ArrayAdapter<Hero> {
		private final Context context;
		private final ArrayList<Hero> heroes;

		public TeamSelectionArrayAdapter(Context context, ArrayList<Hero> values) {
			super(context, R.layout.team_selection_item, values);

			this.context = context;
			this.heroes = values;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Hero hero = this.heroes.get(position);

			// Rows are reused, so every view whose visibility can change is set on each call: the
			// spell icons are hidden first, and both branches set the add label, icon and name.
			View rowView = convertView;
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(_u6e8u6e6u6e4._۟ۦۥ(536));
				rowView = inflater.inflate(R.layout.team_selection_item, parent, false);
			}
			// The tag holds this row's position.
			rowView.setTag(Integer.valueOf(position));

			ImageView imageHero = (ImageView) rowView.findViewById(R.id.tsItemIcon);
			TextView nameLabel = (TextView) rowView.findViewById(R.id.tsItemName);
			ImageView iconSpellFire = (ImageView) rowView.findViewById(R.id.tsItemSpellFireIcon);
			ImageView iconSpellWater = (ImageView) rowView.findViewById(R.id.tsItemSpellWaterIcon);
			ImageView iconSpellAir = (ImageView) rowView.findViewById(R.id.tsItemSpellAirIcon);
			ImageView iconSpellEarth = (ImageView) rowView.findViewById(R.id.tsItemSpellEarthIcon);
			TextView addLabel = (TextView) rowView.findViewById(R.id.tsItemAddHero);

			iconSpellFire.setVisibility(View.GONE);
			iconSpellWater.setVisibility(View.GONE);
			iconSpellAir.setVisibility(View.GONE);
			iconSpellEarth.setVisibility(View.GONE);

			// The font is loaded from assets on every getView call and applied to whichever label
			// the branch below shows.
			Typeface gameFont = Typeface.createFromAsset(TeamSelectionActivity.this.getAssets(), _u6e8u6e6u6e4._۟ۦۥ(6600));
			if (hero != null) {
				addLabel.setVisibility(View.GONE);

				imageHero.setVisibility(View.VISIBLE);
				nameLabel.setVisibility(View.VISIBLE);

				nameLabel.setTypeface(gameFont);
				nameLabel.setText(hero.name);
				imageHero.setImageResource(hero.getIconResId());

				// Only the icons for categories this hero holds are shown; a null list leaves all
				// four hidden.
				if (hero.spellsCategories != null) {
					for (SpellCategories spell : hero.spellsCategories) {
						if (spell == SpellCategories.fire) {
							iconSpellFire.setVisibility(View.VISIBLE);
						} else if (spell == SpellCategories.water) {
							iconSpellWater.setVisibility(View.VISIBLE);
						} else if (spell == SpellCategories.air) {
							iconSpellAir.setVisibility(View.VISIBLE);
						} else if (spell == SpellCategories.earth) {
							iconSpellEarth.setVisibility(View.VISIBLE);
						}
					}
				}
			} else {
				addLabel.setVisibility(View.VISIBLE);

				imageHero.setVisibility(View.GONE);
				nameLabel.setVisibility(View.GONE);

				addLabel.setTypeface(gameFont);
			}

			return rowView;
		}
	}
}
