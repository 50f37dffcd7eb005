/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers.
 */
package com.framework.exception;

/** Ends an act: its work is rolled back and the answer carries this message and code. */
public class RollBackException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/** The code of a general failure. */
	public static final int FAILURE = 9999;

	private final int code;

	public RollBackException(String message) {
		this(message, FAILURE);
	}

	public RollBackException(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
