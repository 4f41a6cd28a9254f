/*
 * Lets the player hand equipment cards from the quest's shared pool to heroes. The layout has four
 * fixed hero slots. loadHeroes selects the first hero that passes isAliveOrNormalMode, shows icons
 * for the qualifying heroes, and then calls loadSelectedHeroEquipment. That method rebuilds one
 * row for each pool card the selected hero's type allows. Tapping a row or its button calls
 * selectEquipment, which toggles the card on the selected hero under one-per-category and shield
 * rules and then rebuilds the rows. All state lives in SinglePlayerContext; selectedHeroIdx
 * indexes both playerHeroes and the slot views.
 */
package com.lanleria.xquestbase.main;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.SerializationUtils;
import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.BaseActivity;
import com.lanleria.xquestbase.common.MusicManager;
import com.lanleria.xquestbase.common.ScreenManager;
import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.domain.Hero;
import com.lanleria.xquestbase.domain.cards.GameCardEquipment;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;
import com.lanleria.xquestbase.engine.CardsHelper;

import java.util.ArrayList;

import unnamed._u6e8u6e6u6e4;

public class EquipmentSelectionActivity extends BaseActivity {

    /**
     * Index into SinglePlayerContext.playerHeroes and into the four slots (0 to 3); every click
     * reads the selected hero through it.
     */
    private int selectedHeroIdx;

    /**
     * Hide hero.
     */
    private void hideHeroIcon(int heroSlot) {
        // The view id is resolved at runtime from a name ending in heroSlot + 1, so slot 0 uses
        // suffix 1; the lookup matches loadHeroIcon's container lookup, so this hides the whole
        // slot.
        Resources r = getResources();

        int id = r.getIdentifier(_u6e8u6e6u6e4._۟ۦۥ(6954) + (heroSlot + 1), _u6e8u6e6u6e4._۟ۦۥ(1180),
                XQContext.packageName);
        View heroImage = findViewById(id);
        heroImage.setVisibility(View.GONE);
    }



    /**
     * Highlight selected hero.
     */
    private void highlightSelectedHero() {

        // Slots are fixed at four, with containers named esHeroContainer1 to esHeroContainer4; any
        // exception ends the loop and leaves the remaining slots unchanged.
        for (int i = 0; i < 4; i++) {
            try {
                Resources r = getResources();
                View heroImage = findViewById(
                        r.getIdentifier("esHeroContainer" + (i + 1), "id", XQContext.packageName));
                // Only the selected slot gets the highlight drawable, and every other slot is
                // cleared so a previous highlight does not linger.
                if (i == this.selectedHeroIdx) {
                    heroImage.setBackgroundResource(R.drawable.char_highlight);
                } else {
                    heroImage.setBackgroundDrawable(null);
                }
            } catch (Exception ex) {
                break;
            }
        }
    }

    /**
     * Initialize controls.
     */
    private void initView() {
        initAllFonts();
    }

    /**
     * Load hero icon.
     */
    private void loadHeroIcon(final int heroIdx, Hero hero) {
        // The container is made visible again because hideHeroIcon may have hidden it in an
        // earlier pass.
        Resources r = getResources();
        int id;

        // Set visible
        id = r.getIdentifier(_u6e8u6e6u6e4._۟ۦۥ(6954) + (heroIdx + 1), _u6e8u6e6u6e4._۟ۦۥ(1180),
                XQContext.packageName);
        View container = findViewById(id);
        container.setVisibility(View.VISIBLE);

        id = r.getIdentifier(_u6e8u6e6u6e4._۟ۦۥ(6955) + (heroIdx + 1), _u6e8u6e6u6e4._۟ۦۥ(1180),
                XQContext.packageName);
        ImageView view = (ImageView) findViewById(id);
        view.setVisibility(View.VISIBLE);

        // Set hero image
        view.setImageResource(hero.getIconResId());

        // Set click
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // heroIdx is final, so each slot's listener keeps its own index.
                selectHero(heroIdx);
            }
        });
    }


    /**
     * Load heroes.
     */
    private void loadHeroes() {
        try {
            // Check hero count
            if (SinglePlayerContext.playerHeroes == null || SinglePlayerContext.playerHeroes.size() <= 0) {
                finish();
                return;
            }

            // Set first alive hero as selected
            selectedHeroIdx = 0;
            for (int i = 0; i < SinglePlayerContext.playerHeroes.size(); i++) {
                if (SinglePlayerContext.isAliveOrNormalMode(
                        SinglePlayerContext.playerHeroes.get(i))) {
                    selectedHeroIdx = i;
                    break;
                }
            }

            // Only four slots are filled: heroes past index 3 get no icon, and null or failing
            // heroes have their slot hidden.
            for (int i = 0; i < 4; i++) {
                // If we have hero
                if (i < SinglePlayerContext.playerHeroes.size()
                        && SinglePlayerContext.playerHeroes.get(i) != null
                        && SinglePlayerContext.isAliveOrNormalMode(
                        SinglePlayerContext.playerHeroes.get(i))) {

                    loadHeroIcon(i, SinglePlayerContext.playerHeroes.get(i));
                } else {
                    // Hide hero icon
                    hideHeroIcon(i);
                }
            }

            // Highlight selected hero
            highlightSelectedHero();

            loadSelectedHeroEquipment();

        } catch (Exception ex) {
            handleError(ex, true);
        }
    }


    /**
     * Load selected hero equipment for the equip panel.
     */
    private void loadSelectedHeroEquipment() {

        // Runs again after every equip change and hero switch; ScreenManager.init must run before
        // initEquipDetailsView reads the screen width.
        try {
            // Create font
            Typeface font = getDefaultFont();

            // Screen
            ScreenManager.init(this);

            // Load equip cards
            final ArrayList<GameCardEquipment> allEquipment = SinglePlayerContext.currentQuestStatus.playerEquipmentCards;


            // Load equip list panel
            // Get selected hero
            Hero selectedHero = SinglePlayerContext.playerHeroes.get(selectedHeroIdx);

            // Select hero equipment
            ArrayList<GameCardEquipment> equipment = new ArrayList<GameCardEquipment>();
            // Compile list
            for (GameCardEquipment c : allEquipment) {
                // Only cards the selected hero's type allows are listed, taken from the quest-wide
                // pool.
                if (c.IsHeroAllowed(selectedHero.heroType)) {
                    equipment.add(c);
                }
            }


            // Check if we have equip cards to display
            // If no equipment
            if (equipment.size() <= 0) {
                // An empty filtered list shows the no-data view instead of the panel.
                setViewVisibile(R.id.esNoDataView, true);
                setViewVisibile(R.id.esEquipListPanel, false);
            } else {
                // Display list
                setViewVisibile(R.id.esNoDataView, false);
                setViewVisibile(R.id.esEquipListPanel, true);
                LinearLayout equipList = (LinearLayout) findViewById(R.id.esEquipList);
                // Old rows are cleared so a rebuild does not append duplicates.
                equipList.removeAllViews();

                View view;
                for (int i = 0; i < equipment.size(); i++) {
                    // Copied into a final local so each row's listener captures its own card id.
                    final int cardId = equipment.get(i).cardId;

                    // Inflate Custom Row
                    view = View.inflate(this, R.layout.equip_item, null);

                    // Init view
                    initEquipDetailsView(view, selectedHero, equipment.get(i));
                    initAllFonts(view, font);

                    // Both the whole row and its equip button call selectEquipment with the same
                    // card id.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectEquipment(v, cardId);
                        }
                    });

                    // Add to list
                    equipList.addView(view);

                }
            }


        } catch (Exception ex) {
            handleError(ex, true);
        }
    }

    /*************************************************************************
     * Events
     *************************************************************************/

    /**
     * Initialize equipment details view (for Screen Details panel).
     */
    public void initEquipDetailsView(View view, Hero selectedHero, GameCardEquipment equip) {
        try {
            // Equip panel takes 70% of the screen width
            int equipPanelWidth = (int) (ScreenManager.totalScreenWidthPx / 100.0F * 70.0F);
            int marginPx = ScreenManager.dpiToPx(10);

            // Set equip panel width
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(equipPanelWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, marginPx, 0);
            view.setLayoutParams(lp);

            // Find controls (and hide display card equip items)
            View equipPanel = view.findViewById(R.id.eiEquipPanel);
            View equipHeroesPanel = view.findViewById(R.id.eiHeroesPanel);
            View equipBuySellPanel = view.findViewById(R.id.eiBuySellPanel);
            View image = view.findViewById(R.id.eiItemImage);
            TextView itemName = (TextView) view.findViewById(R.id.eiItemName);
            TextView itemDesc = (TextView) view.findViewById(R.id.eiItemDesc);
            TextView itemCategory = (TextView) view.findViewById(R.id.eiItemCategory);
            View imageEquipped = view.findViewById(R.id.eiItemEquippedImage);
            TextView textEquipped = (TextView) view.findViewById(R.id.eiItemEquipped);
            final Button buttonEquip = (Button) view.findViewById(R.id.eiBtnEquip);

            // Set layout visibility
            equipPanel.setVisibility(View.VISIBLE);
            // This screen shows only the equip panel; the buy/sell and hero panels of the shared
            // row layout are hidden.
            equipBuySellPanel.setVisibility(View.GONE);
            equipHeroesPanel.setVisibility(View.GONE);

            // Set data
            itemName.setText(equip.name);
            itemDesc.setText(CardsHelper.getEquipmentDescription(this, equip));
            itemCategory.setText(CardsHelper.getEquipmentCategoryName(equip.equipCategory));
            image.setBackgroundResource(equip.getImageResId());

            // Reports the first hero in list order whose equipment contains this card; empty
            // entries are skipped.
            String wornBy = null;
            for (Hero hero : SinglePlayerContext.playerHeroes) {
                if (hero != null && hero.equipments.contains(equip)) {
                    wornBy = hero.name;
                    break;
                }
            }

            // Shows the wearer's name through a format string, or a not-equipped text when no hero
            // wears the card.
            if (wornBy != null) {
                textEquipped.setText(getString(R.string.eiEquipped, wornBy));
            } else {
                textEquipped.setText(R.string.eiNotEquipped);
            }


            // Find if selected hero has it equipped
            if (selectedHero.equipments != null && selectedHero.equipments.contains(equip)) {
                // This hero has already this item equipped
                imageEquipped.setVisibility(View.VISIBLE);
                // Set equip button text
                buttonEquip.setText(R.string.eiUnequipItem);
            } else {
                imageEquipped.setVisibility(View.GONE);
                buttonEquip.setText(R.string.eiEquipItem);
            }

            final int cardId = equip.cardId;

            // Set equip/unequip button event handler
            buttonEquip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectEquipment(v, cardId);
                }
            });
        } catch (Exception ex) {
            // Errors are only logged, so a row may appear partly filled.
            Log.e("==EquipSelection==", "Error.", ex);
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.equip_selection);

            initView();

            // Heroes load after fonts are set, since loadSelectedHeroEquipment applies fonts to
            // each row it builds.
            loadHeroes();
        } catch (Exception ex) {
            handleError(ex, true);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        MusicManager.start(this, MusicManager.MUSIC_QUEST);
    }


    /**
     * Select equipment to hero (or unequip it).
     */
    protected void selectEquipment(View view, int equipId) {

        // A fresh card holding only cardId serves as the lookup key for contains, indexOf and
        // remove below.
        try {
            // Get selected hero
            Hero selectedHero = SinglePlayerContext.playerHeroes.get(selectedHeroIdx);

            GameCardEquipment equip = new GameCardEquipment();
            equip.cardId = equipId;

            // If the selected hero already wears the card, a tap removes it and does nothing else.
            if (selectedHero.equipments.contains(equip)) {
                // This hero has already this item equipped
                // Unequip item
                selectedHero.equipments.remove(equip);

            } else {
                // Hero will equip it
                int idx = SinglePlayerContext.currentQuestStatus.playerEquipmentCards.indexOf(equip);
                // If the card is not in the pool, the hero is unchanged but the panel is still
                // rebuilt.
                if (idx >= 0) {
                    // The hero gets a serialized clone of the pool card, not the pool object, and
                    // init prepares the clone.
                    GameCardEquipment equipToHero = SerializationUtils.clone(SinglePlayerContext.currentQuestStatus.playerEquipmentCards.get(idx));
                    equipToHero.init(this);

                    // Find if some other players has that equipment
                    for (Hero h : SinglePlayerContext.playerHeroes) {
                        // Taking the card off every hero first means at most one hero wears it
                        // afterwards.
                        h.equipments.remove(equip);
                    }

                    // Find if some other equip items that this hero is weared
                    // is of same category. If so, remove the other one
                    for (int i = selectedHero.equipments.size() - 1; i >= 0; i--) {
                        if (selectedHero.equipments.get(i).equipCategory == equipToHero.equipCategory) {
                            selectedHero.equipments.remove(i);
                        }
                    }

                    // Check if has forbid shield
                    if (equipToHero.forbidShield) {
                        // Find wear shield and remove it
                        for (int i = selectedHero.equipments.size() - 1; i >= 0; i--) {
                            if (selectedHero.equipments.get(i).equipCategory == XQConsts.EquipCategories.Shield) {
                                selectedHero.equipments.remove(i);
                            }
                        }
                    }

                    // If we are equipping a shield
                    if (equipToHero.equipCategory == XQConsts.EquipCategories.Shield) {
                        // Remove worn items that forbid a shield
                        for (int i = selectedHero.equipments.size() - 1; i >= 0; i--) {
                            if (selectedHero.equipments.get(i).forbidShield) {
                                selectedHero.equipments.remove(i);
                            }
                        }
                    }

                    // The clone is added only after every conflicting item has been removed.
                    selectedHero.equipments.add(equipToHero);
                }

            }

            // Reload equip panel
            loadSelectedHeroEquipment();
        } catch (Exception ex) {
            handleError(ex, false);
        }
    }

    /**
     * Select hero and reload its equipment.
     */
    protected void selectHero(int heroIndex) {
        try {
            // Tapping the slot that is already selected skips the redraw.
            if (this.selectedHeroIdx != heroIndex) {
                this.selectedHeroIdx = heroIndex;
                highlightSelectedHero();
                loadSelectedHeroEquipment();
            }
        } catch (Exception ex) {
            handleError(ex, false);
        }
    }
}
