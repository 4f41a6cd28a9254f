/*
 * Plays a horizontal strip of equal-size frames from one bitmap by sliding a source rectangle
 * along the strip. update moves on one frame once the given time passes the last advance plus the
 * frame duration, while increaseCurrentFrame and updateCurrentFrame step or set the frame
 * directly. A non-looping strip raises the dispose flag after its last frame instead of wrapping.
 * draw maps the source onto a destination at left/top minus origin, optionally resized, rotated,
 * or clipped at the viewport's right and bottom edges. initialize has to run before draw, because
 * draw reads origin, which it sets.
 */
package com.lanleria.common.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

// a sprite sheet animation class
public class AnimatedSprite {
	private Bitmap animation;
	private int spriteWidth;
	private int spriteHeight;

	private int destSpriteWidth;
	private int destSpriteHeight;

	private int frameCount;
	private int frameDurationMs;
	private boolean loop;
	
	/**
	 * Stays at rows 0 to spriteHeight; left and right are moved to frame index times spriteWidth.
	 */
	private Rect sourceRect = new Rect(0, 0, 0, 0);
	/**
	 * Subtracted from left/top when drawing: (0, 0) anchors the top-left corner, while the
	 * half-size point centres the frame on left/top.
	 */
	private Point origin;
	
	/**
	 * Holds the gameTime of the last frame advance, so it shares gameTime's units.
	 */
	private long frameTimer = 0;
	private int currentFrame = 0;
	
	private float left = 0;
	private float top = 0;
	/**
	 * Set when a non-looping animation runs past its last frame, and cleared again only by
	 * updateCurrentFrame with a frame below frameCount.
	 */
	private boolean dispose = false;

	/**
	 * Any exception from recycle, including one caused by a null bitmap, is ignored, and the field
	 * is cleared in every case.
	 */
	public void cleanup() {
		try {
			animation.recycle();
		}
		catch(Exception e) {
		}
		finally {
			animation = null;
		}
	}

	public void draw(Canvas g) {
		draw(g, 0, 0);
	}
	
	public void draw(Canvas g, int vw, int vh) {
		draw(g, vw, vh, null);
	}

	public void draw(Canvas g, int vw, int vh, Paint p) {
		draw(g, vw, vh, p, 0);
	}

	public void draw(Canvas g, int vw, int vh, Paint p, float angle) {
		// use destSprite width and height to resize
		int w = destSpriteWidth <= 0 ? spriteWidth : destSpriteWidth;
		int h = destSpriteHeight <= 0 ? spriteHeight : destSpriteHeight;
		
		// check boundary
		int cutRight = (int)Math.max(0, left - origin.x + w - vw);
		// These are the pixels overhanging the viewport, from the origin-shifted corner. For
		// example, left 90, origin 0, w 32 and vw 100 give cutRight 22.
		int cutBottom = (int)Math.max(0, top - origin.y + h- vh);
		
		// With vw and vh both 0 or less no clipping is done; otherwise the whole frame is drawn
		// only when nothing overhangs either edge.
		if((vw <= 0 && vh <= 0) || (cutRight <= 0 && cutBottom <= 0)) {
			RectF rf = new RectF((left - origin.x), 
					(top - origin.y), 
					(left - origin.x) + w, 
					(top - origin.y) + h);
			if(angle != 0) {
				g.save();
				// angle is in radians and the pivot is left/top, so with useCenter and no
				// destination resize the frame turns about its centre.
				g.rotate((float)Math.toDegrees(angle), left, top);
				g.drawBitmap(animation, sourceRect, rf, p);
				g.restore();
			}
			else {
				g.drawBitmap(animation, sourceRect, rf, p);
			}
		}
		else {
			// need to cut
			RectF pos = new RectF((left - origin.x),
					(top - origin.y), 
					(left - origin.x) + w - cutRight, 
					(top - origin.y) + h - cutBottom);
			// The source is trimmed by the destination's cut scaled to frame pixels, on the right
			// and bottom edges only.
			Rect destSource = new Rect(sourceRect.left, sourceRect.top,
					sourceRect.right - cutRight * spriteWidth / w,
					sourceRect.bottom - cutBottom * spriteHeight / h);
			// Rotation is not applied in this clipped branch.
			g.drawBitmap(animation, destSource, pos, p);
		}
	}

  public int getCurrentFrame() {
    return currentFrame;
  }

  public int getDestSpriteHeight() {
    return destSpriteHeight;
  }

  public int getDestSpriteWidth() {
    return destSpriteWidth;
  }
  
	public int getFrameCount() {
		return frameCount;
	}
	
	public float getLeft() {
    return left;
  }
	
	public int getSpriteHeight() {
    return spriteHeight;
  }

  public int getSpriteWidth() {
    return spriteWidth;
  }

	public float getTop() {
    return top;
  }

	/**
	 * When a non-looping strip wraps, this returns before moving the source, so the last frame
	 * stays on screen while currentFrame reads 0. For example, with frameCount 4 and currentFrame
	 * 3, the frame becomes 0, dispose is set, and the source still shows frame 3.
	 */
	public void increaseCurrentFrame() {
		currentFrame++;
		if (currentFrame >= frameCount) {
			currentFrame = 0;
			if(!loop) {
				dispose = true;
				return;
			}
		}
		
		sourceRect.left = currentFrame * spriteWidth;
		sourceRect.right = sourceRect.left + spriteWidth;
	}
	
	public AnimatedSprite initialize(Bitmap animation, int width, int height, int speed, int frameCount, boolean loop) {
	  return initialize(animation, width, height, speed, frameCount, loop, false);
	}
	
	/**
	 * A frameCount of 0 or less is taken from the bitmap's width divided by its height, which
	 * counts the frames as square, so a 256x64 strip gives 4. The method returns this so that
	 * calls can be chained.
	 */
	public AnimatedSprite initialize(Bitmap animation, int width, int height, int speed, int frameCount, boolean loop,
	    boolean useCenter) {
		this.animation = animation;
		spriteHeight = height;
		spriteWidth = width;
		
		// set the source rectangle to the first image in the strip
		sourceRect.top = 0;
		sourceRect.bottom = height;
		sourceRect.left = 0;
		sourceRect.right = width;
		
		// speed is frames per second, and frameDurationMs holds milliseconds per frame: speed 20
		// gives 50. A speed <= 0 gives 0, so every call with a later time advances.
		frameDurationMs = speed > 0 ? 1000 / speed : 0;
		if(frameCount <= 0) {
			// auto calculate frame count
			this.frameCount = animation.getWidth() / animation.getHeight();
		}
		else {
			this.frameCount = frameCount;
		}
		
		this.loop = loop;
		
    if (useCenter) {
      origin = new Point(width / 2, height / 2);
    } else {
      origin = new Point(0, 0);
    }
		
		return this;
	}

	public boolean isDispose() {
    return dispose;
  }

  /**
   * Returns to frame 0 and clears dispose whenever frameCount is above 0.
   */
  public void reset() {
		updateCurrentFrame(0);
	}
	
  public void setDestSpriteHeight(int destSpriteHeight) {
    this.destSpriteHeight = destSpriteHeight;
  }

  public void setDestSpriteWidth(int destSpriteWidth) {
    this.destSpriteWidth = destSpriteWidth;
  }
  
  public void setFps(int speed) {
    frameDurationMs = speed > 0 ? 1000 / speed : 0;
  }

  public void setLeft(float left) {
    this.left = left;
  }
  
  public void setLocation(float left, float top) {
		this.left = left;
		this.top = top;
	}
  
  public void setLocation(Rect rect) {
    setLocation(rect.left, rect.top);
  }
  
  public void setLoop(boolean loop) {
    this.loop = loop;
  }
  
  public void setSpriteHeight(int spriteHeight) {
    this.spriteHeight = spriteHeight;
  }

  public void setSpriteWidth(int spriteWidth) {
    this.spriteWidth = spriteWidth;
  }
  
  public void setTop(float top) {
    this.top = top;
  }
  
  public void update(long gameTime) {
  	update(gameTime, false);
  }

  /**
   * Advances at most one frame per call, and only for a time strictly after the deadline. With a
   * duration of 50 and frameTimer at 1000, a time of 1050 does nothing, while 1051 advances the
   * frame and stores 1051.
   */
  public void update(long gameTime, boolean doNotReset) {
    if (gameTime > frameTimer + frameDurationMs) {
      frameTimer = gameTime;
      currentFrame++;
      if (currentFrame >= frameCount) {
        currentFrame = 0;
        if(!loop) {
          dispose = true;
          // Holds a finished one-shot on its final frame with a matching currentFrame; without
          // this flag, currentFrame reads 0 while the source still points at the last frame.
          if(doNotReset) {
        	  currentFrame = frameCount - 1;
        	  sourceRect.left = currentFrame * spriteWidth;
        	  sourceRect.right = sourceRect.left + spriteWidth;
          }
          return;
        }
      }
      sourceRect.left = currentFrame * spriteWidth;
      sourceRect.right = sourceRect.left + spriteWidth;
    }
  }
  
	public void updateCurrentFrame(int frame) {
		currentFrame = frame;
		sourceRect.left = currentFrame * spriteWidth;
		sourceRect.right = sourceRect.left + spriteWidth;
		
		if (currentFrame < frameCount) {
			dispose = false;
		}
	}
}
