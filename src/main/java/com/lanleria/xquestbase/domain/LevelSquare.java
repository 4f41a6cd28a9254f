/*
 * One grid cell of a level, holding its tile, optional item and character, grid position and
 * highlight state, and drawing its highlight. Serialized fields come back through Java
 * serialization, while init rebuilds the transient screen rectangles and cached highlight bitmaps
 * and reinitializes the tile and item. So init must run again after deserialization before draw
 * shows anything. dispose releases the tile, item and character and drops every reference.
 */
package com.lanleria.xquestbase.domain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.lanleria.common.ui.ShapesHelper;
import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.engine.LevelHelper;

import java.io.Serializable;

public class LevelSquare implements Serializable {

	private static final long serialVersionUID = 968550733311475919L;

	public enum SquareTypes {Normal, Separator}
	public SquareTypes squareType;
	public LevelTile tile;
	/**
	 * Transient, so it is not saved with the square and is null after deserialization until
	 * assigned again.
	 */
	transient public LevelCharacter character;
	public LevelItem item;
	public int row;
	public int col;
	public boolean isHighlighted;
	public boolean visibleToHeroes;
	
	transient public Bitmap highlightBmp;
	transient public Bitmap searchHighlightBmp;
	transient public Bitmap disarmHighlightBmp;
	
	transient public Rect location;
	transient public Rect highlightLocation;
	
	public LevelSquare() {
		
	}
	
	public LevelSquare(SquareTypes squareType, int row, int col) {
		this.squareType = squareType;
		this.row = row;
		this.col = col;
		
		init();
	}
	
	//Called by constructor, and can be called again to rebuild the transient fields
	public void init() {
		//Initializes the fields marked as 'transient', which are not restored on deserialization
		try {
			this.location = LevelHelper.getSquareLocation(this.row, this.col);
			
			// Copied so the margin added next leaves location unchanged.
			this.highlightLocation = new Rect(this.location);
			ShapesHelper.addInnerMarginPct(highlightLocation, 5, 5);
		
			this.highlightBmp = GameContext.cache.getBitmap(GameContext.ctx.getResources(), R.drawable.move_highlight, this.highlightLocation);
			this.searchHighlightBmp = GameContext.cache.getBitmap(GameContext.ctx.getResources(), R.drawable.search_highlight, this.highlightLocation);
			this.disarmHighlightBmp = GameContext.cache.getBitmap(GameContext.ctx.getResources(), R.drawable.disarm_highlight, this.highlightLocation);
		}
		catch (Exception ex) {
			//TODO: Log
		}
		
		// Kept in a separate try so a failure while loading bitmaps still lets the tile and item
		// initialize.
		try {
			if (this.tile != null) this.tile.init();
			if (this.item != null) this.item.init();
		}
		catch (Exception ex) {
			//TODO: Log
		}
	}
	
	public void draw(Canvas c, GameCamera camera) {
		// Nothing is drawn unless the square is highlighted, the area is visible to the camera and
		// init has set the bitmap and rectangle; they stay null if init failed and after dispose.
		if (this.isHighlighted && this.highlightBmp != null && this.highlightLocation != null && camera.isVisible(this.highlightLocation)) {
			// A visible, unsearched, non-exit item gets the disarm highlight if it is a trap and
			// the search highlight otherwise; every other case uses the plain move highlight.
			if (this.item != null && !this.item.hasBeenSearched && this.item.visibleToHeroes && this.item.itemType != XQConsts.LevelItemTypes.exit && (this.searchHighlightBmp != null && this.disarmHighlightBmp != null)) {
				if (LevelHelper.isItemTrap(this.item)) {
					c.drawBitmap(this.disarmHighlightBmp, null, camera.translateLocation(this.highlightLocation), GameContext.aaPaint);
				}
				else {
					c.drawBitmap(this.searchHighlightBmp, null, camera.translateLocation(this.highlightLocation), GameContext.aaPaint);
				}
			}
			else {
				c.drawBitmap(this.highlightBmp, null, camera.translateLocation(this.highlightLocation), GameContext.aaPaint);
			}
		}
	}
	
	public void dispose() {		
		// Each dispose call has its own try so one failure does not skip the others.
		try {
			if (this.tile != null) this.tile.dispose();
		}
		catch (Exception ex) {
			//TODO: Log
		}
		try {
			if (this.item != null) this.item.dispose();
		}
		catch (Exception ex) {
			//TODO: Log
		}
		try {
			if (this.character != null) this.character.dispose();
		}
		catch (Exception ex) {
			//TODO: Log
		}
		
		//Cleanup resources
		this.tile = null;
		this.item = null;
		this.character = null;
		
		//Releasing the bitmap references
		this.highlightBmp = null;
		this.searchHighlightBmp = null;
		this.disarmHighlightBmp = null;
	}
}
