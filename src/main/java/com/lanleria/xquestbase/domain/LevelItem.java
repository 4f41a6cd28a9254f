package com.lanleria.xquestbase.domain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.lanleria.common.ui.BitmapHelper;
import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQConsts.LevelItemTypes;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.domain.quest.MapItem;
import com.lanleria.xquestbase.engine.LevelHelper;

import java.io.Serializable;

import unnamed._u6e8u6e6u6e4;

/**
 * Bitmaps and Rects are transient. After deserialisation, call init() to reload them from
 * imagePath, row, col and the size fields.
 */
public class LevelItem implements Serializable{

	private static final long serialVersionUID = -2511612665502450305L;
	
	/**
	 * Type of item 
	 */
	public LevelItemTypes itemType;
	
	/**
	 * Source of image from where the Bitmap is loaded
	 */
	public String imagePath;
	
	/**
	 * Bitmap of item
	 */
	public transient Bitmap bmp;
	
	/**
	 * If Item is visible to Characters/Heroes
	 */
	public boolean visibleToHeroes;
	
	/**
	 * Width measured as no of columns from a source MapItem
	 */
	public int widthCols;
	
	/**
	 * Height measured as no of rows from a source MapItem
	 */
	public int heightRows;
	
	/**
	 * Grid position of item, row in map grid
	 */
	public int row;
	
	/**
	 * Grid position of item, column in map grid
	 */
	public int col;
	
	/**
	 * View position / size on canvas
	 */
	public transient Rect drawLocation;

	/**
	 * ID of card used as special reward for searching current item
	 */
	public int prizeCardId = 0;
	
	/**
	 * Gold quantity used as special reward for searching current item
	 */
	public int prizeGold = 0;
	
	/**
	 * Special item flag
	 */
	public boolean isSpecial = false;
	
	/**
	 * If this has been searched
	 */
	public boolean hasBeenSearched;
	
	/**
	 * If this is a disabled exit door
	 */
	public boolean exitDisabled;
	
	/**
	 * Bitmap for disabled exit door
	 */
	public transient Bitmap exitDisabledBmp; 
	
	/**
	 * Exit door location on map
	 */
	public transient Rect exitDrawLocation;
	
	public LevelItem() {
	}
	
	public LevelItem(MapItem item, int row, int col) {
		this.init(item, row, col);
	}
	
	/**
	 * Initialises current item
	 * @param item
	 */
	private void init(MapItem item, int row, int col) {
		// Any exception, such as a null item.Item, is only logged. The item is then left with
		// whatever fields were set before the failure.
		try {
			this.itemType = LevelHelper.getItemTypeByAsset(item.Item);
			this.imagePath = item.Item.Name;
			this.row = row;
			this.col = col;
			this.heightRows = item.Item.HRows;
			this.widthCols = item.Item.WCols;
			this.prizeCardId = item.PrizeCardId;
			this.prizeGold = item.PrizeGold;
			this.isSpecial = item.IsSpecial;
			this.hasBeenSearched = false;
			this.exitDisabled = false;
			
			// Sizes of zero or less become 1, so location maths always covers at least one cell.
			// For example, HRows 0 gives heightRows 1.
			if (heightRows <= 0) {
				heightRows = 1;
			}
			
			if (widthCols <= 0) {
				widthCols = 1;
			}
			
			// Walls start visible. Other types keep visibleToHeroes false until it is set
			// elsewhere.
			if (itemType == LevelItemTypes.wall) {
				this.visibleToHeroes = true;
			}
			
			// This runs last because the draw location is computed from row, col and the size
			// fields set above.
			this.init();
			
		} catch (Exception ex) {
			Log.e("===" + this.getClass().getName() + "===", "Error initialising.", ex);
		}
	}
	
	public void dispose() {
		// Only the exit overlay is recycled. bmp came from GameContext.cache, so it is dropped
		// without being recycled.
		disposeExitBmp();
		bmp = null;
		drawLocation = null;
	}

	public void disposeExitBmp() {
		try {
			if (exitDisabledBmp != null) {
				exitDisabledBmp.recycle();				
			}
		} catch (Exception ex){
		} finally {
			// The finally block clears both references even if recycle() throws.
			exitDisabledBmp = null;
			exitDrawLocation = null;
		}
	}	
	
	/**
	 * Draws the item at it's specified grid position
	 * @param canvas
	 * @param camera
	 */
	public void draw(Canvas canvas, GameCamera camera) {
		// An invisible item draws nothing, not even the disabled-exit overlay.
		if (visibleToHeroes && bmp != null && drawLocation != null
				&& camera.isVisible(drawLocation)) {
			canvas.drawBitmap(bmp, null, camera.translateLocation(drawLocation), GameContext.aaPaint);
			if (exitDisabledBmp != null && exitDrawLocation != null
					&& exitDisabled) {
				canvas.drawBitmap(exitDisabledBmp, null, 
						camera.translateLocation(exitDrawLocation), GameContext.aaPaint);
			}
		}
	}
	
	public void init() {
		try {
			
			//Walls have no bitmaps to load
			if (itemType != LevelItemTypes.wall) {
				// An empty path or an unknown drawable name (getIdentifier returns 0) leaves bmp
				// and drawLocation null, so draw() skips the item.
				if (imagePath != null && imagePath.length() > 0) {
					int resourceId = GameContext.ctx.getResources().getIdentifier(
							imagePath, "drawable", XQContext.packageName);
					if (resourceId != 0) {
						//Item location on screen
						this.drawLocation = LevelHelper.getItemLocation(itemType, row, col, heightRows, widthCols);
						
						//Get Bitmap from cache
						bmp = GameContext.cache.getBitmap(GameContext.ctx.getResources(), resourceId, drawLocation);
					}
				}
				
				//Exit door
				if (itemType == LevelItemTypes.exit) {
					//Item location on screen
					exitDrawLocation = LevelHelper.getItemLocation(itemType, row, col, 1, 1);
					
					//Load disabled exit Bitmap
					exitDisabledBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), 
							R.drawable.exit_disabled, exitDrawLocation);
				}
			}
						
		} catch (Exception ex) {
			Log.e("===" + getClass().getName() + "===", 
					_u6e8u6e6u6e4._۟ۦۥ(6785), ex);
		}
	}

	/**
	 * If this is a disabled exit door
	 * @return
	 */
	public boolean isExitDisabled() {
		return exitDisabled;
	}

	public void setExitDisabled(boolean exitDisabled) {
		this.exitDisabled = exitDisabled;
		// Re-enabling the exit frees the overlay. Disabling it again does not reload the overlay
		// until init() runs.
		if (!exitDisabled) {
			disposeExitBmp();
		}
	}
}
