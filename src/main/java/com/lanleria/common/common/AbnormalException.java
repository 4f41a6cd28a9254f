package com.lanleria.common.common;

/**
 * The are normal exceptions and then exceptions that are not quite right.
 * This is the not right exception.
 */
public class AbnormalException extends Exception {

	// ----------------------------------------------------------
	private static final long 			serialVersionUID = 1L;
	
	// ----------------------------------------------------------
	public AbnormalException() {
		super();
	}
	/**
	 * The cause is kept so its stack trace is chained below this exception's.
	 */
	public AbnormalException(String message, 
							 Throwable cause) {
		super(message, cause);
	}
	public AbnormalException(String message) {
		super(message);
	}
	/**
	 * The message is derived from the cause.
	 */
	public AbnormalException(Throwable cause) {
		super(cause);
	}
}
