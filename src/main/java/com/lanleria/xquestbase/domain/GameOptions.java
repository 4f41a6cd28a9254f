/*
 * Holds the player's display options and reads or writes them in a private SharedPreferences file.
 * load supplies defaults for any missing key: auto dice on, stats shown, tile count from
 * ScreenManager, scroll speed GameCamera.DEFAULT_MAP_SCROLL_SETTING and a 25 fps limit. save
 * writes all five values and commits them together.
 */
package com.lanleria.xquestbase.domain;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanleria.xquestbase.common.ScreenManager;

import unnamed._u6e8u6e6u6e4;

public class GameOptions {
	public static final int TILE_COUNT_NORMAL = 0;
	public static final int TILE_COUNT_LOWER = 1;
	public static final int TILE_COUNT_EXTRA_LOWER = 4;
	public static final int TILE_COUNT_BIGGER = 3; 
	public static final int TILE_COUNT_HUGE = 5;
	
	private static final String PREF_NAME = "xqgameoptions";
	private static final String PREF_AUTO_DICE = "gmautodice";
	private static final String PREF_HIDE_CHAR_STATS = "ghidecstats";
	private static final String PREF_TILE_SIZE = "gtilesize";
	private static final String PREF_MAP_SCROLL_SPEED = _u6e8u6e6u6e4._۟ۦۥ(6773);
	private static final String PREF_LIMIT_FPS = _u6e8u6e6u6e4._۟ۦۥ(6774);
	
	public boolean enableAutoDice;
	public boolean hideCharStats;
	/**
	 * Values between 0-15 (0 is slowest)
	 */
	public int mapScrollSpeed;
	/**
	 * FPS limit
	 */
	public int limitFps;
	
	public int gameTileCount;
	
	public static GameOptions load(Context ctx){
		GameOptions opt = new GameOptions();
		SharedPreferences pref = ctx.getSharedPreferences(_u6e8u6e6u6e4._۟ۦۥ(6769), Context.MODE_PRIVATE);
		opt.enableAutoDice = pref.getBoolean(_u6e8u6e6u6e4._۟ۦۥ(6770), true);
		opt.hideCharStats = pref.getBoolean(_u6e8u6e6u6e4._۟ۦۥ(6771), false);
		opt.gameTileCount = pref.getInt(_u6e8u6e6u6e4._۟ۦۥ(6772), ScreenManager.getDefaultScreenOption(ctx));
		// Read with PREF_MAP_SCROLL_SPEED, which is built from the same call that save uses for
		// this key.
		opt.mapScrollSpeed = pref.getInt(PREF_MAP_SCROLL_SPEED, GameCamera.DEFAULT_MAP_SCROLL_SETTING);
		opt.limitFps = pref.getInt(PREF_LIMIT_FPS, 25);
		
		// A stored TILE_COUNT_EXTRA_LOWER is read back as TILE_COUNT_LOWER, so callers of load
		// never see the value 4.
		if(opt.gameTileCount == TILE_COUNT_EXTRA_LOWER)
			opt.gameTileCount = TILE_COUNT_LOWER;
		
		return opt;
	}
	
	public void save(Context ctx){
		SharedPreferences pref = ctx.getSharedPreferences(_u6e8u6e6u6e4._۟ۦۥ(6769), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putBoolean(_u6e8u6e6u6e4._۟ۦۥ(6770), enableAutoDice);
		edit.putBoolean(_u6e8u6e6u6e4._۟ۦۥ(6771), hideCharStats);
		edit.putInt(_u6e8u6e6u6e4._۟ۦۥ(6772), gameTileCount);
		edit.putInt(_u6e8u6e6u6e4._۟ۦۥ(6773), mapScrollSpeed);
		edit.putInt(_u6e8u6e6u6e4._۟ۦۥ(6774), limitFps);
		
		// commit writes synchronously before returning.
		edit.commit();
	}
}
