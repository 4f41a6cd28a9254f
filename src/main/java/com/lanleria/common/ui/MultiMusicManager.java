/*
 * Declares an empty class with no fields or methods.
 */
package com.lanleria.common.ui;

public class MultiMusicManager {}
