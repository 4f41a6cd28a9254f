/*
 * Walks the new-game screens one at a time under Robolectric and checks the rules each screen
 * enforces. startQuest fills the static SinglePlayerContext the way quest selection would. Each
 * activity is then built from the Intent its predecessor started, read through next, which also
 * asserts the target class. Heroes and equipment cards are plain objects put straight into
 * SinglePlayerContext, so the screens change the same lists the assertions read. await and idle
 * drain the main looper so dialog click handlers and background loads have run before anything is
 * checked.
 */
package com.lanleria.xquestbase.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQConsts.EquipCardTypes;
import com.lanleria.xquestbase.common.XQConsts.EquipCategories;
import com.lanleria.xquestbase.common.XQConsts.HeroesTypes;
import com.lanleria.xquestbase.common.XQConsts.SpellCategories;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.controls.OkCancelDialog;
import com.lanleria.xquestbase.domain.Hero;
import com.lanleria.xquestbase.domain.cards.GameCardEquipment;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;
import com.lanleria.xquestbase.domain.quest.DownloadedQuest;
import com.lanleria.xquestbase.domain.quest.EditorQuestInfo;
import com.lanleria.xquestbase.engine.LevelHelper;
import com.lanleria.xquestbase.engine.storage.OnlineStorageHelper;
import com.lanleria.xquestbase.game.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import unnamed._u6e8u6e6u6e4;

/**
 * A new game from quest selection to the game: quest info and mode, team and heroes with their
 * spells, level info, equipment and shop, each screen built from the Intent the one before sends.
 * List rows of quest and team selection stop at getSystemService(~0536), the LayoutInflater, so
 * those screens are not made visible; equipment and shop look up the hero slot views by
 * getIdentifier with the hidden type ~1180 and package, which gives 0.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Polls up to 200 times, 50 ms apart, idling the main looper between polls; fails the test if
	 * the condition is still false afterwards.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Runs everything already posted to the main looper; used after dialog clicks whose effects
	 * are posted rather than run at once.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent next(Activity from, Class<?> expected) {
		// Consumes the next started Intent and asserts its target class; if nothing was started, i
		// is null and the check fails with a NullPointerException.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The state quest selection leaves for a main quest, with the given heroes already picked. */
	private Hero[] startQuest(int hiddenQuestId, HeroesTypes... types) throws Exception {
		// The selection is reset before the quest is set so earlier heroes and status do not leak
		// in. The returned heroes are the same objects stored in playerHeroes, so tests can
		// inspect them after a screen has changed them.
		SinglePlayerContext.initQuestSelection();
		SinglePlayerContext.setCurrentQuest(LevelHelper.getMainQuestById(ctx, _u6e8u6e6u6e4._۟ۦۥ(hiddenQuestId)));
		Hero[] heroes = new Hero[types.length];
		for (int i = 0; i < types.length; i++)
			SinglePlayerContext.playerHeroes.add(heroes[i] = new Hero(ctx, types[i], i + 1));
		return heroes;
	}

	private GameCardEquipment card(EquipCategories category, EquipCardTypes type, int id) {
		return new GameCardEquipment(ctx, category, type, id);
	}

	private QuestSelectionActivity openQuestSelection() throws Exception {
		// Uses create, start and resume instead of setup so the list is never drawn. The wait view
		// turning GONE shows the quest list has been loaded.
		QuestSelectionActivity qs = Robolectric.buildActivity(QuestSelectionActivity.class,
				new Intent(ctx, QuestSelectionActivity.class)).create().start().resume().get();
		await(() -> qs.findViewById(R.id.qsWaitView).getVisibility() == View.GONE);
		return qs;
	}

	/** Taps an empty team slot, picks the hero card at cardIndex and hands the result back. */
	private void pickHero(TeamSelectionActivity ts, int slot, int cardIndex) {
		((ListView) ts.findViewById(R.id.tsDataList)).performItemClick(null, slot, 0);
		// The pick is handed back through receiveResult with the original request Intent and the
		// result code HeroSelectionActivity set. That is how TeamSelectionActivity learns the slot
		// was filled, as seen by the continue button enabling afterwards.
		Intent pick = next(ts, HeroSelectionActivity.class);
		HeroSelectionActivity hs = Robolectric.buildActivity(HeroSelectionActivity.class, pick).setup().get();
		((ViewGroup) hs.findViewById(R.id.hsHeroList)).getChildAt(cardIndex).performClick();
		shadowOf(ts).receiveResult(pick, shadowOf(hs).getResultCode(), null);
	}

	// ---- jobs ----

	@Test
	public void questSelectionListsBundledAndDownloadedQuestsAndATapOpensQuestInfo() throws Exception {
		DownloadedQuest dl = new DownloadedQuest();
		dl.QuestId = "dl-1";
		// Saves a copy of the bundled "The Arena.xqs" asset as a downloaded quest, so quest
		// selection lists it after the bundled ones.
		dl.LevelFileName = OnlineStorageHelper.BuildQuestFileName(dl.QuestId);
		try (InputStream in = ctx.getAssets().open("The Arena.xqs")) {
			OnlineStorageHelper.SaveDownloadedQuest(ctx, dl, in.readAllBytes());
		}

		QuestSelectionActivity qs = openQuestSelection();
		ListView list = qs.findViewById(R.id.qsDataList);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Six rows: the downloaded quest is the last, at index 5, with five other entries ahead of
		// it.
		assertEquals(6, list.getAdapter().getCount());
		EditorQuestInfo downloaded = (EditorQuestInfo) list.getAdapter().getItem(5);
		assertTrue(downloaded.IsDownloadedQuest);
		assertEquals("dl-1", downloaded.QuestId);

		// Position 1 is "A world in danger". The tap sets it as the current quest with 0 gold,
		// starts QuestInfoActivity and finishes quest selection.
		list.performItemClick(null, 1, 0);
		assertEquals("A world in danger", SinglePlayerContext.currentQuest.GetCurrentTranslatedData().Title);
		assertEquals(0, SinglePlayerContext.currentQuestStatus.playerGold);
		next(qs, QuestInfoActivity.class);
		assertTrue(qs.isFinishing());
	}

	@Test
	public void questInfoLeadsThroughModeSelectionToTeamSelection() throws Exception {
		startQuest(1983);
		QuestInfoActivity qi = Robolectric.buildActivity(QuestInfoActivity.class, new Intent(ctx, QuestInfoActivity.class)).setup().get();
		assertEquals("A world in danger", text(qi, R.id.qiTitleLabel));
		assertEquals("2", text(qi, R.id.qiLevelsCount));
		assertEquals("2", text(qi, R.id.qiSuggestedPlayers));
		assertEquals("Normal", text(qi, R.id.qiDifficulty));

		// Continuing from quest info opens mode selection. The hardcore choice then records
		// gameMode 1 and moves on to team selection.
		qi.questInfoContinue(null);
		ModeSelectionActivity ms = Robolectric.buildActivity(ModeSelectionActivity.class, next(qi, ModeSelectionActivity.class)).setup().get();
		assertTrue(qi.isFinishing());
		ms.modeSelHardcore(null);
		assertEquals(1, SinglePlayerContext.currentQuestStatus.gameMode);
		next(ms, TeamSelectionActivity.class);
		assertTrue(ms.isFinishing());
	}

	@Test
	public void teamSelectionPicksAHeroWithSpellsAndWarnsOfASmallTeam() throws Exception {
		startQuest(1983);
		TeamSelectionActivity ts = Robolectric.buildActivity(TeamSelectionActivity.class,
				new Intent(ctx, TeamSelectionActivity.class)).create().start().resume().get();
		Button cont = ts.findViewById(R.id.tsBtnContinue);
		// The subtitle asks for 2 heroes, the suggested player count quest info shows. Continue
		// stays disabled while no slot is filled.
		assertEquals("Build a team of 2 heroes", text(ts, R.id.subtitleLabel));
		assertFalse(cont.isEnabled());

		((ListView) ts.findViewById(R.id.tsDataList)).performItemClick(null, 0, 0);
		Intent pick = next(ts, HeroSelectionActivity.class);
		HeroSelectionActivity hs = Robolectric.buildActivity(HeroSelectionActivity.class, pick).setup().get();
		ViewGroup cards = hs.findViewById(R.id.hsHeroList);
		assertEquals(8, cards.getChildCount());
		cards.getChildAt(1).performClick(); // the wizard, two schools of magic
		// Choosing the wizard opens a spell dialog asking for two schools. The second pick closes
		// it and finishes hero selection with the wizard stored in slot 0.
		SpellSelectionDialog spells = (SpellSelectionDialog) ShadowDialog.getLatestDialog();
		assertEquals("Choose 2 schools of magic", ((TextView) spells.findViewById(R.id.subtitleLabel)).getText().toString());
		spells.findViewById(R.id.ssFireItem).performClick();
		spells.findViewById(R.id.ssAirItem).performClick();
		idle();
		assertFalse(spells.isShowing());
		assertTrue(hs.isFinishing());
		Hero wizard = SinglePlayerContext.playerHeroes.get(0);
		assertEquals(HeroesTypes.wizard, wizard.heroType);
		assertEquals(Arrays.asList(SpellCategories.fire, SpellCategories.air), wizard.spellsCategories);

		shadowOf(ts).receiveResult(pick, shadowOf(hs).getResultCode(), null);
		// Continue enables only once the result has been delivered.
		assertTrue(cont.isEnabled());
		cont.performClick();
		// One hero against a suggested two brings up a warning. OK goes on to level info, leaving
		// the team as just the wizard.
		OkCancelDialog warning = (OkCancelDialog) ShadowDialog.getLatestDialog();
		warning.findViewById(R.id.cdButtonOk).performClick();
		idle();
		next(ts, LevelInfoActivity.class);
		assertEquals(Arrays.asList(wizard), SinglePlayerContext.playerHeroes);
	}

	@Test
	public void levelInfoShowsTheLevelAndLeadsToEquipmentShopAndGame() throws Exception {
		startQuest(1983, HeroesTypes.warrior);
		LevelInfoActivity li = Robolectric.buildActivity(LevelInfoActivity.class, new Intent(ctx, LevelInfoActivity.class)).setup().get();
		assertEquals("A world in danger", text(li, R.id.liQuestLabel));
		assertEquals("1. The old crypt", text(li, R.id.liTitleLabel));

		// Equipment and shop are started without finishing level info, so the player returns to
		// it. Only continue to the game finishes it.
		li.levelInfoEquip(null);
		next(li, EquipmentSelectionActivity.class);
		li.levelInfoShop(null);
		next(li, ShopActivity.class);
		assertFalse(li.isFinishing());
		li.levelInfoContinue(null);
		next(li, GameActivity.class);
		assertTrue(li.isFinishing());
	}

	@Test
	public void equipmentScreenEquipsAndUnequipsACard() throws Exception {
		Hero warrior = startQuest(1983, HeroesTypes.warrior)[0];
		SinglePlayerContext.currentQuestStatus.playerEquipmentCards.add(card(EquipCategories.Weapon, EquipCardTypes.BroadSword, 601));
		EquipmentSelectionActivity es = Robolectric.buildActivity(EquipmentSelectionActivity.class,
				new Intent(ctx, EquipmentSelectionActivity.class)).setup().get();
		// onCreate stops at the hero icon lookup getIdentifier(~6954 + 1, ~1180, ~6978) == 0.
		assertTrue(es.isFinishing());

		// The finishing activity still handles selectEquipment: the card is equipped on the only
		// hero and its row button switches to Unequip.
		es.selectEquipment(null, 601);
		assertEquals(601, warrior.equipments.get(0).cardId);
		assertEquals("Broadsword", warrior.equipments.get(0).name);
		assertEquals("Attack: 3", warrior.equipments.get(0).description);
		ViewGroup list = es.findViewById(R.id.esEquipList);
		assertEquals(1, list.getChildCount());
		Button equip = list.getChildAt(0).findViewById(R.id.eiBtnEquip);
		assertEquals("Unequip", equip.getText().toString());

		// Tapping Unequip removes the card from the hero and switches the same row back to Equip.
		equip.performClick();
		assertTrue(warrior.equipments.isEmpty());
		assertEquals("Equip", ((Button) list.getChildAt(0).findViewById(R.id.eiBtnEquip)).getText().toString());
	}

	@Test
	public void shopBuysAndSellsWithTheTeamsGold() throws Exception {
		startQuest(1983, HeroesTypes.warrior);
		// With 1000 gold, the war axe at 1500 cannot be bought, so its button is hidden. The
		// broadsword at 800 leaves 200, moves to the player's cards and drops out of the buy list.
		SinglePlayerContext.currentQuestStatus.playerGold = 1000;
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, new Intent(ctx, ShopActivity.class)).setup().get();
		assertEquals("1000", text(shop, R.id.shGoldLabel));
		ViewGroup list = shop.findViewById(R.id.shList);
		assertEquals(View.INVISIBLE, list.findViewWithTag(606).findViewById(R.id.eiBtnBuySell).getVisibility()); // war axe, 1500

		list.findViewWithTag(601).findViewById(R.id.eiBtnBuySell).performClick(); // broadsword, 800
		assertEquals(200, SinglePlayerContext.currentQuestStatus.playerGold);
		assertEquals("200", text(shop, R.id.shGoldLabel));
		assertEquals(601, SinglePlayerContext.currentQuestStatus.playerEquipmentCards.get(0).cardId);
		assertNull(list.findViewWithTag(601));

		// In sell mode the broadsword is offered for 640 of its 800 price. Selling it gives 200 +
		// 640 = 840, and the empty card list shows the no-data text.
		shop.shopSelectSell(null);
		View sword = list.findViewWithTag(601);
		assertEquals("640", ((TextView) sword.findViewById(R.id.eiItemCost)).getText().toString());
		sword.findViewById(R.id.eiBtnBuySell).performClick();
		assertEquals(840, SinglePlayerContext.currentQuestStatus.playerGold);
		assertTrue(SinglePlayerContext.currentQuestStatus.playerEquipmentCards.isEmpty());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.shNoDataView).getVisibility());
		assertEquals("You have nothing to sell.", text(shop, R.id.shNoDataView));
	}

	// ---- rules ----

	@Test
	public void tutorialStartsWithGoldAndSkipsModeSelection() throws Exception {
		QuestSelectionActivity qs = openQuestSelection();
		((ListView) qs.findViewById(R.id.qsDataList)).performItemClick(null, 0, 0);
		assertEquals(_u6e8u6e6u6e4._۟ۦۥ(1986), SinglePlayerContext.currentQuest.QuestId);
		assertEquals(2000, SinglePlayerContext.currentQuestStatus.playerGold);

		QuestInfoActivity qi = Robolectric.buildActivity(QuestInfoActivity.class, next(qs, QuestInfoActivity.class)).setup().get();
		// gameMode is set to 1 to show that continuing skips mode selection and resets the mode to
		// 0.
		SinglePlayerContext.currentQuestStatus.gameMode = 1;
		qi.questInfoContinue(null);
		next(qi, TeamSelectionActivity.class);
		assertEquals(0, SinglePlayerContext.currentQuestStatus.gameMode);
	}

	@Test
	public void paidOnlyQuestOpensTheUpgradeOfferInTheFreeVersion() throws Exception {
		QuestSelectionActivity qs = openQuestSelection();
		ListView list = qs.findViewById(R.id.qsDataList);
		((EditorQuestInfo) list.getAdapter().getItem(2)).IsPaidAppOnly = true;
		XQContext.isPaidAppVersion = false;
		try {
			list.performItemClick(null, 2, 0);
		} finally {
			XQContext.isPaidAppVersion = true;
		}
		// The free version gets an ACTION_VIEW Intent instead; no quest is chosen, and quest
		// selection stays open.
		assertEquals(Intent.ACTION_VIEW, shadowOf(qs).getNextStartedActivity().getAction());
		assertNull(SinglePlayerContext.currentQuest);
		assertFalse(qs.isFinishing());

		list.performItemClick(null, 2, 0);
		assertEquals(_u6e8u6e6u6e4._۟ۦۥ(2185), SinglePlayerContext.currentQuest.QuestId);
	}

	@Test
	public void teamSizeWarningOnlyBelowTheSuggestedSizeAndTappingAHeroRemovesIt() throws Exception {
		startQuest(1983);
		TeamSelectionActivity ts = Robolectric.buildActivity(TeamSelectionActivity.class,
				new Intent(ctx, TeamSelectionActivity.class)).create().start().resume().get();
		Button cont = ts.findViewById(R.id.tsBtnContinue);
		// One warrior against a suggested two triggers the warning; Cancel starts nothing and
		// keeps the screen.
		pickHero(ts, 0, 0); // warrior
		cont.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cdButtonCancel).performClick();
		idle();
		assertNull(shadowOf(ts).getNextStartedActivity());
		assertFalse(ts.isFinishing());

		((ListView) ts.findViewById(R.id.tsDataList)).performItemClick(null, 0, 0);
		// Tapping a filled slot removes its hero but keeps a null in the slot, and continue is
		// disabled again.
		assertNull(SinglePlayerContext.playerHeroes.get(0));
		assertFalse(cont.isEnabled());

		pickHero(ts, 0, 0); // warrior
		// With the warrior already in the team, the hero cards shift, so card 1 is now the dwarf.
		// With two heroes, continue goes to level info without a warning.
		pickHero(ts, 1, 1); // the warrior is no longer offered: card 1 is now the dwarf
		assertEquals(HeroesTypes.dwarf, SinglePlayerContext.playerHeroes.get(1).heroType);
		cont.performClick();
		next(ts, LevelInfoActivity.class);
		assertEquals(2, SinglePlayerContext.playerHeroes.size());
	}

	@Test
	public void spellsOfTheTeamAreNotOfferedTapsToggleAndCancelKeepsTheHeroOut() throws Exception {
		Hero elf = startQuest(1983, HeroesTypes.elf)[0];
		// The elf already knows air, and the null added next to it is the empty slot the new hero
		// will fill.
		elf.spellsCategories.add(SpellCategories.air);
		SinglePlayerContext.playerHeroes.add(null);
		HeroSelectionActivity hs = Robolectric.buildActivity(HeroSelectionActivity.class, new Intent(ctx, HeroSelectionActivity.class)).setup().get();
		((ViewGroup) hs.findViewById(R.id.hsHeroList)).getChildAt(1).performClick(); // the wizard
		SpellSelectionDialog spells = (SpellSelectionDialog) ShadowDialog.getLatestDialog();
		// Schools already in the team are hidden from the dialog: air is GONE, while unused earth
		// stays visible.
		assertEquals(View.GONE, spells.findViewById(R.id.ssAirItem).getVisibility());
		assertEquals(View.VISIBLE, spells.findViewById(R.id.ssEarthItem).getVisibility());

		// A second tap on the same school undoes the first one, and the dialog stays open because
		// nothing is chosen.
		spells.findViewById(R.id.ssFireItem).performClick();
		assertEquals(View.VISIBLE, spells.findViewById(R.id.ssFireSelected).getVisibility());
		spells.findViewById(R.id.ssFireItem).performClick();
		assertEquals(View.GONE, spells.findViewById(R.id.ssFireSelected).getVisibility());
		assertTrue(spells.isShowing());

		// Backing out of the dialog cancels the pick: hero selection stays open and slot 1 stays
		// null.
		spells.onBackPressed();
		idle();
		assertFalse(spells.isShowing());
		assertFalse(hs.isFinishing());
		assertNull(SinglePlayerContext.playerHeroes.get(1));
	}

	@Test
	public void equippingKeepsOneCardPerCategoryAndNoShieldWithTwoHandedWeapons() throws Exception {
		Hero[] team = startQuest(1983, HeroesTypes.warrior, HeroesTypes.dwarf);
		SinglePlayerContext.currentQuestStatus.playerEquipmentCards.addAll(Arrays.asList(
				card(EquipCategories.Weapon, EquipCardTypes.BroadSword, 601),
				card(EquipCategories.Weapon, EquipCardTypes.Mace, 602),
				card(EquipCategories.Weapon, EquipCardTypes.WarAxe, 606),
				card(EquipCategories.Shield, EquipCardTypes.Shield, 612),
				card(EquipCategories.Armor, EquipCardTypes.Helmet, 614)));
		EquipmentSelectionActivity es = Robolectric.buildActivity(EquipmentSelectionActivity.class,
				new Intent(ctx, EquipmentSelectionActivity.class)).setup().get();

		// Weapons replace each other: 601 is equipped, 614 added, then 602 replaces 601, and 612
		// is added after it, giving 614, 602, 612. Replaced cards go to the end of the order.
		es.selectEquipment(null, 601);
		es.selectEquipment(null, 614);
		es.selectEquipment(null, 602);
		es.selectEquipment(null, 612);
		assertEquals(Arrays.asList(614, 602, 612), ids(team[0]));
		// The two-handed 606 takes the weapon slot and removes the shield, leaving 614, 606.
		// Equipping the shield 612 again then removes 606, leaving 614, 612.
		es.selectEquipment(null, 606); // forbids a shield and replaces the mace
		assertEquals(Arrays.asList(614, 606), ids(team[0]));
		es.selectEquipment(null, 612);
		assertEquals(Arrays.asList(614, 612), ids(team[0]));

		es.selectHero(1);
		// A card already worn by one hero is moved, not copied, when another hero selects it.
		es.selectEquipment(null, 614); // moves from the warrior to the dwarf
		assertEquals(Arrays.asList(612), ids(team[0]));
		assertEquals(Arrays.asList(614), ids(team[1]));
	}

	private static java.util.List<Integer> ids(Hero h) {
		// Returns the card ids in the order the hero's equipments hold them, so assertions also
		// check ordering.
		java.util.List<Integer> ids = new java.util.ArrayList<Integer>();
		for (GameCardEquipment c : h.equipments)
			ids.add(c.cardId);
		return ids;
	}

	@Test
	public void heroesSeeOnlyTheEquipmentTheyMayUse() throws Exception {
		// Use rules come from the card type. The dagger is denied to assassin and cleric but
		// allowed to elf, and the war axe is allowed to dwarf but not elf.
		GameCardEquipment dagger = card(EquipCategories.Weapon, EquipCardTypes.Dagger, 611);
		assertFalse(dagger.IsHeroAllowed(HeroesTypes.assassin));
		assertFalse(dagger.IsHeroAllowed(HeroesTypes.cleric));
		assertTrue(dagger.IsHeroAllowed(HeroesTypes.elf));
		GameCardEquipment warAxe = card(EquipCategories.Weapon, EquipCardTypes.WarAxe, 606);
		assertTrue(warAxe.IsHeroAllowed(HeroesTypes.dwarf));
		assertFalse(warAxe.IsHeroAllowed(HeroesTypes.elf));
		assertTrue(card(EquipCategories.Armor, EquipCardTypes.LeatherHelmet, 615).IsHeroAllowed(HeroesTypes.assassin));

		startQuest(1983, HeroesTypes.warrior, HeroesTypes.wizard);
		SinglePlayerContext.currentQuestStatus.playerEquipmentCards.add(warAxe);
		EquipmentSelectionActivity es = Robolectric.buildActivity(EquipmentSelectionActivity.class,
				new Intent(ctx, EquipmentSelectionActivity.class)).setup().get();
		// The wizard may not use the war axe, the only card, so the list panel is hidden and the
		// no-data view shown.
		es.selectHero(1);
		assertEquals(View.VISIBLE, es.findViewById(R.id.esNoDataView).getVisibility());
		assertEquals(View.GONE, es.findViewById(R.id.esEquipListPanel).getVisibility());

		// Removing the warrior leaves only the wizard, so the shop offers only what a wizard may
		// use; the 5000 gold makes cost no reason to hide an offer.
		SinglePlayerContext.playerHeroes.remove(0);
		SinglePlayerContext.currentQuestStatus.playerGold = 5000;
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, new Intent(ctx, ShopActivity.class)).setup().get();
		ViewGroup offers = shop.findViewById(R.id.shList);
		assertNull(offers.findViewWithTag(601)); // broadsword: not for wizards
		assertEquals(View.VISIBLE, offers.findViewWithTag(609).findViewById(R.id.eiBtnBuySell).getVisibility()); // magic staff
	}

	@Test
	public void questItemsCannotBeSoldAndASoldCardLeavesItsWearer() throws Exception {
		Hero warrior = startQuest(1983, HeroesTypes.warrior)[0];
		GameCardEquipment sword = card(EquipCategories.Weapon, EquipCardTypes.BroadSword, 601);
		SinglePlayerContext.currentQuestStatus.playerEquipmentCards.addAll(Arrays.asList(
				card(EquipCategories.Weapon, EquipCardTypes.BladeOfImmortals, 100), sword));
		warrior.equipments.add(sword);
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, new Intent(ctx, ShopActivity.class)).setup().get();
		shop.shopSelectSell(null);
		ViewGroup list = shop.findViewById(R.id.shList);
		View blade = list.findViewWithTag(100);
		// The card worth 0 has its sell button hidden. The sword shows which hero wears it.
		assertEquals("0", ((TextView) blade.findViewById(R.id.eiItemCost)).getText().toString());
		assertEquals(View.INVISIBLE, blade.findViewById(R.id.eiBtnBuySell).getVisibility());
		assertEquals("Equipped by " + warrior.name, ((TextView) list.findViewWithTag(601).findViewById(R.id.eiItemEquipped)).getText().toString());

		// Selling the worn sword also takes it off the warrior and adds 640 to the starting 0
		// gold.
		list.findViewWithTag(601).findViewById(R.id.eiBtnBuySell).performClick();
		assertTrue(warrior.equipments.isEmpty());
		assertEquals(640, SinglePlayerContext.currentQuestStatus.playerGold);
	}
}
