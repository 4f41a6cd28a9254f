/*
 * Holds the fixed strings of the online protocol: page names appended to SERVER_ADDRESS,
 * one-letter query keys for each page, and string codes for results and errors. Query keys are
 * unique only within a page, and one result code means different things on different pages. A key
 * or code is therefore meaningful only together with its page.
 */
package com.lanleria.xquestbase.online;

public class MPConsts {
	
	/**
	 * This value must end with "/" because MPClient appends page names directly, e.g.
	 * SERVER_ADDRESS + "gamelogin.php". It is read once, when this class loads, from the system
	 * property SERVER_ADDRESS_PROPERTY, and is the address below when that is not set.
	 */
	public static final String SERVER_ADDRESS_PROPERTY = "xquest.server.address";
	/**
	 * Because the initializer calls a method, SERVER_ADDRESS is not a constant expression, so
	 * MPClient's concatenations use whatever value was loaded at run time.
	 */
	public static final String SERVER_ADDRESS = System.getProperty(SERVER_ADDRESS_PROPERTY, "https://ws.game-server.example/");
	
	public static final String WP_DEVICE_PREFIX = "WP";
	
	public static final String ANDROID_DEVICE_PREFIX = "AND.";
	
	public static final String STD_RESULT_OK = "1";
	public static final String STD_RESULT_KO = "0";
	public static final String STD_RESULT_CUSTOM_MESSAGE = "XXX";
	
	/**
	 * Result codes are strings, and what a digit means depends on the page: "8" means an old app
	 * version for login but a duplicate name for create player and update player.
	 */
	public static final String GAME_LOGIN_RESULT_NOT_FOUND = "9";
	public static final String GAME_LOGIN_RESULT_MAINTENANCE = "7";
	public static final String GAME_LOGIN_RESULT_APP_VERSION_OLD = "8";

	public static final String CREATE_PLAYER_RESULT_DUPLICATE = "8";
	public static final String CREATE_PLAYER_RESULT_NOT_INSERTED = "9";
	
	public static final String UPDATE_PLAYER_RESULT_DUPLICATE = "8";
	public static final String UPDATE_PLAYER_RESULT_NOT_FOUND = "9";
	
	/**
	 * "5" likewise means no data here and for list levels, but not inserted for get level and not
	 * found for rate level.
	 */
	public static final String INFO_MESSAGES_RESULT_NO_DATA = "5";
	
	public static final String LIST_LEVELS_RESULT_NO_DATA = "5"; 
	
	public static final String GET_LEVEL_RESULT_NOT_FOUND = "4"; 
	public static final String GET_LEVEL_RESULT_NOT_INSERTED = "5"; 

	public static final String RATE_LEVEL_RESULT_NOT_FOUND = "5"; 
	
	public static final String STD_SEPARATOR = "_";
	
	/**
	 * These generic errors sit at 996 to 999, above every page-specific code in this class.
	 */
	public static final String ERROR_PARAMS_INCORRECT = "999";
	public static final String ERROR_DB_CONNECTION = "998"; 
	public static final String ERROR_DB_QUERY = "997"; 
	public static final String ERROR_GENERIC = "996"; 

	/**
	 * A letter can mean different things on different pages. "d" is the device id for login and
	 * create player but the paid flag for get level. "v" is the app version for create player and
	 * list levels but the rating for rate level. Keys within one request must differ, and none may
	 * be "x", which MPClient adds to every request.
	 */
	public static final String GAME_LOGIN_PARAM_DEVICEID = "d";
	public static final String GAME_LOGIN_PARAM_PAIDAPP = "e";
	public static final String GAME_LOGIN_PARAM_APPVERSION = "a";
	public static final String GAME_LOGIN_PARAM_OSVERSION = "o";
	
	public static final String CREATE_PLAYER_PARAM_DEVICEID = "d";
	public static final String CREATE_PLAYER_PARAM_PAIDAPP = "e";
	public static final String CREATE_PLAYER_PARAM_PLAYER_NAME = "n";
	public static final String CREATE_PLAYER_PARAM_DEVICE_TYPE = "t";
	public static final String CREATE_PLAYER_PARAM_APPVERSION = "v";

	public static final String UPDATE_PLAYER_PARAM_PLAYERID = "i";
	public static final String UPDATE_PLAYER_PARAM_PLAYER_NAME = "n";
	
	public static final String INFO_MESSAGES_PARAM_LAST_MESSAGE_NUM = "m";
	
	public static final String LIST_LEVELS_PARAM_PLAYERID = "p";
	public static final String LIST_LEVELS_PARAM_PAID_APP = "k";
	public static final String LIST_LEVELS_PARAM_APPVERSION = "v";
	
	public static final String GET_LEVEL_PARAM_PLAYERID = "y";
	public static final String GET_LEVEL_PARAM_QUEST_ID = "j";
	public static final String GET_LEVEL_PARAM_PAID_APP = "d";
	
	public static final String RATE_LEVEL_PARAM_PLAYERID = "r";
	public static final String RATE_LEVEL_PARAM_QUEST_ID = "g";
	public static final String RATE_LEVEL_PARAM_LEVEL_VERSION = "h";
	public static final String RATE_LEVEL_PARAM_RATE_VALUE = "v";
	
	public static final String DELETE_DOWNLOAD_PARAM_PLAYERID = "r";
	public static final String DELETE_DOWNLOAD_PARAM_QUEST_ID = "g";
	
	
	/**
	 * The same number MySQL reports for a duplicate-key error.
	 */
	public static final String MYSQL_ERR_DUPLICATE = "1062";

	public static final int PAGE_LOGIN_MAX_RESPONSE_SIZE = 500;
	/**
	 * This is a regular expression: the string is backslash-pipe, which matches a literal "|" in
	 * split. A bare "|" would be an empty alternation and would split between every character.
	 */
	public static final String LINE_SEPARATOR = "\\|";
	
	public static final String PAGE_CHECK_AQ2 = "aq2_and_check.php";

	public static final String PAGE_LOGIN = "gamelogin.php";

	public static final String PAGE_CREATE_PLAYER = "createplayer.php";
	public static final int PAGE_CREATE_PLAYER_MAX_RESPONSE_SIZE = 500;

	public static final String PAGE_UPDATE_PLAYER = "updateplayer.php";
	public static final int PAGE_UPDATE_PLAYER_MAX_RESPONSE_SIZE = 500;
	
	public static final String PAGE_INFO_MESSAGES = "infomessages.php";
	public static final int PAGE_INFO_MESSAGES_MAX_RESPONSE_SIZE = 3000;
	
	public static final String PAGE_LIST_LEVELS = "listlevels.php";
	public static final int PAGE_LIST_QUESTS_MAX_RESPONSE_SIZE = 5000000;
	
	public static final String PAGE_GET_LEVEL = "getlevel.php";
	public static final int PAGE_GET_LEVEL_MAX_RESPONSE_SIZE = 5000000;
	
	public static final String PAGE_RATE_LEVEL = "ratelevel.php";
	public static final int PAGE_RATE_LEVEL_MAX_RESPONSE_SIZE = 5;
	
	public static final String PAGE_DELETE_DOWNLOAD = "deletedownload.php";
	public static final int PAGE_DELETE_DOWNLOAD_MAX_RESPONSE_SIZE = 5;

	
}
