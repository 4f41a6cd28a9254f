package com.lanleria.xquestultimate;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
