/*
 * Receives raw accelerometer readings and shake events carrying accumulated change.
 */
package com.lanleria.common.ui;

public interface IAccelerometerListener {
	public void onAccelerationChanged( float x, float y, float z );

    public void onShake( float force );
}
