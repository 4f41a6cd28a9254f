/*
 * Tracks which part of the tile map is shown. currentLocation is the map pixel at the centre of
 * the view, clamped by checkBounds between half the view size and maxLocation. Scroll gestures
 * shift it directly, centerOnLocation jumps to a cell, and moveToCharacter sets a target that
 * update approaches over successive frames. translateLocation converts map rectangles into screen
 * coordinates for drawing, hit tests and visibility checks. updateMaxLocation must run before any
 * movement past the lower clamp, because checkBounds then reads maxLocation.
 */
package com.lanleria.xquestbase.domain;

import android.graphics.Point;
import android.graphics.Rect;

import com.lanleria.common.ui.GesturesManager;
import com.lanleria.xquestbase.common.ScreenManager;
import com.lanleria.xquestbase.common.XQContext;

import java.util.ArrayList;

public class GameCamera {
	
	/**
	 * Values between 0-15 (0 is slowest)
	 */
	public static final int DEFAULT_MAP_SCROLL_SETTING = 7;
	public static final int MAX_MAP_SCROLL_SETTING = 15;
	
	//time duration for moving the camera to character location
	private static final int MOVEMENT_TIME_MS = 360;
		
	//current visible rect
	public int visibleX = ScreenManager.cameraX;
	/**
	 * These four are copied from ScreenManager when the camera is created, so later ScreenManager
	 * changes do not reach an existing camera.
	 */
	public int visibleY = ScreenManager.cameraY;
	public int visibleWidth = ScreenManager.cameraWidth;
	public int visibleHeight = ScreenManager.cameraHeight;
	
	//current location in map pixels
	public Point currentLocation;
	/**
	 * Largest allowed centre; null until updateMaxLocation runs.
	 */
	public Point maxLocation;
	
	/**
	 * Target centre for moveToCharacter; set to null on arrival.
	 */
	public Point movingToLocation;
	private boolean followCharacter;
	
	/**
	 * 0 means no timestamp yet, so the next update only records the time.
	 */
	private long lastMovingTimeMs;

	public int firstTileX;
	public int firstTileY;
	public int lastTileX;
	public int lastTileY;
	
	
	public GameCamera(){
		// Starts at the smallest centre that checkBounds allows, which shows the map's top-left
		// corner.
		currentLocation = new Point(visibleWidth / 2, visibleHeight / 2);
	}
	
	
	private void centerOnExactLocation(int pixelsX, int pixelsY){
		currentLocation = new Point(pixelsX, pixelsY);
		checkBounds();
	}
	
	private void checkBounds(){
		if(currentLocation != null) {
			// Each axis is clamped to the range from half the view size up to maxLocation.
			// updateMaxLocation raises maxLocation to at least half the view, so this range is
			// never empty.
			if(currentLocation.x < visibleWidth/2)
				currentLocation.x = visibleWidth/2;
			else if(currentLocation.x > maxLocation.x)
				currentLocation.x = maxLocation.x;
			
			if(currentLocation.y < visibleHeight/2)
				currentLocation.y = visibleHeight/2;
			else if(currentLocation.y > maxLocation.y)
				currentLocation.y = maxLocation.y;
		}
	}
	
	/**
	 * Check if the passed point lies inside the rect translated to current screen location
	 * @return
	 */
	public boolean checkContains(Rect bounds, int visibleX, int visibleY) {
		// The visibleX and visibleY parameters here are screen points and hide the fields of the
		// same name.
		Rect rect = translateLocation(bounds);
		return rect.contains(visibleX, visibleY);
	}
	
	public boolean contains(int visibleX, int visibleY) {
		return getRect().contains(visibleX, visibleY);
	}
	
	public Rect getRect() {
		return new Rect(visibleX, visibleY, visibleX + visibleWidth, visibleY + visibleHeight);
	}
	
	/**
	 * Process input events
	 * @param actions
	 * @return
	 */
	public boolean handleInput(ArrayList<GesturesManager.GestureAction> actions){ 
		boolean processed = false;
		
		for(GesturesManager.GestureAction action : actions){ 
			// Only Scroll gestures are handled, and the distance is scaled by the speed setting.
			// For example, a 50 px drag at setting 0 moves 15 px.
			if(action.gestureType == GesturesManager.GestureTypes.Scroll){ 
				float scrollFactor = getScrollFactor();
				int distX = (int) (scrollFactor * action.distanceX);
				int distY = (int) (scrollFactor * action.distanceY);
				
				if(currentLocation != null){
					currentLocation.x += distX;
					currentLocation.y += distY;
				}
				
				checkBounds();
				processed = true;
				// A manual scroll cancels any following started by moveToCharacter.
				followCharacter = false;
			} 
		} 
		
		return processed; 
	} 
	
	/**
	 * Get scroll factor based on settings level
	 * @return
	 */
	private float getScrollFactor() {
		// Setting 7, the default, and any value outside 0-15 fall through to 1. Each step away
		// from 7 changes the factor by 0.1.
		float scrollFactor = 1;
		switch (XQContext.settings.gameOptions.mapScrollSpeed) {
			case 0: scrollFactor = 0.3f; break;
			case 1: scrollFactor = 0.4f; break;
			case 2: scrollFactor = 0.5f; break;
			case 3: scrollFactor = 0.6f; break;
			case 4: scrollFactor = 0.7f; break;
			case 5: scrollFactor = 0.8f; break;
			case 6: scrollFactor = 0.9f; break;
			case 8: scrollFactor = 1.1f; break;
			case 9: scrollFactor = 1.2f; break;
			case 10: scrollFactor = 1.3f; break;
			case 11: scrollFactor = 1.4f; break;
			case 12: scrollFactor = 1.5f; break;
			case 13: scrollFactor = 1.6f; break;
			case 14: scrollFactor = 1.7f; break;
			case 15: scrollFactor = 1.8f; break;
		}
		return scrollFactor;
	}
	/**
	 * Check if passed bounds rect is visible with 
	 * the current camera position
	 * @param bounds
	 * @return
	 */
	public boolean isVisible(Rect bounds) {
		if(bounds == null)
			return false;
		
		Rect rect = translateLocation(bounds);
		
		// Compares against the whole game screen size, not the camera rectangle, and counts
		// partial overlap as visible.
		return (rect.right > 0 && rect.bottom > 0 && rect.top < ScreenManager.gameScreenHeightPx
			&& rect.left < ScreenManager.gameScreenWidthPx);
	}
	
	/**
	 * Jump directly to character location
	 * @param ch
	 */
	public void jumpToCharacter(LevelCharacter ch) {
		centerOnLocation(ch.row, ch.col);
	}
	
	/**
	 * Jump directly to a grid location
	 * @param row
	 * @param col
	 */
	public void centerOnLocation(int row, int col) {
		//calculate screen map position & set current location
		int cameraX = col / 2 * ScreenManager.tileSizePx + ScreenManager.tileSizePx / 2;
		// Two grid cells share one tile, so the index is halved before scaling. For example, col 5
		// with 64 px tiles gives 2*64+32 = 160, the centre of that tile.
		int cameraY = row / 2 * ScreenManager.tileSizePx + ScreenManager.tileSizePx / 2;
		
		centerOnExactLocation(cameraX, cameraY);
		
		movingToLocation = new Point(cameraX, cameraY);
		// Resetting the timestamp and following stops any move in progress; update then only
		// records the time.
		lastMovingTimeMs = 0;
		followCharacter = false;
	}
	
	/**
	 * Gradually move to character location
	 * @param ch
	 */
	public void moveToCharacter(LevelCharacter ch) {
		//calculate screen map position to move to
		int cameraX = ch.col / 2 * ScreenManager.tileSizePx + ScreenManager.tileSizePx / 2;
		int cameraY = ch.row / 2 * ScreenManager.tileSizePx + ScreenManager.tileSizePx / 2;
		
		// Only the target is set here; update moves toward it from the frame after next.
		movingToLocation = new Point(cameraX, cameraY);
		lastMovingTimeMs = 0;
		followCharacter = true;
	}
	
	/**
	 * Translate original bounds location with current camera position
	 * @param bounds
	 * @return translated rect
	 */
	public Rect translateLocation(Rect bounds){
		if(currentLocation != null){
			Rect rect = new Rect();
			
			// Shifts the rect so the camera centre lands at the centre of the view. For example,
			// with centre x 500, view width 800 and visibleX 0, a left edge at 500 maps to 400.
			rect.left = bounds.left - currentLocation.x + visibleWidth/2 + visibleX;
			rect.right = bounds.right - currentLocation.x + visibleWidth/2 + visibleX;
			
			rect.top = bounds.top - currentLocation.y + visibleHeight/2 + visibleY;
			rect.bottom = bounds.bottom - currentLocation.y + visibleHeight/2 + visibleY;
			
			return rect;
		}
		else {
			// Without a location, the same Rect instance is returned untranslated.
			return bounds;
		}
	}
	/**
	 * Update camera location 
	 * @param gameTimeMs Current time in ms
	 */
	public void update(long gameTimeMs) {
		// The first call after a reset only stores the time, so the first step measures a real
		// interval.
		if(lastMovingTimeMs > 0){
			if(followCharacter){
				if(currentLocation != null && movingToLocation != null){  
					if(currentLocation.x == movingToLocation.x && currentLocation.y == movingToLocation.y){
						lastMovingTimeMs = 0;
						followCharacter = false;
					 }
					else {
						long timeElapsed = gameTimeMs - lastMovingTimeMs;
						
						// Speed is the remaining distance per MOVEMENT_TIME_MS, never below one
						// tile. tileSizePx must be positive because these values are used as
						// divisors.
						int maxSpeedX = Math.max(Math.abs(movingToLocation.x - currentLocation.x), ScreenManager.tileSizePx);
						int maxSpeedY = Math.max(Math.abs(movingToLocation.y - currentLocation.y), ScreenManager.tileSizePx);
						//whether we should move the camera again
						boolean shouldOperate = timeElapsed > MOVEMENT_TIME_MS/maxSpeedX
								||  timeElapsed > MOVEMENT_TIME_MS/maxSpeedY; 
						if(shouldOperate){ 
							//timeElapsed / MOVEMENT_TIME_MS = CurrentSpeed / maxSpeed;
							
							int currentSpeedX = (int) ((maxSpeedX * timeElapsed) / MOVEMENT_TIME_MS);
							// Step = speed * elapsed / 360. For example, 640 px remaining and 36
							// ms elapsed give a 64 px step, so each step covers a share of the
							// remaining gap.
							int currentSpeedY = (int) ((maxSpeedY * timeElapsed) / MOVEMENT_TIME_MS);
							
							// Each axis is capped at the target, so a step never overshoots.
							if(movingToLocation.x > currentLocation.x){
								currentLocation.x += currentSpeedX;
								if(currentLocation.x > movingToLocation.x)
									currentLocation.x = movingToLocation.x;
							}
							else if(movingToLocation.x < currentLocation.x){
								currentLocation.x -= currentSpeedX;
								if(currentLocation.x < movingToLocation.x)
									currentLocation.x = movingToLocation.x;
							}
							
							if(movingToLocation.y > currentLocation.y){
								currentLocation.y += currentSpeedY;
								if(currentLocation.y > movingToLocation.y)
									currentLocation.y = movingToLocation.y;
							}
							else if(movingToLocation.y < currentLocation.y){
								currentLocation.y -= currentSpeedY;
								if(currentLocation.y < movingToLocation.y)
									currentLocation.y = movingToLocation.y;
							}
							
							if(currentLocation.x == movingToLocation.x && currentLocation.y == movingToLocation.y){
								currentLocation = movingToLocation;
								movingToLocation = null;
								lastMovingTimeMs = 0;
								followCharacter = false;
							}
							else {
								// The timestamp advances only when a step is taken, so short
								// frames add up until one triggers a move.
								lastMovingTimeMs = gameTimeMs;
							}
							
							// Re-clamps the new centre to the map bounds.
							centerOnExactLocation(currentLocation.x, currentLocation.y);
						}
					}
				}
			}
		}
		else {
			lastMovingTimeMs = gameTimeMs;
		}
	}
	
	public void updateMaxLocation(int levelRows, int levelCols){
		// Map size in pixels is half the row or column count times the tile size, plus one tile.
		// For example, 20 rows, 64 px tiles and a 480 px view give an end of 704 and a max y of
		// 464.
		int lvlEndY = levelRows/2 * ScreenManager.tileSizePx + ScreenManager.tileSizePx;
		int lvlEndX = levelCols/2 * ScreenManager.tileSizePx + ScreenManager.tileSizePx;
		
		maxLocation = new Point(lvlEndX - visibleWidth/2, lvlEndY - visibleHeight/2);
		
		if(maxLocation.x < visibleWidth/2)
			maxLocation.x = visibleWidth/2;

		if(maxLocation.y < visibleHeight/2)
			maxLocation.y = visibleHeight/2;
	}
}
