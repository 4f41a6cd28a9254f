package com.lanleria.xquestbase.domain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.lanleria.common.ui.BitmapHelper;
import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQConsts.LevelTileTypes;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.domain.quest.MapItem;
import com.lanleria.xquestbase.engine.LevelHelper;

import java.io.Serializable;

import unnamed._u6e8u6e6u6e4;

/**
 * The Bitmaps and drawLocation are transient, and init() rebuilds them. visibleToHeroes is private
 * but still serialised.
 */
public class LevelTile implements Serializable{

	private static final long serialVersionUID = -8829634016000070952L;

	/**
	 * Type of tile 
	 */
	public LevelTileTypes tileType;
	
	/**
	 * Source of image from where the Bitmap is loaded
	 */
	public String imagePath;
	
	/**
	 * Bitmap of tile
	 */
	public transient Bitmap bmp;
	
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
	 * If this tile has been already searched when entered 
	 */
	public boolean hasBeenSearched;

	/**
	 * If treasures on this tile have been taken already
	 */
	public boolean hasBeenSearchedTreasures;
	
	/**
	 * Bitmap for fog
	 */
	public transient Bitmap fogBmp;
	
	/**
	 * If this tile is visible to Characters/Heroes
	 */
	private boolean visibleToHeroes;
	
	public LevelTile() {
	}
	
	public LevelTile(MapItem item, int row, int col) {
		this.init(item, row, col);
	}
	
	/**
	 * Initialises current tile
	 * @param item
	 */
	private void init(MapItem item, int row, int col) {
		try {
			this.tileType = LevelHelper.getTileTypeByAsset(item.Tile);
			this.imagePath = item.Tile.Name;
			this.row = row;
			this.col = col;
			this.heightRows = item.Tile.HRows;
			this.widthCols = item.Tile.WCols;
			this.hasBeenSearched = false;
			this.hasBeenSearchedTreasures = false;
			
			// Sizes of zero or less become 1, so location maths always covers at least one cell.
			if (heightRows <= 0) {
				heightRows = 1;
			}
			
			if (widthCols <= 0) {
				widthCols = 1;
			}
			
			this.init();
			
		} catch (Exception ex) {
			Log.e("===" + this.getClass().getName() + "===", "Error initialising.", ex);
		}
	}
	
	public void dispose() {
		try {
			// A null bmp throws here and the exception is ignored. The finally block still clears
			// all references.
			bmp.recycle();
		} catch (Exception ex){
		} finally {
			bmp = null;
			drawLocation = null;
			fogBmp = null;
		}
	}

	/**
	 * Draws the tile at it's specified grid position
	 * @param canvas
	 * @param camera
	 */
	public void draw(Canvas canvas, GameCamera camera) {
		if (drawLocation != null && camera.isVisible(drawLocation)) {
			if (bmp != null) {
				canvas.drawBitmap(bmp, null, camera.translateLocation(drawLocation), GameContext.aaPaint);
			}
			// Fog covers hidden tiles and is always drawn over empty tiles, even when they are
			// visible.
			if (!visibleToHeroes || tileType == LevelTileTypes.empty) {
				if (fogBmp != null) {
					canvas.drawBitmap(fogBmp, null, camera.translateLocation(drawLocation), GameContext.aaPaint);
				}
			}
		}
	}
	
	public void init() {
		try {
			if (imagePath != null && imagePath.length() > 0) {
				int resourceId = GameContext.ctx.getResources().getIdentifier(
						imagePath, "drawable", XQContext.packageName);
				if (resourceId != 0) {
					//Tile location on screen
					this.drawLocation = LevelHelper.getTileLocation(row, col, heightRows, widthCols);
					
					//Path and empty tiles come from the cache, others are loaded unscaled
					if (tileType == LevelTileTypes.path || tileType == LevelTileTypes.empty) {
						bmp = GameContext.cache.getBitmap(GameContext.ctx.getResources(), resourceId, drawLocation);
					} else {
						bmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), resourceId, drawLocation);
					}
				} 
			}
			
			//Fog resource
			fogBmp = GameContext.cache.getBitmap(GameContext.ctx.getResources(), R.drawable.level_fog, drawLocation);

		} catch (Exception ex) {
			Log.e("===" + getClass().getName() + "===", _u6e8u6e6u6e4._۟ۦۥ(6785), ex);
		}
	}

	public boolean isVisibleToHeroes() {
		return visibleToHeroes;
	}

	public void setVisibleToHeroes(boolean visibleToHeroes) {
		this.visibleToHeroes = visibleToHeroes;
		// Revealing a non-empty tile drops its fog bitmap, which draw no longer needs for it; init()
		// reloads the fog.
		if (visibleToHeroes && tileType != LevelTileTypes.empty) {
			//Can hide
			fogBmp = null;
		}
	}
	
}
