/*
 * Plays sound resources in two ways: short clips preloaded into a SoundPool under caller-chosen
 * keys, and one-off MediaPlayer playback that frees itself when done. initSounds must run before
 * any other method because it creates the pool, the map, the AudioManager and the loop list.
 * cleanup releases the pool and the audio manager, after which initSounds is needed again. Looped
 * pool streams are recorded so stopLoops can stop them all together.
 */
package com.lanleria.common.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed._u6e8u6e6u6e4;

/**
 * Plays sound through context.
 */

public class SoundManager {
	
	/**
	 * Maps the caller's index to the SoundPool sample id returned by load.
	 */
	private HashMap<Integer, Integer> soundPoolMap;

	private AudioManager audioManager;
	private SoundPool soundPool;
	private int maxSimultaneousStreams;
	private Context context;
	private ArrayList<Integer> playingLoopsStreamIds;
	
	public SoundManager(int pMaxSimultaneousStreams) {
		maxSimultaneousStreams = pMaxSimultaneousStreams;
	}
	
	public void addSound(int index, int soundID) {
		// Reusing an index replaces the mapping, while the earlier sample stays loaded in the
		// pool.
		soundPoolMap.put(index, soundPool.load(context, soundID, 1));
	}
	
	public void cleanup() {
		soundPool.release();
		soundPool = null;
		soundPoolMap.clear();
		audioManager.unloadSoundEffects();
		audioManager = null;
	}

	public void initSounds(Context pContext) {
		context = pContext;
		soundPool = new SoundPool(maxSimultaneousStreams, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<Integer, Integer>();
		// The returned service is cast to AudioManager; playSound reads the music stream volume
		// from it.
		audioManager = (AudioManager) context.getSystemService(_u6e8u6e6u6e4._۟ۦۥ(161));
		playingLoopsStreamIds = new ArrayList<Integer>();
	}

	public void playDirectSound(int soundId) {
		// Each call creates a new player, which releases itself on completion.
		MediaPlayer player = MediaPlayer.create(context, soundId);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				try {
					player.release();
				}
				catch (Exception nullPointerToIgnore) { }
			}
		});
		player.start();	
	}

	public void playSound(int soundId) {
		playSound(soundId, false);
	}

	public void playSound(int soundId, boolean looped) {
		float volume;

		// Volume is the music stream's current level as a fraction of its maximum: level 5 of 15
		// plays at about 0.33 on both channels.
		volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// An index never passed to addSound gives null from the map, and unboxing it throws
		// NullPointerException. A loop value of -1 repeats forever and 0 plays once; a stream id
		// of 0 means play failed, so that id is not recorded.
		int resultStreamId = soundPool.play(soundPoolMap.get(soundId), volume, volume, 1, looped ? -1
				: 0, 1f);
		if (looped && resultStreamId != 0)
			playingLoopsStreamIds.add(resultStreamId);
	}
	
	public void stopLoops() {
		for (int streamId : playingLoopsStreamIds)
			soundPool.stop(streamId);
		// Clearing the list keeps a later stopLoops from stopping these streams again.
		playingLoopsStreamIds.clear();
	}

}
