package com.lanleria.common.common;

public final class R {

	// ---------------------------------------------------------
	private R() {
		
	}
}
