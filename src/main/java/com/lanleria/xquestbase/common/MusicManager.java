/*
 * Plays background tracks through one cached MediaPlayer per track number, all held in static
 * state shared across the app. start switches tracks: it pauses what is playing, records the old
 * track in previousMusic and creates the new player on first use. pause and release save
 * currentMusic before clearing it, so resume can restart that track with its looping flag.
 */
package com.lanleria.xquestbase.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.lanleria.xquestbase.R;

import java.util.HashMap;

import unnamed._u6e8u6e6u6e4;

public class MusicManager {
	
    private static final String TAG = "MusicManager";


	/**
	 * Track numbers that start accepts; any other value except MUSIC_PREVIOUS is logged as
	 * unsupported and fails.
	 */
	public static final int MUSIC_MENU = 0;
	public static final int MUSIC_QUEST = 1;
	public static final int MUSIC_GAME_01 = 2;
	public static final int MUSIC_GAME_02 = 3;
	public static final int MUSIC_GAME_BOSS_01 = 4;
	public static final int MUSIC_END = 5;
	
	public static final int MUSIC_PREVIOUS = -1;
	
	/**
	 * Players are created lazily by start and kept for reuse until release stops and frees them
	 * all.
	 */
	private static HashMap<Integer, MediaPlayer> players = new HashMap<Integer, MediaPlayer>();
	
	/**
	 * -1 means no track is current. previousMusic holds the track that was current before the last
	 * switch, pause or release.
	 */
	private static int currentMusic = -1;
	private static int previousMusic = -1;
	/**
	 * Looping flag from the last start call, which resume reuses.
	 */
	private static boolean currentLooping = false;
	
	private static boolean paused = false;
	private static AudioManager audioManager;

	public static boolean isPaused()
	{
		return paused;
	}
	
	public static boolean isPlaying()
	{
		try
		{
			for (MediaPlayer p : players.values()) {
				if (p != null) {
					if (p.isPlaying())
						return true;
				}
			}
		} catch (Exception ex) {
			Log.e(_u6e8u6e6u6e4._۟ۦۥ(6672), ex.getMessage(), ex);
		}
		
		return false;
	}
	
	/**
	 * Pauses only the players that are playing, and with rewind also seeks them to 0. Example:
	 * with track 1 current, pause sets previousMusic to 1 and currentMusic to -1, so a later
	 * resume plays track 1 again.
	 */
	public static void pause(boolean rewind)
	{
		String logTag = _u6e8u6e6u6e4._۟ۦۥ(6672);
		try
		{
			paused = true;
			try
			{
				for (MediaPlayer p : players.values()) {
					if (p != null) {
						try {
							if (p.isPlaying()) {
								p.pause();

								if (rewind)
									p.seekTo(0);
							}
						} catch (Exception ex) {

						}
					}
				}
				
				if(currentMusic != -1)
				{
					previousMusic = currentMusic;
					Log.d(logTag, "Previous music was [" + previousMusic + "]");
				}
			}
			catch(Exception ex)
			{
				
			}
		}
		catch(Exception ex)
		{
			
		}
		
		
		currentMusic = -1;
		Log.d(logTag, "Current music is now [" + currentMusic + "]");
	}

	/**
	 * previousMusic survives release, so a resume afterwards creates a fresh player for the same
	 * track.
	 */
	public static void release()
	{
		String logMessage = _u6e8u6e6u6e4._۟ۦۥ(6673);
		String logTag = _u6e8u6e6u6e4._۟ۦۥ(6672);
		Log.d(logTag, logMessage);
		
	    for (MediaPlayer p : players.values()) {
	    	if(p != null)
	    	{
	    		try
	    		{
			    	if(p.isPlaying()) 
			    		p.stop();
					
					p.release();
				}
				catch(Exception ex)
				{
					Log.e(logTag, ex.getMessage(), ex);
				}
	    	}
	    }
	    
	    players.clear();
	    
	    try
	    {
	    	audioManager.unloadSoundEffects();	
	    }
	    catch(Exception ex)
	    {}
	    finally 
	    {
	    	audioManager = null;
	    }
	    
		if(currentMusic != -1)
		{
			previousMusic = currentMusic;
			Log.d(logTag, "Previous music was [" + previousMusic + "]");
		}
		
		currentMusic = -1;
		Log.d(logTag, "Current music is now [" + currentMusic + "]");
		
	}
	 
	public static void resume(Context context)
	{
		if(previousMusic >= 0)
			start(context, previousMusic, currentLooping);
	}
	
	public static boolean start(Context context, int musicNumber) {
		return start(context, musicNumber, true);
	}
	
	/**
	 * Returns false when music is off, the number is unsupported, the player cannot be created or
	 * started, or the chosen player is already playing. Because finally runs on every exit, paused
	 * is cleared even when start returns false.
	 */
	public static boolean start(Context context, int musicNumber, boolean loop)
	{
		boolean returnValue = true;
		
		
		try {
			String prefix = _u6e8u6e6u6e4._۟ۦۥ(6674);
			if(!XQContext.settings.isMusicOn)
				return false;

			if(audioManager == null)
				audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

			String logTag = _u6e8u6e6u6e4._۟ۦۥ(6672);
				
		    // When previousMusic is still -1 and no track is current, MUSIC_PREVIOUS becomes -1,
		    // matches currentMusic and returns true without playing anything.
		    if(musicNumber == MUSIC_PREVIOUS) {
		    	Log.d(logTag, "Using previous music [" + previousMusic + "]");
		    	musicNumber = previousMusic;
		    }
		    
		    if(currentMusic == musicNumber) {
		    	return true; // No change.
		    }
		    
			if(currentMusic != -1)
			{
				previousMusic = currentMusic;
				Log.d(logTag, "Previous music was [" + previousMusic + "]");
			
				pause(true);
			}
		    
		    currentMusic = musicNumber;
		    currentLooping = loop;
			Log.d(logTag, "Current music is now [" + currentMusic + "]");
			
	    	MediaPlayer player = players.get(musicNumber);
	    	if(player != null) {
	    		if (player.isPlaying()) {
	    			return false; // already playing.
	    		}
	    		
		    	player.setLooping(loop);
		    	player.start();
		    } else {
		    	// MUSIC_GAME_01 plays music_game02 and MUSIC_GAME_02 plays music_game03.
		    	if(musicNumber == MUSIC_MENU)
		    		player = MediaPlayer.create(context, R.raw.music_menu01);
		    	else if(musicNumber == MUSIC_QUEST)
		    		player = MediaPlayer.create(context, R.raw.music_quest01);
		    	else if(musicNumber == MUSIC_GAME_01)
		    		player = MediaPlayer.create(context, R.raw.music_game02);
		    	else if(musicNumber == MUSIC_GAME_02)
		    		player = MediaPlayer.create(context, R.raw.music_game03);
		    	else if(musicNumber == MUSIC_GAME_BOSS_01)
		    		player = MediaPlayer.create(context, R.raw.music_boss01);
		    	else if(musicNumber == MUSIC_END)
		    		player = MediaPlayer.create(context, R.raw.music_ending01);
		    	else
		    	{
		    		Log.e(logTag, "unsupported music number - " + musicNumber);
		    		currentMusic = -1;
		    		return false;
		    	}
		    	
		    	if(player == null) {
		    		Log.e(logTag, "player was not created successfully");
		    		currentMusic = -1;
		    		return false;
		    	}
		    	players.put(musicNumber, player);
		    	
			   	float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			    float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			   	
			    // The volume is the music stream's current level as a fraction of its maximum; for
			    // example, a level of 9 out of 15 gives 0.6 on both channels.
			    float volume = actualVolume / maxVolume;
			    
			    Log.d(logTag, prefix + volume);
			    
			    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			    player.setVolume(volume, volume);
			    
			    try
			    {
			    	player.setLooping(loop);
			    	player.start();
		    	} catch (Exception ex) {
		    		Log.e(logTag, ex.getMessage(), ex);
		    		return false;
		    	}
		    	
		    }
		} catch (Exception ex) {
			returnValue = false;
			Log.e("MUSIC", "Error playing music", ex);
		} finally {
			paused = false;
		}
		
		return returnValue;
	}
	
}
