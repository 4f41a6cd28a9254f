/*
 * Stand-in for the game's server, which is not part of this project: a small HTTP server on this
 * machine (127.0.0.1) that answers the GET pages MPClient calls. It keeps in memory the players it
 * registers, the info messages posted to it, and the quests it publishes from quest files (.xqs zip
 * files) with their downloads and ratings, and answers each page from its parameters and that state,
 * in the form the parsers in online/Parser read. Point the app at it by setting the system property
 * MPConsts.SERVER_ADDRESS_PROPERTY to the address start() returns, before MPConsts is loaded.
 * Run: java ... GameServerStandIn [port, 0 = any free one] [quest folders or files, default src/main/assets]
 */
package com.lanleria.xquestbase.online.server;

import com.lanleria.xquestbase.common.JSonHelper;
import com.lanleria.xquestbase.domain.quest.EditorQuestInfo;
import com.lanleria.xquestbase.domain.quest.EditorQuestTranslatedData;
import com.lanleria.xquestbase.online.MPConsts;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.iharder.Base64;

import unnamed._u6e8u6e6u6e4;

public class GameServerStandIn {

	// The replies the parsers compare against, and the field separator they split by.
	private static final String SEP = _u6e8u6e6u6e4.$((int)0);
	private static final String OK = _u6e8u6e6u6e4.$((int)0x7c2);
	private static final String PARAMS_ERROR = _u6e8u6e6u6e4.$((int)0x1b3d);
	/** Name taken (create and update player). */
	private static final String DUPLICATE = _u6e8u6e6u6e4.$((int)0x1b40);
	/** No player for the device (login), player not inserted (create), no such player (update). */
	private static final String NOT_FOUND = _u6e8u6e6u6e4.$((int)0x100d);
	/** Nothing new (messages, list), download not recorded (get level), nothing to rate (rate). */
	private static final String NO_DATA = _u6e8u6e6u6e4.$((int)0x1ab9);
	private static final String QUEST_NOT_FOUND = _u6e8u6e6u6e4.$((int)0x1ab8);

	private static class Player {
		String id, deviceId, name, passcode;
	}

	private static class Quest {
		final EditorQuestInfo info;
		final byte[] data;
		final String status, date;
		final int version;
		final Set<String> downloads = new HashSet<String>();
		final Map<String, Integer> ratings = new HashMap<String, Integer>();

		Quest(EditorQuestInfo info, byte[] data) {
			this.info = info;
			this.data = data;
			// The release is listed when there is one, else the test version, else the current one.
			boolean test = !info.IsPublishedRelease && info.IsPublishedTest;
			status = test ? "T" : "R";
			version = info.IsPublishedRelease ? info.PubReleaseVersionNumber : test ? info.PubTestVersionNumber : info.CurrentVersionNumber;
			Date d = info.IsPublishedRelease ? info.PubReleaseVersionDate : test ? info.PubTestVersionDate : info.CurrentVersionDate;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			date = d == null ? "" : sdf.format(d);
		}

		String line() {
			double avg = ratings.values().stream().mapToInt(Integer::intValue).average().orElse(0);
			List<String> titles = new ArrayList<String>(), cultures = new ArrayList<String>();
			for (EditorQuestTranslatedData t : info.TranslatedItems) {
				titles.add(Objects.toString(t.Title, ""));
				cultures.add(Objects.toString(t.CultureId, ""));
			}
			return String.join(SEP, info.QuestId, status, titles.isEmpty() ? info.QuestId : titles.get(0),
					String.join(",", cultures), Objects.toString(info.Author, ""), String.valueOf(info.Difficulty),
					String.valueOf(info.SuggestedTeamSize), String.valueOf(info.LevelsFileNames.size()),
					info.IsPaidAppOnly ? "1" : "0", "0", String.valueOf(version), date,
					String.valueOf(downloads.size()), String.valueOf(ratings.size()), String.valueOf(avg),
					String.valueOf(Math.round(avg)));
		}
	}

	private final List<Player> players = new ArrayList<Player>();
	private final List<Quest> quests = new ArrayList<Quest>();
	private final List<String> messages = new ArrayList<String>();
	private final Random random = new Random();
	private volatile HttpServer server;

	/** Publishes the quests of the given .xqs files and of the .xqs files in the given folders. */
	public GameServerStandIn(File... questFilesOrFolders) throws IOException {
		for (File f : questFilesOrFolders)
			load(f);
	}

	private void load(File f) throws IOException {
		if (f.isDirectory()) {
			File[] files = f.listFiles((dir, name) -> name.endsWith(".xqs"));
			Arrays.sort(files);
			for (File x : files)
				load(x);
			return;
		}
		byte[] data = Files.readAllBytes(f.toPath());
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
			for (ZipEntry en; (en = zip.getNextEntry()) != null;) {
				if (en.getName().equals("aquest.aqs")) {
					quests.add(new Quest(JSonHelper.deserialize(zip, EditorQuestInfo.class), data));
					return;
				}
			}
		}
		throw new IOException("no aquest.aqs in " + f);
	}

	/** Listens on 127.0.0.1 at the port (0: any free one); returns the address to use as SERVER_ADDRESS. */
	public synchronized String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return getAddress();
	}

	public synchronized String getAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Not synchronized: stopping waits for a request in progress, which takes the lock. */
	public void stop() {
		server.stop(0);
	}

	/** Adds an info message; returns its number. */
	public synchronized int postMessage(String text) {
		messages.add(text);
		return messages.size();
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		String path = ex.getRequestURI().getPath();
		String reply;
		try {
			reply = answer(path.substring(path.lastIndexOf('/') + 1), p);
		} catch (IllegalArgumentException e) {
			reply = PARAMS_ERROR; // a parameter is missing or not a number
		}
		// RestClient reads replies in the JVM's default charset.
		byte[] body = reply == null ? new byte[0] : reply.getBytes(Charset.defaultCharset());
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=" + Charset.defaultCharset().name());
		ex.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private Player player(String id, String deviceId, String name) {
		for (Player pl : players)
			if (pl.id.equals(id) || pl.deviceId.equals(deviceId) || pl.name.equals(name))
				return pl;
		return null;
	}

	private Quest quest(String id) {
		for (Quest q : quests)
			if (q.info.QuestId.equals(id))
				return q;
		return null;
	}

	private static String param(Map<String, String> p, String name) {
		String value = p.get(name);
		if (value == null)
			throw new IllegalArgumentException(name);
		return value;
	}

	/** The reply to a page, or null for a page it does not serve. */
	private synchronized String answer(String page, Map<String, String> p) {
		switch (page) {
		case MPConsts.PAGE_LOGIN: {
			Player pl = player(null, param(p, MPConsts.GAME_LOGIN_PARAM_DEVICEID), null);
			return pl == null ? NOT_FOUND : pl.id + SEP + pl.passcode + SEP + pl.name;
		}
		case MPConsts.PAGE_CREATE_PLAYER: {
			String deviceId = param(p, MPConsts.CREATE_PLAYER_PARAM_DEVICEID), name = param(p, MPConsts.CREATE_PLAYER_PARAM_PLAYER_NAME);
			if (player(null, null, name) != null)
				return DUPLICATE;
			if (player(null, deviceId, null) != null)
				return NOT_FOUND;
			Player pl = new Player();
			pl.id = String.valueOf(players.size() + 1);
			pl.deviceId = deviceId;
			pl.name = name;
			pl.passcode = String.valueOf(100000 + random.nextInt(900000));
			players.add(pl);
			return pl.id;
		}
		case MPConsts.PAGE_UPDATE_PLAYER: {
			Player pl = player(param(p, MPConsts.UPDATE_PLAYER_PARAM_PLAYERID), null, null);
			String name = param(p, MPConsts.UPDATE_PLAYER_PARAM_PLAYER_NAME);
			if (pl == null)
				return NOT_FOUND;
			Player other = player(null, null, name);
			if (other != null && other != pl)
				return DUPLICATE;
			pl.name = name;
			return OK;
		}
		case MPConsts.PAGE_INFO_MESSAGES: {
			// The newest message, when it is newer than the one the app has.
			int last = Integer.parseInt(param(p, MPConsts.INFO_MESSAGES_PARAM_LAST_MESSAGE_NUM));
			return messages.size() > last ? messages.size() + SEP + messages.get(messages.size() - 1) : NO_DATA;
		}
		case MPConsts.PAGE_LIST_LEVELS: {
			if (player(param(p, MPConsts.LIST_LEVELS_PARAM_PLAYERID), null, null) == null)
				return PARAMS_ERROR;
			List<String> lines = new ArrayList<String>();
			for (Quest q : quests)
				lines.add(q.line());
			return lines.isEmpty() ? NO_DATA : String.join("|", lines);
		}
		case MPConsts.PAGE_GET_LEVEL: {
			Player pl = player(param(p, MPConsts.GET_LEVEL_PARAM_PLAYERID), null, null);
			Quest q = quest(param(p, MPConsts.GET_LEVEL_PARAM_QUEST_ID));
			if (q == null || q.info.IsPaidAppOnly && !"1".equals(p.get(MPConsts.GET_LEVEL_PARAM_PAID_APP)))
				return QUEST_NOT_FOUND;
			if (pl == null)
				return NO_DATA;
			q.downloads.add(pl.id);
			return Base64.encodeBytes(q.data);
		}
		case MPConsts.PAGE_RATE_LEVEL: {
			Player pl = player(param(p, MPConsts.RATE_LEVEL_PARAM_PLAYERID), null, null);
			Quest q = quest(param(p, MPConsts.RATE_LEVEL_PARAM_QUEST_ID));
			Integer.parseInt(param(p, MPConsts.RATE_LEVEL_PARAM_LEVEL_VERSION));
			int value = Integer.parseInt(param(p, MPConsts.RATE_LEVEL_PARAM_RATE_VALUE));
			if (value < 1 || value > 5)
				return PARAMS_ERROR;
			if (pl == null || q == null)
				return NO_DATA;
			q.ratings.put(pl.id, value);
			return OK;
		}
		case MPConsts.PAGE_DELETE_DOWNLOAD: {
			Quest q = quest(param(p, MPConsts.DELETE_DOWNLOAD_PARAM_QUEST_ID));
			String playerId = param(p, MPConsts.DELETE_DOWNLOAD_PARAM_PLAYERID);
			if (q != null)
				q.downloads.remove(playerId);
			return OK;
		}
		default:
			return null;
		}
	}

	public static void main(String[] args) throws IOException {
		List<File> files = new ArrayList<File>();
		for (int i = 1; i < args.length; i++)
			files.add(new File(args[i]));
		if (files.isEmpty())
			files.add(new File("src/main/assets"));
		GameServerStandIn s = new GameServerStandIn(files.toArray(new File[0]));
		String address = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.quests.size() + " quests at " + address + " ; run the app with -D" + MPConsts.SERVER_ADDRESS_PROPERTY + "=" + address);
	}
}
