/*
 * Holds the music and sound flags and three one-time flags in private SharedPreferences, and load
 * also reads GameOptions into gameOptions. save writes only the music and sound flags. The
 * tutorial, license and prompt flags are only ever turned on, each by its own setter, which
 * commits at once. gameOptions is persisted through its own save, not by this class.
 */
package com.lanleria.xquestbase.domain;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed._u6e8u6e6u6e4;

public class GameSettings {
	private static final String PREF_NAME = "xqsettingsprefs";
	private static final String PREF_MUSIC_ON = "musicon";
	private static final String PREF_SOUND_ON = "soundon";
	private static final String PREF_TUTORIAL_SHOWN = "tutorshow";
	private static final String PREF_LICENSE_OK = "soundmusic";
	private static final String PREF_AQ2_PROMPT = "aqpromtt";
	
	public boolean isMusicOn;
	public boolean isSoundOn;
	public boolean isTutorialShown;
	public boolean isLicenseOk;
	public boolean isAQ2PromptShown;
	
	public GameOptions gameOptions;

	public static GameSettings load(Context ctx){
		GameSettings settings = new GameSettings();
		// Mode 0 is Context.MODE_PRIVATE. Flags missing from the file default to music and sound
		// on and the rest off.
		SharedPreferences pref = ctx.getSharedPreferences(_u6e8u6e6u6e4._۟ۦۥ(6786), 0);
		settings.isMusicOn = pref.getBoolean(_u6e8u6e6u6e4._۟ۦۥ(6787), true);
		settings.isSoundOn = pref.getBoolean(_u6e8u6e6u6e4._۟ۦۥ(6788), true);
		settings.isTutorialShown = pref.getBoolean(_u6e8u6e6u6e4._۟ۦۥ(6789), false);
		settings.isLicenseOk = pref.getBoolean(_u6e8u6e6u6e4._۟ۦۥ(6790), false);
		settings.isAQ2PromptShown = pref.getBoolean(_u6e8u6e6u6e4._۟ۦۥ(6791), false);
		
		settings.gameOptions = GameOptions.load(ctx);
		
		return settings;
	}
	
	public void save(Context ctx){
		SharedPreferences pref = ctx.getSharedPreferences(_u6e8u6e6u6e4._۟ۦۥ(6786), 0);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putBoolean(_u6e8u6e6u6e4._۟ۦۥ(6787), isMusicOn);
		edit.putBoolean(_u6e8u6e6u6e4._۟ۦۥ(6788), isSoundOn);
		edit.commit();
	}
	
	public void setTutorialShown(Context ctx){
		// The field is set before writing, so the in-memory state matches what is committed.
		this.isTutorialShown = true;
		
		SharedPreferences pref = ctx.getSharedPreferences(_u6e8u6e6u6e4._۟ۦۥ(6786), 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(_u6e8u6e6u6e4._۟ۦۥ(6789), isTutorialShown);
		edit.commit();
	}
	
	public void setLicenseOk(Context ctx){
		this.isLicenseOk = true;
		
		SharedPreferences pref = ctx.getSharedPreferences(_u6e8u6e6u6e4._۟ۦۥ(6786), 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(_u6e8u6e6u6e4._۟ۦۥ(6790), isLicenseOk);
		edit.commit();
	}
	
	public void setAQ2PromptShown(Context ctx){
		this.isAQ2PromptShown = true;
		
		SharedPreferences pref = ctx.getSharedPreferences(_u6e8u6e6u6e4._۟ۦۥ(6786), 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(_u6e8u6e6u6e4._۟ۦۥ(6791), isAQ2PromptShown);
		edit.commit();
	}
}
