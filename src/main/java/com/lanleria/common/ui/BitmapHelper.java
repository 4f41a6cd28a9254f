/*
 * Static helpers that decode drawable resources or byte arrays with density scaling turned off.
 * The decoded bitmap can then be resized to an exact size, fitted to a box at its own aspect
 * ratio, set to a fixed width or height, or turned into a sprite strip of a given cell size. The
 * resource-decoding entry points catch Throwable, which includes OutOfMemoryError, and return null
 * instead of throwing. computeSampleSize reads outWidth and outHeight from the Options it is
 * given, so those must already be filled, for example by a bounds-only decode.
 */
package com.lanleria.common.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

public class BitmapHelper {
	/**
	 * Marks a limit as absent; the maxWidth and maxHeight checks test for a value above 0, so any
	 * value of 0 or less turns them off.
	 */
	public static final int UNCONSTRAINED = -1;

  /**
   * lowerBound is the smallest factor that keeps the pixel count within maxNumOfPixels, and
   * upperBound is the largest that keeps both sides at least minSideLength. For a 1000x800 image
   * with a 200000-pixel cap and a minimum side of 100, lowerBound is 2 and upperBound is min(10,
   * 8) = 8, and 8 is returned.
   */
  private static int computeInitialSampleSize(BitmapFactory.Options options,
      int minSideLength, int maxNumOfPixels) {
    double w = options.outWidth;
    double h = options.outHeight;
    int lowerBound = (maxNumOfPixels == UNCONSTRAINED) ? 1 :
        (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
    int upperBound = (minSideLength == UNCONSTRAINED) ? 128 :
        (int) Math.min(Math.floor(w / minSideLength),
        Math.floor(h / minSideLength));
 
    if (upperBound < lowerBound) {
      // return the larger one when there is no overlapping zone.
      return lowerBound;
    }
    if ((maxNumOfPixels == UNCONSTRAINED) &&
            (minSideLength == UNCONSTRAINED)) {
        return 1;
    } else if (minSideLength == UNCONSTRAINED) {
        return lowerBound;
    } else {
        return upperBound;
    }
  }
  
  /**
   * Rounds up to a power of two for sizes up to 8, and otherwise up to a multiple of 8: 3 becomes
   * 4, and 13 becomes (13 + 7) / 8 * 8 = 16.
   */
  public static int computeSampleSize(BitmapFactory.Options options,
      int minSideLength, int maxNumOfPixels) {
    int initialSize = computeInitialSampleSize(options, minSideLength,
        maxNumOfPixels);
 
    int roundedSize;
    if (initialSize <= 8) {
      roundedSize = 1;
      while (roundedSize < initialSize) {
        roundedSize <<= 1;
      }
    } else {
      roundedSize = (initialSize + 7) / 8 * 8;
    }
 
    return roundedSize;
  }
	
	/**
	 * The column count counts square cells, so a 256x64 strip with 48x48 sprites gives 4 columns
	 * and a 192x48 result. A failed decode raises an exception here, which is caught, and null is
	 * returned.
	 */
	public static Bitmap getSpriteBitmap(Resources resources, int resource, int spriteWidth, int spriteHeight) {
		try {
      Bitmap bitmap = getUnscaledBitmap(resources, resource);
			int colCount = bitmap.getWidth() / bitmap.getHeight();
			int targetWidth = colCount * spriteWidth;
			if(bitmap.getWidth() != targetWidth || bitmap.getHeight() != spriteHeight) {
				bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, spriteHeight, true);
			}
			return bitmap;
		}
		catch(Throwable t) {
			return null;
		}
	}
	
	/**
	 * Takes the column count from the caller, for strips whose cells are not square.
	 */
	public static Bitmap getSpriteBitmap(Resources resources, int resource, int spriteWidth, int spriteHeight, int colCount) {
		try {
			Bitmap bitmap = getUnscaledBitmap(resources, resource);
			int targetWidth = colCount * spriteWidth;
			if(bitmap.getWidth() != targetWidth || bitmap.getHeight() != spriteHeight) {
				bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, spriteHeight, true);
			}
			return bitmap;
		}
		catch(Throwable t) {
			return null;
		}
	}
	
	public static Bitmap getUnscaledBitmap(Resources resources, int resource) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Turning off inScaled decodes at the image's stored pixel size, whatever the screen
			// density.
			options.inScaled = false;
			return BitmapFactory.decodeResource(resources, resource, options);
		}
		catch(Throwable t) {
			return null;
		}
	}
	
	public static Bitmap getUnscaledBitmap(Resources resources, int resource, int width, int height) {
		return getUnscaledBitmap(resources, resource, width, height, false);
	}
	
	public static Bitmap getUnscaledBitmap(Resources resources, int resource, int width, int height, boolean aspectRatio) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			options.inPurgeable = true;
			options.inTempStorage = new byte[16 * 1024];
			return getUnscaledBitmap(BitmapFactory.decodeResource(resources, resource, options), width, height, aspectRatio);
		}
		catch(Throwable t) {
			return null;
		}
	}
	
	public static Bitmap getUnscaledBitmap(Resources resources, int resource, Rect rect) {
		try {
			Bitmap bitmap = getUnscaledBitmap(resources, resource);
			// Only shrinks, and only when the rect is smaller on both axes; otherwise the bitmap
			// comes back at its natural size.
			if(bitmap != null && rect.width() < bitmap.getWidth() && rect.height() < bitmap.getHeight()) {
				bitmap = getUnscaledBitmap(bitmap, rect.width(), rect.height(), true);
			}
			return bitmap;
		}
		catch(Throwable t) {
			return null;
		}
	}
	
	public static Bitmap getUnscaledBitmap(Bitmap bitmap, int width, int height, boolean aspectRatio) {
		try {
			// The same instance is returned when the size already matches. Otherwise the input is
			// recycled, unless scaling returned it unchanged, so callers must not reuse it.
			if(bitmap != null && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
				// The longer side keeps its requested length and the other is derived from the
				// ratio: 400x200 into 100x100 gives 100x50, and 200x400 gives 50x100.
				if(aspectRatio) {
					double aRatio = (double)bitmap.getWidth() / bitmap.getHeight();
					if(aRatio > 1) {
						height = (int)(width / aRatio);
					}
					else {
						width = (int)(height * aRatio);
					}
				}
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
				// createScaledBitmap can hand back the same object, and that one must not be
				// recycled.
				if(scaled != bitmap) bitmap.recycle();
				bitmap = scaled;
			}
		}
		catch(Throwable t) {
			bitmap = null;
		}
		return bitmap;
	}

  public static Bitmap getUnscaledBitmap(byte[] data) {
     try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inScaled = false;
      options.inPurgeable = true;
      options.inTempStorage = new byte[16 * 1024];
      return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
    catch(Throwable t) {
      return null;
    }
  }
  
  public static Bitmap getUnscaledBitmap(byte[] data, int width, int height) {
    return getUnscaledBitmap(data, width, height, false);
  }

  public static Bitmap getUnscaledBitmap(byte[] data, int width, int height, boolean aspectRatio) {
    // A failed decode passes null on, and the scaling step returns null for it.
    return getUnscaledBitmap(getUnscaledBitmap(data), width, height, aspectRatio);
  }
  
	public static Bitmap getUnscaledBitmapByHeight(Resources resources, int resource, int height) {
		return getUnscaledBitmapByHeight(resources, resource, height, UNCONSTRAINED);
	}

  public static Bitmap getUnscaledBitmapByHeight(Resources resources, int resource, int height,
      int maxWidth) {
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inScaled = false;
      Bitmap bitmap = BitmapFactory.decodeResource(resources, resource, options);
      if(bitmap != null) {
        // The width follows the aspect ratio unless a positive maxWidth caps it, which then
        // stretches the image. For example, 300x100 at height 50 gives 150x50, and with a maxWidth
        // of 120 it gives 120x50.
        double aRatio = (double)bitmap.getWidth() / bitmap.getHeight();
        int width = (int)(height * aRatio);
        if(maxWidth > 0 && width > maxWidth) {
          width = maxWidth;
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
      }
      return bitmap;
    }
    catch(Throwable t) {
      return null;
    }
  }
	
	public static Bitmap getUnscaledBitmapByWidth(Resources resources, int resource, int width) {
		return getUnscaledBitmapByWidth(resources, resource, width, UNCONSTRAINED);
	}

	public static Bitmap getUnscaledBitmapByWidth(Resources resources, int resource, int width, int maxHeight) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			Bitmap bitmap = BitmapFactory.decodeResource(resources, resource, options);
			if(bitmap != null) {
				double aRatio = (double)bitmap.getWidth() / bitmap.getHeight();
				// The height is derived as width divided by the ratio, and a positive maxHeight
				// caps it in the same way.
				int height = (int)(width / aRatio);
				if(maxHeight > 0 && height > maxHeight) {
					height = maxHeight;
				}
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
			return bitmap;
		}
		catch(Throwable t) {
			return null;
		}
	}
}
