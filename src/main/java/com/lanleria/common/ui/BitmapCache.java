/*
 * Keeps decoded bitmaps from BitmapHelper in a Hashtable, so repeated requests return the same
 * instance. Each key is the resource id plus the requested size and a per-method suffix. Each
 * getter checks for its key and decodes only on a miss. Only non-null results are stored, so a
 * failed decode is tried again on the next call. cleanup recycles the cached bitmaps and empties
 * the table, so bitmaps handed out earlier should not be drawn after it.
 */
package com.lanleria.common.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.Hashtable;
import java.util.Iterator;

import unnamed._u6e8u6e6u6e4;

public class BitmapCache {
	/**
	 * Hashtable synchronizes each single call, but a check followed by a put is not atomic as a
	 * pair.
	 */
	private Hashtable<String, Bitmap> cachedBitmaps;
	
	public BitmapCache() {
		cachedBitmaps = new Hashtable<String, Bitmap>();
	}
	
	/**
	 * An exception while recycling ends the loop early and leaves the remaining bitmaps
	 * unrecycled, but the table is still cleared.
	 */
	public void cleanup() {
		try {
			Iterator<Bitmap> it = cachedBitmaps.values().iterator();
			while(it.hasNext()) {
				Bitmap bitmap = it.next();
				bitmap.recycle();
			}
		}
		catch(Exception e) {
		}
		
		cachedBitmaps.clear();
	}
	
	public Bitmap getBitmap(Resources resources, int resource) {
		// The key is the resource id alone, so this form holds the decode at natural size.
		String key = String.valueOf(resource);
		Bitmap bitmap;
		if(cachedBitmaps.containsKey(key)) {
			bitmap = cachedBitmaps.get(key);
		}
		else {
			bitmap = BitmapHelper.getUnscaledBitmap(resources, resource);
			// Hashtable rejects null values, so a failed decode is returned but not cached.
			if(bitmap != null) cachedBitmaps.put(key, bitmap);
		}
		return bitmap;
	}
	
	public Bitmap getBitmap(Resources resources, int resource, int width, int height) {
		// getBitmap with a Rect and getSpriteBitmap add a suffix to this key form, so each of the
		// three keeps its own bitmap for a resource and size.
		String key = resource + _u6e8u6e6u6e4._۟ۦۥ(0) + width + _u6e8u6e6u6e4._۟ۦۥ(0) + height;
		Bitmap bitmap;
		if(cachedBitmaps.containsKey(key)) {
			bitmap = cachedBitmaps.get(key);
		}
		else {
			bitmap = BitmapHelper.getUnscaledBitmap(resources, resource, width, height);
			if(bitmap != null) cachedBitmaps.put(key, bitmap);
		}
		return bitmap;
	}
	
	public Bitmap getBitmap(Resources resources, int resource, Rect rect) {
		// Only the rect's width and height enter the key, so rects that differ only in position
		// share one entry.
		String key = resource + _u6e8u6e6u6e4._۟ۦۥ(0) + rect.width() + _u6e8u6e6u6e4._۟ۦۥ(0) + rect.height() + "_r";
		Bitmap bitmap;
		if(cachedBitmaps.containsKey(key)) {
			bitmap = cachedBitmaps.get(key);
		}
		else {
			bitmap = BitmapHelper.getUnscaledBitmap(resources, resource, rect);
			if(bitmap != null) cachedBitmaps.put(key, bitmap);
		}
		return bitmap;
	}
	
	public Bitmap getBitmapByHeight(Resources resources, int resource, int height, int maxWidth) {
		// maxWidth is not part of the key, so later calls for the same height get the bitmap built
		// with the first caller's maxWidth.
		String key = resource + "_*_" + height;
		Bitmap bitmap;
		if(cachedBitmaps.containsKey(key)) {
			bitmap = cachedBitmaps.get(key);
		}
		else {
			bitmap = BitmapHelper.getUnscaledBitmapByHeight(resources, resource, height, maxWidth);
			if(bitmap != null) cachedBitmaps.put(key, bitmap);
		}
		return bitmap;
	}
	
	public Bitmap getBitmapByWidth(Resources resources, int resource, int width, int maxHeight) {
		// maxHeight is likewise left out of the key, so the first call's limit decides the cached
		// size.
		String key = resource + _u6e8u6e6u6e4._۟ۦۥ(0) + width + "_*";
		Bitmap bitmap;
		if(cachedBitmaps.containsKey(key)) {
			bitmap = cachedBitmaps.get(key);
		}
		else {
			bitmap = BitmapHelper.getUnscaledBitmapByWidth(resources, resource, width, maxHeight);
			if(bitmap != null) cachedBitmaps.put(key, bitmap);
		}
		return bitmap;
	}
	
	public Bitmap getSpriteBitmap(Resources resources, int resource, int spriteWidth, int spriteHeight) {
		String key = resource + _u6e8u6e6u6e4._۟ۦۥ(0) + spriteWidth + _u6e8u6e6u6e4._۟ۦۥ(0) + spriteHeight + "_s";
		Bitmap bitmap;
		if(cachedBitmaps.containsKey(key)) {
			bitmap = cachedBitmaps.get(key);
		}
		else {
			bitmap = BitmapHelper.getSpriteBitmap(resources, resource, spriteWidth, spriteHeight);
			if(bitmap != null) cachedBitmaps.put(key, bitmap);
		}
		return bitmap;
	}
}
