package com.lanleria.common.ui;

public final class R {
	
	private R() { }

}
