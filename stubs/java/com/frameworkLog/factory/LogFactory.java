/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers.
 */
package com.frameworkLog.factory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Hands loggers on to slf4j. */
public class LogFactory {
	private static final LogFactory INSTANCE = new LogFactory();

	public static LogFactory getInstance() {
		return INSTANCE;
	}

	public Logger getLogger(Class<?> cls) {
		return LoggerFactory.getLogger(cls);
	}
}
