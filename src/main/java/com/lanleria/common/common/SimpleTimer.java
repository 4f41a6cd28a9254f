/*
 * Counts down from a maximum duration using timestamps the caller passes in, rather than reading a
 * clock itself. start records the start time and limit, each update recomputes the remaining time,
 * and expiry stays set until start or stop resets it.
 */
package com.lanleria.common.common;

public class SimpleTimer {

	// -----------------------------------------------------------
	public 		boolean						isExpired;
	public 		boolean						isStarted;

	private 	long						startTimeMs;
	private 	long						maxTimeMs;
	private 	long						remainingTimeMs;
	
	// -----------------------------------------------------------
	public SimpleTimer() {
		
	}
	
	// -----------------------------------------------------------
	public int getRemainingSeconds() {
		// Rounds to the nearest second, so 1499 ms gives 1 and 1500 ms gives 2.
		return (int)Math.round(remainingTimeMs / 1000d);
	}
	
	/**
	 * Start timer with given maximum time in milliseconds.
	 * @param currentTimeMs - in milliseconds.
	 * @param maxTimeMs time of expiration, in milliseconds.
	 */
	public void start(long currentTimeMs, long maxTimeMs) {
		startTimeMs = currentTimeMs;
		this.maxTimeMs = maxTimeMs;
		this.remainingTimeMs = this.maxTimeMs;
		
		isExpired = false;
		isStarted = true;
	}
	
	public void stop() {
		isExpired = false;
		isStarted = false;
	}
	
	public void update(long currentTimeMs) {
		if(!isStarted) return;
		if(isExpired) return;
		
		long elapsedTime = currentTimeMs - startTimeMs;
		remainingTimeMs = maxTimeMs - elapsedTime;
		// Clamps at zero, so a late update with 6200 ms elapsed against a 5000 ms limit reports 0
		// rather than -1200.
		if(remainingTimeMs <= 0) {
			remainingTimeMs = 0;
			isExpired = true;
		}
	}
		
	// -----------------------------------------------------------
}
