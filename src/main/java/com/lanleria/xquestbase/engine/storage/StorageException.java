/*
 * Checked exception for saved-game storage failures, with or without an underlying cause, that
 * callers must catch or declare.
 */
package com.lanleria.xquestbase.engine.storage;

/**
 * A saved game could not be stored or read back.
 */
public class StorageException extends Exception {
	private static final long serialVersionUID = 1L;

	public StorageException(String message) {
		super(message);
	}

	public StorageException(String message, Throwable cause) {
		super(message, cause);
	}
}
