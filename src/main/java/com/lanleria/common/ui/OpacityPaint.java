package com.lanleria.common.ui;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * A paint targeted to be used with a full window square for opacity control.
 */

public class OpacityPaint extends Paint {

	public OpacityPaint() {
		this.setStyle(Style.FILL);
		this.setColor(Color.BLACK);
		// Alpha 180 of 255 lets about 30% show through.
		this.setAlpha(180);
	}

}
