/*
 * Exercises the online screens end to end against a GameServerStandIn on a loopback port. Each
 * test registers or logs in through OnlineMainActivity, then searches, downloads, rates or deletes
 * quests, and checks both the screens and what OnlineStorageHelper stored. Screens are built from
 * the intents the previous screen started, read through the application's shadow. Answers arrive
 * asynchronously, so every check goes through waitFor, which idles the main looper between polls.
 * The port is chosen once per class, while setUp and tearDown give each test a new server on it.
 */
package com.lanleria.xquestbase.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleria.common.common.RestClient;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.controls.OkDialog;
import com.lanleria.xquestbase.domain.quest.DownloadedQuest;
import com.lanleria.xquestbase.domain.quest.EditorQuestInfo;
import com.lanleria.xquestbase.engine.storage.OnlineStorageHelper;
import com.lanleria.xquestbase.online.Entity.InfoMessagesStorage;
import com.lanleria.xquestbase.online.Entity.ListLevelsSingleResult;
import com.lanleria.xquestbase.online.MPConsts;
import com.lanleria.xquestbase.online.MPContext;
import com.lanleria.xquestbase.online.server.GameServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * The online jobs, each from OnlineMainActivity as MainActivity opens it, against the game server
 * stand-in on a free loopback port (a fresh one per test, on the same port).
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest {

	/**
	 * Shared by every test and by startServer, so each server in a run listens where
	 * SERVER_ADDRESS_PROPERTY points.
	 */
	private static int port;
	private GameServerStandIn server;

	@BeforeClass
	public static void pickPort() throws Exception {
		// MPConsts reads the address once: keep the one an earlier class may have set.
		String address = System.getProperty(MPConsts.SERVER_ADDRESS_PROPERTY);
		if (address == null) {
			GameServerStandIn probe = new GameServerStandIn();
			// start(0) lets the system pick a free port and returns the address; the probe stops
			// at once, leaving only the address, which is recorded before MPConsts reads it.
			address = probe.start(0);
			probe.stop();
			System.setProperty(MPConsts.SERVER_ADDRESS_PROPERTY, address);
		}
		// Only the port is kept; when an earlier class set the property, its port is reused.
		port = URI.create(address).getPort();
	}

	@Before
	public void setUp() throws Exception {
		// A fresh server per test, serving the .xqs quests found in src/main/assets.
		server = startServer(new File("src/main/assets"));
	}

	@After
	public void tearDown() {
		// Stops whichever server the field last holds; showsTheServerErrors replaces it, so that
		// test's latest server is the one stopped.
		server.stop();
	}

	/**
	 * With no folders the server serves no quests, which showsTheServerErrors uses to withdraw a
	 * listed quest.
	 */
	private static GameServerStandIn startServer(File... quests) throws Exception {
		GameServerStandIn s = new GameServerStandIn(quests);
		s.start(port);
		return s;
	}

	@Test
	public void logsInRegistersRenamesAndShowsPasscode() throws Exception {
		// The message is posted before the player registers, and the main screen must show it once
		// logged in.
		server.postMessage("Welcome");
		OnlineMainActivity om = registered("Alice");
		waitFor(() -> "Welcome".equals(text(om, R.id.omLblServerMessage)));
		assertEquals("Alice", text(om, R.id.omLblPlayerName));
		// Registering shows a dialog with the completion text and the passcode on a second line.
		assertEquals(om.getString(R.string.omRegisterComplete) + "\n" + MPContext.Passcode, dialogText());

		om.onlineMainEditPlayer(null);
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(edit).getView()).setText(" Bob ");
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> visible(om, R.id.omPanelMain) && "Bob".equals(text(om, R.id.omLblPlayerName)));

		om.onlineMainShowPasscode(null);
		assertEquals(om.getString(R.string.omShowPasscode) + "\n" + MPContext.Passcode, dialogText());

		// Opened again: logged in at once as Bob, with the stored message, though none is new.
		assertEquals("Welcome", InfoMessagesStorage.getLastMessage(om).MessageText);
		OnlineMainActivity again = openOnline();
		// The reopened screen goes straight to the main panel, skipping registration, with the
		// name from the rename.
		waitFor(() -> visible(again, R.id.omPanelMain));
		assertEquals("Bob", text(again, R.id.omLblPlayerName));
		assertEquals("Welcome", text(again, R.id.omLblServerMessage));
	}

	@Test
	public void searchesDownloadsAndPlaysAQuest() throws Exception {
		OnlineSearchActivity search = searchQuests();
		ListView list = (ListView) search.findViewById(R.id.osDataList);
		// The server lists one row per .xqs file in src/main/assets.
		assertEquals(new File("src/main/assets").list((d, n) -> n.endsWith(".xqs")).length, list.getAdapter().getCount());
		search.findViewById(R.id.osBtnShowDownloaded).performClick();
		// Before any download the downloaded filter is empty and shows the no-data panel; Show all
		// restores the full list.
		assertTrue(visible(search, R.id.osPanelNoData));
		search.findViewById(R.id.osBtnShowAll).performClick();

		ListLevelsSingleResult quest = download(search, list);
		assertEquals(search.getString(R.string.omDownloadComplete), dialogText());
		assertEquals(quest.QuestVersion, OnlineStorageHelper.GetDownloadedQuestById(search, quest.QuestId).QuestVersion);
		search.findViewById(R.id.osBtnShowDownloaded).performClick();
		assertEquals(1, list.getAdapter().getCount());

		// New game: it appears in quest selection and starts as a bundled quest does.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tutorial is marked shown, so the new game opens quest selection directly.
		XQContext.settings.isTutorialShown = true;
		main.mainNewGame(null);
		QuestSelectionActivity qs = undrawn(nextIntent(QuestSelectionActivity.class));
		ListView quests = (ListView) qs.findViewById(R.id.qsDataList);
		waitFor(() -> quests.getAdapter() != null);
		// The downloaded quest is the last row of quest selection, after the bundled ones.
		int pos = quests.getAdapter().getCount() - 1;
		EditorQuestInfo dl = (EditorQuestInfo) quests.getAdapter().getItem(pos);
		assertTrue(dl.IsDownloadedQuest);
		assertEquals(quest.QuestId, dl.QuestId);
		quests.performItemClick(null, pos, pos);
		assertEquals(dl.GetCurrentTranslatedData().Title, text(next(QuestInfoActivity.class), R.id.qiTitleLabel));
		LevelInfoActivity level = Robolectric.buildActivity(LevelInfoActivity.class).setup().get();
		assertTrue(text(level, R.id.liTitleLabel).startsWith("1. "));
	}

	@Test
	public void ratesAndDeletesADownload() throws Exception {
		OnlineSearchActivity search = searchQuests();
		ListView list = (ListView) search.findViewById(R.id.osDataList);
		ListLevelsSingleResult quest = download(search, list);
		// Clicking a row that is already downloaded opens the settings dialog instead of
		// downloading again.
		list.performItemClick(null, 0, 0);
		OnlineSearchSettingsDialog settings = (OnlineSearchSettingsDialog) ShadowDialog.getLatestDialog();
		settings.findViewById(R.id.osdRate4).performClick();
		// The rate panel shows again once the rating has been answered; the stored rating is then
		// 4.
		waitFor(() -> settings.findViewById(R.id.osdPanelRate).getVisibility() == View.VISIBLE);
		assertEquals(4, OnlineStorageHelper.GetDownloadedQuestById(search, quest.QuestId).MyRating);

		settings.findViewById(R.id.osdPanelDelete).performClick();
		waitFor(() -> !settings.isShowing());
		// Deleting removes the stored copy and clears IsDownloaded on the row object the list
		// still holds.
		assertNull(OnlineStorageHelper.GetDownloadedQuestById(search, quest.QuestId));
		assertFalse(quest.IsDownloaded);

		// The server now counts the rating, and the download no more.
		OnlineSearchActivity again = undrawn(new Intent(search, OnlineSearchActivity.class));
		waitFor(() -> visible(again, R.id.osDataList));
		ListLevelsSingleResult listed = (ListLevelsSingleResult) ((ListView) again.findViewById(R.id.osDataList)).getAdapter().getItem(0);
		assertEquals(quest.QuestId, listed.QuestId);
		// A fresh search reads the counts from the server: one rating averaging 4.0 and no
		// downloads, the deleted one no longer counted.
		assertEquals("1 4.0 0", listed.RatingsCount + " " + listed.RatingsAvgValue + " " + listed.DownloadsCount);
	}

	@Test
	public void aNewerVersionOnTheServerIsDownloadedAgainAsCurrent() throws Exception {
		OnlineSearchActivity search = searchQuests();
		ListLevelsSingleResult quest = download(search, (ListView) search.findViewById(R.id.osDataList));
		DownloadedQuest stored = OnlineStorageHelper.GetDownloadedQuestById(search, quest.QuestId);
		// Lowering the stored version by one makes the server's version newer than the copy on the
		// phone.
		stored.QuestVersion--;
		OnlineStorageHelper.SaveDownloadedQuestOnly(search, stored);

		OnlineSearchActivity again = undrawn(new Intent(search, OnlineSearchActivity.class));
		waitFor(() -> visible(again, R.id.osDataList));
		ListView list = (ListView) again.findViewById(R.id.osDataList);
		ListLevelsSingleResult listed = (ListLevelsSingleResult) list.getAdapter().getItem(0);
		assertTrue(listed.IsNewVersion);
		download(again, list);
		// Downloading again clears the new-version flag and stores the server's version.
		assertFalse(listed.IsNewVersion);
		assertEquals(listed.QuestVersion, OnlineStorageHelper.GetDownloadedQuestById(again, quest.QuestId).QuestVersion);
	}

	@Test
	public void downloadsWithoutADateAreListedWithTheOthers() throws Exception {
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		DownloadedQuest undated = new DownloadedQuest(), dated = new DownloadedQuest();
		undated.QuestId = "a";
		dated.QuestId = "b";
		dated.DownloadDate = new Date();
		OnlineStorageHelper.SaveDownloadedQuestOnly(ctx, undated);
		OnlineStorageHelper.SaveDownloadedQuestOnly(ctx, dated);
		// One stored download has no date, and the listing must still return both.
		assertEquals(2, OnlineStorageHelper.GetDownloadedQuests(ctx).size());
	}

	@Test
	public void opensTheAboutPage() throws Exception {
		OnlineMainActivity om = openOnline();
		om.onlineMainHelp(null);
		Activity about = next(OnlineAboutActivity.class);
		assertFalse(about.isFinishing());
	}

	@Test
	public void showsTheServerErrors() throws Exception {
		server.stop();
		OnlineMainActivity om = openOnline();
		// With no server listening, the main screen shows the communication error panel.
		waitFor(() -> visible(om, R.id.omPanelError));
		assertEquals(om.getString(R.string.omCommunicationError), text(om, R.id.omLblError));

		// Another phone holds the name "Taken".
		server = startServer(new File("src/main/assets"));
		// A registration from another device id, sent straight to the create-player page with a
		// GET, takes the name first.
		RestClient other = new RestClient(MPConsts.SERVER_ADDRESS + MPConsts.PAGE_CREATE_PLAYER);
		other.AddParam(MPConsts.CREATE_PLAYER_PARAM_DEVICEID, "other");
		other.AddParam(MPConsts.CREATE_PLAYER_PARAM_PLAYER_NAME, "Taken");
		other.Execute(RestClient.RequestMethod.GET);
		OnlineMainActivity taken = openOnline();
		waitFor(() -> visible(taken, R.id.omPanelRegister));
		((EditText) taken.findViewById(R.id.omTxtEditName)).setText("Taken");
		taken.onlineMainRegister(null);
		// The refused registration stays on the register panel and reports the taken name in a
		// toast.
		waitFor(() -> visible(taken, R.id.omPanelRegister) && ShadowToast.getTextOfLatestToast() != null);
		assertEquals(taken.getString(R.string.omErrorAlreadyExist), ShadowToast.getTextOfLatestToast());

		// A quest withdrawn after the list was read.
		OnlineSearchActivity search = searchQuests();
		server.stop();
		// The server restarts with no quests after the list was read, so the first row's download
		// finds nothing, and nothing is stored.
		server = startServer();
		((ListView) search.findViewById(R.id.osDataList)).performItemClick(null, 0, 0);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof OkDialog);
		assertEquals(search.getString(R.string.omQuestNotFoundError), dialogText());
		assertTrue(OnlineStorageHelper.GetDownloadedQuests(search).isEmpty());
	}

	// ---

	private OnlineMainActivity registered(String name) throws Exception {
		OnlineMainActivity om = openOnline();
		// A device the server does not know opens on the register panel.
		waitFor(() -> visible(om, R.id.omPanelRegister));
		((EditText) om.findViewById(R.id.omTxtEditName)).setText(name);
		om.onlineMainRegister(null);
		waitFor(() -> visible(om, R.id.omPanelMain));
		return om;
	}

	private OnlineSearchActivity searchQuests() throws Exception {
		// Every search starts from a newly registered player named Alice.
		registered("Alice").onlineMainSearchQuests(null);
		OnlineSearchActivity search = undrawn(nextIntent(OnlineSearchActivity.class));
		waitFor(() -> visible(search, R.id.osDataList));
		return search;
	}

	private static ListLevelsSingleResult download(OnlineSearchActivity search, ListView list) throws Exception {
		ListLevelsSingleResult quest = (ListLevelsSingleResult) list.getAdapter().getItem(0);
		list.performItemClick(null, 0, 0);
		// The download sets IsDownloaded on the listed row object itself, which is returned for
		// later checks.
		waitFor(() -> quest.IsDownloaded);
		return quest;
	}

	// ---

	private OnlineMainActivity openOnline() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.mainOnline(null);
		return next(OnlineMainActivity.class);
	}

	private static <T extends Activity> T next(Class<T> cls) {
		// setup, unlike undrawn, also makes the activity visible.
		return Robolectric.buildActivity(cls, nextIntent(cls)).setup().get();
	}

	private static Intent nextIntent(Class<?> cls) {
		// The application's shadow records starts from every activity, so the caller need not know
		// which screen started this one; each call removes the intent it returns.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Started but not drawn: the rows of the quest lists stop at getSystemService(~0536) (the
	 * layout inflater, named by a hidden call), which is null here, so a list cannot be laid out.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T undrawn(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// This is setup without its final visible step.
		return Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 400 polls 25 ms apart, about 10 s, checking before each sleep; the final assert
		// fails without a message if the condition never held.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static boolean visible(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog's title label carries the message the tests compare, such as the
		// completion text followed by the passcode.
		return ((TextView) d.findViewById(R.id.odLabelTitle)).getText().toString();
	}
}
