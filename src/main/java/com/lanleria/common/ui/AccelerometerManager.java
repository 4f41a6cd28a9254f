package com.lanleria.common.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.List;

import unnamed._u6e8u6e6u6e4;

/**
 * Wraps the first accelerometer and serves one listener: every reading is forwarded, and a shake
 * is reported when the accumulated change in one check interval exceeds threshold.
 */
public class AccelerometerManager {
	/** Accuracy configuration */
	private float threshold            = 100.0f;
	private int   shakeCheckIntervalMs = 100;                   // milliseconds
	private int   repeatShakeintervalMs = 100;                 // milliseconds
	private int   valuesIntervalUs     = 1000;
	
	private SensorManager sensorManager;
	private Sensor        sensor;
    private boolean       running = false;
    private Boolean       supported;
	private IAccelerometerListener listener;
	private Context       context;
	
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        private long  now                   = 0;
        private long  lastUpdateValues      = 0;
        private long  lastUpdateShake       = 0;
        private long  lastShake             = 0;
        private float x                     = 0;
        private float y                     = 0;
        private float z                     = 0;
        private float lastX                 = 0;
        private float lastY                 = 0;
        private float lastZ                 = 0;
        private float force                 = 0;
        /** change amount of acceleration within check interval */
        private float changeQuantity;
        
    	@Override
    	public void onAccuracyChanged(Sensor sensor, int accuracy) {
    	}
    
    	@Override
    	public void onSensorChanged( SensorEvent event ) {
    		try {
        		// use listener
            	if( listener != null ) {
            	    // event.timestamp is in nanoseconds, so now is in microseconds. Millisecond
            	    // settings are multiplied by 1000 below, while valuesIntervalUs is compared in
            	    // these units as is.
            	    now = event.timestamp / 1000;  // microseconds
            		x = event.values[0];
            		y = event.values[1];
            		z = event.values[2];
                	
                    // The first event only seeds the baselines, so no change accumulates and no
                    // shake can fire from the initial reading.
                    if( lastUpdateValues == 0 ) {
                        lastUpdateValues = now;
                        lastUpdateShake = now;
                        lastShake = now;
                        lastX = x;
                        lastY = y;
                        lastZ = z;
                    } else {
                        // Readings closer together than valuesIntervalUs add no change, and the
                        // baselines stay at the last accepted reading.
                        if( (now - lastUpdateValues) > valuesIntervalUs ) {
                            // accumulate change of acceleration
                    	    changeQuantity += Math.abs( x + y + z - lastX - lastY - lastZ );
                            
                            // check sensitivity for shake once per check interval
                            if( now - lastUpdateShake > shakeCheckIntervalMs * 1000 ) {
                                // The summed signed delta is used, so opposite changes on two axes
                                // cancel. With the default threshold of 100, the summed change
                                // within one window must exceed 100.
                                if( changeQuantity > threshold ) {
                                    // With the default of 100 ms, a shake within 100000
                                    // microseconds of the previous one is dropped, but
                                    // changeQuantity is still reset.
                                    if( now - lastShake >= repeatShakeintervalMs * 1000 ) {
                                        lastShake = now;
                                        force = changeQuantity;
                                        listener.onShake( force );
                                    }
                                }
                                // Resetting every window, whether or not a shake fired, means
                                // change never carries over into the next interval.
                                changeQuantity = 0;
                                lastUpdateShake = now;
                            }
                            lastUpdateValues = now;
                            lastX = x;
                            lastY = y;
                            lastZ = z;
                        } //if
                    }
                    
            		// Raw values go out on every event, including the first and those inside
            		// valuesIntervalUs.
            		listener.onAccelerationChanged( x, y, z );
            	}
    		} catch( Exception e ) {
    			// Errors, including ones thrown by the listener, are logged and swallowed so they
    			// never leave the sensor callback.
    			Log.e( _u6e8u6e6u6e4._۟ۦۥ(6585), "Error:" + e, e );
    		}
    	}
    };
    
    public AccelerometerManager( Context context ) {
    	this.context = context;
    }

    /**
     * Configures the shake detection parameters.
     * 
     * @param threshold     force which must be exerted to trigger a shake event.
     * @param interval      milliseconds between shake checks
     * @param duration      ignore repeated shakes within delta in ms
     */
    public void configure( float threshold, int interval, int duration, int valuesDelta ) {
    	this.threshold = threshold;
    	this.shakeCheckIntervalMs = interval;
    	this.repeatShakeintervalMs = duration;
    	this.valuesIntervalUs = valuesDelta;
    }

    public boolean isListening() {
      return running;
    }

    public boolean isSupported() {
    	// The result is computed once and cached; with a null context it stays false for good.
    	if( supported == null ) {
    		if( context != null ) {
    			sensorManager = (SensorManager)context.getSystemService( _u6e8u6e6u6e4._۟ۦۥ(540) );
    			List<Sensor> sensors = sensorManager.getSensorList( Sensor.TYPE_ACCELEROMETER );
    			supported = new Boolean( sensors.size() > 0 );
    		}
    		else {
    			supported = Boolean.FALSE;
    		}
    	}
    	
    	return supported;
    }

    /**
     * Registers a listener and start listening
     * @param listener listener notified of acceleration changes and shakes
     */
    public void startListening( IAccelerometerListener listener ) {
	    // This does not consult isSupported, and a null context throws NullPointerException here.
	    sensorManager = (SensorManager)context.getSystemService( _u6e8u6e6u6e4._۟ۦۥ(540) );
	    List<Sensor> sensors = sensorManager.getSensorList( Sensor.TYPE_ACCELEROMETER );
	    	
	    if( sensors.size() > 0 ) {
	    	sensor = sensors.get( 0 );
	    	running = sensorManager.registerListener( sensorEventListener, 
	                sensor, SensorManager.SENSOR_DELAY_GAME );
	    	// The listener is stored only when a sensor exists; events are ignored while it is
	    	// null. With no sensor, running stays false.
	    	this.listener = listener;
	    }
    }

    /**
     * Stops listening. 
     */
    public void stopListening() {
    	// running is cleared before unregistering. Unregister failures are ignored, and the
    	// listener reference is kept.
    	running = false;
    	
        try {
    	if( sensorManager != null && sensorEventListener != null ) {
    	    sensorManager.unregisterListener( sensorEventListener );
    	}}
    	catch( Exception e ) {}
    }
}
