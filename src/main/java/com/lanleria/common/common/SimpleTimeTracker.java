/*
 * Counts elapsed time on a background thread and notifies a listener when a limit is reached.
 * startTracking resets the count and starts a thread running run, which every 50 ms adds
 * wall-clock elapsed time to currentTimeMs unless paused. When the count reaches maxTimeMs, the
 * thread sets Expired and calls timeExpired on that background thread. It then restarts from zero
 * in loop mode or exits. pauseTracking, resumeTracking and stopTracking only set status and
 * volatile flags that the thread polls.
 */
package com.lanleria.common.common;

public class SimpleTimeTracker implements Runnable
{
    public static enum TrackerStatuses { Stop, Running, Paused, Expired }

    private long lastUpdateTime;
    private Thread trackingThread;
    private ISimpleTimeTracker parent;
    private boolean loop;
    private volatile boolean requestStop;
    private volatile boolean requestPause;

    public TrackerStatuses status;
    /**
     * A negative value turns off expiry, so the tracker counts until it is stopped.
     */
    public long  maxTimeMs;
    private long currentTimeMs;

    public interface ISimpleTimeTracker {
        public void timeExpired();
    }

    public SimpleTimeTracker(ISimpleTimeTracker parent, long timerMaxMs) {
        this(parent, timerMaxMs, false);
    }

    public SimpleTimeTracker(ISimpleTimeTracker parent, long timerMaxMs, boolean toLoop) {
        this.parent = parent;
        maxTimeMs = timerMaxMs;
        loop = toLoop;
        status = TrackerStatuses.Stop;
        currentTimeMs = 0;
        requestStop = false;
        requestPause = false;
    }

    public long getCurrentTimeMs() {
        return currentTimeMs;
    }

    public void setCurrentTimeMs(long value) {
        currentTimeMs = value;
        if (this.currentTimeMs < 0) {
            currentTimeMs = 0;
        }
    }

    /**
     * The result is clamped to 0; for example, addTimeMs(-500) at 300 ms leaves 0.
     */
    public void addTimeMs(long addTimeValue) {
        currentTimeMs += addTimeValue;
        if (currentTimeMs < 0) {
            currentTimeMs = 0;
        }
    }

    public void startTracking() {
        currentTimeMs = 0;//default to 0 always
        status = TrackerStatuses.Running;
        try {
            if (trackingThread.isAlive()) {
                requestStop = true;
                // Asks any earlier thread to stop and waits up to 200 ms for it before starting a
                // new one.
                trackingThread.join(200);
            }
        }
        catch (Exception ex) {
            //do nothing
        }
        lastUpdateTime = 0;
        trackingThread = new Thread(this);
        trackingThread.start();
    }

    public void pauseTracking() {
        status = TrackerStatuses.Paused;
        requestPause = true;
    }

    public void resumeTracking() {
        status = TrackerStatuses.Running;
        requestPause = false;
    }

    public void stopTracking() {
        status = TrackerStatuses.Stop;
        requestStop = true;
        try {
            if (trackingThread.isAlive()) {
                trackingThread.join(200);
            }
        }
        catch (Exception ex) {
            //do nothing
        }
    }

    public void run() {
        long currentMillis;

        while (true) {
            if (requestStop || (maxTimeMs >= 0 && currentTimeMs >= maxTimeMs)) {
                if (requestStop) {
                    break;
                } else {
                    status = TrackerStatuses.Expired;
                    if (parent != null) {
                        parent.timeExpired();
                    }
                    if (loop) {
                        // Overshoot is dropped: with maxTimeMs 1000 and a tick landing at 1040,
                        // the next cycle starts from 0, not 40.
                        currentTimeMs = 0;
                        status = TrackerStatuses.Running;
                        continue;
                    } else {
                        break;
                    }
                }
            }

            currentMillis = System.currentTimeMillis();

            // A lastUpdateTime of 0 marks the first pass, which only records a baseline.
            if (lastUpdateTime > 0) {
                long elapsedTime = currentMillis - lastUpdateTime;
                lastUpdateTime = currentMillis;
                // While paused the baseline still moves forward, so paused time is discarded and
                // not added on resume.
                if (!requestPause) {
                    currentTimeMs += elapsedTime;
                }
            } else {
                lastUpdateTime = currentMillis;
            }

            try {//don't want to spike for CPU cycle
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            }
        }

        // Flags are cleared on exit so a later thread does not start out stopped or paused.
        requestStop = false;
        requestPause = false;
    }

}
