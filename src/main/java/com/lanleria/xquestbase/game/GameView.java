/*
 * Hosts the game on a SurfaceView. When its surface is created, the view builds a GameEngine and a
 * loop thread, then starts the thread. The thread loads a new or saved game and runs the engine's
 * input, physics, drawing and sound steps at a capped rate. It reports the level outcome or an
 * error through a Handler, which the view turns into GameActivity callbacks. Two volatile flags
 * keep a user pause (engine paused, screen dimmed) apart from an activity pause (loop idles, music
 * paused). initGame must run before start, pause, resume or activityPaused, because those use the
 * thread it creates.
 */
package com.lanleria.xquestbase.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.LogHelper;
import com.lanleria.xquestbase.common.MusicManager;
import com.lanleria.xquestbase.common.ScreenManager;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.engine.GameEngine;
import com.lanleria.xquestbase.engine.storage.StorageException;
import com.lanleria.xquestbase.engine.storage.StorageHelper;

import unnamed._u6e8u6e6u6e4;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Codes the loop thread posts to the handler; they are only compared in handleThreadMessage,
     * so any distinct values work.
     */
    private static final int MSG_GAME_ERROR = 3;
    private static final int MSG_GAME_LOAD_ERROR = 4;
    private static final int MSG_GAME_OVER = 1;
    private static final int MSG_LEVEL_COMPLETE = 2;

    /**
     * Game Engine reference.
     */
    private GameEngine gameEngine;
    /**
     * Game Thread.
     */
    private GameView.GameThread thread;
    /**
     * Name of Saved Game File to Load.
     */
    private String savedGameFileName;

    /**
     * Only registers the surface callback; engine and thread are built later in surfaceCreated,
     * which leaves time to call setSavedGameFileName first.
     */
    public GameView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * Makes the loop idle instead of ending it, so start can later clear the flag rather than
     * start the same Thread object a second time.
     */
    public void activityPaused() {
        this.thread.setActivityPaused(true);
    }

    /**
     * Disposes the Game resources.
     */
    public void dispose() {
        // Stopping also disposes the engine, so a later surfaceCreated builds a fresh engine and
        // thread.
        stop();
    }

    public GameEngine getGameEngine() {
        return gameEngine;
    }

    /**
     * Runs on the looper of the thread that built the Handler in initGame, not on the loop thread;
     * the context must be a GameActivity, and unknown codes are ignored.
     */
    protected void handleThreadMessage(Message message) {
        if (message.what == MSG_GAME_OVER) {
            ((GameActivity) getContext()).showGameOver();
        } else if (message.what == MSG_LEVEL_COMPLETE) {
            ((GameActivity) getContext()).showLevelComplete();
        } else if (message.what == MSG_GAME_ERROR) {
            ((GameActivity) getContext()).handleGameError();
        } else if (message.what == MSG_GAME_LOAD_ERROR) {
            ((GameActivity) getContext()).handleGameLoadError();
        }
    }

    /**
     * Initialises the Game.
     */
    protected void initGame() {
        // The engine is created first because the thread takes it in its constructor;
        // savedGameFileName is read here, so a later change does not reach this thread.
        try {
            // init Game Engine
            this.gameEngine = new GameEngine((Activity) getContext(), this);
            this.gameEngine.initEngine();

            // init Thread Surface
            SurfaceHolder holder = GameView.this.getHolder();
            // init Thread
            this.thread = new GameView.GameThread(holder, this.getContext(), this.gameEngine, new Handler() {
                @Override
                public void handleMessage(Message message) {
                    GameView.this.handleThreadMessage(message);
                }
            }, savedGameFileName);
            // Lets the view take focus, also while the device is in touch mode.
            setFocusable(true);
            setFocusableInTouchMode(true);
        } catch (Exception ex) {
            // Any setup failure shows a generic toast, reports the exception, then rethrows it
            // wrapped so the surface callback fails instead of running without an engine.
            Toast.makeText(getContext(), R.string.std_error_message, Toast.LENGTH_LONG).show();
            LogHelper.sendException(ex);
            throw new RuntimeException(_u6e8u6e6u6e4._۟ۦۥ(6951), ex);
        }
    }

    protected void initView() {
        try {
            // Registering this view as callback is what makes surfaceCreated and surfaceDestroyed
            // drive the game thread.
            SurfaceHolder holder = this.getHolder();
            holder.addCallback(this);
        } catch (Exception ex) {
            Toast.makeText(getContext(), R.string.std_error_message, Toast.LENGTH_LONG).show();
            LogHelper.sendException(ex);
            throw new RuntimeException(_u6e8u6e6u6e4._۟ۦۥ(6951), ex);
        }
    }

    /**
     * On touch event handler.
     *
     * @param e
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Before initGame the engine is null and touches are not consumed; an exception from the
        // engine is swallowed and the touch is reported as not handled.
        try {
            if (this.gameEngine != null) {
                return this.gameEngine.onTouchEvent(e);
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Only sets a flag; on its next pass the loop pauses the engine and draws the dim overlay
     * once.
     */
    public void pause() {
        this.thread.setPaused(true);
    }

    /**
     * Clearing the flag makes the next frame call the engine's resume before updating.
     */
    public void resume() {
        this.thread.setPaused(false);
    }

    /**
     * Sets the Name of the Game File to Load.
     *
     * @param savedGameFileName Name of the Game File to Load.
     */
    public void setSavedGameFileName(final String savedGameFileName) {
        this.savedGameFileName = savedGameFileName;
    }

    /**
     * Starts the Game Thread.
     */
    public void start() {
        // running is set in both branches. If the activity-paused flag is set, the thread is
        // already alive and idling, so clearing the flag wakes it (within its two-second sleep)
        // and resumes music. Otherwise this is the first start. Any exception shows its message
        // and finishes the activity.
        try {
            this.thread.setRunning(true);
            if (this.thread.isActivityPaused()) {
                this.thread.setActivityPaused(false);
            } else {
                this.thread.start();
            }
        } catch (Exception ex) {
            try {
                Toast.makeText(getContext(), "An error has occurred:" + ex.getMessage(), Toast.LENGTH_LONG).show();
            } catch (Exception ne) {
            }
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Stops the Game Thread.
     */
    public void stop() {
        // Clearing running makes the loop exit at its next check. Each join waits at most 500 ms,
        // and the loop repeats only when that wait is interrupted. After a timeout the engine is
        // disposed whether or not the thread has finished.
        try {
            // signal thread to stop
            this.thread.setRunning(false);
            // wait for thread to finish

            boolean retry = true;
            while (retry) {
                try {
                    this.thread.join(500);
                    retry = false;
                } catch (InterruptedException e) {
                    // try again shutting down the thread
                }
            }
        } catch (Exception ex) {
        }

        // The null check makes repeated stops harmless, and nulling the field makes surfaceCreated
        // rebuild through initGame.
        if (this.gameEngine != null) {
            this.gameEngine.dispose();
            this.gameEngine = null;
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * A new engine and thread are built when the engine is missing, the engine is not initialised,
     * or GameContext is not initialised; layout previews skip this.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (!isInEditMode()) {
            // init Game Thread if not already done
            if (this.gameEngine == null || !this.gameEngine.isInitialised() || !GameContext.isInitialised()) {
                initGame();
            }
        }

        // start thread
        start();
    }

    /**
     * Invoked when the Surface has been destroyed.
     *
     * @param holder The SurfaceHolder whose surface is being destroyed.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The thread is not stopped here; the loop only idles until start clears the flag after
        // the surface comes back.
        activityPaused();
    }

    /**
     * Game Thread.
     */
    class GameThread extends Thread {
        /**
         * Whether the Activity is paused.
         */
        private volatile boolean activityPaused;
        /**
         * Android application context.
         */
        private Context context;
        /**
         * Game Engine reference
         */
        private GameEngine gameEngine;
        /**
         * Message handler used by the thread to notify the view.
         */
        private Handler handler;
        /**
         * Is the game paused.
         */
        private volatile boolean paused;
        /**
         * Whether the Game Loop Thread is running.
         */
        private volatile boolean running;
        /**
         * Name of Saved Game File to Load.
         */
        private String savedGameFileName;
        /**
         * Pointer to the surface to draw to
         */
        private SurfaceHolder mSurfaceHolder;

        /**
         * Only stores references; nothing runs until start calls Thread.start.
         */
        public GameThread(SurfaceHolder surfaceHolder, Context context, GameEngine gameEngine, Handler handler, String savedGameFileName) {
            // get handles to some important objects
            this.mSurfaceHolder = surfaceHolder;
            this.handler = handler;
            this.context = context;
            this.gameEngine = gameEngine;
            this.savedGameFileName = savedGameFileName;
        }

        /**
         * Draws a one-off status frame: black background and text at a 16 px size, with its
         * horizontal centre and baseline at the screen centre (for example 540, 960 on a 1080 by
         * 1920 screen). Errors are ignored, and the canvas is posted only if it was locked.
         */
        private void drawLoading(String loadingText) {
            Canvas c = null;
            try {
                c = mSurfaceHolder.lockCanvas(null);
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(16);

                synchronized (mSurfaceHolder) {
                    c.drawColor(Color.BLACK);
                    c.drawText(loadingText, ScreenManager.totalScreenWidthPx / 2, ScreenManager.totalScreenHeightPx / 2, paint);
                }
            } catch (Exception ignored) {
            } finally {
                if (c != null) {
                    // unlock the data and display it on screen
                    mSurfaceHolder.unlockCanvasAndPost(c);
                }
            }
        }

        public boolean isActivityPaused() {
            return this.activityPaused;
        }

        public boolean isPaused() {
            return this.paused;
        }

        public boolean isRunning() {
            return this.running;
        }

        /**
         * Runs the Game Loop Thread.
         */
        public void run() {
            // time management
            long currentTimeInMillis = 0;
            // These two flags alternate so the engine's pause and the overlay happen once per
            // pause, and its resume once per resume; isJustPaused starts true so the first pause
            // is caught.
            boolean isJustPaused = true;
            boolean isJustResumed = false;

            // Counts consecutive failed frames; any successful frame resets it to zero.
            int errors = 0;
            try {
                // game speed/timing
                int limitFps = XQContext.settings.gameOptions.limitFps;
                // A limit of zero or less falls back to 25 updates per second. The frame budget
                // uses integer division: 25 gives 40 ms, 30 gives 33 ms, 60 gives 16 ms, and any
                // limit above 1000 gives 0, so the loop never sleeps.
                int updatesMax = limitFps <= 0 ? 25 : limitFps;
                int updateTime = 1000 / updatesMax;

                // With no file name a new game is set up; otherwise the save is loaded into
                // GameContext.ctx first, and a StorageException from loading ends in the
                // load-error message.
                if (savedGameFileName == null) {
                    drawLoading(this.context.getString(R.string.gmInitializing));
                    this.gameEngine.initNewGame();
                } else {
                    drawLoading(this.context.getString(R.string.gmLoading));
                    StorageHelper.loadInGameSavedGame(GameContext.ctx, savedGameFileName, this.gameEngine);
                    this.gameEngine.initSavedGame();
                }

                while (this.running) {

                    // While the activity is paused, music is paused and the thread checks again
                    // every two seconds, so resuming can lag by up to that long; running is still
                    // checked, so stop ends it.
                    if (activityPaused) {
                        if (MusicManager.isPlaying()) {
                            MusicManager.pause(false);
                        }
                        Thread.sleep(2000);
                        continue;
                    }

                    // end loop if the level is over
                    if (this.gameEngine.status == GameEngine.Statuses.LevelComplete || this.gameEngine.status == GameEngine.Statuses.LevelGameOver) {
                        // Leaving the loop here lets the status check after it send the matching
                        // message.
                        break;
                    }

                    // frame start time
                    currentTimeInMillis = System.currentTimeMillis();

                    Canvas c = null;
                    try {
                        // render the Game Engine
                        if (!this.paused) {
                            c = mSurfaceHolder.lockCanvas(null);
                            synchronized (mSurfaceHolder) {
                                if (isJustResumed) {
                                    try {
                                        // The finally resets the flags even if resume throws, so a
                                        // failing resume is not retried every frame.
                                        this.gameEngine.resume();
                                    } finally {
                                        isJustPaused = true;
                                        isJustResumed = false;
                                    }
                                }
                                // All engine steps run in this fixed order while holding the
                                // holder lock, and they draw into the canvas locked above.
                                this.gameEngine.updateInput();
                                this.gameEngine.updatePhysics();
                                this.gameEngine.updateUI(c);
                                this.gameEngine.updateSound();

                                this.gameEngine.finalizeLoop();
                            }
                        } else {
                            // draw pause screen
                            if (isJustPaused) {
                                try {
                                    // Only the first paused pass locks a canvas. It draws black at
                                    // alpha 125 of 255 over the game area, so the dimmed frame
                                    // stays on screen while later paused passes draw nothing and
                                    // just sleep.
                                    this.gameEngine.pause();
                                    c = mSurfaceHolder.lockCanvas(null);
                                    synchronized (mSurfaceHolder) {
                                        Paint transPaint = new Paint();
                                        transPaint.setStyle(Paint.Style.FILL);
                                        transPaint.setColor(Color.BLACK);
                                        transPaint.setAlpha(125);

                                        c.drawRect(0, 0, ScreenManager.gameScreenWidthPx, ScreenManager.gameScreenHeightPx, transPaint);
                                    }
                                } finally {
                                    isJustPaused = false;
                                    isJustResumed = true;
                                }
                            }
                        }

                        // Reached only when the whole frame succeeded.
                        errors = 0;
                    } catch (Exception e) {
                        // try to recover up to 10 times
                        if (errors < 10) {
                            // log the error
                            if (errors == 5) {
                                // Only one report per failure run is sent, when five failures have
                                // already been counted, so a steady failure is not reported on
                                // every frame.
                                LogHelper.sendException(e);
                            }

                            // Ten consecutive failures are skipped; the eleventh stops the loop
                            // and is rethrown to the outer catch, which sends MSG_GAME_ERROR.
                            errors++;
                        } else {
                            // shut down
                            this.running = false;
                            // throw it up
                            throw e;
                        }
                    } finally {
                        // In the finally so the surface is released even when the frame failed.
                        if (c != null) {
                            // unlock the data and display it on screen
                            mSurfaceHolder.unlockCanvasAndPost(c);
                        }
                    }

                    // sleep for the rest of the frame time, if any is left
                    long timeLeft = updateTime - (System.currentTimeMillis() - currentTimeInMillis);
                    // The sleep fills the rest of the budget: with 40 ms and a 15 ms frame it
                    // sleeps 25 ms. A 50 ms frame gives minus 10, so there is no sleep and no
                    // catch-up. An interrupt only shortens the sleep.
                    if (timeLeft > 0) {
                        try {
                            // send the Game Loop Thread to sleep
                            Thread.sleep(timeLeft);
                        } catch (InterruptedException e) {
                            // interrupted while sleeping
                        }
                    }
                }
                // After the loop ends because stop cleared running, no message is sent; only a
                // level end reports.
                if (this.gameEngine.status == GameEngine.Statuses.LevelGameOver) {
                    // send message to handler
                    Message.obtain(handler, GameView.MSG_GAME_OVER).sendToTarget();
                } else if (this.gameEngine.status == GameEngine.Statuses.LevelComplete) {
                    // send message to handler
                    Message.obtain(handler, GameView.MSG_LEVEL_COMPLETE).sendToTarget();
                }
            } catch (StorageException se) {
                // Failures loading the save, or any other StorageException, are reported as load
                // errors rather than general game errors.
                this.running = false;
                Log.e(_u6e8u6e6u6e4._۟ۦۥ(6822), _u6e8u6e6u6e4._۟ۦۥ(6952), se);
                LogHelper.sendException(se);
                Message.obtain(handler, GameView.MSG_GAME_LOAD_ERROR).sendToTarget();
            } catch (Exception e) {
                // Any other failure, including a frame error rethrown after ten retries, stops the
                // loop and is reported as a game error.
                this.running = false;
                Log.e(_u6e8u6e6u6e4._۟ۦۥ(6822), "Error!", e);
                LogHelper.sendException(e);
                Message.obtain(handler, GameView.MSG_GAME_ERROR).sendToTarget();
            }
        }

        /**
         * Clearing the flag resumes music with the view's context; setting it does not touch music
         * here, because the loop pauses music itself on its next pass.
         */
        public void setActivityPaused(final boolean activityPaused) {
            this.activityPaused = activityPaused;
            if (!activityPaused) {
                MusicManager.resume(getContext());
            }
        }

        public void setPaused(final boolean paused) {
            this.paused = paused;
        }

        /**
         * Volatile, so the loop sees a change made from the UI thread on its next check.
         */
        public void setRunning(final boolean running) {
            this.running = running;
        }
    }
}
