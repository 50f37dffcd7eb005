/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers.
 */
package com.framework.service.api;

/** One act; it does its work through ApplicationContext.CTX. */
public interface Service {
	void execute();
}
