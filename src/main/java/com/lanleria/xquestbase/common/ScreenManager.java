/*
 * Keeps screen and layout metrics in static fields that are filled in two steps. First, init reads
 * the display size and density from an Activity. Later, initGame works out the game area, tile and
 * character sizes, camera viewport and dialog sizes from a view that has been laid out. Both steps
 * store the shorter side as width and the longer side as height, so every value is in portrait
 * terms whatever the rotation. Tile size depends on the tile count saved in the game options, and
 * getDefaultScreenOption suggests a starting value for that option.
 */
package com.lanleria.xquestbase.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.lanleria.xquestbase.domain.GameOptions;

public class ScreenManager {
	public static int totalScreenWidthPx;
	public static int totalScreenHeightPx;
	public static int screenDensityDpi;
	public static float screenDensity;
	public static float screenScaledDensity;
	
	public static int gameScreenWidthPx;
	public static int gameScreenHeightPx;
	public static Rect gameArea;

	public static int gameDialogWidth;
	public static int gameDialogHeight;
	
	public static int cameraX;
	public static int cameraY;
	public static int cameraWidth;
	public static int cameraHeight;
	public static int infoBarHeight;
	
	public static int tileSizePx;
	public static int charSizePx;
	public static int itemPaddingPx;
	public static int sepItemWidthPx;
	public static int sepItemHeightPx;
	
	/**
	 * Separator height as a fraction of tile width: a 180 px tile gives a separator 61 px tall
	 * (61.875 truncated).
	 */
	public static final float SEP_ITEM_FACTOR = 0.34375f;
	
	/**
	 * Converts dp to pixels with the density stored by init, rounding to nearest: at density 1.5,
	 * 11 dp gives (int)(16.5 + 0.5) = 17. Returns 0 until init has run.
	 */
	public static int dpiToPx(int dpi){
		return (int)(dpi * screenDensity + 0.5f);
	}
	
	/**
	 * Chooses a starting tile-count option from the screen size class and density. Large and
	 * extra-large screens get NORMAL up to high density and BIGGER above it. Other screens get
	 * LOWER up to medium density, NORMAL up to high and BIGGER above. A density of 0 or less keeps
	 * NORMAL.
	 */
	public static int getDefaultScreenOption(Context context) {
		// Keeps only the size bits of screenLayout so they can be compared with the size
		// constants.
		int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		boolean bStandardDevice = ((screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) || (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE));
		int densityDpi = context.getResources().getDisplayMetrics().densityDpi;

		int screenOption = GameOptions.TILE_COUNT_NORMAL;	
		if (densityDpi > 0) {
			if (bStandardDevice) {
				if (densityDpi <= DisplayMetrics.DENSITY_HIGH)
					screenOption = GameOptions.TILE_COUNT_NORMAL;
				else
					screenOption = GameOptions.TILE_COUNT_BIGGER;
			} else {
				if (densityDpi <= DisplayMetrics.DENSITY_LOW)
					screenOption = GameOptions.TILE_COUNT_LOWER;
				else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM)
					screenOption = GameOptions.TILE_COUNT_LOWER;
				else if (densityDpi <= DisplayMetrics.DENSITY_HIGH)
					screenOption = GameOptions.TILE_COUNT_NORMAL;
				else
					screenOption = GameOptions.TILE_COUNT_BIGGER;
			}
		}
		return screenOption;
	}
	
	/**
	 * Maps the saved option to tiles per side: BIGGER 7, LOWER 5, EXTRA_LOWER 4, HUGE 8, and 6 for
	 * anything else. XQContext.settings must already be loaded, or this throws
	 * NullPointerException.
	 */
	public static int getDefaultTileCount(Context context) {
		if (XQContext.settings.gameOptions.gameTileCount == GameOptions.TILE_COUNT_BIGGER)
			return 7;
		if (XQContext.settings.gameOptions.gameTileCount == GameOptions.TILE_COUNT_LOWER)
			return 5;
		if (XQContext.settings.gameOptions.gameTileCount == GameOptions.TILE_COUNT_EXTRA_LOWER)
			return 4;
		if (XQContext.settings.gameOptions.gameTileCount == GameOptions.TILE_COUNT_HUGE)
			return 8;
		return 6;
	}
	
	/**
	 * Only an Activity gives access to the window manager, so any other context leaves the fields
	 * untouched. A 1920 x 1080 landscape display is stored as width 1080, height 1920.
	 */
	public static void init(Context context) {
		if (context instanceof Activity) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
				totalScreenWidthPx = displayMetrics.widthPixels;
				totalScreenHeightPx = displayMetrics.heightPixels;
			} else {
				totalScreenWidthPx = displayMetrics.heightPixels;
				totalScreenHeightPx = displayMetrics.widthPixels;
			}	
			screenScaledDensity = displayMetrics.scaledDensity;
			screenDensity = displayMetrics.density;
			screenDensityDpi = displayMetrics.densityDpi;
		}
	}
	
	/**
	 * Call this after the view has been laid out, because its width and height are 0 before that
	 * and every size worked out here would then be 0.
	 */
	public static void initGame(Context context, View view) {
		// the game screen is always portrait: the longer side is the height
		if (view.getHeight() > view.getWidth()) {
			ScreenManager.gameScreenHeightPx = view.getHeight();
			ScreenManager.gameScreenWidthPx = view.getWidth();
		} else {
			ScreenManager.gameScreenWidthPx = view.getHeight();
			ScreenManager.gameScreenHeightPx = view.getWidth();
		}
		gameArea = new Rect(0, 0, gameScreenWidthPx, gameScreenHeightPx);
		int rowCount = getDefaultTileCount(context);
		// The tile must fit the tile count along both sides: for 1080 x 1920 with 6 tiles it is
		// min(180, 320) = 180 px, giving characters of 153 px.
		tileSizePx = Math.min(gameArea.width() / rowCount, gameArea.height() / rowCount);
		charSizePx = (int)(tileSizePx / 100f * 85f);
		sepItemWidthPx = tileSizePx;
		sepItemHeightPx = (int)(tileSizePx * ScreenManager.SEP_ITEM_FACTOR);
		
		// The top 22% of the height is the info bar and the camera covers the rest. At 1920 px
		// tall the bar is 422 px and the camera 1498 px, and dialogs come out at 1026 x 1728.
		infoBarHeight = (int)(ScreenManager.gameScreenHeightPx / 100f * 22f);
		cameraX = 0;
		cameraY = infoBarHeight;
		cameraWidth = ScreenManager.gameScreenWidthPx;
		cameraHeight = ScreenManager.gameScreenHeightPx - infoBarHeight;
		gameDialogWidth = (int)(cameraWidth / 100f * 95f);
		gameDialogHeight = (int)(ScreenManager.gameScreenHeightPx / 100f * 90f);
	}
}
